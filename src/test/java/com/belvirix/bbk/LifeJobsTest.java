/*
 * Drives the life-service, news, housing, second-hand, volunteer, estate-activity, borrowing and
 * booking screens against the stub server, starting each test logged in as user 1. Pages are
 * reached either from the main tabs or by starting activities directly with the extras they read.
 * Data is seeded through services or through hand-built multipart uploads, and what a click does
 * is read from the next started activity or from the URL it opens. Failures come from forced
 * answers: through forced(), which restores by itself, or by writing the shared map directly,
 * where the test has to remove the entries.
 */
package com.belvirix.bbk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvirix.bbk.activity.ActiveDetailActivity;
import com.belvirix.bbk.activity.ActiveDetailActivity2;
import com.belvirix.bbk.activity.AllSoldActivity;
import com.belvirix.bbk.activity.AllianceBusinessActivity;
import com.belvirix.bbk.activity.BorrowGoodsActivity;
import com.belvirix.bbk.activity.CommActiveFlowActivity;
import com.belvirix.bbk.activity.CommentActivity;
import com.belvirix.bbk.activity.FavouredPolicyActivity;
import com.belvirix.bbk.activity.HappyLifeDetailActivity;
import com.belvirix.bbk.activity.HousingTransactionsActivity;
import com.belvirix.bbk.activity.JournalismTypeActivity;
import com.belvirix.bbk.activity.NeighborhoodActivity;
import com.belvirix.bbk.activity.OrderServiceActivity;
import com.belvirix.bbk.activity.PostTransactionActivity;
import com.belvirix.bbk.activity.PropertyInformationActivity;
import com.belvirix.bbk.activity.RealEstateConsultingActivity;
import com.belvirix.bbk.activity.SecondHandActivity;
import com.belvirix.bbk.activity.SecondaryReleaseActivity;
import com.belvirix.bbk.activity.VolunteerActivity;
import com.belvirix.bbk.activity.WarmNeighborhoodActivity;
import com.belvirix.bbk.bean.BBKActiveList;
import com.belvirix.bbk.net.service.BBKActiveService;
import com.belvirix.bbk.net.service.BBKBorrowService;
import com.belvirix.bbk.net.service.BBKSecondhand;
import com.belvirix.bbk.activity.ConvenienceDetailActivity;
import com.belvirix.bbk.activity.LifeSeviceDetailActivity;
import com.belvirix.bbk.activity.MapActivity;
import com.belvirix.bbk.activity.LifeQueryActivity;
import com.belvirix.bbk.activity.SelectCateActivity1;
import com.belvirix.bbk.adapter.ActiveShowImgFlowAdapter2;
import com.belvirix.bbk.activity.IntegralOrderActivity;
import com.belvirix.bbk.activity.OrderConfirmationActivity;
import com.belvirix.bbk.activity.ShopingCarActivity;
import com.belvirix.bbk.adapter.ActivitiesImgFlowAdapter;
import com.belvirix.bbk.adapter.AllianceBusinessAdapter;
import com.belvirix.bbk.adapter.GoodsImgFlowAdapter;
import com.belvirix.bbk.adapter.HappyLifeAdapter;
import com.belvirix.bbk.adapter.HouseImgFlowAdapter;
import com.belvirix.bbk.adapter.NewListViewAdapter;
import com.belvirix.bbk.adapter.OrderIntegralAdapter;
import com.belvirix.bbk.adapter.OrderShopAdapter;
import com.belvirix.bbk.adapter.SecondhandListAdapter1;
import com.belvirix.bbk.adapter.ShanXiActivitiesImgFlowAdapter;
import com.belvirix.bbk.adapter.ShopCarAdapter;
import com.belvirix.bbk.adapter.VolunteerImgFlowAdapter;
import com.belvirix.bbk.adapter.VolunteerUserImgFlowAdapter;
import com.belvirix.bbk.bean.ADHoust;
import com.belvirix.bbk.bean.Advertisement;
import com.belvirix.bbk.bean.BBKConvenienceDetail;
import com.belvirix.bbk.bean.BBKHappyLife;
import com.belvirix.bbk.bean.GoodsDetail;
import com.belvirix.bbk.bean.GoodsSQL;
import com.belvirix.bbk.bean.New;
import com.belvirix.bbk.bean.Participation;
import com.belvirix.bbk.bean.Secondhand;
import com.belvirix.bbk.fragment.BBKMainFragment;
import com.belvirix.bbk.net.service.BBKPropertyService;
import com.belvirix.bbk.net.service.BLConstant;
import com.belvirix.jinchang.R;
import com.zthdev.custom.view.ZDevListView;
import com.zthdev.util.ZDevBeanUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** 生活服务、资讯、房产与二手、志愿者、楼盘活动与优惠政策、借物与庆典：issue 11 的工作，经由 App 的页面，对替代服务器 */
public class LifeJobsTest extends ScreenTest {

	@Before
	public void login() {
		loginAs("13800000001", "123456");
	}

	private static View waitView(Activity a, int id) {
		// Some views only appear after a later inflation, so this polls until the id resolves.
		waitFor(() -> a.findViewById(id) != null);
		return a.findViewById(id);
	}

	/** 别的用户发的带图信息（multipart，和 App 的发布一样） */
	private static void upload(String path, String title, String typeId) throws Exception {
		// Posts straight to the server as user 4, bypassing the app.
		HttpURLConnection c = (HttpURLConnection) new URL(BLConstant.httpPrefix + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
		StringBuilder b = new StringBuilder();
		String[] kv = { "title", title, "content", "好", "phone", "13800000004", "price", "10", "area", "50", "userId", "4", "typeId", typeId };
		// Each key/value pair becomes one form part with CRLF line ends, for example name="title"
		// followed by the title value.
		for (int i = 0; i < kv.length; i += 2) b.append("--XyZ\r\nContent-Disposition: form-data; name=\"" + kv[i] + "\"\r\n\r\n" + kv[i + 1] + "\r\n");
		// Adds a file part named file whose body is the three bytes "PNG", then the closing
		// boundary "--XyZ--".
		b.append("--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.png\"\r\n\r\nPNG\r\n--XyZ--\r\n");
		try (OutputStream os = c.getOutputStream()) {
			os.write(b.toString().getBytes(StandardCharsets.UTF_8));
		}
		// Only the HTTP status is checked here.
		assertEquals(200, c.getResponseCode());
	}

	@Test
	public void shopOfCategoryLikeCommentAndMap() {
		ConvenienceDetailActivity shops = fromTab(R.id.navig_btn_main, R.id.gouwu_linearlayout, ConvenienceDetailActivity.class);
		assertEquals("家政服务", text(shops, R.id.head_title));
		ListView list = loaded(shops, R.id.convenience_list);
		// The category page lists this shop first.
		assertEquals("好帮手家政", text(row(list, 0), R.id.shop_name));
		clickItem(list, 0);
		LifeSeviceDetailActivity shop = follow(shops, LifeSeviceDetailActivity.class);
		// Reads the first shop's like count from the server, using the same arguments as the later
		// check.
		int hearts = new BBKPropertyService().getConvenienceDetail(20, 1, "1146172075530800", 0, 0).data.resultsList.get(0).heartCount;
		assertEquals("赞 (" + hearts + ")", text(shop, R.id.activedetail_praise));
		shop.findViewById(R.id.activedetail_praise).performClick();
		waitToast("点赞成功");
		// The count goes up by one both on the page and on the server.
		assertEquals("赞 (" + (hearts + 1) + ")", text(shop, R.id.activedetail_praise));
		assertEquals(hearts + 1, new BBKPropertyService().getConvenienceDetail(20, 1, "1146172075530800", 0, 0).data.resultsList.get(0).heartCount);

		shop.findViewById(R.id.activedetail_join).performClick();
		// The join button starts the comment page for a result. Robolectric only records that
		// intent, so the test replays it to start the page for real.
		Intent forComment = shadowOf(shop).getNextStartedActivityForResult().intent;
		CommentActivity comment = start(CommentActivity.class, forComment);
		comment.findViewById(R.id.comment_btn).performClick();
		// An empty comment is refused with a toast.
		assertEquals("请输入评论内容", lastToast());
		((EditText) comment.findViewById(R.id.comment_content)).setText("阿姨很细心");
		comment.findViewById(R.id.comment_btn).performClick();
		waitFor(comment::isFinishing);
		assertEquals("评论成功", lastToast());
		// The comment page finishes with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(comment).getResultCode());

		WebView web = shop.findViewById(R.id.detail_web_view);
		// Calls the web view client directly with the map URL so that the page's interception runs
		// and opens the map screen.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, BLConstant.httpPrefix + "app/shopMap");
		MapActivity map = follow(shop, MapActivity.class);
		assertEquals("位置", text(map, R.id.head_title));
		assertEquals("38.5200", map.getIntent().getStringExtra("latitude"));
		// No new toast appeared while the map opened.
		assertEquals("评论成功", lastToast());
	}
	@Test
	public void adBannerOpensTheAd() {
		ViewGroup flow = tab(R.id.navig_btn_main, R.id.gouwu_linearlayout).findViewById(R.id.main_viewflow);
		waitFor(() -> flow.getChildCount() > 0);
		flow.getChildAt(0).performClick();
		// The first banner opens the ad detail URL for adId 1.
		assertEquals(BLConstant.httpPrefix + "app/adDetail.htm?adId=1", nextUrl(main));
	}

	@Test
	public void lifeTabAndNoticeBarOnEmptyFailedOrLateReplies() {
		tab(R.id.navig_btn_main, R.id.gouwu_linearlayout);
		// 生活页的广告回答成功但没有列表：页面照常
		forced("ad/findAdInfoList.htm", "{\"header\":{\"state\":\"0000\",\"msg\":\"成功\"}}", () -> {
			click(main, R.id.navig_btn_house);
			idle();
		});
		// 物业首页：通知显示后刷新失败，点通知栏不崩溃也不打开
		BBKMainFragment home = new BBKMainFragment();
		main.getSupportFragmentManager().beginTransaction().add(R.id.main_content, home).commit();
		waitFor(() -> home.getView() != null && text(home.getView(), R.id.infor_text).length() > 0);
		forced("push/findPushInfoByPage.htm", "{\"header\":{\"state\":\"9999\",\"msg\":\"失败\"}}", () -> {
			pull(home.getView().findViewById(R.id.pullRefreshScrollView));
			idle();
			home.getView().findViewById(R.id.inform_linear).performClick();
			// With the refresh answered by an error state, tapping the notice bar starts no
			// activity.
			assertEquals(null, shadowOf(main).getNextStartedActivity());
		});
		// 回答到来时页面已关闭（返回或转屏）：不崩溃
		tab(R.id.navig_btn_main, R.id.gouwu_linearlayout);
		click(main, R.id.navig_btn_house);
		// executePendingTransactions makes sure the fragment is attached, so its requests are in
		// flight when main is destroyed.
		main.getSupportFragmentManager().beginTransaction().add(R.id.main_content, new BBKMainFragment()).commit();
		main.getSupportFragmentManager().executePendingTransactions();
		mainScreen.pause().stop().destroy();
		// Late answers are delivered after destroy; the test passes as long as nothing throws.
		idle();
	}

	@Test
	public void neighbourhoodAndEstateNewsOpenArticles() {
		WarmNeighborhoodActivity warm = fromTab(R.id.navig_btn_main, R.id.lili_linearlayout, WarmNeighborhoodActivity.class);
		warm.findViewById(R.id.neighbood_tongzhi).performClick();
		JournalismTypeActivity news = follow(warm, JournalismTypeActivity.class);
		assertEquals("活动通知", text(news, R.id.head_title));
		clickItem(loaded(news, R.id.activity_list), 0);
		// Row 0 of the notice list opens newsId 5.
		assertEquals(BLConstant.httpPrefix + "app/newsDetail.htm?newsId=5", nextUrl(news));
		RealEstateConsultingActivity estate = fromTab(R.id.navig_btn_house, R.id.life_bianming, RealEstateConsultingActivity.class);
		estate.findViewById(R.id.realestateconsulting_dongtai).performClick();
		news = follow(estate, JournalismTypeActivity.class);
		assertEquals("新盘动态", text(news, R.id.head_title));
		clickItem(loaded(news, R.id.activity_list), 0);
		// The estate news page shows other data: row 0 there opens newsId 9.
		assertEquals(BLConstant.httpPrefix + "app/newsDetail.htm?newsId=9", nextUrl(news));
		// 服务器回答无法解析：提示失败，不崩溃
		forced("news/findNewsInfoByPage.htm", "<html>error</html>", () -> {
			// Started directly with the name and typeId extras the page reads.
			start(JournalismTypeActivity.class, new Intent().putExtra("name", "新盘动态").putExtra("typeId", "15"));
			waitToast("网络连接失败，请检查网络状况...");
		});
	}

	@Test
	public void otherNoticeListsAndHappyLifeIssue() {
		NeighborhoodActivity notices = start(NeighborhoodActivity.class, new Intent().putExtra("isCommittee", "0"));
		// Position 1 is used because position 0 is the carousel header, as
		// noticeAndNewsPagingAfterFailures shows; it opens pushId 4.
		clickItem(loaded(notices, R.id.activity_list), 1);
		assertEquals(BLConstant.httpPrefix + "app/pushDetail.htm?pushId=4", nextUrl(notices));
		PropertyInformationActivity info = start(PropertyInformationActivity.class, new Intent().putExtra("typeId", "1"));
		clickItem(loaded(info, R.id.activity_list), 1);
		assertEquals(BLConstant.httpPrefix + "app/newsDetail.htm?newsId=2", nextUrl(info));
		HappyLifeDetailActivity happy = start(HappyLifeDetailActivity.class, new Intent().putExtra("id", "1"));
		WebView web = happy.findViewById(R.id.webView);
		// The article arrives through loadDataWithBaseURL, so the test waits for that call and
		// then checks its content.
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("冬季养生"));
	}

	/** 满满一页（20 条）通知或资讯，id 为 prefix0 … prefix19 */
	private static String page20(String idName, String prefix) {
		StringBuilder b = new StringBuilder("{\"header\":{\"state\":\"0000\",\"msg\":\"成功\"},\"data\":{\"resultsList\":[");
		// For example, page20("pushId", "a") gives twenty items with ids a0 to a19. Only the first
		// item has no leading comma.
		for (int i = 0; i < 20; i++) b.append(i == 0 ? "" : ",").append("{\"" + idName + "\":\"" + prefix + i + "\",\"title\":\"第" + i + "条\"}");
		return b.append("]}}").toString();
	}

	@Test
	public void noticeAndNewsPagingAfterFailures() {
		// The shared map is written directly, so the finally block below must remove both paths
		// even when an assertion fails.
		java.util.Map<String, String> forced = bbkserver.StubServer.shared().forced;
		String push = "push/findPushInfoByPage.htm", news = "news/findNewsInfoByPage.htm";
		try {
			// 第一次加载失败，下拉刷新后列表出现；点轮播头部什么也不打开
			forced.put(push, "");
			NeighborhoodActivity notices = start(NeighborhoodActivity.class, new Intent().putExtra("isCommittee", "0"));
			forced.put(push, page20("pushId", "a"));
			pull(notices.findViewById(R.id.pullRefreshView));
			waitToast("刷新成功");
			ZDevListView list = loaded(notices, R.id.activity_list);
			clickItem(list, 0);
			// Position 0 is the carousel header and opens nothing.
			assertEquals(null, shadowOf(notices).getNextStartedActivity());
			// 加载更多：成功一页后失败一次，不重复追加，之后照常加载
			list.footerView.performClick();
			// A second full page doubles the rows to 40.
			waitFor(() -> count(notices, R.id.activity_list) == 40);
			forced.put(push, "");
			list.footerView.performClick();
			waitToast("网络连接失败，请检查网络");
			// idle gives a late duplicate append time to appear before the count is checked again.
			idle();
			assertEquals(40, count(notices, R.id.activity_list));
			forced.put(push, page20("pushId", "b"));
			list.footerView.performClick();
			// The retry adds page 'b', reaching 60 rows (three pages of 20).
			waitFor(() -> count(notices, R.id.activity_list) == 60);
			// 下拉刷新出新内容：点的就是显示的那一行
			forced.put(push, page20("pushId", "c"));
			pull(notices.findViewById(R.id.pullRefreshView));
			waitToast("刷新成功");
			// A refresh replaces all pages with one page of 'c' items.
			assertEquals(20, count(notices, R.id.activity_list));
			clickItem(list, 2);
			// Position 0 is the header, 1 is c0 and 2 is c1, so the click opens pushId c1.
			assertEquals(BLConstant.httpPrefix + "app/pushDetail.htm?pushId=c1", nextUrl(notices));

			// 物业资讯：回答无法解析时提示失败；加载更多失败后重试同一页，每页只加一次
			forced.put(news, "<html>error</html>");
			start(PropertyInformationActivity.class, new Intent().putExtra("typeId", "1"));
			waitToast("网络连接失败，请检查网络状况...");
			forced.put(news, page20("newsId", "n"));
			PropertyInformationActivity info = start(PropertyInformationActivity.class, new Intent().putExtra("typeId", "1"));
			ZDevListView infoList = loaded(info, R.id.activity_list);
			forced.put(news, "");
			infoList.footerView.performClick();
			// The footer text going back to "加载更多" is taken as the failed load having finished.
			waitFor(() -> "加载更多".equals(((TextView) infoList.footerView).getText().toString()));
			forced.put(news, page20("newsId", "m"));
			infoList.footerView.performClick();
			waitFor(() -> count(info, R.id.activity_list) >= 40);
			idle();
			// The wait allows ≥ 40, then idle and an exact check catch a page appended twice.
			assertEquals(40, count(info, R.id.activity_list));
			clickItem(infoList, 40);
			// Positions 1–20 hold n0–n19 and 21–40 hold m0–m19, so position 40 opens m19.
			assertEquals(BLConstant.httpPrefix + "app/newsDetail.htm?newsId=m19", nextUrl(info));
		} finally {
			forced.remove(push);
			forced.remove(news);
		}
	}

	@Test
	public void nearbyPartnerShopsAndTheirAds() {
		AllianceBusinessActivity partners = start(AllianceBusinessActivity.class);
		assertEquals("周边商家", text(partners, R.id.head_title));
		ListView ads = loaded(partners, R.id.listView);
		// Row 0 of the ads list holds the category grid.
		AdapterView<?> grid = row(ads, 0).findViewById(R.id.gridView);
		waitFor(() -> grid.getAdapter() != null);
		// The item click is sent with a null view; the test only depends on the position.
		grid.performItemClick(null, 0, 0);
		ConvenienceDetailActivity shops = follow(partners, ConvenienceDetailActivity.class);
		assertEquals("超市", text(shops, R.id.head_title));
		ListView list = loaded(shops, R.id.convenience_list);
		assertEquals("社区便利店", text(row(list, 0), R.id.shop_name));
		row(ads, 1).performClick();
		// Row 1 is an ad and opens adId 10.
		assertEquals(BLConstant.httpPrefix + "app/adDetail.htm?adId=10", nextUrl(partners));
		// 便民服务页也显示本类广告
		SelectCateActivity1 nearby = start(SelectCateActivity1.class, new Intent().putExtra("cate", "1"));
		row(loaded(nearby, R.id.listView), 1).performClick();
		assertEquals(BLConstant.httpPrefix + "app/adDetail.htm?adId=10", nextUrl(nearby));
		// 广告取不到：分类网格照样显示
		forced("ad/findAdInfoList.htm", "", () -> {
			// Both screens must still build row 0 and its category grid while the ads request
			// fails.
			for (Activity a : new Activity[] { start(AllianceBusinessActivity.class), start(SelectCateActivity1.class, new Intent().putExtra("cate", "1")) }) {
				ListView empty = a.findViewById(R.id.listView);
				waitFor(() -> empty.getAdapter() != null);
				AdapterView<?> cates = row(empty, 0).findViewById(R.id.gridView);
				waitFor(() -> cates.getAdapter() != null);
			}
		});
	}

	@Test
	public void housingByTypeWithSlidesRefreshAndMore() throws Exception {
		BBKBorrowService service = new BBKBorrowService();
		// Tops the type-"1" listings up to at least 21 so that there is a second page. From size s
		// ≤ 20 it uploads 21 − s items, for example 21 when the server is empty, and none when s
		// is already 21 or more.
		for (int i = service.getfindBusinessInfoByPage("99", 1, "1").data.resultsList.size(); i <= 20; i++) upload("business/addBusinessInfoForApp.htm", "出售房源" + i, "1");
		int total = service.getfindBusinessInfoByPage("99", 1, "1").data.resultsList.size();
		// 首次加载网络错误，下拉刷新后列表出现
		String page = "business/findBusinessInfoByPage.htm";
		// Forced by hand, so the entry is removed only if the toast wait succeeds.
		bbkserver.StubServer.shared().forced.put(page, "");
		HousingTransactionsActivity houses = fromTab(R.id.navig_btn_house, R.id.life_zushou, HousingTransactionsActivity.class);
		waitToast("网络连接失败，请检查网络");
		bbkserver.StubServer.shared().forced.remove(page);
		pull(houses.findViewById(R.id.pullRefreshView));
		ZDevListView list = loaded(houses, R.id.activity_list);
		View header = row(list, 0);
		waitFor(() -> ((ViewGroup) header.findViewById(R.id.main_viewflow)).getChildCount() > 0);
		// The adapter count includes one header and the footer, so 22 is a 20-item first page, and
		// later total + 2 means every item is shown.
		assertEquals(22, list.getAdapter().getCount());
		// 回收的行显示没有图片的房源：换回占位图
		com.belvirix.bbk.adapter.HousingListViewAdapter rows = (com.belvirix.bbk.adapter.HousingListViewAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Renders row 0 fresh and waits until its image has replaced the loading placeholder.
		View old = rows.getView(0, null, list);
		waitFor(() -> shadowOf(((android.widget.ImageView) old.findViewById(R.id.image_v)).getDrawable()).getCreatedFromResId() != R.drawable.loadingpic);
		rows.resultsList.get(1).imgUrlFull = "";
		// Blanking item 1's image and rebinding the old view must show the placeholder again.
		assertEquals(R.drawable.loadingpic, shadowOf(((android.widget.ImageView) rows.getView(1, old, list).findViewById(R.id.image_v)).getDrawable()).getCreatedFromResId());
		// 加载更多网络错误：再点时取的仍是第二页
		bbkserver.StubServer.shared().forced.put(page, "");
		list.footerView.performClick();
		// The footer reads "加载更多" again once the failed load ends, so the retry fetches the same
		// page.
		waitFor(() -> "加载更多".equals(((TextView) list.footerView).getText().toString()));
		bbkserver.StubServer.shared().forced.remove(page);
		list.footerView.performClick();
		waitFor(() -> list.getAdapter().getCount() == total + 2);
		clickItem(list, 0);
		// Position 0 is the header and opens nothing.
		assertEquals(null, shadowOf(houses).getNextStartedActivity());
		clickItem(list, total);
		String last = service.getfindBusinessInfoByPage("99", 1, "1").data.resultsList.get(total - 1).businessId;
		// With the header at 0, position total is the last item, which the server lists at total −
		// 1.
		assertTrue(nextUrl(houses).endsWith("&businessId=" + last));
		pull(houses.findViewById(R.id.pullRefreshView));
		waitToast("刷新成功");
		// A refresh goes back to the first page, 22 adapter rows.
		assertEquals(22, list.getAdapter().getCount());
		list.footerView.performClick();
		waitFor(() -> list.getAdapter().getCount() == total + 2);
		// 换类别时网络错误：仍显示的行照常打开
		bbkserver.StubServer.shared().forced.put(page, "");
		// The category switch fails, and the rows already shown stay usable.
		header.findViewById(R.id.radio_btn_two).performClick();
		waitToast("网络连接失败，请检查网络");
		bbkserver.StubServer.shared().forced.remove(page);
		clickItem(list, total);
		assertTrue(nextUrl(houses).endsWith("&businessId=" + last));
		header.findViewById(R.id.radio_btn_one).performClick();
		// Switching back with radio_btn_one loads a list of 3 adapter rows, and its position 1
		// opens businessId 2.
		waitFor(() -> list.getAdapter().getCount() == 3);
		clickItem(list, 1);
		assertTrue(nextUrl(houses).endsWith("&businessId=2"));
	}

	/** 房产资讯（HouseFragment）：资讯接口回错误状态时不崩，正常时列出资讯 */
	@Test
	public void houseNewsFragmentListsNews() {
		String path = "estate/findRecentInfoByPage.htm";
		// Two rounds: first an error-state answer, then null, meaning no forcing and a normal
		// answer.
		for (String answer : new String[] { "{\"header\":{\"state\":\"9999\",\"msg\":\"失败\"}}", null }) {
			if (answer != null) bbkserver.StubServer.shared().forced.put(path, answer);
			try {
				android.support.v4.app.FragmentActivity host = org.robolectric.Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
				host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new com.belvirix.bbk.fragment.HouseFragment()).commit();
				idle();
				// With the error state the news list stays empty; otherwise it loads.
				if (answer == null) loaded(host, R.id.newinfo_list);
				else assertEquals(0, count(host, R.id.newinfo_list));
			} finally {
				bbkserver.StubServer.shared().forced.remove(path);
			}
		}
	}

	@Test
	public void postHouseWithPhoto() throws Exception {
		HousingTransactionsActivity houses = start(HousingTransactionsActivity.class);
		houses.findViewById(R.id.head_service).performClick();
		PostTransactionActivity post = follow(houses, PostTransactionActivity.class);
		// The phone field is filled in with the logged-in user's mobile.
		assertEquals("13800000001", text(post, R.id.post_phone));
		type(post, R.id.post_title, "金川花园两室");
		type(post, R.id.post_miaos, "中间楼层");
		// post_pic holds the price and post_mian the area, matching the validation order in
		// postFormsCheckEveryField.
		type(post, R.id.post_pic, "60");
		type(post, R.id.post_mian, "88");
		click(post, R.id.add_pone);
		takePhoto(post);
		click(post, R.id.add_pone);
		retakeWithEmptyResult(post);
		post.findViewById(R.id.head_service).performClick();
		waitToast("发布成功");
		// Page 1 lists the newest listing first.
		assertEquals("金川花园两室", new BBKBorrowService().getfindBusinessInfoByPage("20", 1, "1").data.resultsList.get(0).title);
	}

	/** 再拍一张，相机返回不带图片地址的 Intent（给了输出文件时许多相机如此）：页面用那个文件；再从相册选一张取不到路径的：不崩溃 */
	private static void retakeWithEmptyResult(Activity a) {
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.pic_btn_pz).performClick();
		// Camera result: RESULT_OK with an Intent that carries no data.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
		a.findViewById(R.id.add_pone).performClick();
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.pic_btn_xc).performClick();
		// The gallery result is a content URI.
		Intent picked = new Intent().setData(android.net.Uri.parse("content://media/external/images/media/9"));
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
	}

	@Test
	public void postFormsCheckEveryField() {
		PostTransactionActivity house = start(PostTransactionActivity.class);
		// The phone comes filled in, so it is cleared to make its check fire.
		type(house, R.id.post_phone, "");
		int[] fields = { R.id.post_title, R.id.post_miaos, R.id.post_phone, R.id.post_pic, R.id.post_mian };
		String[] says = { "请填写标题", "请填写物品描述", "请填写联系电话", "请填写价格", "请填写面积", "请选择照片" };
		// Each click shows the first missing field's message, and that field is then filled with
		// "1". For example, at i = 2 the title and description are set, so the phone message
		// shows. After all five fields only the photo message remains.
		for (int i = 0; i < says.length; i++) {
			house.findViewById(R.id.head_service).performClick();
			assertEquals(says[i], lastToast());
			if (i < fields.length) type(house, fields[i], "1");
		}
		SecondaryReleaseActivity item = start(SecondaryReleaseActivity.class);
		type(item, R.id.post_title, "旧书");
		type(item, R.id.post_miaos, "十本");
		type(item, R.id.post_pic, "20");
		item.findViewById(R.id.head_service).performClick();
		// The second-hand form comes with the phone filled in. With title, description and price
		// set, the photo is the first thing missing.
		assertEquals("请选择照片", lastToast());
		type(item, R.id.post_phone, "");
		item.findViewById(R.id.head_service).performClick();
		// Once the phone is cleared, its message wins over the photo message, so the phone is
		// checked before the photo.
		assertEquals("请填写联系电话", lastToast());
	}

	@Test
	public void secondHandMarketRefreshMoreAndCallSeller() throws Exception {
		BBKSecondhand service = new BBKSecondhand();
		// Same top-up as for housing, for second-hand type "0".
		for (int i = service.getfindBusinessInfoByPage("99", 1).data.resultsList.size(); i <= 20; i++) upload("business/addSecondBusinessInfoForApp.htm", "闲置" + i, "0");
		int total = service.getfindBusinessInfoByPage("99", 1).data.resultsList.size();
		// 首次加载暂无数据，下拉刷新后列表出现；加载更多网络错误后再点，取的仍是第二页
		String page = "business/findSecondBusinessInfoByPage.htm";
		// A success header with an empty list makes the page show its "no data" toast.
		bbkserver.StubServer.shared().forced.put(page, "{\"header\":{\"state\":\"0000\",\"msg\":\"成功\"},\"data\":{\"resultsList\":[]}}");
		SecondHandActivity market = fromTab(R.id.navig_btn_house, R.id.life_ershou, SecondHandActivity.class);
		waitToast("暂无数据");
		bbkserver.StubServer.shared().forced.remove(page);
		pull(market.findViewById(R.id.pullRefreshView));
		ZDevListView list = loaded(market, R.id.activity_list);
		assertEquals(View.VISIBLE, list.getVisibility());
		// This list has no header: 20 items plus the footer make 21, and later total + 1.
		assertEquals(21, list.getAdapter().getCount());
		bbkserver.StubServer.shared().forced.put(page, "");
		list.footerView.performClick();
		waitFor(() -> "加载更多".equals(((TextView) list.footerView).getText().toString()));
		bbkserver.StubServer.shared().forced.remove(page);
		list.footerView.performClick();
		waitFor(() -> list.getAdapter().getCount() == total + 1);
		pull(market.findViewById(R.id.pullRefreshView));
		waitToast("刷新成功");
		assertEquals(21, list.getAdapter().getCount());
		list.footerView.performClick();
		waitFor(() -> list.getAdapter().getCount() == total + 1);
		// Without a header, position total − 1 is the last item.
		clickItem(list, total - 1);
		String last = service.getfindBusinessInfoByPage("99", 1).data.resultsList.get(total - 1).businessId;
		assertTrue(nextUrl(market).endsWith("&businessId=" + last));
		row(list, 0).findViewById(R.id.phone_tv).performClick();
		// The phone text on row 0 dials the seller's number as the server lists it.
		assertEquals(service.getfindBusinessInfoByPage("99", 1).data.resultsList.get(0).phone, dialled(market));
		// 同样的二手列表（NewHouseActivity）：加载更多遇网络错误或坏的回答后，再点仍取第二页
		com.belvirix.bbk.activity.NewHouseActivity other = start(com.belvirix.bbk.activity.NewHouseActivity.class);
		ZDevListView more = loaded(other, R.id.newhouse_list);
		// Both an empty body and an unparsable body must leave the footer ready and the page
		// unchanged.
		for (String answer : new String[] { "", "<html>error</html>" }) {
			bbkserver.StubServer.shared().forced.put(page, answer);
			more.footerView.performClick();
			waitFor(() -> "加载更多".equals(((TextView) more.footerView).getText().toString()));
			bbkserver.StubServer.shared().forced.remove(page);
		}
		more.footerView.performClick();
		// The retry still loads the second page, bringing the list to every item.
		waitFor(() -> more.getAdapter().getCount() == total + 1);
	}

	@Test
	public void publishSecondHandItemWithPhoto() throws Exception {
		SecondHandActivity market = start(SecondHandActivity.class);
		market.findViewById(R.id.head_service).performClick();
		SecondaryReleaseActivity post = follow(market, SecondaryReleaseActivity.class);
		type(post, R.id.post_title, "儿童自行车");
		type(post, R.id.post_miaos, "八成新");
		type(post, R.id.post_pic, "150");
		click(post, R.id.add_pone);
		takePhoto(post);
		click(post, R.id.add_pone);
		retakeWithEmptyResult(post);
		post.findViewById(R.id.head_service).performClick();
		waitToast("发布成功");
		assertEquals("儿童自行车", new BBKSecondhand().getfindBusinessInfoByPage("20", 1).data.resultsList.get(0).title);
	}

	@Test
	public void volunteerNewsHelpJoinAndQuit() {
		VolunteerActivity volunteers = start(VolunteerActivity.class);
		clickItem(loaded(volunteers, R.id.volunteer_list), 1);
		// Position 1 of the volunteer list opens newsId 22.
		assertEquals(BLConstant.httpPrefix + "app/volunteerNewsDetail.htm?newsId=22", nextUrl(volunteers));
		volunteers.findViewById(R.id.volunteer_help).performClick();
		// The help button has no checked outcome; it only must not throw.
		idle();
		volunteers.findViewById(R.id.navig_btn_house).performClick();
		// The join page's views appear after the bottom tab switches, so the button is waited for.
		Button join = (Button) waitView(volunteers, R.id.volunteer_btn);
		AdapterView<?> grid = volunteers.findViewById(R.id.volunteer_gridView);
		// The logged-in user starts as a volunteer, shown by the quit text.
		waitFor(() -> grid.getAdapter() != null && "退出志愿者".equals(join.getText().toString()));
		assertEquals("老张", text(row(grid, 0), R.id.volunteer_name));
		join.performClick();
		// Each click toggles between quitting and joining, with a toast and the button text
		// changing together.
		waitToast("已退出");
		assertEquals("参加志愿者", join.getText().toString());
		join.performClick();
		waitToast("报名成功");
		assertEquals("退出志愿者", join.getText().toString());
	}

	/** 图片滑动页当前显示的那一页 */
	private static View page(Activity a) {
		ViewGroup flow = a.findViewById(R.id.show_viewflow);
		waitFor(() -> flow.getChildCount() > 0);
		// The first child of the slide flow is the page on screen.
		return flow.getChildAt(0);
	}

	@Test
	public void estateActivityLikeJoinCallAndDetail() {
		CommActiveFlowActivity acts = start(CommActiveFlowActivity.class);
		View page = page(acts);
		page.findViewById(R.id.active_praise).performClick();
		waitToast("点赞成功");
		page.findViewById(R.id.active_join).performClick();
		waitToast("已加入活动");
		// Joining is stored on the server as isJoin 1.
		assertEquals(1, new BBKActiveService().getActiveList(null, "1").data.get(0).isJoin);
		page.findViewById(R.id.active_phone).performClick();
		assertEquals("09358221100", dialled(acts));
		page.findViewById(R.id.show_detail).performClick();
		// The detail button opens the activity detail page.
		assertEquals("活动详情", text(follow(acts, ActiveDetailActivity.class), R.id.head_title));
	}

	@Test
	public void preferentialPolicyLikeJoinAndDetail() {
		FavouredPolicyActivity policies = start(FavouredPolicyActivity.class);
		assertEquals("优惠政策", text(policies, R.id.head_title));
		page(policies).findViewById(R.id.active_praise).performClick();
		waitToast("点赞成功");
		page(policies).findViewById(R.id.show_detail).performClick();
		ActiveDetailActivity2 detail = follow(policies, ActiveDetailActivity2.class);
		detail.findViewById(R.id.activedetail_praise).performClick();
		// The list page already liked the policy, so the like on the detail page cancels it. The
		// server then holds isHeart 0.
		waitToast("已取消点赞");
		detail.findViewById(R.id.activedetail_join).performClick();
		waitToast("已加入活动");
		BBKActiveList.Active policy = new BBKActiveService().getActiveList2(null, "1").data.get(0);
		assertEquals(0, policy.isHeart);
		assertEquals(1, policy.isJoin);
	}

	@Test
	public void joinAndQuitToggle() {
		FavouredPolicyActivity policies = start(FavouredPolicyActivity.class);
		Button join = page(policies).findViewById(R.id.active_join);
		// The starting state is read from the server, and the expected toasts depend on it. Two
		// clicks return to it, which 1095 confirms.
		int was = new BBKActiveService().getActiveList2(null, "1").data.get(0).isJoin;
		join.performClick();
		waitFor(() -> (was == 1 ? "已退出活动" : "已加入活动").equals(lastToast()));
		join.performClick();
		waitFor(() -> (was == 1 ? "已加入活动" : "已退出活动").equals(lastToast()));
		assertEquals(was == 1 ? "退出活动" : "加入活动", join.getText().toString());
		assertEquals(was, new BBKActiveService().getActiveList2(null, "1").data.get(0).isJoin);
		// 网络出错：提示失败，不崩溃
		forced("estate/addCancelInEstateHeart.htm", "", () -> forced("estate/addCancelInPreferentialPolicy.htm", "", () -> {
			page(policies).findViewById(R.id.active_praise).performClick();
			waitToast("点赞失败");
			join.performClick();
			// A failed join shows an error toast instead of crashing.
			waitToast("操作出错");
		}));
	}

	@Test
	public void recycledRowWithoutImageShowsPlaceholder() {
		// 优惠政策的行被重用：没有图片的一项不沿用上一项的图片
		FavouredPolicyActivity policies = start(FavouredPolicyActivity.class);
		java.util.List<BBKActiveList.Active> two = new BBKActiveService().getActiveList2(null, "1").data;
		// The second item comes from a separate fetch, so blanking its image leaves item 0
		// untouched.
		two.add(new BBKActiveService().getActiveList2(null, "1").data.get(0));
		two.get(1).imgUrlFull = "";
		// recycled renders item 0, reuses that view for item 1 and checks the image view.
		recycled(new ActiveShowImgFlowAdapter2(policies, two), null, 0, 1, R.id.active_img);
		// 生活查询的格子：没有图标的类型不沿用上一个图标
		forced("shop/findLifeTypeAll.htm", "{\"header\":{\"state\":\"0000\",\"msg\":\"成功\"},\"data\":[{\"lifeTypeName\":\"公交查询\",\"imgUrlFull\":\""
				+ BLConstant.httpPrefix + "img/l1.png\"},{\"lifeTypeName\":\"天气预报\"}]}", () -> {
			AdapterView<?> grid = loaded(start(LifeQueryActivity.class), R.id.gridView);
			// The reused cell also has to show the second type's own name.
			assertEquals("天气预报", text(recycled(grid.getAdapter(), grid, 0, 1, R.id.commodity_imag), R.id.commodity_textView));
		});
	}

	@Test
	public void recycledRowsWithoutImageShowPlaceholder() {
		// 各列表和轮播的行被重用：没有图片的一项显示占位图，不沿用上一项的图片
		recycled(new ActivitiesImgFlowAdapter(app(), two(Advertisement.Data[].class, "imgUrlFull")), null, 0, 1, R.id.flow_item_Img);
		recycled(new ShanXiActivitiesImgFlowAdapter(app(), two(Advertisement.Data[].class, "imgUrlFull")), null, 0, 1, R.id.flow_item_Img);
		recycled(new AllianceBusinessAdapter(app(), two(BBKConvenienceDetail.ResultsList[].class, "imgUrlFull")), null, 0, 1, R.id.logo);
		recycled(new GoodsImgFlowAdapter(app(), two(GoodsDetail.ImgList[].class, "imgUrlFull")), null, 0, 1, R.id.flow_item_Img);
		recycled(new HappyLifeAdapter(app(), two(BBKHappyLife.HappyLife[].class, "titleImgFull")), null, 0, 1, R.id.happy_img);
		recycled(new HouseImgFlowAdapter(app(), two(ADHoust.ResultsList[].class, "imgUrlFull")), null, 0, 1, R.id.flow_item_Img);
		recycled(new SecondhandListAdapter1(app(), two(Secondhand.ResultsList[].class, "imgUrlFull")), null, 0, 1, R.id.image_v);
		recycled(new VolunteerImgFlowAdapter(app(), two(New.ResultsList[].class, "imgFull")), null, 0, 1, R.id.flow_item_Img);
		recycled(new NewListViewAdapter(app(), two(New.ResultsList[].class, "imgFull")), null, 0, 1, R.id.new_img);
		recycled(new VolunteerUserImgFlowAdapter(app(), two(Participation.ResultsList[].class, "photoFull")), null, 0, 1, R.id.volunteer_img);
		// These adapters take an activity that is built but not set up.
		recycled(new ShopCarAdapter(Robolectric.buildActivity(ShopingCarActivity.class).get(), two(GoodsSQL[].class, "imagefull")), null, 0, 1, R.id.commodity_pic);
		recycled(new OrderShopAdapter(Robolectric.buildActivity(OrderConfirmationActivity.class).get(), two(GoodsSQL[].class, "imagefull")), null, 0, 1, R.id.commodity_pic);
		recycled(new OrderIntegralAdapter(Robolectric.buildActivity(IntegralOrderActivity.class).get(), two(GoodsSQL[].class, "imagefull")), null, 0, 1, R.id.commodity_pic);
	}

	/** 两项：第一项的图片由替代服务器给出，第二项没有图片 */
	private static <T> java.util.List<T> two(Class<T[]> c, String field) {
		// For example, field "imgUrlFull" gives
		// [{"imgUrlFull":"<prefix>img/l1.png"},{"imgUrlFull":""}]. Arrays.asList makes the list
		// fixed-size.
		return java.util.Arrays.asList(ZDevBeanUtils.json2Bean("[{\"" + field + "\":\"" + BLConstant.httpPrefix + "img/l1.png\"},{\"" + field + "\":\"\"}]", c));
	}

	@Test
	public void referBuyerToEstateWithFormChecks() {
		AllSoldActivity form = start(AllSoldActivity.class);
		// Selecting spinner position 1 picks an estate before the fields are checked.
		loaded(form, R.id.spinner_btn).setSelection(1);
		idle();
		// Each submit shows the next missing field's message. The two phone fields first get a
		// ten-digit number, which must be refused with the same message, before an eleven-digit
		// one is accepted.
		int[] fields = { R.id.number, R.id.name, R.id.tel, R.id.to_name, R.id.to_tel };
		String[] says = { "推荐楼盘房号不能为空", "介绍人姓名不能为空", "介绍人电话不合法", "被介绍人姓名不能为空", "被介绍人电话不合法" };
		for (int i = 0; i < says.length; i++) {
			form.findViewById(R.id.submit).performClick();
			assertEquals(says[i], lastToast());
			type(form, fields[i], fields[i] == R.id.tel || fields[i] == R.id.to_tel ? "1380000000" : "王");
			if (fields[i] == R.id.tel || fields[i] == R.id.to_tel) {
				form.findViewById(R.id.submit).performClick();
				assertEquals(says[i], lastToast());
				type(form, fields[i], "13800000001");
			}
		}
		click(form, R.id.submit);
		waitToast("提交成功...");
		// The form is cleared after submitting.
		assertEquals("", text(form, R.id.to_tel));
	}

	@Test
	public void borrowGoodsAndSeeWhatIBorrowed() {
		BorrowGoodsActivity borrow = start(BorrowGoodsActivity.class);
		ListView list = loaded(borrow, R.id.borrow_list);
		int stock = new BBKBorrowService().getBorrowGoods(20, 1, "101").data.resultsList.get(0).stock;
		// Each row is a plain string: the item name, four spaces and the stock read from the
		// server.
		assertEquals("雨伞    库存：" + stock, list.getAdapter().getItem(0));
		clickItem(list, 0);
		confirm();
		waitToast("借用成功");
		// A confirmed borrow lowers the shown stock by one.
		waitFor(() -> ("雨伞    库存：" + (stock - 1)).equals(list.getAdapter().getItem(0)));
		borrow.findViewById(R.id.head_service).performClick();
		// The header button switches the same list to the borrowing record, where the umbrella
		// shows with quantity 1.
		waitFor(() -> list.getAdapter().getCount() > 0 && ((String) list.getAdapter().getItem(0)).startsWith("雨伞 x1"));
		assertEquals("借用记录", text(borrow, R.id.head_title));
	}

	@Test
	public void bookCelebrationAndSeeMyBookings() {
		OrderServiceActivity order = start(OrderServiceActivity.class);
		order.findViewById(R.id.service_btn).performClick();
		// Validation checks the content first, then the time.
		assertEquals("请输入预约内容", lastToast());
		type(order, R.id.service_content, "婚礼布置");
		order.findViewById(R.id.service_btn).performClick();
		assertEquals("请输入预约时间", lastToast());
		type(order, R.id.service_time, "2027-05-01 10:00");
		order.findViewById(R.id.service_btn).performClick();
		waitToast("预约成功");
		ListView list = loaded(order, R.id.service_list);
		View row = row(list, 0);
		assertEquals("婚礼布置", ((TextView) row.findViewById(R.id.content)).getText().toString());
		assertEquals("未查阅", ((TextView) row.findViewById(R.id.stateName)).getText().toString());
		// The new booking shows first, with its content, the unread state and the time entered.
		assertEquals("2027-05-01 10:00", ((TextView) row.findViewById(R.id.time)).getText().toString());
	}
}
