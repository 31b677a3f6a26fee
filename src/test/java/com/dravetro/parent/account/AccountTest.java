/*
 * Exercises the account screens against the StubServer: login with its refusals, choosing a child
 * or parent, the member-status rule, automatic login, the agreement page, password recovery and
 * change, and phone and email changes. Each test drives real Activities, then checks both what the
 * app saved in ChildSP and UserSP and what the server's tables hold. login and pausedSignIn sleep
 * past the 500 ms double-click guard, and waitFor lets server replies arrive through the main
 * looper. sms reads the code the server stored for a phone, so verification steps can be
 * completed.
 */
package com.dravetro.parent.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dravetro.parent.AppTest;
import com.dravetro.parent.R;
import com.dravetro.parent.activity.BindPhoneActivity;
import com.dravetro.parent.activity.FindPwdActivity1;
import com.dravetro.parent.activity.FindPwdActivity2;
import com.dravetro.parent.activity.FindPwdActivity3;
import com.dravetro.parent.activity.FindPwdActivity4;
import com.dravetro.parent.activity.LoginActivity;
import com.dravetro.parent.activity.MainActivity;
import com.dravetro.parent.activity.ModifyPassword;
import com.dravetro.parent.activity.ModifyTelNumActivity_Step1;
import com.dravetro.parent.activity.ModifyTelNumActivity_Step2;
import com.dravetro.parent.activity.UpdateEmailActivity;
import com.dravetro.parent.activity.UpdatePhoneActivityStep1;
import com.dravetro.parent.activity.UpdatePhoneActivityStep2;
import com.dravetro.parent.activity.WebviewActivity;
import com.dravetro.parent.activity.WelcomeActivity;
import com.dravetro.parent.util.ChildSP;
import com.dravetro.parent.util.UserSP;
import com.dravetro.util.Code;
import com.dravetro.util.MD5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTest {

	/**
	 * The server keeps passwords as MD5 hashes, so checks against the stored password use this
	 * hash of the new one.
	 */
	private static final String NEW_MD5 = MD5.md5("abc789");

	@Test
	public void loginChoosesOneOfSeveralChildrenAndRemembersPassword() throws Exception {
		// The account has several children, so a choose-child dialog follows the login. Ticking
		// remember-password is checked afterwards by reopening the login screen.
		LoginActivity login = fillLogin("zhangwei", "123456");
		((CheckBox) login.findViewById(R.id.tv_save_pwd)).setChecked(true);
		login(login);
		Dialog dialog = waitDialog();
		LinearLayout items = (LinearLayout) dialog.findViewById(R.id.ll_container);
		dialog.findViewById(R.id.tv_submit).performClick();
		// Submitting with no child picked is refused during the click itself, without waiting for
		// a server reply.
		assertEquals("请选择一个孩子", ShadowToast.getTextOfLatestToast());
		items.getChildAt(2).performClick(); // 张小红 (the line between items is child 1)
		dialog.findViewById(R.id.tv_submit).performClick();
		waitStarted(MainActivity.class);
		assertEquals("2", ChildSP.getId(app()));
		// The account is in its free period, so the saved member status is "1".
		assertEquals("1", UserSP.getMemberStatus(app())); // free period still running
		assertEquals("302", account(101).get("selectedStuAccountId"));
		LoginActivity again = open(LoginActivity.class, null);
		assertEquals("zhangwei", text(again, R.id.et_name));
		assertEquals("123456", text(again, R.id.et_pwd));
	}

	@Test
	public void loginRefusals() throws Exception {
		// Each attempt uses a fresh screen and returns the first toast: empty name, empty
		// password, unticked agreement, wrong password, and a teacher account. None of them may
		// start an Activity.
		LoginActivity login = fillLogin("", "123456");
		assertEquals("请输入用户名", clickLogin(login));
		assertEquals("请输入密码", clickLogin(fillLogin("lina", "")));
		login = fillLogin("lina", "123456");
		((CheckBox) login.findViewById(R.id.cb_loginagree)).setChecked(false);
		assertEquals("请先阅读并同意用户使用协议", clickLogin(login));
		assertEquals("密码错误", clickLogin(fillLogin("lina", "654321")));
		assertEquals("请用家长账号登录", clickLogin(fillLogin("teacher_liu", "123456")));
		assertNull(nextStarted());
	}

	@Test
	public void memberStatusRule() throws Exception {
		// An account with no membership saves "0". An account in its free period saves "1". After
		// student 1 is set to no membership, with the free switch on and an end date long past,
		// the same account saves "0".
		pausedSignIn("wangfang");
		assertEquals("0", UserSP.getMemberStatus(app()));
		pausedSignIn("lina");
		assertEquals("1", UserSP.getMemberStatus(app()));
		server.data.first("students", "id", 1).put("memberStatus", "0");
		server.data.first("students", "id", 1).put("appFreeSwitches", 1.0);
		server.data.first("students", "id", 1).put("appFreeEndDate", "2000-01-01");
		pausedSignIn("lina");
		assertEquals("0", UserSP.getMemberStatus(app()));
	}

	@Test
	public void loginWithChildIdCardPicksParentThenThatChild() throws Exception {
		// Typing a name in ID-card form makes the screen look the card up, and a choose-parent
		// dialog appears before login.
		LoginActivity login = fillLogin("j110101201001011234", "123456");
		Dialog dialog = waitDialog();
		assertEquals("选择家长", text(dialog.findViewById(R.id.tv_title)));
		((LinearLayout) dialog.findViewById(R.id.ll_container)).getChildAt(0).performClick(); // 张伟
		dialog.findViewById(R.id.tv_submit).performClick();
		assertFalse(dialog.isShowing());
		login(login);
		waitStarted(MainActivity.class);
		// Signing in by card saves the chosen parent's phone as the input name and selects the
		// card's child directly.
		assertEquals("13800138001", UserSP.getInputName(app()));
		assertEquals("1", ChildSP.getId(app())); // the card's child, no choose-child dialog
		assertEquals("301", account(101).get("selectedStuAccountId"));
		LoginActivity again = open(LoginActivity.class, null);
		assertEquals("j110101201001011234", text(again, R.id.et_name));

		// the remembered card's child is no longer 张伟's, who now has two others: he picks one
		server.data.table("relations").remove(server.data.first("relations", "stuId", 1));
		Map<String, Object> relation = new java.util.LinkedHashMap<String, Object>(server.data.first("relations", "stuId", 2));
		relation.put("stuId", 3.0);
		server.data.table("relations").add(relation);
		type(again, R.id.et_pwd, "123456");
		login(again);
		dialog = waitDialog();
		LinearLayout children = (LinearLayout) dialog.findViewById(R.id.ll_container);
		assertEquals("[张小红, 王小刚]", "[" + text(children.getChildAt(0).findViewById(R.id.tv_name)) + ", "
				+ text(children.getChildAt(2).findViewById(R.id.tv_name)) + "]");
		children.getChildAt(2).performClick();
		dialog.findViewById(R.id.tv_submit).performClick();
		waitStarted(MainActivity.class);
		assertEquals("3", ChildSP.getId(app()));
	}

	@Test
	public void unknownIdCardIsRefusedOnLogin() throws Exception {
		LoginActivity login = fillLogin("j110101209901011234", "123456");
		// Nothing on screen marks the end of the card lookup, so the looper runs for one second of
		// real time to let its reply arrive before login is clicked.
		final long lookedUp = System.currentTimeMillis() + 1000;
		waitFor("the card lookup", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return System.currentTimeMillis() > lookedUp;
			}
		});
		login.findViewById(R.id.bt_login).performClick();
		assertEquals("没有找到该身份证号的学生", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());
	}

	@Test
	public void autoLoginFromWelcome() throws Exception {
		// Remember-password also turns on automatic login, so the welcome screen goes straight to
		// the main screen. Once the server's password changes, it falls back to the login screen.
		signInRemembered();
		open(WelcomeActivity.class, null);
		waitStarted(MainActivity.class);
		account(102).put("password", NEW_MD5);
		open(WelcomeActivity.class, null);
		waitStarted(LoginActivity.class);
	}

	@Test
	public void autoLoginWithInvalidPhoneOpensPhoneFixOnce() throws Exception {
		signInRemembered();
		// A phone number of the wrong length makes automatic login open the phone-fix screen with
		// that number.
		account(102).put("telephone", "12345");
		WelcomeActivity welcome = open(WelcomeActivity.class, null);
		assertEquals("12345", waitStarted(ModifyTelNumActivity_Step1.class).getStringExtra("phone"));
		waitFor("the welcome screen to close", finished(welcome));
		// Drains every remaining started Intent to prove the phone-fix screen was started only
		// once.
		Intent i;
		while ((i = nextStarted()) != null) {
			assertFalse(i.getComponent().getClassName().endsWith("ModifyTelNumActivity_Step1"));
		}
	}

	@Test
	public void agreementPage() throws Exception {
		LoginActivity login = open(LoginActivity.class, null);
		login.findViewById(R.id.tv_loginpa).performClick();
		WebviewActivity page = follow(WebviewActivity.class);
		assertTrue(texts(page).contains("用户使用协议"));
		// The agreement page loads the server's agreement address in its WebView.
		String url = Shadows.shadowOf((WebView) page.findViewById(R.id.wv)).getLastLoadedUrl();
		assertEquals("http://127.0.0.1:8089/APP_USER_AGREEMENT", url);
	}

	@Test
	public void recoverPassword() throws Exception {
		open(LoginActivity.class, null).findViewById(R.id.tv_find_pwd).performClick();
		FindPwdActivity1 step1 = follow(FindPwdActivity1.class);
		type(step1, R.id.et_account, "lina");
		// A wrong captcha is refused; the right one is read from the Code singleton the screen
		// uses.
		type(step1, R.id.et_vercode, "zzzz");
		step1.findViewById(R.id.bt_next).performClick();
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		type(step1, R.id.et_vercode, Code.getInstance().getCode());
		step1.findViewById(R.id.bt_next).performClick();
		FindPwdActivity2 step2 = follow(FindPwdActivity2.class);
		assertEquals("13800138002", text(step2, R.id.tv_phone));
		step2.findViewById(R.id.tv_vercode).performClick();
		waitToast("验证码发送成功!"); // the screen has the server's reply, not only the server the code
		type(step2, R.id.et_vercode, sms("13800138002"));
		step2.findViewById(R.id.bt_next).performClick();
		FindPwdActivity3 step3 = follow(FindPwdActivity3.class);
		// "abc" fails the format check before the two entries are compared, so the mismatch toast
		// needs a valid but different second entry.
		type(step3, R.id.et_pwd, "abc");
		type(step3, R.id.et_pwd2, "abc");
		step3.findViewById(R.id.bt_next).performClick();
		assertEquals("新密码格式不正确", ShadowToast.getTextOfLatestToast());
		type(step3, R.id.et_pwd, "abc789");
		type(step3, R.id.et_pwd2, "abc788");
		step3.findViewById(R.id.bt_next).performClick();
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		type(step3, R.id.et_pwd2, "abc789");
		step3.findViewById(R.id.bt_next).performClick();
		waitStarted(FindPwdActivity4.class);
		// The server now holds the new hash, so the old password is refused.
		assertEquals(NEW_MD5, account(102).get("password"));
		assertEquals("密码错误", clickLogin(fillLogin("lina", "123456")));
		Thread.sleep(600);
		// Recovery stored the new password, so a fresh login screen shows it filled in.
		LoginActivity login = open(LoginActivity.class, null); // refilled with the new password
		assertEquals("abc789", text(login, R.id.et_pwd));
		((CheckBox) login.findViewById(R.id.cb_loginagree)).setChecked(true);
		login(login);
		waitStarted(MainActivity.class);
	}

	@Test
	public void invalidPhoneIsCorrectedAfterLogin() throws Exception {
		// An empty phone number makes a successful login open the phone-fix screen instead of the
		// main screen.
		account(102).put("telephone", "");
		login(fillLogin("lina", "123456"));
		ModifyTelNumActivity_Step1 step1 = follow(ModifyTelNumActivity_Step1.class);
		// A number that is too short is refused before any code is sent.
		type(step1, R.id.et_phonenum, "1370013");
		step1.findViewById(R.id.bt_next).performClick();
		assertEquals("号码填写错误", ShadowToast.getTextOfLatestToast());
		type(step1, R.id.et_phonenum, "13700137000");
		step1.findViewById(R.id.bt_next).performClick();
		ModifyTelNumActivity_Step2 step2 = follow(ModifyTelNumActivity_Step2.class);
		// Chooses a code that is sure to be wrong: "111111" when the SMS code is "000000",
		// otherwise "000000".
		type(step2, R.id.et_code, "000000".equals(sms("13700137000")) ? "111111" : "000000");
		step2.findViewById(R.id.bt_next).performClick();
		waitToast("验证码错误");
		type(step2, R.id.et_code, sms("13700137000"));
		step2.findViewById(R.id.bt_next).performClick();
		waitStarted(MainActivity.class);
		assertEquals("13700137000", account(102).get("telephone"));
		assertEquals("13700137000", UserSP.getPhone(app()));
	}

	@Test
	public void bindPhone() throws Exception {
		pausedSignIn("wangfang");
		BindPhoneActivity bind = open(BindPhoneActivity.class, null);
		type(bind, R.id.bindphone_etphone, "13600136000");
		bind.findViewById(R.id.bindphone_codebtn).performClick();
		type(bind, R.id.bindphone_etcode, sms("13600136000"));
		bind.findViewById(R.id.bindphone_btnpost).performClick();
		waitFor("binding", finished(bind));
		assertEquals("13600136000", account(103).get("telephone"));
		assertEquals("13600136000", UserSP.getPhone(app()));
	}

	@Test
	public void changePhoneInTwoSteps() throws Exception {
		// Signs in by phone number, so the later change also updates the saved input name.
		pausedSignIn("13800138002");
		UpdatePhoneActivityStep1 step1 = open(UpdatePhoneActivityStep1.class,
				new Intent(app(), UpdatePhoneActivityStep1.class).putExtra("phonenumber", UserSP.getPhone(app())));
		assertEquals("13800138002", text(step1, R.id.updatephone_step1_etphone));
		// Step 1 verifies the account's current number, shown but not editable.
		assertFalse(step1.findViewById(R.id.updatephone_step1_etphone).isEnabled()); // the account's number, not another
		step1.findViewById(R.id.updatephone_step1_codebtn).performClick();
		type(step1, R.id.updatephone_step1_etcode, sms("13800138002"));
		step1.findViewById(R.id.updatephone_step1_btnpost).performClick();
		UpdatePhoneActivityStep2 step2 = follow(UpdatePhoneActivityStep2.class);
		assertTrue(step1.isFinishing());
		// A number already bound to another account is refused by the server after its code is
		// checked.
		type(step2, R.id.updatephone_step2_etphone, "13800138001"); // zhangwei's
		step2.findViewById(R.id.updatephone_step2_codebtn).performClick();
		type(step2, R.id.updatephone_step2_etcode, sms("13800138001"));
		step2.findViewById(R.id.updatephone_step2_btnpost).performClick();
		waitToast("该手机号码已被其他账号绑定");
		type(step2, R.id.updatephone_step2_etphone, "13500135000");
		step2.findViewById(R.id.updatephone_step2_codebtn).performClick();
		type(step2, R.id.updatephone_step2_etcode, sms("13500135000"));
		step2.findViewById(R.id.updatephone_step2_btnpost).performClick();
		waitFor("the change", finished(step2));
		assertEquals("13500135000", account(102).get("telephone"));
		assertEquals("13500135000", UserSP.getPhone(app()));
		assertEquals("13500135000", UserSP.getInputName(app())); // signed in by phone
	}

	@Test
	public void changeEmail() throws Exception {
		pausedSignIn("lina");
		UpdateEmailActivity email = open(UpdateEmailActivity.class,
				new Intent(app(), UpdateEmailActivity.class).putExtra("email", ""));
		// "lina@" is refused locally as a bad email format.
		type(email, R.id.update_el_et, "lina@");
		email.findViewById(R.id.update_el_btn).performClick();
		assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
		type(email, R.id.update_el_et, "lina@example.com");
		email.findViewById(R.id.update_el_btn).performClick();
		waitFor("the change", finished(email));
		assertEquals("lina@example.com", account(102).get("email"));
		assertEquals("lina@example.com", UserSP.getEmail(app()));
	}

	@Test
	public void changePassword() throws Exception {
		pausedSignIn("lina");
		ModifyPassword pwd = open(ModifyPassword.class, null);
		View submit = pwd.findViewById(R.id.bt_submit);
		// A wrong old password is refused during the click, with no server reply awaited, so the
		// check is made against the password the app saved.
		type(pwd, R.id.et_oldpwd, "111111");
		submit.performClick();
		assertEquals("请输入正确的原密码", ShadowToast.getTextOfLatestToast());
		type(pwd, R.id.et_oldpwd, "123456");
		type(pwd, R.id.et_newpwd1, "abc789");
		type(pwd, R.id.et_newpwd2, "abc780");
		submit.performClick();
		assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
		type(pwd, R.id.et_newpwd2, "abc789");
		submit.performClick();
		waitFor("the change", finished(pwd));
		assertEquals(NEW_MD5, account(102).get("password"));
		assertEquals("abc789", UserSP.getPwd(app()));
	}

	// ---- helpers

	private android.content.Context app() {
		// The Robolectric application, the context ChildSP and UserSP read from.
		return RuntimeEnvironment.getApplication();
	}

	private Map<String, Object> account(int id) {
		// The server's accounts row with this id, used both to read results and to change server
		// state mid-test.
		return server.data.first("accounts", "id", id);
	}

	private LoginActivity fillLogin(String name, String pwd) {
		// A fresh login screen filled with name and password, agreement ticked, not yet clicked.
		LoginActivity login = open(LoginActivity.class, null);
		type(login, R.id.et_name, name);
		type(login, R.id.et_pwd, pwd);
		((CheckBox) login.findViewById(R.id.cb_loginagree)).setChecked(true);
		return login;
	}

	/** Signs in as AppTest does, past the double-click guard. */
	private void pausedSignIn(String account) throws Exception {
		// Keeps consecutive sign-ins within one test more than 500 ms apart.
		Thread.sleep(600);
		signIn(account);
	}

	/** Clicks login, past the double-click guard. */
	private void login(LoginActivity login) throws Exception {
		Thread.sleep(600);
		login.findViewById(R.id.bt_login).performClick();
	}

	/** Signs lina in with "remember password" ticked, which also turns automatic login on. */
	private void signInRemembered() throws Exception {
		// Ticks remember-password before login and waits for the main screen.
		LoginActivity login = fillLogin("lina", "123456");
		((CheckBox) login.findViewById(R.id.tv_save_pwd)).setChecked(true);
		login(login);
		waitStarted(MainActivity.class);
	}

	/** Clicks login and returns the message the screen shows. */
	private String clickLogin(LoginActivity login) throws Exception {
		// Resetting first makes sure an older toast cannot satisfy the wait. The returned message
		// may come from a local check or from the server's reply.
		ShadowToast.reset();
		login(login);
		waitFor("a message", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Waits until this exact text is the latest toast; a different toast keeps it waiting until
	 * the 15 s timeout.
	 */
	private void waitToast(final String text) throws Exception {
		waitFor(text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	private Dialog waitDialog() throws Exception {
		waitFor("the choose dialog", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				// Requiring ll_container and a showing dialog skips loading dialogs and dialogs
				// that have already closed.
				return d != null && d.isShowing() && d.findViewById(R.id.ll_container) != null;
			}
		});
		return ShadowDialog.getLatestDialog();
	}

	/** Waits for the SMS the server sends to the phone and returns its code. */
	private String sms(final String phone) throws Exception {
		// Polls the server's smsCodes table until a row for this phone exists, then returns its
		// code.
		waitFor("SMS to " + phone, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return server.data.first("smsCodes", "telPhone", phone) != null;
			}
		});
		return (String) server.data.first("smsCodes", "telPhone", phone).get("code");
	}

	private Callable<Boolean> finished(final Activity activity) {
		// A condition for waitFor that turns true once the activity has called finish.
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.isFinishing();
			}
		};
	}

	/**
	 * The view with this id must be an EditText, or the cast fails.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return text(activity.findViewById(id));
	}

	/**
	 * Works for any TextView, EditText included; another kind of view throws ClassCastException.
	 */
	private static String text(View v) {
		return ((android.widget.TextView) v).getText().toString();
	}
}
