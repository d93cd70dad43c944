/*
 * Robolectric screen tests drive the property-service and parcel screens against the stub server.
 * Each test logs in, opens a screen from a main-screen tab or directly, types and clicks, then
 * waits for list counts, toasts or started activities. Several tests put a reply into the stub
 * server's forced map for one request path to simulate an empty or broken response. They remove it
 * in a finally block so later requests get normal replies. Paging tests rely on pages of 20 rows:
 * they seed 41 items or force a 20-row page, then check that a failed load adds nothing and a
 * retry continues from the next page.
 */
package com.belvirix.bbk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belvirix.bbk.activity.AddEMSActivity;
import com.belvirix.bbk.activity.BillActivity;
import com.belvirix.bbk.activity.ComplaintActivity;
import com.belvirix.bbk.activity.DepartmentActivity;
import com.belvirix.bbk.activity.EMSActivity;
import com.belvirix.bbk.activity.EMShistoryActivity;
import com.belvirix.bbk.activity.EMShistoryActivity1;
import com.belvirix.bbk.activity.FangXingActivity;
import com.belvirix.bbk.activity.HistoryEmsActivity;
import com.belvirix.bbk.activity.InformActivity;
import com.belvirix.bbk.activity.MainActivity;
import com.belvirix.bbk.activity.OnlineBuyActivity;
import com.belvirix.bbk.activity.RepairsActivity;
import com.belvirix.bbk.activity.RepairsDetailActivity;
import com.belvirix.bbk.activity.RepairsListActivity;
import com.belvirix.bbk.activity.SuitDetailActivity;
import com.belvirix.bbk.adapter.InformAdapter;
import com.belvirix.bbk.adapter.InformListViewAdapter;
import com.belvirix.bbk.app.AppContext;
import com.belvirix.bbk.bean.BBKRepairList;
import com.belvirix.bbk.net.service.BBKPropertyService;
import com.belvirix.bbk.net.service.BLConstant;
import com.belvirix.jinchang.R;
import com.zthdev.custom.view.ZDevListView;
import com.zthdev.net.util.ZDevHttpUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import bbkserver.StubServer;

/** 物业服务与快递（issue 8）：从物业服务、我的页面打开的各项工作 */
public class PropertyJobsTest extends ScreenTest {

	@Before
	public void login() {
		// Every test starts logged in as this account; the paging tests log in again as a fresh
		// user so their lists start empty.
		loginAs("13800000001", "123456");
	}

	@Test
	public void noticesOpenOneAndPhoneOffice() {
		InformActivity a = fromTab(R.id.btn_wuye, R.id.gonggao, InformActivity.class);
		// At least two notices are needed because rows 0 and 1 behave differently below.
		waitFor(() -> count(a, R.id.activity_list) >= 2);
		assertEquals("小区通知", text(a, R.id.head_title));
		clickItem(a, R.id.activity_list, 0);
		// Clicking the first notice must not open any screen, while the second opens the push
		// detail page in the web screen.
		assertNull(shadowOf(a).getNextStartedActivity());
		clickItem(a, R.id.activity_list, 1);
		assertTrue(follow(a, OnlineBuyActivity.class).getIntent().getStringExtra("url").endsWith("app/pushDetail.htm?pushId=1"));
		click(a, R.id.head_service);
		// The head service button dials the property office number rather than opening a screen.
		assertEquals("09358221100", dialled(a));
		// 前三行复用后面一行的视图时仍用前三行的布局
		ListView list = a.findViewById(R.id.activity_list);
		InformListViewAdapter shown = (InformListViewAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Four copies of one notice give a list where position 3 uses the later-row layout and
		// positions 0 to 2 use the top-row layout.
		InformAdapter inform = new InformAdapter(a, Collections.nCopies(4, shown.resultsList.get(0)));
		// The view built for position 3 is passed back as the recycled view for position 0; the
		// adapter must still return a TextView, so it may not reuse a row of the other layout.
		assertTrue(inform.getView(0, inform.getView(3, null, list), list) instanceof TextView);
	}

	/** 广告返回之前离开了物业服务页面 */
	@Test
	public void leavePropertyTabBeforeBanner() {
		// A fresh main screen is built here because the test must destroy it while the property
		// tab's banner request is still pending.
		mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		click(mainScreen.get(), R.id.btn_wuye);
		mainScreen.get().getSupportFragmentManager().executePendingTransactions();
		mainScreen.pause().stop().destroy();
		// Idling after destroy delivers the banner reply to a destroyed screen; the test passes if
		// that throws nothing.
		idle();
	}

	@Test
	public void reportRepairWithPhotoThenSeeItListed() throws Exception {
		RepairsActivity a = fromTab(R.id.btn_wuye, R.id.baoxiu, RepairsActivity.class);
		// The spinner holds three repair types once the type list has loaded; submitting before
		// that would not test the form.
		waitFor(() -> count(a, R.id.repairs_spinner) == 3);
		click(a, R.id.commit_btn);
		assertEquals("请填写报修内容", lastToast());
		// The nano time suffix makes the content unique, so row 0 of the list can be matched to
		// this report even when earlier runs left rows behind.
		String content = "卫生间灯不亮" + System.nanoTime();
		type(a, R.id.repairs_content, content);
		// Tapping the first grid cell starts the photo picker; after the photo the grid holds the
		// photo plus the add cell, hence the count of 2.
		clickItem(a, R.id.repairs_grid, 0);
		takePhoto(a);
		assertEquals(2, count(a, R.id.repairs_grid));
		click(a, R.id.commit_btn);
		waitToast("报修成功");
		RepairsListActivity list = follow(a, RepairsListActivity.class);
		waitFor(() -> count(list, R.id.repairs_list) > 0);
		assertEquals(content, rowText(list, R.id.repairs_list, 0, R.id.content));
		clickItem(list, R.id.repairs_list, 0);
		RepairsDetailActivity detail = follow(list, RepairsDetailActivity.class);
		waitFor(() -> "待处理".equals(text(detail, R.id.repairs_state)));
		// The detail shows the one attached photo, and the follow-up block stays hidden while the
		// repair is still pending.
		assertEquals(1, count(detail, R.id.repairs_zp));
		assertEquals(View.GONE, detail.findViewById(R.id.repairs_fo).getVisibility());
	}

	/** 完成的报修可评价，星级取整后提交，再打开时只读显示 */
	@Test
	public void rateFinishedRepair() {
		Intent open = new Intent().putExtra("repairWorkId", "1");
		RepairsDetailActivity a = start(RepairsDetailActivity.class, open);
		waitFor(() -> "已完成".equals(text(a, R.id.repairs_state)));
		assertEquals("刘师傅", text(a, R.id.weixiu_name));
		((RatingBar) a.findViewById(R.id.rb_service_zl)).setRating(4);
		((RatingBar) a.findViewById(R.id.rb_service_td)).setRating(3.5f);
		type(a, R.id.userRecontent_et, "修得很快");
		click(a, R.id.commit_btn);
		waitToast("评价成功");
		RepairsDetailActivity again = start(RepairsDetailActivity.class, open);
		waitFor(() -> "已评价".equals(text(again, R.id.repairs_state)));
		// The service-attitude bar was set to 3.5 and is read back as 3, so half stars are dropped
		// before submitting.
		assertEquals(3f, ((RatingBar) again.findViewById(R.id.rb_service_td)).getRating(), 0);
		// Once rated, the comment field is disabled and the submit button is gone, so a repair can
		// be rated only once.
		assertFalse(again.findViewById(R.id.userRecontent_et).isEnabled());
		assertEquals(View.GONE, again.findViewById(R.id.commit_btn).getVisibility());
	}

	@Test
	public void submitComplaintAndOpenIt() {
		ComplaintActivity a = fromTab(R.id.btn_wuye, R.id.zixun, ComplaintActivity.class);
		// Both the three complaint types and the existing complaint list must load before
		// submitting.
		waitFor(() -> count(a, R.id.suit_spinner) == 3 && count(a, R.id.suit_list) > 0);
		click(a, R.id.commit_btn);
		assertEquals("请填写投诉内容", lastToast());
		String content = "垃圾没有及时清运" + System.nanoTime();
		type(a, R.id.suit_content, content);
		click(a, R.id.commit_btn);
		waitToast("提交成功");
		// The new complaint appears at row 0; endsWith is used because the row text may carry a
		// prefix before the content.
		waitFor(() -> rowText(a, R.id.suit_list, 0, R.id.content).endsWith(content));
		clickItem(a, R.id.suit_list, 0);
		SuitDetailActivity detail = follow(a, SuitDetailActivity.class);
		waitFor(() -> content.equals(text(detail, R.id.repairs_mx)));
		assertEquals(View.GONE, detail.findViewById(R.id.repairs_fo).getVisibility());
	}

	/** 已回复的投诉可评价，评价后锁定 */
	@Test
	public void rateComplaintReply() {
		Intent open = new Intent().putExtra("repairWorkId", "1");
		SuitDetailActivity a = start(SuitDetailActivity.class, open);
		// For a complaint, the reply text is shown in the field the repair screen uses for the
		// worker name.
		waitFor(() -> "已联系业主，夜间停止施工。".equals(text(a, R.id.weixiu_name)));
		((RatingBar) a.findViewById(R.id.rb_service_zl)).setRating(5);
		((RatingBar) a.findViewById(R.id.rb_service_td)).setRating(2);
		click(a, R.id.commit_btn);
		waitToast("评价成功");
		SuitDetailActivity again = start(SuitDetailActivity.class, open);
		// Reopening shows the saved five-star rating and no submit button.
		waitFor(() -> ((RatingBar) again.findViewById(R.id.rb_service_zl)).getRating() == 5);
		assertEquals(View.GONE, again.findViewById(R.id.commit_btn).getVisibility());
	}

	@Test
	public void billsByMonthAndDetail() {
		BillActivity a = fromTab(R.id.btn_wuye, R.id.jiaofei, BillActivity.class);
		waitFor(() -> count(a, R.id.bill_list) == 2);
		// Bills are listed newest first: row 0 is the later month, and row 1 is shown as paid.
		assertEquals("2026-12 物业账单", rowText(a, R.id.bill_list, 0, R.id.bill_time));
		assertEquals("已缴", rowText(a, R.id.bill_list, 1, R.id.bill_pic));
		clickItem(a, R.id.bill_list, 0);
		waitFor(() -> count(a, R.id.detail_list) == 2);
		// Opening a bill swaps the screen title to its month and fills the detail list in the same
		// activity.
		assertEquals("2026-12", text(a, R.id.head_title));
		assertEquals("100.00元", rowText(a, R.id.detail_list, 1, R.id.pic_textView));
		click(a, R.id.head_return);
		// Return from the detail view shows the bill list again instead of finishing the activity.
		assertEquals(View.VISIBLE, a.findViewById(R.id.bill_list).getVisibility());
		assertFalse(a.isFinishing());
	}

	@Test
	public void issueVisitorPassesWithAndWithoutPlate() {
		FangXingActivity a = fromTab(R.id.btn_wuye, R.id.fangxing_btn, FangXingActivity.class);
		int before = count(a, R.id.pass_list);
		// A seven-digit number is rejected; only the eleven-digit number below passes the phone
		// check.
		type(a, R.id.pass_mobile, "1390000");
		click(a, R.id.commit_btn);
		assertEquals("请输入正确的手机号码", lastToast());
		type(a, R.id.pass_mobile, "13900000011");
		type(a, R.id.car_license, "甘C12345");
		click(a, R.id.commit_btn);
		// Each issued pass adds one row at the top, so counts are measured against the starting
		// count.
		waitFor(() -> count(a, R.id.pass_list) == before + 1);
		assertEquals("放行码已发送", lastToast());
		assertEquals("车牌号：甘C12345", rowText(a, R.id.pass_list, 0, R.id.car_code));
		type(a, R.id.pass_mobile, "13900000012");
		click(a, R.id.commit_btn);
		waitFor(() -> count(a, R.id.pass_list) == before + 2);
		assertEquals("13900000012", rowText(a, R.id.pass_list, 0, R.id.tell_phone));
		// 没有车牌的放行复用有车牌的行
		ListView list = a.findViewById(R.id.pass_list);
		// Row 1 was drawn with a plate; rebinding it for the plateless pass at row 0 must clear
		// the plate text to empty.
		assertEquals("", text(list.getAdapter().getView(0, row(a, R.id.pass_list, 1), list), R.id.car_code));
	}

	@Test
	public void departmentsAndPhoneOne() {
		DepartmentActivity a = fromTab(R.id.navig_btn_my, R.id.call, DepartmentActivity.class);
		// Three departments are listed; clicking the second dials its own number.
		waitFor(() -> count(a, R.id.department_list) == 3);
		assertEquals("工程维修部", rowText(a, R.id.department_list, 1, R.id.department_name));
		clickItem(a, R.id.department_list, 1);
		assertEquals("09358221101", dialled(a));
	}

	/** 收取一个快递后它不再待取，出现在历史中 */
	@Test
	public void collectParcelThenHistoryAndTracking() {
		EMSActivity a = fromTab(R.id.navig_btn_my, R.id.kuaidi_btn, EMSActivity.class);
		waitFor(() -> count(a, R.id.listView) > 0);
		int waiting = count(a, R.id.listView);
		// The header count must equal the number of waiting parcels listed.
		assertEquals("您有" + waiting + "个快递", text(a, R.id.ems_num));
		View collect = row(a, R.id.listView, 0).findViewById(R.id.ems_shoujian);
		Drawable background = collect.getBackground();
		collect.performClick();
		waitToast("已成功收取邮件");
		// After a successful collect, that row's button is no longer clickable.
		assertFalse(collect.isClickable());
		// 收件失败不算成功
		View second = row(a, R.id.listView, 1).findViewById(R.id.ems_shoujian);
		// An empty reply for the receive request counts as a network failure, so the button must
		// stay clickable for a retry.
		forced("express/receiveExpressInfo.htm", "", () -> {
			second.performClick();
			waitToast("网络连接失败，请检查网络");
		});
		assertTrue(second.isClickable());
		// 已收件的行被复用给另一个快递时按钮恢复原样
		ListView list = a.findViewById(R.id.listView);
		// The collected row is rebound to another parcel; its button must become clickable again
		// and get back the original background drawable instance.
		View reused = list.getAdapter().getView(1, (View) collect.getParent(), list).findViewById(R.id.ems_shoujian);
		assertTrue(reused.isClickable());
		assertSame(background, reused.getBackground());
		EMSActivity again = start(EMSActivity.class);
		// A new screen shows one fewer waiting parcel, since the collected one moved to history.
		waitFor(() -> text(again, R.id.ems_num).equals("您有" + (waiting - 1) + "个快递"));
		click(again, R.id.history_btn);
		HistoryEmsActivity history = follow(again, HistoryEmsActivity.class);
		waitFor(() -> count(history, R.id.history_list) >= 2);
		click(again, R.id.ems_inquire);
		assertEquals("快递查询", follow(again, OnlineBuyActivity.class).getIntent().getStringExtra("head_name"));
		// 历史每页 20 条：第三页加载失败时不重复第二页，可再次加载
		StringBuilder rows = new StringBuilder("{\"expressId\":\"3\"}");
		// One plus nineteen appends gives exactly 20 rows, a full page, so the list keeps offering
		// more.
		for (int i = 1; i < 20; i++) rows.append(",{\"expressId\":\"3\"}");
		// A state of 0000 is the success reply this page wraps the rows in.
		String page = "{\"header\":{\"state\":\"0000\",\"msg\":\"\"},\"data\":{\"resultsList\":[" + rows + "]}}";
		Map<String, String> forced = StubServer.shared().forced;
		try {
			forced.put("express/findExpressInfoByPage.htm", page);
			HistoryEmsActivity full = start(HistoryEmsActivity.class);
			ZDevListView more = full.findViewById(R.id.history_list);
			waitFor(() -> count(full, R.id.history_list) == 20);
			more.footerView.performClick();
			waitFor(() -> count(full, R.id.history_list) == 40);
			// An empty reply fails the third page: the count stays at 40 rather than repeating
			// page two, and the next click with a good reply brings it to 60.
			forced.put("express/findExpressInfoByPage.htm", "");
			more.footerView.performClick();
			idle();
			assertEquals(40, count(full, R.id.history_list));
			forced.put("express/findExpressInfoByPage.htm", page);
			more.footerView.performClick();
			waitFor(() -> count(full, R.id.history_list) == 60);
		} finally {
			// Removing in finally stops the forced 20-row page from affecting later tests even
			// when an assertion fails.
			forced.remove("express/findExpressInfoByPage.htm");
		}
	}

	/** 发件历史超过一页时，列表尾部加载下一页并接在后面；加载或刷新失败后接着加载 */
	@Test
	public void sentHistoryLoadsMore() {
		loginAs(newUser("1011102", "0"), "123456");
		// 起初没有发件，下拉刷新后显示
		EMShistoryActivity empty = start(EMShistoryActivity.class);
		waitToast("暂无数据");
		// Posting 41 bookings straight to the server gives two full pages of 20 and one more row
		// on a third page.
		for (int i = 0; i < 41; i++) {
			Map<String, String> booking = new HashMap<String, String>();
			booking.put("ruserId", ((AppContext) AppContext.getInstance()).user.regUserId);
			booking.put("desc", "件" + i);
			ZDevHttpUtil.doPostByURL(BLConstant.httpPrefix + "express/addExpressOutInfoForApp.htm", booking);
		}
		pull(empty.findViewById(R.id.pullRefreshView));
		// The empty screen shows data only after a pull to refresh, and it loads just the first
		// page of 20.
		waitFor(() -> count(empty, R.id.activity_list) == 20);
		assertEquals(View.VISIBLE, empty.findViewById(R.id.activity_list).getVisibility());
		EMShistoryActivity a = start(EMShistoryActivity.class);
		waitFor(() -> count(a, R.id.activity_list) == 20);
		ZDevListView list = a.findViewById(R.id.activity_list);
		Map<String, String> forced = StubServer.shared().forced;
		try {
			// The first load-more fails, and the retry after removing the forced reply must reach
			// exactly 40.
			forced.put("express/findExpressOutInfoByPage.htm", "");
			list.footerView.performClick();
			idle();
			forced.remove("express/findExpressOutInfoByPage.htm");
			list.footerView.performClick();
			waitFor(() -> count(a, R.id.activity_list) == 40);
			forced.put("express/findExpressOutInfoByPage.htm", "");
			// A refresh that fails must leave the loaded pages and page position intact, so the
			// next load-more brings the last single row.
			pull(a.findViewById(R.id.pullRefreshView));
			idle();
		} finally {
			forced.remove("express/findExpressOutInfoByPage.htm");
		}
		list.footerView.performClick();
		waitFor(() -> count(a, R.id.activity_list) == 41);
		// Rows are newest first: the last booking is row 0 and the first booking is row 40.
		assertEquals("件40", rowText(a, R.id.activity_list, 0, R.id.ems_content));
		assertEquals("件0", rowText(a, R.id.activity_list, 40, R.id.ems_content));
	}

	/** 报修单超过两页：加载失败不重复上一页，刷新后从第二页接着加载，行仍可打开 */
	@Test
	public void repairListLoadsMoreAfterFailureAndRefresh() {
		loginAs(newUser("1011102", "0"), "123456");
		// Forty-one repairs are made through the service call instead of the form, giving pages of
		// 20, 20 and 1.
		for (int i = 0; i < 41; i++) new BBKPropertyService().postRepair("1", "报修" + i, app().user.regUserId, "1011102");
		RepairsListActivity a = start(RepairsListActivity.class);
		ZDevListView list = a.findViewById(R.id.repairs_list);
		waitFor(() -> count(a, R.id.repairs_list) == 20);
		list.footerView.performClick();
		waitFor(() -> count(a, R.id.repairs_list) == 40);
		Map<String, String> forced = StubServer.shared().forced;
		try {
			// An empty reply fails the third page; the count stays 40, then the retry adds the one
			// remaining row to make 41.
			forced.put("repair/findRepairWorkByPage.htm", "");
			list.footerView.performClick();
			idle();
			assertEquals(40, count(a, R.id.repairs_list));
			forced.remove("repair/findRepairWorkByPage.htm");
			list.footerView.performClick();
			waitFor(() -> count(a, R.id.repairs_list) == 41);
			// A successful pull to refresh resets the list to the first 20 rows, and load-more
			// then continues from page two to reach 40.
			pull(a.findViewById(R.id.pullRefreshView));
			waitFor(() -> count(a, R.id.repairs_list) == 20);
			list.footerView.performClick();
			waitFor(() -> count(a, R.id.repairs_list) == 40);
			// A refresh answered with an HTML body fails; the 40 loaded rows must remain usable.
			forced.put("repair/findRepairWorkByPage.htm", "<html>error</html>");
			pull(a.findViewById(R.id.pullRefreshView));
			idle();
		} finally {
			forced.remove("repair/findRepairWorkByPage.htm");
		}
		// Row 25 lies on the second page, so opening it checks that rows loaded by paging carry
		// the right repair id.
		String id = ((BBKRepairList.ResultsList) list.getAdapter().getItem(25)).repairWorkId;
		clickItem(a, R.id.repairs_list, 25);
		assertEquals(id, shadowOf(a).getNextStartedActivity().getStringExtra("repairWorkId"));
	}

	@Test
	public void bookPickupThenSentHistoryAndDetail() throws Exception {
		// 快递公司没有载入时不能提交
		AddEMSActivity noCompany;
		// Starting the screen while the company request returns empty leaves it with no company
		// list.
		StubServer.shared().forced.put("express/findAllExpressCompany.htm", "");
		try {
			noCompany = start(AddEMSActivity.class);
		} finally {
			StubServer.shared().forced.remove("express/findAllExpressCompany.htm");
		}
		for (int id : new int[] { R.id.summary_edit, R.id.jijian_name_edit, R.id.jijian_phone_edit, R.id.shouaddress_edit,
				R.id.targetname_edit, R.id.targetphone_edit, R.id.targetaddress_edit, R.id.time_edit }) type(noCompany, id, "1");
		click(noCompany, R.id.ems_btn_ok);
		// Even with all eight text fields filled, submitting is refused while no company is
		// loaded.
		assertEquals("请选择快递公司", lastToast());
		AddEMSActivity a = start(AddEMSActivity.class);
		click(a, R.id.ems_btn_ok);
		// Checks run with the description first and the pickup time last: with every other field
		// filled, only the time prompt remains.
		assertEquals("请输入描述", lastToast());
		String desc = "一箱书" + System.nanoTime();
		type(a, R.id.summary_edit, desc);
		type(a, R.id.jijian_name_edit, "张伟");
		type(a, R.id.jijian_phone_edit, "13800000001");
		type(a, R.id.targetaddress_edit, "金川花园1号楼101");
		type(a, R.id.targetname_edit, "王芳");
		type(a, R.id.targetphone_edit, "13900000020");
		type(a, R.id.shouaddress_edit, "兰州市城关区");
		click(a, R.id.ems_btn_ok);
		assertEquals("请输入预约取件时间", lastToast());
		click(a, R.id.time_ll);
		// The time picker takes two confirmations; the resulting text is a date followed by the
		// hour 01.
		confirm();
		confirm();
		assertTrue(text(a, R.id.time_edit).matches("\\d{4}-\\d\\d-\\d\\d 01"));
		// 相机返回不带地址的 Intent 时用拍照文件
		click(a, R.id.add_img);
		ShadowDialog.getLatestDialog().findViewById(R.id.pic_btn_pz).performClick();
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera is asked to write to its output URI, so a 64 by 48 JPEG is written there to
		// stand in for the photo.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", new File(out.getPath()));
		// The result intent carries no data URI, so the screen must load the image from the output
		// file it handed to the camera.
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent());
		assertTrue(((ImageView) a.findViewById(R.id.show_img)).getDrawable() instanceof BitmapDrawable);
		click(a, R.id.ems_btn_ok);
		waitToast("预约成功");
		EMShistoryActivity sent = start(EMShistoryActivity.class);
		waitFor(() -> count(sent, R.id.activity_list) > 0);
		// The booking is the newest sent parcel, so its unique description is row 0.
		assertEquals(desc, rowText(sent, R.id.activity_list, 0, R.id.ems_content));
		row(sent, R.id.activity_list, 0).findViewById(R.id.xiangxi).performClick();
		EMShistoryActivity1 detail = follow(sent, EMShistoryActivity1.class);
		assertEquals("王芳", text(detail, R.id.tx_shoujian));
	}
}
