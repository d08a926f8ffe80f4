/*
 * Tests the person-centre tab and the screens reached from it: login and logout, the login gate,
 * third-party login with binding and unbinding, registration with security questions, password
 * recovery, account and address editing, the push, cache and update settings, feedback, terms, the
 * store manager page and medals. Each test fills forms with type(), confirms dialogs with press(),
 * and builds every next activity from the intent the previous one recorded. post() sends requests
 * straight to the server to set up or check state the screens don't show. freshStatics() clears
 * UserHelper's static instance to imitate a process restart while stored preferences remain.
 */
package com.ph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.ph.common.UserHelper;
import com.ph.common.Utils;

import java.net.URLEncoder;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class PersonCentreTest extends AppTest {

	/**
	 * Nulls the private static userHelper field by reflection, so the login state checked
	 * afterwards has to come from what the app stored rather than from the old instance.
	 */
	static void freshStatics() throws Exception {
		java.lang.reflect.Field f = UserHelper.class.getDeclaredField("userHelper");
		f.setAccessible(true);
		f.set(null, null);
	}

	/**
	 * TargetID and TargetContent are set before building, so the new FragmentIndexActivity opens
	 * on tab 3, whose fragment is personCenterFragment.
	 */
	static FragmentIndexActivity tab3() {
		FragmentIndexActivity.TargetID = 3;
		FragmentIndexActivity.TargetContent = "";
		return Robolectric.buildActivity(FragmentIndexActivity.class).setup().get();
	}

	static <T extends Activity> T start(Class<T> c, Intent i) {
		// A null intent is replaced with an empty Intent, so activities that read extras still get
		// an Intent.
		return Robolectric.buildActivity(c, i == null ? new Intent() : i).setup().get();
	}

	/**
	 * The Activity overload serves standalone screens; the View overload below serves fragment
	 * views such as the person-centre tab.
	 */
	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	static void type(View root, int id, String s) {
		((EditText) root.findViewById(id)).setText(s);
	}

	/** Presses a button of the latest alert (the click goes through the main looper). */
	static void press(int which) {
		// Throws a NullPointerException when no alert dialog has been shown.
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		// Runs the tasks that the click posted to the main looper, so their effects are complete
		// when press() returns.
		ShadowLooper.idleMainLooper();
	}

	static String message(AlertDialog d) {
		return shadowOf(d).getMessage().toString();
	}

	/** A request to the stand-in server from the test itself (for set-up only). */
	@SuppressWarnings("unchecked")
	static Map<String, Object> post(String name, String token, String... kv) throws Exception {
		// The kv arguments alternate key and value. Only values are URL-encoded as UTF-8. For
		// example, ("name", "demo", "password", "newpass1") gives "name=demo&password=newpass1",
		// and an odd count throws at kv[i + 1].
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			b.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		// The JSON answer of the three-argument post is reparsed with Jackson into a Map, so
		// nested arrays come back as Lists and objects as Maps. The token is the second argument
		// here, but the third in that form.
		return new ObjectMapper().readValue(post(name, b.toString(), token).toString(), Map.class);
	}

	/** The tab logs in, shows the profile summary, stays logged in across a restart; my account logs out. */
	@Test
	public void loginShowsProfileThenLogout() throws Exception {
		FragmentIndexActivity fia = tab3();
		View v = fia.personCenterFragment.getView();
		type(v, R.id.account, "demo");
		type(v, R.id.password, "123456");
		v.findViewById(R.id.login).performClick();
		waitText(v, R.id.userName, "demo");
		// The server holds no sign records, two messages and no medals for the demo user.
		assertEquals("0条记录", text(v, R.id.mySign));
		assertEquals("2条内容", text(v, R.id.myMsg));
		assertEquals("0个徽章", text(v, R.id.myMedal));

		freshStatics(); // a restart: the app's statics are gone, its preferences stay
		// Resetting first means the wait below ends only on a dialog that LoadingActivity itself
		// shows, or on its starting the next screen, by which point its start-up work has run.
		ShadowAlertDialog.reset(); // wait for the version check's own answer
		final LoadingActivity loading = start(LoadingActivity.class, null);
		waitFor(new Check() {
			public boolean ok() {
				return shadowOf(loading).getNextStartedActivity() != null || ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		// Although the static instance was cleared, login is still reported, so it was read back
		// from storage.
		assertTrue(UserHelper.getInstance(loading).isLogin());

		v.findViewById(R.id.layUser).performClick();
		MyAccountActivity account = start(MyAccountActivity.class, shadowOf(fia).getNextStartedActivity());
		// The account page masks the middle digits of the phone number.
		assertEquals("138****8000", text(account.getWindow().getDecorView(), R.id.phone));
		account.findViewById(R.id.exitBtn).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		assertFalse(UserHelper.getInstance(fia).isLogin());
		// MyAccountActivity answers a logout with result code 1111.
		assertEquals(1111, shadowOf(account).getResultCode());
	}

	/** From the login gate: PersonCenterActivity logs in (name and password, then Tencent Weibo) and returns OK. */
	@Test
	public void loginGateReturnsOk() throws Exception {
		// The login extra "1" opens the activity as a gate that finishes once the login succeeds.
		PersonCenterActivity gate = start(PersonCenterActivity.class, new Intent().putExtra("login", "1"));
		type(gate, R.id.account, "demo");
		type(gate, R.id.password, "123456");
		gate.findViewById(R.id.login).performClick();
		waitFor(new FinishCheck(gate));
		assertEquals(Activity.RESULT_OK, shadowOf(gate).getResultCode());

		// Logs out first, so the second gate must log in again through the third-party path.
		UserHelper.getInstance(gate).loginOut();
		final PersonCenterActivity gate2 = start(PersonCenterActivity.class, new Intent().putExtra("login", "1"));
		gate2.findViewById(R.id.qqlogin_img).performClick();
		// The authorisation page is started for a result; its intent is read from the
		// result-request record.
		Intent auth = shadowOf(gate2).getNextStartedActivityForResult().intent;
		// Only create() is run; the result the authorisation activity sets there is handed back to
		// the gate as its onActivityResult.
		Activity web = Robolectric.buildActivity(com.tencent.weibo.webview.OAuthV2AuthorizeWebView.class, auth).create().get();
		shadowOf(gate2).receiveResult(auth, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
		waitFor(new FinishCheck(gate2));
		assertTrue(UserHelper.getInstance(gate2).isLogin());
		// The expected third-party user name comes from the ph.sns.user system property, or
		// "snsuser" when it is not set.
		assertEquals(System.getProperty("ph.sns.user", "snsuser"), UserHelper.getInstance(gate2).getUserGroudInfo().getUserName());
	}

	/**
	 * Ends a wait once the activity has called finish(); the result code is read separately.
	 */
	static class FinishCheck implements Check {
		final Activity a;

		FinishCheck(Activity a) {
			this.a = a;
		}

		public boolean ok() {
			return a.isFinishing();
		}
	}

	/** Sina login on the tab through ThirdLoginNetHelper; RenRen binds from its icon, Sina unbinds. */
	@Test
	public void thirdPartyLoginBindUnbind() {
		FragmentIndexActivity fia = tab3();
		View v = fia.personCenterFragment.getView();
		v.findViewById(R.id.sinalogin_img).performClick();
		// Third-party login fills the user name on the tab with the account's name, from the same
		// property as above.
		waitText(v, R.id.userName, System.getProperty("ph.sns.user", "snsuser"));
		assertEquals("完善个人信息，就可以参与各项活动啦！", message(ShadowAlertDialog.getLatestAlertDialog()));
		// On this prompt the negative button is the confirm choice, which opens the complete-info
		// page.
		press(DialogInterface.BUTTON_NEGATIVE); // 确定: the complete info page
		CompleteInfoActivity info = start(CompleteInfoActivity.class, shadowOf(fia).getNextStartedActivity());
		type(info, R.id.phone, "13700000001");
		type(info, R.id.psd_edit, "abc123");
		((android.widget.CheckBox) info.findViewById(R.id.check1)).setChecked(true);
		info.findViewById(R.id.submit).performClick();
		// A successful submit finishes the page with result code 1111.
		waitResult(info, 1111);
		// With a user logged in, these icons bind further services, and each reports logged in
		// right after its click.
		v.findViewById(R.id.img3).performClick();
		assertTrue(com.ph.web.WeiboServiceFactory.getRenRenService(fia).isLogin());
		v.findViewById(R.id.img2).performClick();
		assertTrue(com.ph.web.WeiboServiceFactory.getQQZoneService(fia).isLogin());
		// Clicking an already bound service asks to unbind; the negative button confirms it.
		v.findViewById(R.id.img6).performClick();
		press(DialogInterface.BUTTON_NEGATIVE); // 确定
		assertFalse(com.ph.web.WeiboServiceFactory.getSinaService(fia).isLogin());
	}

	/** Register, then set the two security questions. */
	@Test
	public void registerThenSetQuestions() throws Exception {
		RegisterActivity reg = start(RegisterActivity.class, null);
		type(reg, R.id.nick, "newbie");
		type(reg, R.id.phone, "13912345678");
		type(reg, R.id.password, "abc123");
		((android.widget.CheckBox) reg.findViewById(R.id.check1)).setChecked(true);
		reg.findViewById(R.id.submit).performClick();
		// Registering shows a dialog whose positive button opens the security-question page.
		waitForDialog();
		press(DialogInterface.BUTTON_POSITIVE);
		final SetPSWLockQuestionActivity set = start(SetPSWLockQuestionActivity.class, shadowOf(reg).getNextStartedActivity());
		// The question list has no view showing its arrival, so the private questionsInfo field is
		// polled by reflection instead.
		final java.lang.reflect.Field info = SetPSWLockQuestionActivity.class.getDeclaredField("questionsInfo");
		info.setAccessible(true);
		waitFor(new Check() {
			public boolean ok() throws Exception {
				return info.get(set) != null; // the server's questions arrived
			}
		});
		set.findViewById(R.id.setpswlock_q1arrow).performClick();
		// Different items are picked for the two questions: item 0 for the first and item 2 for
		// the second.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		set.findViewById(R.id.setpswlock_q2arrow).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		type(set, R.id.setpswlock_a1, "a");
		type(set, R.id.setpswlock_a2, "b");
		set.findViewById(R.id.setpswlock_btn).performClick();
		// The expected toast text starts with a space, and it must match exactly.
		waitToast(" 密保设置成功！");
		// Asks the server for the user's question data; the two stored answers prove both
		// questions were saved.
		Map<String, Object> q = post("FPValidation_url", "", "nickName", "newbie");
		assertEquals(2, ((java.util.List<?>) q.get("encryptedInfo")).size());
	}

	/** Forgot password from the tab: name, answers, new password, then log in with it. */
	@Test
	public void forgotPasswordThenLogin() throws Exception {
		FragmentIndexActivity fia = tab3();
		View v = fia.personCenterFragment.getView();
		// The name typed on the tab is carried into the forgotten-password flow, so no name is
		// typed there.
		type(v, R.id.account, "demo");
		v.findViewById(R.id.rightBtn).performClick();
		ForgetPasswordActivity fp = start(ForgetPasswordActivity.class, shadowOf(fia).getNextStartedActivity());
		fp.findViewById(R.id.forgetpsw_btn).performClick();
		FPAnserQuestionActivity qa = start(FPAnserQuestionActivity.class, waitForStarted(fp));
		final View qv = qa.getWindow().getDecorView();
		waitFor(new Check() {
			public boolean ok() {
				// The second question's text appears only once the server answers; typing earlier
				// could be overwritten.
				return text(qv, R.id.fpanserquestion_q2).length() > 0;
			}
		});
		// These answers must match the ones the server holds for the demo user.
		type(qa, R.id.fpanserquestion_a1, "张兰");
		type(qa, R.id.fpanserquestion_a2, "上海");
		qa.findViewById(R.id.fpanserquestion_btn).performClick();
		ReSetPasswordActivity rs = start(ReSetPasswordActivity.class, waitForStarted(qa));
		type(rs, R.id.resetpsw_psw, "newpass1");
		rs.findViewById(R.id.resetpsw_btn).performClick();
		// The reset page starts another screen only after the server accepts the new password.
		waitForStarted(rs);
		// A result of "0" on login means the new password is now the valid one.
		assertEquals("0", post("login_url", "", "name", "demo", "password", "newpass1").get("result"));
	}

	/**
	 * Logs in through the tab's form and waits until the tab shows the user name, then returns the
	 * activity for further steps.
	 */
	static FragmentIndexActivity loginOnTab() {
		FragmentIndexActivity fia = tab3();
		View v = fia.personCenterFragment.getView();
		type(v, R.id.account, "demo");
		type(v, R.id.password, "123456");
		v.findViewById(R.id.login).performClick();
		waitText(v, R.id.userName, "demo");
		return fia;
	}

	static void waitResult(final Activity a, final int code) {
		waitFor(new Check() {
			public boolean ok() {
				// Both conditions are needed: the activity must have finished and must have set
				// the expected code.
				return a.isFinishing() && shadowOf(a).getResultCode() == code;
			}
		});
	}

	/** My account, edit account (new password), delivery address for a prize in the pocket; the complete info page is tried in thirdPartyLoginBindUnbind. */
	@Test
	public void accountEditAndAddress() throws Exception {
		FragmentIndexActivity fia = loginOnTab();
		fia.personCenterFragment.getView().findViewById(R.id.layUser).performClick();
		MyAccountActivity account = start(MyAccountActivity.class, shadowOf(fia).getNextStartedActivity());
		assertEquals("demo", text(account.getWindow().getDecorView(), R.id.userName));
		account.findViewById(R.id.rightBtn).performClick();
		EditAccountActivity edit = start(EditAccountActivity.class, shadowOf(account).getNextStartedActivity());
		type(edit, R.id.psd, "abc1234");
		edit.findViewById(R.id.submit).performClick();
		waitResult(edit, 1111);
		// Logs in with the changed password to confirm the edit reached the server.
		assertEquals("0", post("login_url", "", "name", "demo", "password", "abc1234").get("result"));

		String token = Utils.getWeblogId(fia);
		// Saving a coupon through the server puts an item in the pocket; its id is the couponId
		// the address page needs.
		post("HttpSaveCoupon_url", token, "couponId", "C2", "activityId", "A1");
		Map<?, ?> item = (Map<?, ?>) ((java.util.List<?>) post("mypocket_url", token).get("userPocket")).get(0);
		AddressActivity address = start(AddressActivity.class, new Intent().putExtra("couponId", (String) item.get("id")));
		type(address, R.id.receive, "张三");
		type(address, R.id.eAddress, "上海市黄浦区人民大道1号");
		type(address, R.id.phone, "13800138000");
		type(address, R.id.zip, "200001");
		address.findViewById(R.id.submit).performClick();
		waitToast(" 提交成功，奖品将尽快寄出");
		item = (Map<?, ?>) ((java.util.List<?>) post("mypocket_url", token).get("userPocket")).get(0);
		// After the address is sent, the server marks the pocket item with isaddress "1".
		assertEquals("1", item.get("isaddress"));
	}

	/** Push switch, clear cache and the update check, on the tab and on PersonCenterActivity. */
	@Test
	public void pushCacheAndUpdate() {
		// LoadingActivity is not run in this test, so the cache path it would set is set here
		// before the clear-cache action uses it.
		com.yek.android.base.AbsInitApplication.CACHE_PATH = RuntimeEnvironment.getApplication().getCacheDir() + "/PizzaHut/"; // set by LoadingActivity
		FragmentIndexActivity fia = tab3();
		View v = fia.personCenterFragment.getView();
		// Each click toggles push: the first stops it and sets the stored switch to off, the
		// second starts it again.
		v.findViewById(R.id.msgInformBtn).performClick();
		assertTrue(cn.jpush.android.api.JPushInterface.isPushStopped(fia));
		assertFalse(Utils.getSwitchPush(fia));
		v.findViewById(R.id.msgInformBtn).performClick();
		assertFalse(cn.jpush.android.api.JPushInterface.isPushStopped(fia));
		v.findViewById(R.id.layclearcach).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("清除成功！", ShadowToast.getTextOfLatestToast());
		// The update check ends in a dialog whose message starts with the new-version text.
		v.findViewById(R.id.layVer).performClick();
		waitFor(new Check() {
			public boolean ok() {
				return message(ShadowAlertDialog.getLatestAlertDialog()).startsWith("发现新版本");
			}
		});
		PersonCenterActivity pc = start(PersonCenterActivity.class, null);
		// Cleared after building the activity, so the wait below cannot be met by the dialog left
		// over from the tab.
		ShadowAlertDialog.reset();
		pc.findViewById(R.id.layVer).performClick();
		waitFor(new Check() {
			public boolean ok() {
				return ShadowAlertDialog.getLatestAlertDialog() != null && message(ShadowAlertDialog.getLatestAlertDialog()).startsWith("发现新版本");
			}
		});
	}

	/** Feedback, terms, the store manager page and the medals it opens. */
	@Test
	public void feedbackClauseStoreManagerMedals() throws Exception {
		// Feedback needs a logged-in user; otherwise the page asks to log in, as formErrors shows.
		login();
		QuestionResponseActivity q = start(QuestionResponseActivity.class, null);
		type(q, R.id.activity_question_respon_edittext, "希望多开几家店");
		q.findViewById(R.id.activity_question_respon_conmit).performClick();
		waitFor(new Check() {
			public boolean ok() {
				// The thank-you message is a custom dialog layout, so the wait looks for its view
				// rather than an alert message.
				return ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog()
						.findViewById(R.id.activity_success_dialog) != null;
			}
		});
		assertEquals("谢谢您的反馈！", text(ShadowAlertDialog.getLatestDialog().getWindow().getDecorView(), R.id.activity_success_dialog));

		// Type "2" chooses which terms the page loads; it shows them through loadDataWithBaseURL.
		final ClauseActivity clause = start(ClauseActivity.class, new Intent().putExtra("type", "2"));
		waitFor(new Check() {
			public boolean ok() {
				return shadowOf((WebView) clause.findViewById(R.id.text)).getLastLoadDataWithBaseURL() != null;
			}
		});

		// The store manager page opens whatever address was stored through
		// Utils.setStoreManagerLoginURL.
		Utils.setStoreManagerLoginURL(clause, "http://127.0.0.1:8765/page/smanager");
		StoreManagerActivity sm = start(StoreManagerActivity.class, null);
		WebView web = (WebView) sm.findViewById(R.id.storemanager_web);
		assertEquals("http://127.0.0.1:8765/page/smanager", shadowOf(web).getLastLoadedUrl());
		// The medal address is read from the server's person-centre data, so the link below
		// carries a real value.
		String medal = (String) ((Map<?, ?>) post("personcanter_url", Utils.getWeblogId(sm)).get("userInfo")).get("medalUrl");
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "pizzahut://mymedal?medalUrl=" + medal);
		MyMedalActivity medals = start(MyMedalActivity.class, shadowOf(sm).getNextStartedActivity());
		assertEquals(medal, shadowOf((WebView) medals.findViewById(R.id.mymedal_web)).getLastLoadedUrl());
	}

	/** The forms' error paths: an empty name, a wrong password (the server's message), empty feedback. */
	@Test
	public void formErrors() throws Exception {
		FragmentIndexActivity fia = tab3();
		// Clicking login with empty fields shows a toast and sends no request.
		fia.personCenterFragment.getView().findViewById(R.id.login).performClick();
		assertEquals("您输入的昵称为空！", ShadowToast.getTextOfLatestToast());

		PersonCenterActivity pc = start(PersonCenterActivity.class, new Intent().putExtra("login", "1"));
		type(pc, R.id.account, "demo");
		type(pc, R.id.password, "wrong1");
		// For a wrong password, the dialog shows the server's own message text.
		pc.findViewById(R.id.login).performClick();
		waitFor(new Check() {
			public boolean ok() {
				return ShadowAlertDialog.getLatestAlertDialog() != null && "用户名或密码错误".equals(message(ShadowAlertDialog.getLatestAlertDialog()));
			}
		});

		// When no user is logged in, the feedback page opens with a login prompt; its positive
		// button starts FragmentIndexActivity.
		QuestionResponseActivity guest = start(QuestionResponseActivity.class, null); // asked to log in, OK opens the login tab
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(FragmentIndexActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

		login();
		QuestionResponseActivity q = start(QuestionResponseActivity.class, null);
		// An empty form is refused with a dialog before any request is sent.
		q.findViewById(R.id.activity_question_respon_conmit).performClick();
		assertEquals("您还没有填写意见和建议，无法提交！", message(ShadowAlertDialog.getLatestAlertDialog()));
	}
}
