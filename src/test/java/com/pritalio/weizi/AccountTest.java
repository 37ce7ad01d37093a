/*
 * Drives the account screens end to end under Robolectric against an in-process backend. It covers
 * login, registration with school choice and profile editing, password reset, student
 * verification, the settings screen, logout and forced-offline handling. Each test builds
 * activities by hand and follows navigation by pulling the next started Intent off the launching
 * activity's shadow through started, then builds the target activity from that Intent. Results are
 * checked three ways: toasts and views, preferences read through pref, and backend Store rows
 * found by mobile through user. Users come either from the backend's seed data or from newUser,
 * which stores the password already passed through PasswordEncoder so the app's login matches it.
 */
package com.pritalio.weizi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.igexin.sdk.PushManager;
import com.pritalio.weizi.activity.AboutAppMessageActivity;
import com.pritalio.weizi.activity.AuthenticationActivity;
import com.pritalio.weizi.activity.CompleteMessageActivity;
import com.pritalio.weizi.activity.DialogActivity;
import com.pritalio.weizi.activity.EditMessageActivity;
import com.pritalio.weizi.activity.LoginActivity;
import com.pritalio.weizi.activity.MySettingActivity;
import com.pritalio.weizi.activity.ProblemResponseActivity;
import com.pritalio.weizi.activity.ProtocolActivity;
import com.pritalio.weizi.activity.QAlbumActivity;
import com.pritalio.weizi.activity.RegisterActivity;
import com.pritalio.weizi.activity.ResetPasswordActivity;
import com.pritalio.weizi.activity.SelectSchoolActivity;
import com.pritalio.weizi.fragment.MineFragment;
import com.pritalio.weizi.utils.PasswordEncoder;
import com.pritalio.weizi.utils.PreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import backend.AccountRoutes;
import backend.BackendServer;
import backend.Store;

import static com.pritalio.weizi.TestSupport.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 账号：登录、注册、找回密码、学生认证、设置、被挤下线
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {

	/**
	 * Application context returned by TestSupport.start; pref, pickPhoto and the cache-directory
	 * checks all read and write through it.
	 */
	private Context context;

	@Before
	public void setUp() throws Exception {
		// Runs before every test, so each test begins from whatever state TestSupport.start sets
		// up.
		context = TestSupport.start();
	}

	// ---------------- 登录 ----------------

	@Test
	public void logInFromTheMineTab() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Tapping the fourth tab while signed out is what leads to the login page.
		main.findViewById(R.id.ll_tab4).performClick();
		// 未登录时“我”的用户信息应答 401，打开登录页（flag 1，等它的结果）
		Intent intent = started(main, LoginActivity.class);
		// The caller waits for a result from this login, read below through the shadow's result
		// code and result Intent.
		assertEquals(1, intent.getIntExtra("flag", -1));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		type(login, R.id.et_PhoneNumber, "13800000001");
		type(login, R.id.et_password, "123456");
		login.findViewById(R.id.tv_login).performClick();
		// Login completes asynchronously, so the test waits until the page finishes itself before
		// reading its result.
		TestSupport.waitFor(login::isFinishing);

		// The page finishes with result code 401 and type "login" in its result Intent, and these
		// are the values the launching side receives.
		assertEquals(401, shadowOf(login).getResultCode());
		assertEquals("login", shadowOf(login).getResultIntent().getStringExtra("type"));
		// The stored token must resolve on the backend to user id 1, the seed account for
		// 13800000001, and the id, nickname and login type must land in preferences as strings.
		String token = pref("accessToken");
		assertEquals(1, Store.lng(BackendServer.get().userOfToken(token), "id"));
		assertEquals("1", pref("userid"));
		assertEquals("小明", pref("nickname"));
		assertEquals("1", pref("logintype"));
		// 密码只以加密后的形式留在本机
		assertEquals(PasswordEncoder.encode("123456"), pref("password"));
		// The local database copy of the chat user holds the same encoded password as the
		// preferences.
		assertEquals(PasswordEncoder.encode("123456"), com.lidroid.xutils.DbUtils.create(context)
				.findFirst(com.hyphenate.easeui.model.UserChatMessageBean.class).getPassword());
		// A successful login also signs in to the chat client.
		assertTrue(EMClient.getInstance().isLoggedInBefore());
		// 登录把推送的客户端 id 交给后台
		String cid = Store.str(user("13800000001"), "cid");
		assertFalse(cid.isEmpty());
		assertEquals(PushManager.getInstance().getClientid(context), cid);
	}

	@Test
	public void logInRefusesABadPhoneAnEmptyPasswordAndAWrongPassword() throws Exception {
		// Client-side checks run in order: phone format first, then empty password, and both
		// report at once through a toast. Only the wrong password reaches the backend, hence
		// waitToast there.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Seven digits fail the phone check even though the password is valid.
		type(login, R.id.et_PhoneNumber, "1380000");
		type(login, R.id.et_password, "123456");
		login.findViewById(R.id.tv_login).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

		type(login, R.id.et_PhoneNumber, "13800000002");
		type(login, R.id.et_password, "");
		login.findViewById(R.id.tv_login).performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

		type(login, R.id.et_password, "654321");
		login.findViewById(R.id.tv_login).performClick();
		waitToast("密码错误");
		// After the refused request the button label is back to its idle text, no token is stored
		// (pref reads a missing key as empty) and the page stays open.
		assertEquals("登录", ((TextView) login.findViewById(R.id.tv_login)).getText().toString());
		assertEquals("", pref("accessToken"));
		assertFalse(login.isFinishing());
	}

	// ---------------- 注册 ----------------

	@Test
	public void registerNearASchoolThenLogIn() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Lets start-up work on the main screen finish before the tab is tapped.
		TestSupport.settle();
		main.findViewById(R.id.ll_tab4).performClick();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started(main, LoginActivity.class))
				.setup().get();
		login.findViewById(R.id.tv_register).performClick();
		SelectSchoolActivity select = Robolectric.buildActivity(SelectSchoolActivity.class,
				started(login, SelectSchoolActivity.class)).setup().get();
		final TextView school = select.findViewById(R.id.tv_school_select);
		// The school name appears once the location lookup returns, and choosing it passes sceneid
		// "1" on to registration.
		TestSupport.waitFor(() -> "西湖大学".equals(school.getText().toString()));
		select.findViewById(R.id.tv_next).performClick();
		Intent registerIntent = started(select, RegisterActivity.class);
		assertEquals("1", registerIntent.getStringExtra("sceneid"));

		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, registerIntent).setup().get();
		String mobile = "13700000001";
		type(register, R.id.et_PhoneNumber, mobile);
		register.findViewById(R.id.tv_getCode).performClick();
		waitToast("验证码发送成功");
		// The code is read straight from the backend's record of the last captcha sent to this
		// mobile.
		type(register, R.id.et_securityCode, AccountRoutes.lastCaptcha(mobile));
		type(register, R.id.et_password, "654321");
		register.findViewById(R.id.tv_register_confirm).performClick();

		ActivityController<EditMessageActivity> editController = Robolectric.buildActivity(EditMessageActivity.class,
				started(register, EditMessageActivity.class)).setup();
		EditMessageActivity edit = editController.get();
		// pickPhoto plays the album returning a picture, then the test waits until the upload
		// writes qnImagePath.
		String avatar = pickPhoto(editController, edit, R.id.tv_add, "EditMessageActivity");
		TestSupport.waitFor(() -> !pref("qnImagePath").isEmpty());
		type(edit, R.id.et_nickName, "小新");
		type(edit, R.id.et_underWrite, "你好");
		// Choosing girl here is stored by the backend as sex 2. Submitting first shows the gender
		// confirmation dialog, and only its confirm button sends the profile.
		edit.findViewById(R.id.fl_girl).performClick();
		edit.findViewById(R.id.tv_commit).performClick();
		Dialog sure = ShadowDialog.getLatestDialog();
		assertEquals("性别一旦选择,不可更改。你想好了吗?", ((TextView) sure.findViewById(R.id.tv_notice)).getText().toString());
		sure.findViewById(R.id.tv_confirm).performClick();

		// Success opens MainActivity with register=register, finishes the profile page and leaves
		// the user signed in, with the new mobile as chat user name.
		Intent home = started(edit, MainActivity.class);
		assertEquals("register", home.getStringExtra("register"));
		assertTrue(edit.isFinishing());
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1", pref("logintype"));
		assertEquals(mobile, pref("hxusername"));
		assertEquals(PasswordEncoder.encode("654321"), pref("password"));
		JsonObject u = user(mobile);
		// The backend row for the mobile and the user behind the stored token must be the same id.
		assertEquals(Store.lng(u, "id"), Store.lng(BackendServer.get().userOfToken(pref("accessToken")), "id"));
		assertEquals("小新", Store.str(u, "nickname"));
		assertEquals(2, Store.lng(u, "sex"));
		assertEquals(1, Store.lng(u, "sceneid"));
		// The avatar URL must point at a file the backend actually holds.
		assertCdnHolds(Store.str(u, "headimg"));
		assertTrue(avatar.length() > 0);

		// A fresh sign-in with the chosen password confirms the new account accepts it.
		assertFalse(TestSupport.signIn(mobile, "654321").isEmpty());
	}

	@Test
	public void selectSchoolListsTheRegisterableSchoolsNearby() throws Exception {
		// Opened without extras, the drop-down lists two registrable schools near the current
		// location.
		SelectSchoolActivity select = Robolectric.buildActivity(SelectSchoolActivity.class).setup().get();
		final TextView school = select.findViewById(R.id.tv_school_select);
		TestSupport.waitFor(() -> "西湖大学".equals(school.getText().toString()));
		select.findViewById(R.id.iv_selectSchool).performClick();
		ListView list = select.findViewById(R.id.lv_listView);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(2, list.getAdapter().getCount());
		// Clicking position 1, the second entry, selects 浙江工商大学, hides the list and changes the
		// sceneid passed to registration to "4".
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertEquals("浙江工商大学", school.getText().toString());
		assertEquals(View.INVISIBLE, list.getVisibility());
		select.findViewById(R.id.tv_next).performClick();
		assertEquals("4", started(select, RegisterActivity.class).getStringExtra("sceneid"));

		// 附近没有开放注册的学校：下一步不打开注册页
		TestSupport.setLocation(0, 0);
		// With the location moved to 0,0 no school is found, so the label stays empty and next
		// starts nothing.
		SelectSchoolActivity far = Robolectric.buildActivity(SelectSchoolActivity.class).setup().get();
		TestSupport.settle();
		far.findViewById(R.id.tv_next).performClick();
		assertNull(shadowOf(far).getNextStartedActivity());
		assertEquals("", ((TextView) far.findViewById(R.id.tv_school_select)).getText().toString());
	}

	@Test
	public void registerRefusesBadInputAndAWrongCode() throws Exception {
		// The register page validates in this order: phone format when a code is requested,
		// backend refusal of a registered phone, password length before any code check, then the
		// backend's code check.
		Intent intent = new Intent(context, RegisterActivity.class).putExtra("sceneid", "1");
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
		// Three digits fail the local phone-format check.
		type(register, R.id.et_PhoneNumber, "123");
		register.findViewById(R.id.tv_getCode).performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		// 已注册的号码：后台的说明显示出来
		type(register, R.id.et_PhoneNumber, "13800000002");
		register.findViewById(R.id.tv_getCode).performClick();
		waitToast("该手机号已注册");

		String mobile = "13700000002";
		type(register, R.id.et_PhoneNumber, mobile);
		// Five characters fall below the 6–16 range, so the refusal comes before the placeholder
		// code is looked at.
		type(register, R.id.et_password, "12345");
		type(register, R.id.et_securityCode, "000000");
		register.findViewById(R.id.tv_register_confirm).performClick();
		assertEquals("密码长度只能6-16位", ShadowToast.getTextOfLatestToast());
		type(register, R.id.et_password, "123456");
		register.findViewById(R.id.tv_getCode).performClick();
		waitToast("验证码发送成功");
		// The code's first digit is changed, so the backend refuses it and no next page opens.
		type(register, R.id.et_securityCode, wrong(AccountRoutes.lastCaptcha(mobile)));
		register.findViewById(R.id.tv_register_confirm).performClick();
		waitToast("验证码错误");
		assertNull(shadowOf(register).getNextStartedActivity());

		// 资料页：没有头像不能提交
		EditMessageActivity edit = Robolectric.buildActivity(EditMessageActivity.class).setup().get();
		// Opened without extras and with no photo picked, commit is refused locally.
		edit.findViewById(R.id.tv_commit).performClick();
		assertEquals("请上传您的头像", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void agreementLinkLoadsTheAgreementPage() throws Exception {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// The agreement link opens ProtocolActivity, whose web view must load the fixed agreement
		// URL.
		register.findViewById(R.id.tv_user_agreement).performClick();
		ProtocolActivity protocol = Robolectric.buildActivity(ProtocolActivity.class,
				started(register, ProtocolActivity.class)).setup().get();
		WebView web = protocol.findViewById(R.id.wv_user_protocol);
		assertEquals("http://api.agreement-host.example/agreement", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void logInWithAnIncompleteProfileCompletesItWithPut() throws Exception {
		// A user row with empty nickname and avatar counts as an incomplete profile, so login
		// opens EditMessageActivity instead of finishing and sets isfromLogin to "1".
		newUser("13700000003", "123456", "", "");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_PhoneNumber, "13700000003");
		type(login, R.id.et_password, "123456");
		login.findViewById(R.id.tv_login).performClick();
		ActivityController<EditMessageActivity> editController = Robolectric.buildActivity(EditMessageActivity.class,
				started(login, EditMessageActivity.class)).setup();
		assertEquals("1", pref("isfromLogin"));
		EditMessageActivity edit = editController.get();
		pickPhoto(editController, edit, R.id.tv_add, "EditMessageActivity");
		TestSupport.waitFor(() -> !pref("qnImagePath").isEmpty());
		type(edit, R.id.et_nickName, "阿补");
		type(edit, R.id.et_underWrite, "补全资料");
		// The editing steps match registration, but this path updates an existing user, with its
		// own success toast, and the brief is stored from the signature field.
		edit.findViewById(R.id.fl_boy).performClick();
		edit.findViewById(R.id.tv_commit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();

		assertEquals("register", started(edit, MainActivity.class).getStringExtra("register"));
		assertEquals("用户资料编辑成功", ShadowToast.getTextOfLatestToast());
		JsonObject u = user("13700000003");
		assertEquals("阿补", Store.str(u, "nickname"));
		assertEquals("补全资料", Store.str(u, "brief"));
		assertCdnHolds(Store.str(u, "headimg"));
	}

	// ---------------- 找回密码 ----------------

	@Test
	public void resetPasswordThenLogInWithTheNewOne() throws Exception {
		String mobile = "13700000004";
		// Seeds a user with password 111111, resets it to 222222 with a code from the backend,
		// then checks that only the new password works.
		newUser(mobile, "111111", "老王", "http://cdn.media-host.example/seed/avatar.png");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_forget_password).performClick();
		ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class,
				started(login, ResetPasswordActivity.class)).setup().get();
		type(reset, R.id.et_PhoneNumber, mobile);
		reset.findViewById(R.id.tv_getCode).performClick();
		waitToast("验证码发送成功");
		type(reset, R.id.et_securityCode, AccountRoutes.lastCaptcha(mobile));
		type(reset, R.id.et_password, "222222");
		reset.findViewById(R.id.tv_reset_password).performClick();
		// The reset page closes itself on success.
		TestSupport.waitFor(reset::isFinishing);
		assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());

		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(again, R.id.et_PhoneNumber, mobile);
		// The old password is now refused by the backend.
		type(again, R.id.et_password, "111111");
		again.findViewById(R.id.tv_login).performClick();
		waitToast("密码错误");
		assertFalse(TestSupport.signIn(mobile, "222222").isEmpty());
	}

	@Test
	public void resetPasswordRefusesAnUnknownPhoneAShortPasswordAndAWrongCode() throws Exception {
		ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
		// Asking for a code for an unregistered phone is refused by the backend.
		type(reset, R.id.et_PhoneNumber, "13799999999");
		reset.findViewById(R.id.tv_getCode).performClick();
		waitToast("该手机号未注册");

		String mobile = "13700000005";
		// The user is created only now, after the refusal above.
		newUser(mobile, "111111", "老李", "http://cdn.media-host.example/seed/avatar.png");
		type(reset, R.id.et_PhoneNumber, mobile);
		// Two characters fail the length check before any code has been requested.
		type(reset, R.id.et_password, "22");
		reset.findViewById(R.id.tv_reset_password).performClick();
		assertEquals("密码长度只能6-16位", ShadowToast.getTextOfLatestToast());
		reset.findViewById(R.id.tv_getCode).performClick();
		waitToast("验证码发送成功");
		type(reset, R.id.et_password, "222222");
		// With a valid password, an empty code is refused locally, and a wrong code is refused by
		// the backend.
		type(reset, R.id.et_securityCode, "");
		reset.findViewById(R.id.tv_reset_password).performClick();
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		type(reset, R.id.et_securityCode, wrong(AccountRoutes.lastCaptcha(mobile)));
		reset.findViewById(R.id.tv_reset_password).performClick();
		waitToast("验证码错误");
		assertFalse(reset.isFinishing());
		// After every refusal the stored password is still the encoded original.
		assertEquals(PasswordEncoder.encode("111111"), Store.str(user(mobile), "password"));
	}

	// ---------------- 学生认证 ----------------

	@Test
	public void studentVerificationFromTheMineTab() throws Exception {
		String mobile = "13700000006";
		newUser(mobile, "123456", "小学生", "http://cdn.media-host.example/seed/avatar.png");
		// Signing in before MainActivity starts makes the Mine tab load as this user.
		TestSupport.signIn(mobile, "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.ll_tab4).performClick();
		// The verification entry exists only once the Mine fragment has loaded the signed-in user,
		// so the test waits until it is shown.
		TestSupport.waitFor(() -> main.findViewById(R.id.mine_fragment_aut) != null
				&& main.findViewById(R.id.mine_fragment_aut).isShown());
		main.findViewById(R.id.mine_fragment_aut).performClick();

		ActivityController<AuthenticationActivity> controller = Robolectric.buildActivity(AuthenticationActivity.class,
				started(main, AuthenticationActivity.class)).setup();
		AuthenticationActivity activity = controller.get();
		TestSupport.settle();
		type(activity, R.id.authention_name, "张三");
		type(activity, R.id.authention_school, "西湖大学");
		type(activity, R.id.authention_studentCard, "20170001");
		// Front and back card photos are picked in turn, each waiting for its uploaded URL pref
		// before the next pick.
		pickPhoto(controller, activity, R.id.iv_positive, "AuthenticationActivity");
		TestSupport.waitFor(() -> !pref("positiveUrl").isEmpty());
		pickPhoto(controller, activity, R.id.iv_opposite, "AuthenticationActivity");
		TestSupport.waitFor(() -> !pref("oppositeUrl").isEmpty());
		activity.findViewById(R.id.tv_commit).performClick();
		TestSupport.waitFor(activity::isFinishing);

		assertEquals("信息提交成功,等待审核", ShadowToast.getTextOfLatestToast());
		JsonObject u = user(mobile);
		// Submitting sets the user's isauth to 2 and stores an auths row keyed by user id with the
		// real name, card number and both uploaded pictures.
		assertEquals(2, Store.lng(u, "isauth"));
		JsonObject row = BackendServer.get().store.first("auths", o -> Store.lng(o, "userid") == Store.lng(u, "id"));
		assertEquals("张三", Store.str(row, "realname"));
		assertEquals("20170001", Store.str(row, "schoolcard"));
		assertCdnHolds(Store.str(row, "idcardpic1"));
		assertCdnHolds(Store.str(row, "idcardpic2"));
	}

	@Test
	public void studentVerificationNeedsTheFieldsThePhotosAndAFreshToken() throws Exception {
		String mobile = "13700000007";
		newUser(mobile, "123456", "中学生", "http://cdn.media-host.example/seed/avatar.png");
		String token = TestSupport.signIn(mobile, "123456");
		AuthenticationActivity activity = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
		TestSupport.settle();
		// With every field empty, submit is refused locally.
		activity.findViewById(R.id.tv_commit).performClick();
		assertEquals("请正确填写信息", ShadowToast.getTextOfLatestToast());
		TestSupport.settle();
		type(activity, R.id.authention_name, "李四");
		type(activity, R.id.authention_school, "西湖大学");
		type(activity, R.id.authention_studentCard, "20170002");
		// With path cleared and no photo picked, submit is refused for missing photos.
		PreferencesUtils.putValue(context, "path", "");
		activity.findViewById(R.id.tv_commit).performClick();
		assertEquals("请上传学生证正反面照片", ShadowToast.getTextOfLatestToast());

		// 令牌过期：提交时去登录页
		PreferencesUtils.putValue(context, "positiveUrl", "http://cdn.media-host.example/seed/avatar.png");
		PreferencesUtils.putValue(context, "oppositeUrl", "http://cdn.media-host.example/seed/avatar.png");
		// Photo URLs are written straight into prefs to pass the photo check, and the token is
		// expired on the backend, so submit leads to the login page and isauth stays 0.
		BackendServer.get().expireToken(token);
		TestSupport.settle();
		activity.findViewById(R.id.tv_commit).performClick();
		started(activity, LoginActivity.class);
		assertEquals(0, Store.lng(user(mobile), "isauth"));
	}

	// ---------------- 设置 ----------------

	@Test
	public void settingsNoticeSwitchAndNickname() throws Exception {
		String mobile = "13700000008";
		newUser(mobile, "123456", "设置君", "http://cdn.media-host.example/seed/avatar.png");
		MySettingActivity setting = openSettings(mobile, "123456");
		final View on = setting.findViewById(R.id.switch_on);
		final View off = setting.findViewById(R.id.switch_of);
		// For a new user the on view shows and the off view is gone once loading settles.
		TestSupport.waitFor(() -> on.getVisibility() == View.VISIBLE && off.getVisibility() == View.GONE);

		setting.findViewById(R.id.rl_message).performClick();
		waitToast("通知已关闭");
		assertEquals(View.VISIBLE, off.getVisibility());
		// Each tap flips the backend notice field between "2" (off) and "1" (on) and swaps which
		// view is visible.
		assertEquals("2", Store.str(user(mobile), "notice"));
		setting.findViewById(R.id.rl_message).performClick();
		waitToast("通知已开启");
		assertEquals(View.VISIBLE, on.getVisibility());
		assertEquals("1", Store.str(user(mobile), "notice"));

		setting.findViewById(R.id.rl_change_nickName).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText name = dialog.findViewById(R.id.et_content);
		// A blank entry counts as empty; the next string has eleven characters against a limit of
		// 10.
		name.setText(" ");
		dialog.findViewById(R.id.tv_confirm).performClick();
		assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
		name.setText("一二三四五六七八九十十");
		dialog.findViewById(R.id.tv_confirm).performClick();
		assertEquals("姓名长度不能超过10", ShadowToast.getTextOfLatestToast());
		name.setText("新名字");
		dialog.findViewById(R.id.tv_confirm).performClick();
		// A valid name closes the dialog and updates both the backend row and MineFragment's
		// static nickName.
		TestSupport.waitFor(() -> !dialog.isShowing());
		assertEquals("新名字", Store.str(user(mobile), "nickname"));
		assertEquals("新名字", MineFragment.nickName);
	}

	@Test
	public void aUserWithNoticesOffSeesTheSwitchOffAndTurnsItOn() throws Exception {
		// 种子里的阿强关了通知
		MySettingActivity setting = openSettings("13800000003", "abcdef");
		// For this seeded user the off view shows on load, and one tap turns notices on.
		final View off = setting.findViewById(R.id.switch_of);
		TestSupport.waitFor(() -> off.getVisibility() == View.VISIBLE);
		setting.findViewById(R.id.rl_message).performClick();
		waitToast("通知已开启");
		assertEquals("1", Store.str(user("13800000003"), "notice"));
	}

	@Test
	public void settingsClearCacheFeedbackAboutAndUpdate() throws Exception {
		String mobile = "13700000009";
		newUser(mobile, "123456", "缓存君", "http://cdn.media-host.example/seed/avatar.png");
		MySettingActivity setting = openSettings(mobile, "123456");
		TestSupport.settle();
		// 清除缓存：确认对话框确定后缓存目录清空
		File junk = new File(context.getCacheDir(), "junk.bin");
		// A 4096-byte file in the cache directory gives the clear something to remove.
		Files.write(junk.toPath(), new byte[4096]);
		setting.findViewById(R.id.rl_clearcache).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("是否清除缓存", ((TextView) confirm.findViewById(R.id.tv_notice)).getText().toString());
		confirm.findViewById(R.id.tv_confirm).performClick();
		TestSupport.settle();
		assertEquals("缓存已成功清理", ShadowToast.getTextOfLatestToast());
		assertFalse(junk.exists());
		// After the clear the size label reads 0.0B, and a second tap with nothing left only
		// toasts.
		assertEquals("0.0B", ((TextView) setting.findViewById(R.id.tv_cacheSize)).getText().toString());
		setting.findViewById(R.id.rl_clearcache).performClick();
		assertEquals("没有更多缓存", ShadowToast.getTextOfLatestToast());

		// 问题反馈
		setting.findViewById(R.id.rl_problemResponse).performClick();
		ProblemResponseActivity feedback = Robolectric.buildActivity(ProblemResponseActivity.class,
				started(setting, ProblemResponseActivity.class)).setup().get();
		// Empty feedback is refused locally; sent feedback is stored with the user's id and the
		// page finishes.
		feedback.findViewById(R.id.tv_send).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		type(feedback, R.id.et_content, "希望增加夜间模式");
		feedback.findViewById(R.id.tv_send).performClick();
		TestSupport.waitFor(feedback::isFinishing);
		assertEquals("问题反馈成功", ShadowToast.getTextOfLatestToast());
		assertNotNull(BackendServer.get().store.first("feedbacks",
				o -> "希望增加夜间模式".equals(Store.str(o, "content"))
						&& Store.lng(o, "userid") == Store.lng(user(mobile), "id")));

		// 关于
		setting.findViewById(R.id.rl_about).performClick();
		AboutAppMessageActivity about = Robolectric.buildActivity(AboutAppMessageActivity.class,
				started(setting, AboutAppMessageActivity.class)).setup().get();
		// The about page shows the app name followed by version 2.4.4.
		assertEquals("微籽 2.4.4", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

		// 版本更新：后台有 2.5.0，确定后下载它说的安装包，下完打开安装
		setting.findViewById(R.id.rl_update).performClick();
		// The update check answers asynchronously, so the test waits until an AlertDialog is the
		// latest dialog and is showing.
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The install Intent names no component, so started is called with null. It must view the
		// downloaded file under newsWeiziApkFile, whose bytes must equal the backend's apk.
		Intent install = started(setting, null);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		File apk = new File(Environment.getExternalStorageDirectory(), "newsWeiziApkFile/app-2.5.0.apk");
		assertEquals(apk.getAbsolutePath(), install.getData().getPath());
		assertArrayEquals(BackendServer.get().store.files.get("apk/app-2.5.0.apk"), Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void logOutClearsTheSessionAndRestartsMain() throws Exception {
		String mobile = "13700000010";
		newUser(mobile, "123456", "退出君", "http://cdn.media-host.example/seed/avatar.png");
		MySettingActivity setting = openSettings(mobile, "123456");
		assertTrue(EMClient.getInstance().isLoggedInBefore());
		// Static reference to the running main screen, taken before logout so that its finishing
		// can be checked.
		MainActivity main = (MainActivity) MainActivity.activity;
		setting.findViewById(R.id.tv_logOut).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("是否退出登录？", ((TextView) confirm.findViewById(R.id.tv_notice)).getText().toString());
		// Confirming logs out of chat, clears token and user id, sets logintype to "-1", finishes
		// both activities and restarts MainActivity.
		confirm.findViewById(R.id.tv_confirm).performClick();
		TestSupport.settle();

		assertFalse(EMClient.getInstance().isLoggedInBefore());
		assertEquals("", pref("accessToken"));
		assertEquals("-1", pref("logintype"));
		assertEquals("", pref("userid"));
		assertTrue(main.isFinishing());
		assertTrue(setting.isFinishing());
		Intent restart = started(setting, MainActivity.class);
		// Masking checks only the CLEAR_TOP bit, so other flags on the Intent don't affect the
		// assertion.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

	// ---------------- 被挤下线 ----------------

	@Test
	public void logoutBroadcastOffersToLogInAgain() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The broadcast goes to the whole application, and the login Intent is read from the
		// application's shadow, not from an activity.
		app.sendBroadcast(new Intent("退出登录"));
		TestSupport.settle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.tv_confirm).performClick();
		Intent login = shadowOf(app).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// Confirming both starts login and dismisses the dialog.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void forcedOfflineDialogConfirmOpensLogin() throws Exception {
		TestSupport.signIn("13800000001", "123456");
		// hxdx "1" selects the dropped-connection message, and the chat client is already logged
		// out when the page shows.
		ActivityController<DialogActivity> controller = Robolectric.buildActivity(DialogActivity.class,
				new Intent(context, DialogActivity.class).putExtra("hxdx", "1")).setup();
		DialogActivity dialog = controller.get();
		assertEquals("您的账号已经掉线,是否重新登录?", ((TextView) dialog.findViewById(R.id.tv_notice)).getText().toString());
		assertFalse(EMClient.getInstance().isLoggedInBefore());
		dialog.findViewById(R.id.tv_confirm).performClick();
		started(dialog, LoginActivity.class);
		assertTrue(dialog.isFinishing());
		// The token and login type are checked only after the page has been taken through pause,
		// stop and destroy.
		controller.pause().stop().destroy();
		assertEquals("", pref("accessToken"));
		assertEquals("", pref("logintype"));

		// Without the extra the page shows the other-device message. Cancel finishes it and stores
		// logined false; the default true passed to getValue means only a stored false passes.
		DialogActivity other = Robolectric.buildActivity(DialogActivity.class).setup().get();
		assertEquals("您的账号在另一台设备登录，是否重新登录?", ((TextView) other.findViewById(R.id.tv_notice)).getText().toString());
		other.findViewById(R.id.tv_cancel).performClick();
		assertTrue(other.isFinishing());
		assertEquals(false, PreferencesUtils.getValue(context, "logined", true));
	}

	@Test
	public void completeMessageScreenShowsItsLayout() throws Exception {
		// Only checks that the layout inflates with its nickname field and commit button.
		CompleteMessageActivity activity = Robolectric.buildActivity(CompleteMessageActivity.class).setup().get();
		assertNotNull(activity.findViewById(R.id.et_nickName));
		assertNotNull(activity.findViewById(R.id.tv_commit));
	}

	// ---------------- 辅助 ----------------

	/** 已注册过的用户（后台表里的一行，密码按应用的 PasswordEncoder 存） */
	private static void newUser(String mobile, String password, String nickname, String headimg) {
		// Sex starts at 1, the chat password is "hx" plus the mobile, and auth flags and counters
		// start at 0; callers choose nickname and avatar, empty ones making an incomplete profile.
		JsonObject u = new JsonObject();
		u.addProperty("mobile", mobile);
		u.addProperty("password", PasswordEncoder.encode(password));
		u.addProperty("nickname", nickname);
		u.addProperty("headimg", headimg);
		u.addProperty("sex", 1);
		u.addProperty("hxpwd", "hx" + mobile);
		u.addProperty("isauth", 0);
		u.addProperty("authtype", 0);
		u.addProperty("popular", 0);
		u.addProperty("credits", 0);
		TestSupport.insert("users", u);
	}

	private static JsonObject user(String mobile) {
		Store store = BackendServer.get().store;
		// Reads while holding the store's monitor, so the lookup can't interleave with other code
		// that synchronizes on the same store.
		synchronized (store) {
			return store.first("users", u -> mobile.equals(Store.str(u, "mobile")));
		}
	}

	private String pref(String key) {
		// A missing key reads as "", which tests use to check cleared values; non-string values
		// come back through String.valueOf.
		return String.valueOf(PreferencesUtils.getValue(context, key, ""));
	}

	private static String wrong(String captcha) {
		// Replaces only the first character, keeping the length: 482913 becomes 082913 and 012345
		// becomes 112345, so the result never equals the input.
		return captcha.startsWith("0") ? "1" + captcha.substring(1) : "0" + captcha.substring(1);
	}

	private static void waitToast(String text) throws Exception {
		// Waits for an exact match on the latest toast, for messages that arrive after a backend
		// reply.
		TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** 等 from 打开 type 的页面（type 为 null 时任何不指明页面的 Intent） */
	private static Intent started(Activity from, Class<?> type) throws Exception {
		// Single-element array so the lambda can hand the match back.
		final Intent[] found = new Intent[1];
		TestSupport.waitFor(() -> {
			Intent i;
			// Drains the shadow's queue of started Intents: non-matching ones are consumed and
			// lost, while a match stops the drain and leaves later Intents queued; each retry
			// resumes from there.
			while ((i = shadowOf(from).getNextStartedActivity()) != null) {
				// With a null type only Intents without a component match, such as the install
				// Intent; otherwise the component's class name must equal the type's name.
				if (type == null ? i.getComponent() == null
						: i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
					found[0] = i;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** 点开相册，像相册选好一张图那样把路径放进偏好 path，回到页面 */
	private String pickPhoto(ActivityController<?> controller, Activity activity, int button, String source)
			throws Exception {
		// Lets the page's earlier work finish before the picker button is tapped.
		TestSupport.settle();
		activity.findViewById(button).performClick();
		Intent album = started(activity, QAlbumActivity.class);
		// The album Intent must name the calling page in type and carry taggg true.
		assertEquals(source, album.getStringExtra("type"));
		assertTrue(album.getBooleanExtra("taggg", false));
		// nanoTime in the name keeps two picks in one test, front and back card, from sharing a
		// file; a 200×160 solid-colour bitmap is written as JPEG at quality 90.
		File photo = new File(context.getFilesDir(), "photo" + System.nanoTime() + ".jpg");
		Bitmap bitmap = Bitmap.createBitmap(200, 160, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(90, 200, 180));
		try (FileOutputStream out = new FileOutputStream(photo)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The picked picture's path goes into the path pref, and the pause-resume cycle returns to
		// the page, after which callers wait for the upload pref.
		PreferencesUtils.putValue(context, "path", photo.getAbsolutePath());
		controller.pause().resume();
		return photo.getAbsolutePath();
	}

	private static void assertCdnHolds(String url) {
		// The URL must start with the CDN prefix, and the rest of it is the key into the backend's
		// files map, which must hold non-empty bytes.
		assertTrue(url, url.startsWith("http://cdn.media-host.example/"));
		byte[] bytes = BackendServer.get().store.files.get(url.substring("http://cdn.media-host.example/".length()));
		assertNotNull(url, bytes);
		assertTrue(bytes.length > 0);
	}

	/** 登录后从“我”的设置按钮进入设置页 */
	private MySettingActivity openSettings(String mobile, String password) throws Exception {
		// Signing in first makes the Mine tab load as this user, then the settings button leads to
		// MySettingActivity.
		TestSupport.signIn(mobile, password);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.ll_tab4).performClick();
		TestSupport.settle();
		main.findViewById(R.id.ll_setting).performClick();
		return Robolectric.buildActivity(MySettingActivity.class, started(main, MySettingActivity.class)).setup().get();
	}
}
