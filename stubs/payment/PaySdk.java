// Stand-in for the Alipay / WeChat Pay SDKs: no billing here, a payment stays unpaid unless a test set it paid.
package payment;

import android.app.Activity;

import org.json.JSONObject;

public final class PaySdk {
	private static boolean paid;

	private PaySdk() {
	}

	/** For tests only: whether pay() reports the payment as made. */
	public static void setPaid(boolean paid) {
		PaySdk.paid = paid;
	}

	public static boolean pay(Activity activity, String channel, JSONObject payParameters) {
		// Shows no payment screen, unlike the Alipay and WeChat Pay SDKs, and ignores all three
		// arguments.
		return paid;
	}
}
