/*
 * Checks BeanUtils helpers directly: building request parameters, JSON and joined strings from the
 * bean fields named in an array, plus phone, date and number formatting.
 */
package com.company.seektrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.company.seektrain.bean.Economies;
import com.company.seektrain.bean.Trainer;
import com.company.seektrain.utils.BeanUtils;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules every request rests on: parameters and the signed string built from a bean's fields by name. */
@RunWith(RobolectricTestRunner.class)
public class BeanUtilsTest {
	@Test
	public void requestParamsSendEveryListedFieldOfTheBeanOrItsSuperclass() throws Exception {
		Economies economies = new Economies();
		economies.setCredential("c1");
		economies.setPageNo(2);
		economies.setTmType("3");
		RequestParams params = new RequestParams();
		// The unknown name is dropped, the unset slogan goes out as empty, and pairs follow the
		// array's order.
		BeanUtils.diyRequestParams(params, economies, new String[] {"credential", "pageNo", "tmType", "slogan", "noSuchField"});
		assertEquals("credential=c1&pageNo=2&tmType=3&slogan=", params.toString());

		JSONObject json = new JSONObject();
		BeanUtils.diyJsonObj(json, economies, new String[] {"pageNo", "slogan"});
		// In the JSON every value is a string, the int 2 included.
		assertEquals("{\"pageNo\":\"2\",\"slogan\":\"\"}", json.toString());
	}

	@Test
	public void signedStringJoinsTheValuesInOrderAndSkipsNulls() {
		Trainer trainer = new Trainer();
		trainer.setLongs("121.502492");
		trainer.setLats("31.178613");
		trainer.setCredential("c1");
		// The unset keywords adds nothing, and values join with no separator, so the two
		// coordinates and c1 run together.
		assertEquals("121.50249231.178613c1", BeanUtils.diyParams(trainer, new String[] {"longs", "lats", "keywords", "credential"}, null));
	}

	@Test
	public void connectedParamsSendANullValueAsEmpty() {
		Trainer trainer = new Trainer();
		trainer.setLongs("121.502492");
		// With a separator, each pair is prefixed by & and a null value becomes empty, unlike in
		// the joined form.
		assertEquals("&longs=121.502492&trueName=&keywords=", BeanUtils.diyParams(trainer, new String[] {"longs", "trueName", "keywords"}, "="));
	}

	@Test
	public void mobileNumbersAndDates() {
		// Eleven digits starting with 13 pass; a 12 prefix or only ten digits fail.
		assertTrue(BeanUtils.isMobile("13800000001"));
		assertFalse(BeanUtils.isMobile("12800000001"));
		assertFalse(BeanUtils.isMobile("1380000000"));
		assertEquals("周三", BeanUtils.getWeekOfDate("2026-12-16"));
		assertEquals("12.16", BeanUtils.formatDate("2026-12-16", "MM.dd"));
		assertEquals("3.50", BeanUtils.decimalFormat(3.5));
		assertTrue(BeanUtils.isEmptyJson("null"));
	}
}
