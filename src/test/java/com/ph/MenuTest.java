package com.ph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.ph.common.UserHelper;
import com.ph.common.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MenuTest extends AppTest {
	private static final String SERVER = "http://127.0.0.1:8765";
	private FragmentIndexActivity a;
	private ListView list;
	private View m;

	/** Starts the home screen, opens the menu tab and waits for the server's categories (我的 + 4). */
	private void openMenu() {
		a = Robolectric.buildActivity(FragmentIndexActivity.class).setup().get();
		a.findViewById(R.id.menu).performClick();
		waitFor(new Check() {
			public boolean ok() {
				m = a.menuFragment.getView();
				list = m == null ? null : (ListView) m.findViewById(R.id.listView);
				return list != null && list.getVisibility() == View.VISIBLE && list.getCount() == 5;
			}
		});
	}

	private void category(int i) {
		list.performItemClick(null, i, i);
	}

	/** The waterfall tile showing the dish, or null. */
	private View tile(String name) {
		ViewGroup columns = (ViewGroup) m.findViewById(R.id.menu_fallviewsContent);
		for (int c = 0; c < columns.getChildCount(); c++) {
			ViewGroup column = (ViewGroup) columns.getChildAt(c);
			for (int i = 0; i < column.getChildCount(); i++) {
				if (name.equals(text(column.getChildAt(i), R.id.title))) {
					return column.getChildAt(i);
				}
			}
		}
		return null;
	}

	private void waitTile(final String name) {
		waitFor(new Check() {
			public boolean ok() {
				return tile(name) != null;
			}
		});
	}

	/** Taps the dish's image and waits for its detail page; returns the page. */
	private View detail(String name) {
		((ViewGroup) tile(name).findViewById(R.id.linayout)).getChildAt(0).performClick();
		final ViewGroup pager = (ViewGroup) m.findViewById(R.id.modeDialog_page);
		waitFor(new Check() {
			public boolean ok() {
				return pager.getChildCount() > 0 && text(pager.getChildAt(0), R.id.dTitle).length() > 0;
			}
		});
		return pager.getChildAt(0);
	}

	/** Categories as image, web page and grid; a dish's detail; the time-of-day page. */
	@Test
	public void browseMenu() {
		openMenu();
		waitTile("榴莲比萨"); // 默认分类 M2（比萨）为两列瀑布流
		WebView image = (WebView) m.findViewById(R.id.imageView);
		WebView web = (WebView) m.findViewById(R.id.webView);
		category(1);
		assertTrue(shadowOf(image).getLastLoadDataWithBaseURL().data.contains(SERVER + "/img/cate_m1_640x900"));
		assertEquals(View.VISIBLE, m.findViewById(R.id.image_scroll).getVisibility());
		category(4);
		assertEquals(SERVER + "/page/hours", shadowOf(web).getLastLoadedUrl());
		category(3);
		waitTile("肉酱意面");
		View page = detail("肉酱意面");
		assertEquals("单人份", text(page, R.id.menudetail_hint));
		assertEquals("(18)", text(page, R.id.zan));
		m.findViewById(R.id.delete).performClick();
		m.findViewById(R.id.menu_changePage).performClick();
		assertTrue(shadowOf(web).getLastLoadedUrl().matches("http://m\\.foodapp\\.example/(breakfast|lunch|afternoon)\\.aspx"));
	}

	/** Liking a dish shows the server's new count. */
	@Test
	public void likeDish() {
		openMenu();
		waitTile("榴莲比萨");
		final View page = detail("榴莲比萨");
		page.findViewById(R.id.zanRL).performClick();
		waitFor(new Check() {
			public boolean ok() {
				return "(39)".equals(text(page, R.id.zan));
			}
		});
	}

	/** Add to "my ❤" from a tile and from the detail, the server's list and removal when logged in, the local list when logged out. */
	@Test
	public void favourites() throws Exception {
		openMenu();
		login();
		waitTile("榴莲比萨");
		tile("榴莲比萨").findViewById(R.id.image_add).performClick();
		waitToast("已添加到“我的❤”！");
		detail("超级至尊比萨").findViewById(R.id.fevorite).performClick();
		waitFor(new Check() {
			public boolean ok() {
				return Utils.checkFMenuId(a, "D1");
			}
		});
		m.findViewById(R.id.delete).performClick();
		category(0);
		waitMine("超级至尊比萨");
		tile("超级至尊比萨").findViewById(R.id.image_add).performClick();
		waitToast("已从“我的❤”中删除！");
		UserHelper.getInstance(a).loginOut();
		openMenu();
		category(0); // 未登录：提示登录，并列出本地收藏
		waitMine("榴莲比萨");
		assertNull(tile("超级至尊比萨"));
	}

	/** Waits for the favourites grid to show the dish (田园风光比萨 is never added, so its tile is gone once the grid is rebuilt). */
	private void waitMine(final String name) {
		waitFor(new Check() {
			public boolean ok() {
				return tile(name) != null && tile("田园风光比萨") == null;
			}
		});
	}

	/** A dish shared to Sina, Tencent, RenRen or QQ zone reaches the share editor, to WeChat the WeChat client, both with the dish's name. */
	@Test
	public void shareDish() throws Exception {
		PackageInfo wx = new PackageInfo();
		wx.packageName = "com.tencent.mm";
		openMenu();
		shadowOf(a.getPackageManager()).installPackage(wx);
		waitTile("榴莲比萨");
		View page = detail("榴莲比萨");
		for (int id : new int[] {R.id.activtitydailog_sinaimg, R.id.activtitydailog_qqimg, R.id.activtitydailog_renrenimg, R.id.activtitydailog_qqzoneimg}) {
			page.findViewById(R.id.shareRL).performClick();
			waitForDialog().findViewById(id).performClick();
			Intent edit = waitForStarted(a);
			if (!edit.getComponent().getClassName().equals(ShareContentEditActivity.class.getName())) { // 授权页：运行它，结果交回首页
				Activity auth = Robolectric.buildActivity(Class.forName(edit.getComponent().getClassName()).asSubclass(Activity.class), edit).setup().get();
				shadowOf(a).receiveResult(edit, shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());
				edit = waitForStarted(a);
			}
			assertEquals(ShareContentEditActivity.class.getName(), edit.getComponent().getClassName());
			assertTrue(edit.getStringExtra("content").startsWith("美食坊的榴莲比萨看起来不错"));
		}
		page.findViewById(R.id.shareRL).performClick();
		waitForDialog().findViewById(R.id.activtitydailog_weixinimg).performClick();
		Intent wechat = waitForStarted(a);
		assertEquals("com.tencent.mm", wechat.getComponent().getPackageName());
		assertTrue(wechat.getStringExtra(Intent.EXTRA_TEXT).startsWith("美食坊的榴莲比萨看起来不错"));
	}
}
