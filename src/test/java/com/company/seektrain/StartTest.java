/*
 * Opens HomeActivity and waits for the banner pager's adapter, then checks the four search entry
 * labels in order. It then draws the whole window into target/home.png and prints the banner count
 * and the file path. Native graphics mode is needed for draw to produce real pixels.
 */
package com.company.seektrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.company.seektrain.activity.HomeActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** The start: launches the launcher, HomeActivity, against the backend replacement, prints the home tab and saves a screenshot. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {
	@Test
	public void homeTabShowsBannersAndFourEntries() throws Exception {
		HomeActivity home = open(HomeActivity.class, null);
		ViewPager banners = (ViewPager) home.findViewById(R.id.viewPager);
		waitFor(() -> banners.getAdapter() != null);
		View root = home.getWindow().getDecorView();
		String[] entries = {text(root, R.id.searchTrainer), text(root, R.id.searchMentor), text(root, R.id.searchCourse), text(root, R.id.searchEvent)};
		assertEquals("找教练 找陪练 找课程 找活动", String.join(" ", entries));
		// The bitmap is sized from the laid-out decor view; a zero width or height would make
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/home.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality of 100 is ignored; compress returns false when
			// writing fails.
			assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
		}
		System.out.println("Home tab: banners " + banners.getChildCount() + ", entries " + String.join(" ", entries));
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}
}
