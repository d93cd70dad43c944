/*
 * Robolectric screen tests for the account side of the app, run against StubServer: welcome and
 * login, registration with its house cascade and SMS code, family invitations, daily sign-in, the
 * My screens, switching and adding houses, settings and push messages. Each test logs in or starts
 * a screen, drives views by id, then checks toasts, the next started activity, app().user and
 * app().userHouse, saved preferences, or the server itself through the BBK service classes.
 * Failure paths replace one server reply through StubServer.shared().forced, either with
 * forced(...) around a lambda or with put and remove inside try/finally.
 */
package com.belvirix.bbk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;

import com.belvirix.bbk.activity.AddHouseActivity;
import com.belvirix.bbk.activity.EMSActivity;
import com.belvirix.bbk.activity.InviteActivity;
import com.belvirix.bbk.activity.InviteCodeActivity;
import com.belvirix.bbk.activity.LifeQueryActivity;
import com.belvirix.bbk.activity.LoginActivity;
import com.belvirix.bbk.activity.MainActivity;
import com.belvirix.bbk.activity.MyActivity;
import com.belvirix.bbk.activity.MyHouseActivity;
import com.belvirix.bbk.activity.MyInforActivity;
import com.belvirix.bbk.activity.OnlineBuyActivity;
import com.belvirix.bbk.activity.PersonalDataActivity;
import com.belvirix.bbk.activity.PrivateLetterActivity;
import com.belvirix.bbk.activity.RegisterActivity;
import com.belvirix.bbk.activity.RepairsDetailActivity;
import com.belvirix.bbk.activity.SettingActivity;
import com.belvirix.bbk.activity.SignInActivity;
import com.belvirix.bbk.activity.SuggestionActivity;
import com.belvirix.bbk.activity.SuitDetailActivity;
import com.belvirix.bbk.activity.SwitchHouseActivity;
import com.belvirix.bbk.activity.TouristActivity;
import com.belvirix.bbk.activity.WelcomeActivity;
import com.belvirix.bbk.net.service.BBKBorrowService;
import com.belvirix.bbk.net.service.BBKLoginService;
import com.belvirix.bbk.net.service.BBKRegisterService;
import com.belvirix.jinchang.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import bbkserver.StubServer;

/** 账户与应用外壳（issue 7）：登录、注册、住所、个人资料、设置、推送 */
public class AccountJobsTest extends ScreenTest {

	/**
	 * Sets a spinner's position and then idles, because the selection callback that refills the
	 * dependent spinners runs on the main looper after setSelection returns; callers count those
	 * spinners right afterwards.
	 */
	private static void select(Activity a, int spinnerId, int position) {
		((Spinner) a.findViewById(spinnerId)).setSelection(position);
		idle();
	}

	@Test
	public void savedUserStartsOnMainWithFiveTabs() {
		// The stored login is what lets the welcome screen pass through LoginActivity straight on
		// to MainActivity below.
		loginAs("13800000004", "123456");
		WelcomeActivity welcome = start(WelcomeActivity.class);
		// Advances the main looper's clock by three seconds so the welcome screen's delayed step
		// runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		LoginActivity login = follow(welcome, LoginActivity.class);
		MainActivity main = follow(login, MainActivity.class);
		// tabs and titles are parallel arrays: clicking tabs[i] must set the head title to
		// titles[i], e.g. btn_wuye gives 物业服务; navig_btn_main is clicked last, after every other
		// tab has been shown.
		int[] tabs = { R.id.navig_btn_house, R.id.btn_wuye, R.id.navig_btn_friend, R.id.navig_btn_my, R.id.navig_btn_main };
		String[] titles = { "生活", "物业服务", "共享", "我", "温馨金昌智慧社区" };
		for (int i = 0; i < tabs.length; i++) {
			click(main, tabs[i]);
			idle();
			assertEquals(titles[i], text(main, R.id.head_title));
		}
		// main_content ends with five children, matching the five tab buttons.
		assertEquals(5, ((ViewGroup) main.findViewById(R.id.main_content)).getChildCount());
	}

	/** 登录的检查；只有未认证住所的用户进入游客页面 */
	@Test
	public void loginChecksAndVerifiedHouseRule() {
		// Checks run in order: phone format first, then an empty password, then the server's
		// answer; each click stops at the first failing check.
		LoginActivity a = start(LoginActivity.class);
		click(a, R.id.login_btn);
		assertEquals("请填写正确的手机号码", lastToast());
		type(a, R.id.user_phone, "13800000003");
		click(a, R.id.login_btn);
		assertEquals("请输入密码", lastToast());
		type(a, R.id.user_psw, "654321");
		click(a, R.id.login_btn);
		waitToast("登录失败，请重新输入");
		// A rejected password empties the password field, so the next step types it again.
		assertEquals("", text(a, R.id.user_psw));
		type(a, R.id.user_psw, "123456");
		click(a, R.id.login_btn);
		waitToast("该账号还没认证，请联系物业...");
		// 13800000003 logs in but has no verified house, so the next started activity is
		// TouristActivity; getNextStartedActivity also removes that intent from the queue.
		assertEquals(TouristActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Only the phone changes; the password field still holds 123456 from the previous step.
		type(a, R.id.user_phone, "13800000002");
		click(a, R.id.login_btn);
		waitToast("登陆成功");
		follow(a, MainActivity.class);
		// A successful login stores the user on the application object.
		assertEquals("13800000002", app().user.mobileNo);
	}

	@Test
	public void forgottenPassword() {
		LoginActivity a = start(LoginActivity.class);
		// With an empty phone the format check fails at once, before any reply is awaited.
		click(a, R.id.passworld);
		assertEquals("请填写正确的手机号码", lastToast());
		type(a, R.id.user_phone, "13800000001");
		click(a, R.id.passworld);
		waitToast("密码已发至手机");
	}

	@Test
	public void touristLifeQueryAndAbout() {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.tourist_btn);
		TouristActivity a = follow(login, TouristActivity.class);
		click(a, R.id.life_query_btn);
		LifeQueryActivity life = follow(a, LifeQueryActivity.class);
		// The grid is filled from the server, so the test waits for its three entries before
		// clicking the first.
		waitFor(() -> count(life, R.id.gridView) == 3);
		clickItem(life, R.id.gridView, 0);
		// The first entry opens OnlineBuyActivity with its name, 公交查询, in head_name.
		assertEquals("公交查询", follow(life, OnlineBuyActivity.class).getIntent().getStringExtra("head_name"));
		// The tourist screen is still live, so its about button works after the life query opened;
		// it passes a url ending in app/about.htm.
		click(a, R.id.guanyu_btn);
		assertTrue(follow(a, OnlineBuyActivity.class).getIntent().getStringExtra("url").endsWith("app/about.htm"));
	}

	@Test
	public void logOutThenExit() {
		loginAs("13800000004", "123456");
		MainActivity main = start(MainActivity.class);
		click(main, R.id.navig_btn_my);
		// Waits for the My tab to show its points, so its loading has finished before logging out.
		waitFor(() -> text(main, R.id.integral).endsWith("积分"));
		// On the My tab head_service logs out: both the user object and the saved user preference
		// are cleared.
		click(main, R.id.head_service);
		assertNull(app().user);
		assertNull(app().getSharedPreferences("user", Context.MODE_PRIVATE).getString("user", null));
		LoginActivity login = follow(main, LoginActivity.class);
		// Backing out of LoginActivity asks for confirmation; once confirmed, both the login and
		// main activities are finishing.
		login.onBackPressed();
		confirm();
		assertTrue(login.isFinishing() && main.isFinishing());
	}

	/** 注册：城市→社区→楼栋→单元→门牌号逐级联动，短信验证码，表单检查 */
	@Test
	public void registerWithHouseCascadeAndSmsCode() {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.user_register_btn);
		RegisterActivity a = follow(login, RegisterActivity.class);
		// Two entries in house_spinner mean the whole cascade from city down to house number has
		// loaded for the default choices.
		waitFor(() -> count(a, R.id.house_spinner) == 2);
		assertEquals(2, count(a, R.id.comm_spinner));
		// The second community has a single building, A座; the test then switches back to the first
		// and waits until its two buildings are listed again.
		select(a, R.id.comm_spinner, 1);
		assertEquals(1, count(a, R.id.build_spinner));
		assertEquals("A座", ((Spinner) a.findViewById(R.id.build_spinner)).getSelectedItem());
		select(a, R.id.comm_spinner, 0);
		waitFor(() -> count(a, R.id.build_spinner) == 2);
		// House position 1 is the room whose numberId, 1011102, is checked at the end.
		select(a, R.id.house_spinner, 1);
		// With the form empty, commit reports the missing phone number first.
		click(a, R.id.commit);
		assertEquals("请输入电话号码", lastToast());
		// Builds an 11-digit mobile unlikely to be registered yet: nanoTime 123456789012345
		// divided by 1000 is 123456789012, modulo 100000000 leaves 56789012, giving 13756789012.
		String mobile = "137" + String.format("%08d", System.nanoTime() / 1000 % 100000000);
		// A four-digit number fails the phone check when a code is requested.
		type(a, R.id.telephone, "1370");
		click(a, R.id.code);
		assertEquals("请输入正确的手机号码", lastToast());
		type(a, R.id.telephone, mobile);
		click(a, R.id.code);
		idle();
		// After a valid request the code button stays unclickable.
		assertFalse(a.findViewById(R.id.code).isClickable());
		// The code is read back from the register service for this mobile and typed into the form.
		String sms = new BBKRegisterService().verificationCode(mobile).data;
		type(a, R.id.validateCode, sms);
		click(a, R.id.commit);
		// Commit then checks the real name, and after that that both passwords match.
		assertEquals("请输入真实姓名", lastToast());
		type(a, R.id.reg_username, "陈晨");
		type(a, R.id.passwrold, "abc123");
		type(a, R.id.passwroldConfirm, "abc124");
		click(a, R.id.commit);
		assertEquals("密码输入不一致", lastToast());
		type(a, R.id.passwroldConfirm, "abc123");
		click(a, R.id.commit);
		waitToast("注册成功");
		follow(a, MainActivity.class);
		assertEquals(mobile, app().user.mobileNo);
		// The registered user's house is the one picked in house_spinner.
		assertEquals("1011102", app().userHouse.numberId);
	}

	/** 邀请家人（我的页面）后，家人凭邀请码从注册页注册 */
	@Test
	public void inviteFamilyMemberWhoRegistersWithCode() {
		loginAs("13800000001", "123456");
		MainActivity main = start(MainActivity.class);
		click(main, R.id.navig_btn_my);
		idle();
		// invite_btn on the My tab opens InviteActivity, where head_service sends the invitation.
		click(main, R.id.invite_btn);
		InviteActivity invite = follow(main, InviteActivity.class);
		String mobile = "136" + String.format("%08d", System.nanoTime() / 1000 % 100000000);
		type(invite, R.id.tell_phone, mobile);
		click(invite, R.id.head_service);
		waitToast("成功");
		// Calls the invite service directly with the same mobile and house 1011101 to get an
		// invitation code for the registration below.
		String code = new BBKBorrowService().postInvite(mobile, "1", "1011101").data;
		// Logging out first lets the registration start without a signed-in user.
		app().logout();

		RegisterActivity register = start(RegisterActivity.class);
		click(register, R.id.invite_code);
		InviteCodeActivity a = follow(register, InviteCodeActivity.class);
		type(a, R.id.telephone, mobile);
		// 验证码请求失败（返回无法解析的内容）后再次获取，重新倒计时
		forced("regUser/createRegCode.htm", "<html>error</html>", () -> {
			click(a, R.id.code);
			waitFor(() -> a.findViewById(R.id.code).isClickable());
		});
		// With normal replies back, the button switches to a resend countdown.
		click(a, R.id.code);
		waitFor(() -> text(a, R.id.code).startsWith("重新发送("));
		idle();
		type(a, R.id.validateCode, new BBKRegisterService().verificationCode(mobile).data);
		type(a, R.id.passwrold, "123456");
		type(a, R.id.passwroldConfirm, "123456");
		click(a, R.id.commit);
		// Everything but the invitation code is filled, so commit names the missing field.
		assertEquals("邀请码", lastToast());
		type(a, R.id.invitationCode, code);
		click(a, R.id.commit);
		// Registering with a code logs the new user in; waitFor covers the request.
		waitFor(() -> app().user != null);
		follow(a, MainActivity.class);
		// The new member gets the type and house named by the invitation, here 租户 in 1011101.
		assertEquals("租户", app().userHouse.userTypeName);
		assertEquals("1011101", app().userHouse.numberId);
	}

	/** 主页面打开时自动签到，签到页手动签到并显示积分，进入抽奖页 */
	@Test
	public void dailySignInAutoAndByHandAndLottery() {
		// newUser returns the mobile that loginAs then uses; opening MainActivity signs this fresh
		// account in for the day.
		loginAs(newUser("1011102", "0"), "123456");
		int points = app().user.remainingIntegral;
		start(MainActivity.class);
		waitToast("今日你已经签到");
		// Automatic sign-in adds exactly one point, e.g. 20 becomes 21.
		assertEquals(points + 1, app().user.remainingIntegral);

		// A second fresh account, so the manual sign-in below is its first of the day.
		loginAs(newUser("1011102", "0"), "123456");
		SignInActivity a = start(SignInActivity.class);
		waitFor(() -> text(a, R.id.signin_tv).startsWith("您目前有"));
		click(a, R.id.qiandao_btn);
		waitToast("签到成功");
		// The shown total must equal the server's remainingIntegral for this user after signing
		// in.
		assertEquals("您目前有" + new BBKLoginService().userInfo(app().user.regUserId).data.remainingIntegral + "积分", text(a, R.id.signin_tv));
		// A second tap on the same day is refused.
		click(a, R.id.qiandao_btn);
		waitToast("今日你已经签到");
		click(a, R.id.signin_btn);
		// signin_btn opens the lottery page in OnlineBuyActivity.
		assertEquals("幸运转盘", follow(a, OnlineBuyActivity.class).getIntent().getStringExtra("head_name"));
	}

	/** 我的页面的摘要和更换头像 */
	@Test
	public void mySummaryAndNewAvatar() throws Exception {
		loginAs("13800000001", "123456");
		// 话题数请求失败也关闭加载框；用户信息返回失败状态时点积分不崩溃
		String count = "topic/findTodayTopicCount.htm", info = "regUser/findRegUserInfoByUserId.htm";
		// The overrides are nested, and main below is a new instance started after both have been
		// left.
		forced(count, "", () -> forced(info, "{\"header\":{\"state\":\"9999\",\"msg\":\"失败\"}}", () -> {
			MainActivity failed = start(MainActivity.class);
			click(failed, R.id.navig_btn_my);
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
			click(failed, R.id.jifen);
		}));
		MainActivity main = start(MainActivity.class);
		click(main, R.id.navig_btn_my);
		waitFor(() -> text(main, R.id.integral).endsWith("积分") && text(main, R.id.friend_count).endsWith("条新回复"));
		// The username line starts with the full house path: community, building, unit and room.
		assertTrue(text(main, R.id.username).startsWith("金川花园 1号楼 1单元 101室"));
		assertEquals("手机号码：13800000001", text(main, R.id.userbuild));
		// Remembers the current photo URL so the wait below ends once a successful upload changes
		// it.
		String photo = app().user.photoFull;
		click(main, R.id.head_img);
		takePhoto(main);
		waitFor(() -> !photo.equals(app().user.photoFull));
		// The URL kept by the app matches the one the server now returns for user id 1.
		assertEquals(app().user.photoFull, new BBKLoginService().userInfo("1").data.photoFull);
		// 上传的回复无法解析时，头像不换成新照片
		ImageView head = main.findViewById(R.id.head_img);
		Drawable shown = head.getDrawable();
		// Set by hand inside try/finally so a failing step cannot leave the unparsable reply in
		// place for later steps.
		StubServer.shared().forced.put("regUser/changeUserPhoto.htm", "<html>error</html>");
		try {
			click(main, R.id.head_img);
			takePhoto(main);
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		} finally {
			StubServer.shared().forced.remove("regUser/changeUserPhoto.htm");
		}
		// assertSame: the ImageView still holds the very same Drawable object, so nothing new was
		// applied.
		assertSame(shown, head.getDrawable());
		// 取消拍照、选了取不到路径的图片：都不上传
		click(main, R.id.head_img);
		ShadowDialog.getLatestDialog().findViewById(R.id.pic_btn_pz).performClick();
		// Returning RESULT_CANCELED for the camera intent closes the picture dialog without an
		// upload.
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		click(main, R.id.head_img);
		ShadowDialog.getLatestDialog().findViewById(R.id.pic_btn_xc).performClick();
		// A gallery result whose content URI yields no file path must also be dropped.
		Intent picked = new Intent().setData(Uri.parse("content://media/external/images/media/9"));
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** 我（MyActivity）：请求失败时关闭加载框，积分没取到时点积分不崩溃，取消拍照不上传 */
	@Test
	public void myScreenFailuresAndCancelledPhoto() throws Exception {
		loginAs("13800000001", "123456");
		String count = "topic/findTodayTopicCount.htm", info = "regUser/findRegUserInfoByUserId.htm";
		// Both replies are empty while the first MyActivity loads; its loading dialog must close
		// anyway.
		StubServer.shared().forced.put(count, "");
		StubServer.shared().forced.put(info, "");
		MyActivity a;
		try {
			a = start(MyActivity.class);
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
			// Tapping jifen with no points loaded must not crash.
			click(a, R.id.jifen);
			// A second MyActivity meets an HTML reply for the topic count; only that it does not
			// crash is checked.
			StubServer.shared().forced.put(count, "<html>error</html>");
			start(MyActivity.class);
		} finally {
			StubServer.shared().forced.remove(count);
			StubServer.shared().forced.remove(info);
		}
		// The overrides are gone, so an upload from the first MyActivity succeeds and changes
		// photoFull.
		String photo = app().user.photoFull;
		click(a, R.id.head_img);
		takePhoto(a);
		waitFor(() -> !photo.equals(app().user.photoFull));
		click(a, R.id.head_img);
		ShadowDialog.getLatestDialog().findViewById(R.id.pic_btn_pz).performClick();
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** 修改昵称和密码，之后回到登录页，新密码可登录 */
	@Test
	public void changeNicknameAndPassword() {
		String mobile = newUser("1011102", "0");
		loginAs(mobile, "123456");
		MyInforActivity a = start(MyInforActivity.class);
		// Validation order: nickname, then new-password length, then the repeated password.
		type(a, R.id.nick_name, "");
		click(a, R.id.head_service);
		assertEquals("请输入昵称", lastToast());
		type(a, R.id.nick_name, "小陈");
		type(a, R.id.original_password, "123456");
		// Five characters fail the length rule; seven pass it.
		type(a, R.id.new_passworld, "12345");
		type(a, R.id.repeat_passwrold, "12345");
		click(a, R.id.head_service);
		assertEquals("输入六位以上的新密码", lastToast());
		type(a, R.id.new_passworld, "1234567");
		type(a, R.id.repeat_passwrold, "7654321");
		click(a, R.id.head_service);
		assertEquals("两次密码输入不一致", lastToast());
		type(a, R.id.repeat_passwrold, "1234567");
		click(a, R.id.head_service);
		waitToast("修改成功");
		// Saving returns to LoginActivity; the new password 1234567 then logs in and brings back
		// the new nickname.
		follow(a, LoginActivity.class);
		assertEquals("小陈", new BBKLoginService().userLogin(mobile, "1234567").data.nickName);
	}

	/** 切换住所：选中的住所成为当前住所并被保存 */
	@Test
	public void switchCurrentHouse() {
		loginAs("13800000001", "123456");
		SwitchHouseActivity a = start(SwitchHouseActivity.class);
		// This account has two houses, and row 0 is marked as the current one.
		waitFor(() -> count(a, R.id.house_listView) == 2);
		assertEquals("当前住所", rowText(a, R.id.house_listView, 0, R.id.house_now));
		// Tapping another row makes it current, finishes the screen and saves it in the userHouse
		// preference as a string containing its id.
		row(a, R.id.house_listView, 1).performClick();
		assertEquals("切换成功", lastToast());
		assertTrue(a.isFinishing());
		assertEquals("1011201", app().userHouse.numberId);
		assertTrue(app().getSharedPreferences("userHouse", Context.MODE_PRIVATE).getString("userHouse", "").contains("1011201"));
	}

	@Test
	public void addHouseFromSettings() {
		loginAs(newUser("1011102", "0"), "123456");
		SettingActivity settings = start(SettingActivity.class);
		click(settings, R.id.my_order);
		AddHouseActivity a = follow(settings, AddHouseActivity.class);
		// Two entries in house_spinner mean the default cascade has loaded.
		waitFor(() -> count(a, R.id.house_spinner) == 2);
		// 社区请求失败只提示；楼栋下没有单元时，不能用上一个楼栋的门牌号提交
		String cells = "params/findCellListByCity.htm";
		forced(cells, "", () -> {
			// City 1 meets an empty community reply, which only shows the network toast.
			select(a, R.id.city_spinner, 1);
			waitToast("网络连接失败，请检查网络");
			// Swaps the override for one community whose only building has an empty unit list,
			// then selects city 0 to load it.
			StubServer.shared().forced.put(cells, "{\"header\":{\"state\":\"0000\"},\"data\":[{\"cellName\":\"新楼盘\",\"subList\":[{\"buildingName\":\"1号楼\",\"subList\":[]}]}]}");
			select(a, R.id.city_spinner, 0);
			// With no units the unit spinner is empty, which the next step relies on.
			waitFor(() -> count(a, R.id.comm_spinner) == 1 && count(a, R.id.unit_spinner) == 0);
		});
		idle();
		// next_btn must refuse rather than reuse a house number left over from the earlier
		// building.
		click(a, R.id.next_btn);
		assertEquals("请选择门牌号", lastToast());
		// City 1 again, now with normal replies: one community and one house, so the form can be
		// sent.
		select(a, R.id.city_spinner, 1);
		waitFor(() -> count(a, R.id.comm_spinner) == 1 && count(a, R.id.house_spinner) == 1);
		click(a, R.id.next_btn);
		waitToast("添加成功！");
		// The new house is the account's second, index 1, after the one it was created with.
		assertEquals("2011101", new BBKLoginService().userInfo(app().user.regUserId).data.rhUserHouseList.get(1).numberId);
	}

	/** 业主看到家里的成员并删除一名家属 */
	@Test
	public void houseMembersAndRemoveOne() {
		// Creates a family member in house 1011101 before the owner opens the member list.
		String member = newUser("1011101", "1");
		loginAs("13800000001", "123456");
		SettingActivity settings = start(SettingActivity.class);
		click(settings, R.id.house_family);
		MyHouseActivity a = follow(settings, MyHouseActivity.class);
		// Waits for at least three rows; the member just created is expected in the last one,
		// named 测试.
		waitFor(() -> count(a, R.id.myhouse_listView) >= 3);
		int members = count(a, R.id.myhouse_listView);
		int last = members - 1;
		assertEquals("测试", rowText(a, R.id.myhouse_listView, last, R.id.name));
		// The row's own delete button removes the member, and the list shrinks by exactly one.
		row(a, R.id.myhouse_listView, last).findViewById(R.id.button_shanchu).performClick();
		waitToast("删除成功");
		assertEquals(members - 1, count(a, R.id.myhouse_listView));
		// The server's login reply for the removed member now says the account has no house.
		assertEquals("该用户还没有房产", new BBKLoginService().userLogin(member, "123456").header.msg);
	}

	/** 设置：推送开关、清除缓存、检查更新、意见反馈 */
	@Test
	public void settingsPushCacheUpdateFeedback() {
		loginAs("13800000001", "123456");
		SettingActivity a = start(SettingActivity.class);
		// Turning push off warns the user, stores isClose 0 and marks the push registration as
		// unregistered.
		click(a, R.id.main_myslipswitch);
		assertEquals("关闭后将收不到重要消息，请注意", lastToast());
		// The default of 1 makes this pass only if 0 was actually stored.
		assertEquals(0, a.getSharedPreferences("setting", 0).getInt("isClose", 1));
		assertTrue(a.getSharedPreferences("XGPush", 0).getBoolean("unregistered", false));
		click(a, R.id.main_myslipswitch);
		// Likewise, the default of true means only a stored false passes after switching back on.
		assertFalse(a.getSharedPreferences("XGPush", 0).getBoolean("unregistered", true));
		click(a, R.id.clear_cache_ll);
		waitToast("已清理");
		click(a, R.id.version_btn);
		waitToast("已是最新版本");
		// Feedback refuses empty content, and a sent message clears the field.
		click(a, R.id.suggestion_btn);
		SuggestionActivity feedback = follow(a, SuggestionActivity.class);
		click(feedback, R.id.efficacy);
		assertEquals("未填写内容！", lastToast());
		type(feedback, R.id.content, "希望增加夜间保安巡逻");
		click(feedback, R.id.efficacy);
		waitToast("成功");
		assertEquals("", text(feedback, R.id.content));
	}

	/** 私信列表中点发件人头像，看到他的资料 */
	@Test
	public void letterSenderProfile() {
		loginAs("13800000001", "123456");
		PrivateLetterActivity letters = start(PrivateLetterActivity.class);
		waitFor(() -> count(letters, R.id.activity_list) > 0);
		// Scans rows in order until the sender 敏敏 is found, then opens that row's avatar.
		int i = 0;
		while (!"敏敏".equals(rowText(letters, R.id.activity_list, i, R.id.letter_name))) i++;
		row(letters, R.id.activity_list, i).findViewById(R.id.avatar).performClick();
		PersonalDataActivity a = follow(letters, PersonalDataActivity.class);
		assertEquals("敏敏", text(a, R.id.user_name));
		assertEquals("13800000004", text(a, R.id.user_mobile));
		// The profile shows the sender's name, mobile and house path.
		assertEquals("新华小区 A座 1单元 101室", text(a, R.id.user_house));
	}

	/** 每种推送消息都显示通知，点开后进入对应页面 */
	@Test
	public void pushMessageOfEachType() {
		loginAs("13800000001", "123456");
		Context context = RuntimeEnvironment.getApplication();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Each pair is the custom_content JSON and the activity its notification should open.
		String[][] pushes = { { "{\"type\":\"notice\",\"url\":\"app/pushDetail.htm?pushId=2\"}", OnlineBuyActivity.class.getName() },
				{ "{\"type\":\"express\"}", EMSActivity.class.getName() },
				{ "{\"type\":\"repair\",\"id\":\"1\"}", RepairsDetailActivity.class.getName() },
				{ "{\"type\":\"suit\",\"id\":\"1\"}", SuitDetailActivity.class.getName() },
				{ "{\"type\":\"other\"}", WelcomeActivity.class.getName() },
				{ "{\"type\":\"clearCache\"}", WelcomeActivity.class.getName() } };
		for (String[] push : pushes) {
			// setPackage limits the broadcast to this app; title, content and custom_content ride
			// along as extras.
			context.sendBroadcast(new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE").setPackage(context.getPackageName())
					.putExtra("title", "物业").putExtra("content", "新消息").putExtra("custom_content", push[0]));
			idle();
			// Every type is read back from notification id 1000, so each push must replace the
			// previous notification there.
			Notification n = shadowOf(manager).getNotification(1000);
			assertEquals("物业", shadowOf(n).getContentTitle());
			// The content intent stacks two intents: MainActivity first, then the target screen.
			Intent[] opens = shadowOf(n.contentIntent).getSavedIntents();
			assertEquals(MainActivity.class.getName(), opens[0].getComponent().getClassName());
			assertEquals(push[1], opens[1].getComponent().getClassName());
			// Only pushes that carry an id field, repair and suit here, pass it on as
			// repairWorkId, e.g. 1.
			assertEquals(push[0].contains("\"id\"") ? "1" : null, opens[1].getStringExtra("repairWorkId"));
		}
		// After all six pushes, ending with clearCache, no user is logged in.
		assertNull(app().user);
	}
}
