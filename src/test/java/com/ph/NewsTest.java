/*
 * Tests the home tab of FragmentIndexActivity: the located city's activity list, the city chooser,
 * the server popup and push prompt, activity detail pages, and web pages whose custom-scheme links
 * the WebViewClient intercepts. Each test builds activities with Robolectric and drives them by
 * clicks or by calling shouldOverrideUrlLoading directly. It then hands waitFor a Check whose ok()
 * turns true once the asynchronous answer shows up in a view, a started intent, a shown dialog or
 * the WebView's last URL. Before every test, fresh() clears the static city names and
 * FragmentIndexActivity.TargetID, because those statics outlive the activities.
 */
package com.ph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ph.common.Constant;
import com.ph.common.UserHelper;
import com.ph.common.Utils;
import com.ph.views.CommonWebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class NewsTest extends AppTest {
	/**
	 * Kept as a field so the anonymous Checks can reach homeC.get(), and so chooseCityShowsItsHome
	 * can pause, stop, restart and resume this same home activity.
	 */
	private ActivityController<FragmentIndexActivity> homeC;

	@Before
	public void fresh() {
		// The city statics live on across tests; without clearing them, a city chosen in one test
		// would replace the located city in the next.
		Constant.HomeCityName = "";
		Constant.CurrentCity = "";
		Constant.ChooseCityName = "";
		Constant.HomeChooseCityName = "";
		// PersonCentreTest.tab3 sets TargetID to 3 to open a chosen tab; resetting it keeps that
		// choice from carrying into these tests.
		FragmentIndexActivity.TargetID = -1;
	}

	/** Starts the home screen (tab 0) and waits for the list of the located city. */
	private FragmentIndexActivity home() {
		// setup() runs create, start and resume, so the home fragment has already started its list
		// request when the wait begins.
		homeC = Robolectric.buildActivity(FragmentIndexActivity.class).setup();
		final ListView list = (ListView) homeC.get().findViewById(R.id.news_listView);
		waitFor(new Check() {
			public boolean ok() {
				// Requires more than one row because position 0 is the list header; a count above
				// 1 means at least one server item has arrived.
				return list.getAdapter() != null && list.getAdapter().getCount() > 1;
			}
		});
		return homeC.get();
	}

	private static String row(FragmentIndexActivity home, int position) {
		ListView list = (ListView) home.findViewById(R.id.news_listView);
		// Inflates a fresh row from the adapter rather than reading a visible child, so rows
		// scrolled off screen can be read too; positions count the header, so row 1 is the first
		// server item.
		return text(list.getAdapter().getView(position, null, list), R.id.title);
	}

	private static Intent tap(FragmentIndexActivity home, int position) {
		((ListView) home.findViewById(R.id.news_listView)).performItemClick(null, position, position);
		// getNextStartedActivity removes the recorded intent and gives null when the click started
		// nothing, which is what the header assertion relies on.
		return Shadows.shadowOf(home).getNextStartedActivity();
	}

	private static Dialog dialog(String message) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// String.valueOf turns a missing message into the text "null", so the comparison
			// cannot throw.
			if (message.equals(String.valueOf(Shadows.shadowOf((AlertDialog) d).getMessage()))) {
				return d;
			}
		}
		// Returning null rather than failing lets waitFor poll this until the dialog appears.
		return null;
	}

	private static String url(WebView view) {
		// Before anything is loaded this gives "null", so callers' startsWith and endsWith checks
		// stay false instead of throwing.
		return String.valueOf(Shadows.shadowOf(view).getLastLoadedUrl());
	}

	/** The located city's home page lists its activities; items open an activity, a tab and a store. */
	@Test
	public void cityHomeOpensItemsByJumpType() {
		FragmentIndexActivity home = home();
		assertEquals("上海", text(home.findViewById(R.id.tab_content), R.id.home_cityName));
		final ListView list = (ListView) home.findViewById(R.id.news_listView);
		// The reload installs a new adapter, so comparing identity against the old one tells when
		// the refresh has finished.
		final Object before = list.getAdapter();
		pull(home.findViewById(R.id.news_pullToRefreshView), 300); // a finger pulls the list down: it reloads
		waitFor(new Check() {
			public boolean ok() {
				return list.getAdapter() != before;
			}
		});
		assertEquals("签到有礼", row(home, 1));
		// Position 0 is the header: no intent is started.
		assertNull(tap(home, 0)); // the list's header opens nothing
		assertEquals("A1", tap(home, 1).getStringExtra("activityId"));
		assertEquals("附近门店", row(home, 10));
		// Row 10's jump type switches tabs instead of starting an activity, so nothing is read
		// from the returned intent.
		tap(home, 10);
		waitFor(new Check() {
			public boolean ok() {
				return homeC.get().localFragment.isVisible();
			}
		});
		assertTrue(((RadioButton) home.findViewById(R.id.local)).isChecked());
		// Row 11 starts the store page; its intent is fed straight into a new StoreDetailActivity.
		final StoreDetailActivity store = Robolectric.buildActivity(StoreDetailActivity.class, tap(home, 11)).setup().get();
		waitFor(new Check() {
			public boolean ok() {
				return text(store.getWindow().getDecorView(), R.id.activity_storedetaill_title).equals("人民广场店");
			}
		});
	}

	/** Choose another city from the home page and see its activities. */
	@Test
	public void chooseCityShowsItsHome() {
		final FragmentIndexActivity home = home();
		home.findViewById(R.id.home_cityChoose).performClick();
		// The chooser intent is kept so it can later be passed to receiveResult as the request it
		// answers.
		Intent pick = Shadows.shadowOf(home).getNextStartedActivity();
		// Moves home into the background, as it would be while the chooser is in front.
		homeC.pause().stop();
		CityChooseActivity chooser = Robolectric.buildActivity(CityChooseActivity.class, pick).setup().get();
		final LinearLayout cities = (LinearLayout) chooser.findViewById(R.id.text_cities);
		waitFor(new Check() {
			public boolean ok() {
				// More than four children means the city list has been filled from the server.
				return cities.getChildCount() > 4;
			}
		});
		for (int i = 0; i < cities.getChildCount(); i++) {
			View city = cities.getChildAt(i);
			// Children other than TextViews are skipped; only the entry with the wanted city name
			// is clicked.
			if (city instanceof TextView && ((TextView) city).getText().toString().equals("北京")) {
				city.performClick();
			}
		}
		// Delivers the chooser's result code and intent to home's onActivityResult, before the
		// restart, so the resume that follows reloads the new city.
		Shadows.shadowOf(home).receiveResult(pick, Shadows.shadowOf(chooser).getResultCode(), Shadows.shadowOf(chooser).getResultIntent());
		homeC.restart().resume();
		waitFor(new Check() {
			public boolean ok() {
				// This row title belongs only to the chosen city's list, so it shows the reload
				// has taken place.
				return row(home, 4).equals("幸运大转盘");
			}
		});
		assertEquals("北京", text(home.findViewById(R.id.tab_content), R.id.home_cityName));
	}

	/** With push off the home page asks to switch it on (person centre); the server's popup shows once and opens its activity. */
	@Test
	public void popupOnceAndPushPrompt() {
		// Push is switched off before home() builds the activity, so the prompt to turn it on
		// appears on the first load.
		Utils.setSwitchPush(false, org.robolectric.RuntimeEnvironment.getApplication());
		final FragmentIndexActivity home = home();
		waitFor(new Check() {
			public boolean ok() {
				return dialog("新品8折券限时领取，快去看看吧！") != null;
			}
		});
		((AlertDialog) dialog("新品8折券限时领取，快去看看吧！")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("A4", waitForStarted(home).getStringExtra("activityId"));
		((AlertDialog) dialog("打开推送通知，方便及时了解最新活动信息，是否现在就打开？")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(new Check() {
			public boolean ok() {
				return ((RadioButton) home.findViewById(R.id.center)).isChecked();
			}
		});
		// The dialog count before the reload; if the popup were shown again, this number would
		// grow.
		int shown = ShadowDialog.getShownDialogs().size();
		final ListView list = (ListView) home.findViewById(R.id.news_listView);
		final Object before = list.getAdapter();
		// Called directly instead of through pull(); the popup request goes out after the list
		// reloads.
		home.newsFragment.onHeaderRefresh(null); // pull down: the list reloads, the popup request follows
		// The one-second margin gives the popup request time to answer after the new adapter
		// appears, so the count check below is not made too early.
		final long until = System.currentTimeMillis() + 1000;
		waitFor(new Check() {
			public boolean ok() {
				return list.getAdapter() != before && System.currentTimeMillis() > until;
			}
		});
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	/** Read an activity, like it, take part at a store; on a web activity pair with a nearby friend and draw a prize. */
	@Test
	public void activityDetailLikeSignPairDraw() throws Exception {
		final ActivityDetailActivity ad = Robolectric.buildActivity(ActivityDetailActivity.class,
				new Intent().putExtra("activityId", "A1")).setup().get();
		final View root = ad.getWindow().getDecorView();
		waitFor(new Check() {
			public boolean ok() {
				// The like count starts at 25 for this activity; one click on the like view should
				// raise it to 26.
				return text(root, R.id.activitydetail_erweimavaluecount).equals("25");
			}
		});
		ad.findViewById(R.id.activitydetail_erweimavalue).performClick();
		waitFor(new Check() {
			public boolean ok() {
				return text(root, R.id.activitydetail_erweimavaluecount).equals("26");
			}
		});
		// Logs in by posting straight to the server; the returned JSON carries the session string
		// and the user id.
		JSONObject me = post("login_url", "name=demo&password=123456", "");
		// Storing the session, user id and name where the app reads them makes it treat the user
		// as logged in without going through the login screen.
		Utils.setWeblogId(ad, me.getString("loginString"));
		UserHelper.getInstance(ad).setLoginInfo(me.getString("userId"));
		UserHelper.getInstance(ad).setUserName("demo");
		ad.findViewById(R.id.activitydetail_erweimatxtll).performClick();
		ChooseStoreToSignActivity choose = Robolectric.buildActivity(ChooseStoreToSignActivity.class, waitForStarted(ad)).setup().get();
		final ListView in = (ListView) choose.findViewById(R.id.choosestore_inCircleList);
		waitFor(new Check() {
			public boolean ok() {
				return in.getAdapter() != null;
			}
		});
		// The first store in the in-circle list leads to the sign page, with the store name as its
		// title.
		in.performItemClick(null, 0, 0);
		Intent sign = waitForStarted(choose);
		assertEquals(SignContextActivity.class.getName(), sign.getComponent().getClassName());
		assertEquals("人民广场店", sign.getStringExtra("title"));

		JSONObject friend = post("register_url", "nickname=friend&password=654321&phone=", "");
		String token = friend.getString("loginString");
		// The friend reports the same position as Constant.lat and Constant.lon, so the friend
		// appears among the nearby users.
		post("VicinityPersons_url", "activityId=A6&latitude=" + Constant.lat + "&longitude=" + Constant.lon, token);
		// The friend asks to pair with the logged-in user, so the pair request made from the page
		// below can succeed.
		post("GetPair_url", "activityId=A6&userId2=" + me.getString("userId"), token);
		ActivityDetailActivity game = Robolectric.buildActivity(ActivityDetailActivity.class,
				new Intent().putExtra("activityId", "A6")).setup().get();
		final WebView page = (WebView) game.findViewById(R.id.activitydetail_webView);
		waitFor(new Check() {
			public boolean ok() {
				return url(page).endsWith("/page/act_A6");
			}
		});
		// The client handles this link by loading a javascript:writeuser call that carries the
		// nearby users, which url() reads back.
		page.getWebViewClient().shouldOverrideUrlLoading(page, "pizzahut://vicinitypersons");
		waitFor(new Check() {
			public boolean ok() {
				return url(page).startsWith("javascript:writeuser('[{") && url(page).indexOf("friend") > 0;
			}
		});
		// Pairing with the friend's name and id makes the client load a javascript:writebutton
		// call whose text reports success.
		page.getWebViewClient().shouldOverrideUrlLoading(page,
				"pizzahut://getpair?pairusername=friend&pairuserid=" + friend.getString("userId"));
		waitFor(new Check() {
			public boolean ok() {
				return url(page).startsWith("javascript:writebutton(") && url(page).indexOf("配对成功") > 0;
			}
		});
		// The lottery link ends in the page loading the prize page.
		page.getWebViewClient().shouldOverrideUrlLoading(page, "pizzahu://lottery?actid=A7");
		waitFor(new Check() {
			public boolean ok() {
				return url(page).indexOf("/page/prize?m=") > 0;
			}
		});
	}

	/** Newest-show gallery from home; a web page opened by a url&actid link; its pizzahut:// links open the big image and another web page. */
	@Test
	public void showGalleryAndWebPageLinks() {
		FragmentIndexActivity home = home();
		// Row 9 opens the newest-show gallery; its title is loaded from the server.
		final NewestSingleShowActivity show = Robolectric.buildActivity(NewestSingleShowActivity.class, tap(home, 9)).setup().get();
		waitFor(new Check() {
			public boolean ok() {
				return text(show.getWindow().getDecorView(), R.id.newsingleshow_zixun_title).equals("本季新品");
			}
		});
		// A VIEW intent with a urlshow link carries both the page address and the activity id to
		// the web activity.
		ViewWebContextActivity web = Robolectric.buildActivity(ViewWebContextActivity.class, new Intent(Intent.ACTION_VIEW,
				Uri.parse("pizzahut://urlshow?url=http://127.0.0.1:8765/page/hours&actid=A2"))).setup().get();
		WebView view = (WebView) web.findViewById(R.id.activity_view_context_webview);
		// The activity adds u, n and a query parameters to the given address; here u and n are
		// empty and a carries the actid A2. The URL itself is the failure message.
		assertTrue(url(view), url(view).startsWith("http://127.0.0.1:8765/page/hours?u=&n=&a=A2"));
		view.getWebViewClient().shouldOverrideUrlLoading(view, "pizzahut://bigimg?imgurl=http://127.0.0.1:8765/img/a_20x20.png");
		ShowBigImageActivity big = Robolectric.buildActivity(ShowBigImageActivity.class, waitForStarted(web)).setup().get();
		WebView img = (WebView) big.findViewById(R.id.bigimg_imgView);
		// The big-image activity does not load the image URL directly: it loads HTML containing
		// the image path through loadDataWithBaseURL.
		assertTrue(Shadows.shadowOf(img).getLastLoadDataWithBaseURL().data.indexOf("/img/a_20x20.png") > 0);
		// A CommonWebView built on the web activity shows that its own client starts a new web
		// page, passing url and activityId extras, for a urlshow link.
		CommonWebView common = new CommonWebView(web);
		common.getWebViewClient().shouldOverrideUrlLoading(common, "pizzahut://urlshow?url=http://127.0.0.1:8765/page/delivery&actid=A4");
		Intent next = waitForStarted(web);
		assertEquals("http://127.0.0.1:8765/page/delivery", next.getStringExtra("url"));
		assertEquals("A4", next.getStringExtra("activityId"));
	}
}
