package com.ph;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

public class PocketTest extends AppTest {

	/** J35: the delivery tab shows the server's promo; its button opens the download page, or the app once installed. */
	@Test
	public void deliveryTabOpensDownloadOrApp() {
		final FragmentIndexActivity home = Robolectric.buildActivity(FragmentIndexActivity.class).setup().get();
		home.findViewById(R.id.coupon).performClick();
		waitFor(new Check() {
			public boolean ok() {
				View tab = home.zhaiJiSongFragment.getView();
				return tab != null && text(tab, R.id.shopbyphone_btn).equals("点击下载");
			}
		});
		View tab = home.zhaiJiSongFragment.getView();
		assertEquals("手机订餐：下载外送应用，在线点餐，送餐上门。", text(tab, R.id.shopbyphone_content_txt).trim());
		tab.findViewById(R.id.shopbyphone_btn).performClick();
		Intent download = Shadows.shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://127.0.0.1:8765/page/delivery", download.getDataString());

		PackageInfo app = new PackageInfo();
		app.packageName = "com.yum.mos";
		Shadows.shadowOf(home.getPackageManager()).installPackage(app);
		tab.findViewById(R.id.shopbyphone_btn).performClick();
		assertEquals("com.example.delivery", Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
