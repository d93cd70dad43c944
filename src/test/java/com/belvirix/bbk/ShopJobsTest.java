/*
 * Tests of the shopping flows against the shared test server: shop categories and shops, goods and
 * their detail page and specs, the local cart in DatabaseService, order confirmation, the order
 * list, cancelling, the points log and the points mall. Each test starts logged in as 13800000001.
 * It opens a screen directly with start() or follows the intent the previous screen started.
 * Several cases make a server path answer with an HTTP error or non-JSON text and check that the
 * screen recovers. Names, counts, prices and points that the tests expect from the server come
 * from its seed data.
 */
package com.belvirix.bbk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvirix.bbk.activity.BoutiqueGoodsActivity1;
import com.belvirix.bbk.activity.BoutiqueGoodsDetailActivity;
import com.belvirix.bbk.activity.ClassGoodsActivity;
import com.belvirix.bbk.activity.ClassificationActivity;
import com.belvirix.bbk.activity.IntegralGoodsActivity;
import com.belvirix.bbk.activity.IntegralOrderActivity;
import com.belvirix.bbk.activity.MyIntegralActivity;
import com.belvirix.bbk.activity.OrderConfirmationActivity;
import com.belvirix.bbk.activity.OrderListActivity;
import com.belvirix.bbk.activity.ShopingCarActivity;
import com.belvirix.bbk.adapter.OrderIntegralAdapter;
import com.belvirix.bbk.app.AppContext;
import com.belvirix.bbk.bean.BoutiqueGoods;
import com.belvirix.bbk.bean.GoodsSQL;
import com.belvirix.bbk.fragment.ClassificationFragment;
import com.belvirix.bbk.net.service.BBKLoginService;
import com.belvirix.bbk.net.service.BLConstant;
import com.belvirix.bbk.sqlite.DatabaseService;
import com.belvirix.jinchang.R;
import com.zthdev.custom.view.ZDevListView;
import com.zthdev.net.util.ZDevHttpUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.Supplier;

import bbkserver.StubServer;

/** 便捷生活、商品、购物车、订单与积分商城 */
public class ShopJobsTest extends ScreenTest {

	/**
	 * Runs before every test, so each screen sees this account as the current user.
	 */
	@Before
	public void login() {
		loginAs("13800000001", "123456");
	}

	@Test
	public void browseCategoriesShopsGoods() {
		ClassificationActivity types = start(ClassificationActivity.class);
		// clickGrid waits for the grid to load, then clicks the cell whose text matches.
		clickGrid(types, R.id.commodity_textView, "超市");
		Activity shops = follow(types, ClassGoodsActivity.class);
		assertEquals("超市", text(shops, R.id.head_title));
		clickGrid(shops, R.id.shop_name, "社区便利店");
		Activity goods = follow(shops, BoutiqueGoodsActivity1.class);
		// The shop is expected to have exactly two goods in the seed data.
		assertEquals(2, count(goods, R.id.alliance_gridView));
		((GridView) goods.findViewById(R.id.alliance_gridView)).performItemClick(null, 0, 0);
		assertEquals("1", follow(goods, BoutiqueGoodsDetailActivity.class).getIntent().getStringExtra("commodityId"));
	}

	@Test
	public void shopListsAfterFailedLoads() {
		// 首次加载网络出错或回答不是 JSON：进度框要关掉
		for (String bad : new String[] { "", "<html>error</html>" }) {
			failedLoad("shop/findShopTypeList.htm", bad, () -> start(ClassificationActivity.class));
			failedLoad("shop/findShopTypeList.htm", bad, () -> {
				// ClassificationFragment is hosted in a bare FragmentActivity and added to
				// android.R.id.content, so the fragment's own loading is tested without the main
				// screen.
				FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
				host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ClassificationFragment()).commit();
				return host;
			});
			failedLoad("shop/findShopInfoByPage.htm", bad, () -> start(ClassGoodsActivity.class, shop()));
			failedLoad("commodity/findCommodityByPage.htm", bad, () -> start(BoutiqueGoodsActivity1.class, shop()));
			failedLoad("commodity/findCommodityByPage.htm", bad, () -> start(IntegralGoodsActivity.class));
		}
		// 加载更多失败后，再点“加载更多”仍能接着加载
		loadMoreAfterFailure("shop/findShopInfoByPage.htm", () -> start(ClassGoodsActivity.class, shop()));
		loadMoreAfterFailure("commodity/findCommodityByPage.htm", () -> start(BoutiqueGoodsActivity1.class, shop()));
		loadMoreAfterFailure("commodity/findCommodityByPage.htm", () -> start(IntegralGoodsActivity.class));
	}

	@Test
	public void goodsDetailAttributeIntoCart() {
		// Commodity 3 is priced in points, so its price reads "积分100".
		BoutiqueGoodsDetailActivity d = detail("3");
		assertEquals("积分100", text(d, R.id.goods_price));
		d.findViewById(R.id.add_car_btn).performClick();
		// Adding to the cart before a spec is chosen only toasts "请选择规格".
		assertEquals("请选择规格", lastToast());
		LinearLayout atts = d.findViewById(R.id.att_layout);
		((GridView) atts.getChildAt(0).findViewById(R.id.att_grid)).performItemClick(null, 1, 1);
		d.findViewById(R.id.add_car_btn).performClick();
		// Adding the same item and spec twice must give one row with count 2, not two rows.
		d.findViewById(R.id.add_car_btn).performClick();
		assertEquals("已加入购物车", lastToast());
		d.findViewById(R.id.head_service).performClick();
		ShopingCarActivity car = follow(d, ShopingCarActivity.class);
		ListView list = loaded(car, R.id.listView);
		assertEquals(1, list.getAdapter().getCount());
		View row = row(list, 0);
		assertEquals("规格:10斤", text(row, R.id.commodity_propertys));
		assertEquals("2", text(row, R.id.affirm_count));
		assertEquals("合计:90.0", text(car, R.id.shopcar_count));
	}

	@Test
	public void cartTicksAmountsTotalAndBuy() {
		DatabaseService db = new DatabaseService(RuntimeEnvironment.getApplication());
		// Two rows belong to the logged-in user: commodity 1 at 29.9 x1 and commodity 2 at 19.9
		// x2, for a total of 29.9 + 39.8 = 69.7. The third row has userid "2" and must not appear,
		// so the cart shows only 2 rows.
		db.addGoods(goods("1", "3", 29.9, 1));
		db.addGoods(goods("2", "3", 19.9, 2));
		GoodsSQL other = goods("4", "4", 68, 1);
		other.userid = "2";
		db.addGoods(other);
		// 购物车还没加载完就点购买、全选：不崩溃，也不下单
		ShopingCarActivity early = Robolectric.buildActivity(ShopingCarActivity.class).create().get();
		early.findViewById(R.id.buy_btn).performClick();
		early.findViewById(R.id.all_checked_btn).performClick();
		assertEquals(null, shadowOf(early).getNextStartedActivity());
		ShopingCarActivity car = start(ShopingCarActivity.class);
		ListView list = loaded(car, R.id.listView);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("合计:69.7", text(car, R.id.shopcar_count));
		// Unticking the first row drops its 29.9: 69.7 - 29.9 = 39.8.
		row(list, 0).findViewById(R.id.shop_check).performClick();
		assertEquals("合计:39.8", text(car, R.id.shopcar_count));
		View second = row(list, 1);
		// Adding one to the second row makes 3 x 19.9 = 59.7.
		second.findViewById(R.id.btn_add).performClick();
		assertEquals("合计:59.7", text(car, R.id.shopcar_count));
		// Three presses go from 3 to 2 to 1, then stay at 1, so the total is 19.9 and the count
		// never drops below one.
		for (int i = 0; i < 3; i++) second.findViewById(R.id.btn_subtract).performClick();
		assertEquals("合计:19.9", text(car, R.id.shopcar_count));
		car.findViewById(R.id.buy_btn).performClick();
		// Only ticked rows are passed to the order screen, so the list holds just commodity 2.
		ArrayList<GoodsSQL> bought = (ArrayList<GoodsSQL>) shadowOf(car).getNextStartedActivity().getSerializableExtra("goods");
		assertEquals(1, bought.size());
		assertEquals("2", bought.get(0).commodityid);
		// A newly opened cart shows the same 19.9, so the unticked row and the changed count carry
		// over.
		ShopingCarActivity again = start(ShopingCarActivity.class);
		loaded(again, R.id.listView);
		assertEquals("合计:19.9", text(again, R.id.shopcar_count));
	}

	@Test
	public void confirmOrderAndSeeItInMyOrders() {
		ArrayList<GoodsSQL> goods = new ArrayList<GoodsSQL>();
		goods.add(goods("1", "3", 29.9, 2));
		goods.add(goods("3", "4", 45, 1));
		goods.get(1).properyStr = "规格:5斤";
		OrderConfirmationActivity c = start(OrderConfirmationActivity.class, new Intent().putExtra("goods", goods));
		// The total is 29.9 x 2 + 45 x 1 = 104.8.
		assertEquals("合计:104.8", text(c, R.id.price_tv));
		((EditText) c.findViewById(R.id.remark_edit)).setText("放门口");
		// 下单的回答不是 JSON：提示下单失败
		forced("order/orderSubmit.htm", "<html>error</html>", () -> {
			c.findViewById(R.id.offline_buy_btn).performClick();
			waitToast("下单失败");
		});
		c.findViewById(R.id.offline_buy_btn).performClick();
		// peek leaves the intent in place, so follow() below can still take it.
		waitFor(() -> shadowOf(c).peekNextStartedActivity() != null);
		View row = row(loaded(follow(c, OrderListActivity.class), R.id.order_list), 0);
		String lines = text(row, R.id.order_goods);
		// The order row groups its items under each shop's name. The item names come from the
		// server's goods (for example 洗衣液 2kg), not from the local "商品1" names.
		assertTrue(lines, lines.contains("社区便利店\n  洗衣液 2kg  x2"));
		assertTrue(lines, lines.contains("河西特产店\n  金昌小米 5斤 规格:5斤 x1"));
		// Offline purchase is shown as 到店付款, and the total has two decimals.
		assertEquals("到店付款  合计：104.80", text(row, R.id.order_price));
		assertEquals("待付款", text(row, R.id.order_state));
	}

	@Test
	public void cancelOrder() {
		HashMap<String, String> p = new HashMap<String, String>();
		// Submits an order for user 1 straight over HTTP with payType 2, so the list has an order
		// in state 待付款 that can still be cancelled. The server lists newest first, so it is row 0.
		p.put("orderJson", "{\"regUserId\":\"1\",\"payType\":2,\"shopList\":[{\"shopId\":\"3\",\"commodityList\":[{\"commodityId\":\"1\",\"num\":1}]}]}");
		ZDevHttpUtil.doPostByURL(BLConstant.httpPrefix + "order/orderSubmit.htm", p);
		ListView list = loaded(start(OrderListActivity.class), R.id.order_list);
		row(list, 0).findViewById(R.id.cancel_btn).performClick();
		// Confirms the cancel prompt with its positive button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitToast("订单已取消");
		// The row is built again after the toast, because the earlier view does not update.
		View row = row(list, 0);
		assertEquals("已取消", text(row, R.id.order_state));
		assertEquals(View.GONE, row.findViewById(R.id.cancel_btn).getVisibility());
	}

	@Test
	public void myPointsLog() {
		tab(R.id.navig_btn_my, R.id.jifen);
		// The points text is filled in only after the user's data loads; clicking jifen before
		// that would pass no points on.
		waitFor(() -> text(main, R.id.integral).endsWith("积分"));
		click(main, R.id.jifen);
		MyIntegralActivity m = follow(main, MyIntegralActivity.class);
		ZDevListView list = loaded(m, R.id.infor_list);
		// Row 0 shows the points the screen was started with.
		assertEquals("当前积分：" + m.getIntent().getStringExtra("integral"), text(row(list, 0), R.id.integral_count));
		// The footer text counts count - 2 records, so two adapter rows are not log records. Row
		// count - 2 is expected to show the seed entry +100.
		assertEquals("+100", text(row(list, list.getAdapter().getCount() - 2), R.id.integral_num));
		assertEquals("最近" + (list.getAdapter().getCount() - 2) + "条记录", ((TextView) list.footerView).getText().toString());
	}

	@Test
	public void exchangePointsInTheMall() {
		// Reads user 1's remaining points straight from the server, without any screen.
		int before = points();
		MyIntegralActivity m = start(MyIntegralActivity.class, new Intent().putExtra("integral", before + ""));
		ListView log = loaded(m, R.id.infor_list);
		row(log, 0).findViewById(R.id.integral_mall_btn).performClick();
		IntegralGoodsActivity mall = follow(m, IntegralGoodsActivity.class);
		GridView grid = loaded(mall, R.id.alliance_gridView);
		assertEquals(3, grid.getAdapter().getCount());
		for (int i = 0; i < 3; i++) {
			// The mall shows three goods, and the one with commodityId "2" is clicked wherever it
			// sits in the grid.
			if ("2".equals(((BoutiqueGoods.Result) grid.getAdapter().getItem(i)).commodityId)) grid.performItemClick(null, i, i);
		}
		// Opens the detail with the commodityId the mall put in its next intent; this consumes
		// that intent.
		BoutiqueGoodsDetailActivity d = detail(shadowOf(mall).getNextStartedActivity().getStringExtra("commodityId"));
		d.findViewById(R.id.buy_btn).performClick();
		IntegralOrderActivity order = follow(d, IntegralOrderActivity.class);
		order.findViewById(R.id.integral_btn).performClick();
		waitToast("兑换成功");
		// After a successful exchange the next screen gets isFish 1.
		assertEquals(1, shadowOf(order).getNextStartedActivity().getIntExtra("isFish", 0));
		// Exchanging commodity 2 must take exactly 50 points.
		assertEquals(before - 50, points());
	}

	@Test
	public void exchangeNeedsEnoughPoints() {
		int before = points();
		ArrayList<GoodsSQL> goods = new ArrayList<GoodsSQL>();
		goods.add(goods("4", "4", 68, 1));
		// The points price is set locally, and the order row shows it as "积分300".
		goods.get(0).integral = 300;
		IntegralOrderActivity order = start(IntegralOrderActivity.class, new Intent().putExtra("goods", goods));
		assertEquals("积分300", text(row(loaded(order, R.id.shop_list), 0), R.id.commodity_price));
		// 没有积分的商品显示价格
		ArrayList<GoodsSQL> money = new ArrayList<GoodsSQL>();
		money.add(goods("1", "3", 29.9, 1));
		// An adapter built directly for a goods item with no points shows its money price instead.
		assertEquals("￥29.9", text(new OrderIntegralAdapter(order, money).getView(0, null, null), R.id.commodity_price));
		// 下单或兑换的回答不是 JSON：提示失败，不崩溃
		forced("order/orderSubmit.htm", "<html>error</html>", () -> {
			order.findViewById(R.id.integral_btn).performClick();
			waitToast("下单失败");
		});
		// Here orderSubmit answers normally, so the failure comes from the payment step.
		forced("payment/createAlipayParams.htm", "<html>error</html>", () -> {
			order.findViewById(R.id.integral_btn).performClick();
			waitToast("支付出错,请重试...");
		});
		// With no forced answers the exchange reaches the server, which refuses it for lack of
		// points; the balance must stay unchanged.
		order.findViewById(R.id.integral_btn).performClick();
		waitToast("积分不足");
		assertEquals(before, points());
	}

	/** 点击网格中显示该名称的一格 */
	private static void clickGrid(Activity a, int textId, String name) {
		// Rows are built fresh for each cell and compared by the text in textId. Every matching
		// cell is clicked, not just the first.
		GridView grid = loaded(a, R.id.alliance_gridView);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (text(row(grid, i), textId).equals(name)) grid.performItemClick(null, i, i);
		}
	}

	private static Intent shop() {
		// Category 3 with the title the shop screens show.
		return new Intent().putExtra("classId", "3").putExtra("title", "社区便利店");
	}

	/** 让 path 的回答为 body 时打开页面，等进度框关掉 */
	private static void failedLoad(String path, String body, Supplier<Activity> open) {
		forced(path, body, () -> {
			open.get();
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		});
	}

	/** 第一页 20 条；加载更多网络出错后，再点“加载更多”得到最后 5 条 */
	private static void loadMoreAfterFailure(String path, Supplier<Activity> open) {
		try {
			// The first load is forced to 20 items out of 25, so the footer offers more.
			StubServer.shared().forced.put(path, page(20));
			Activity a = open.get();
			loaded(a, R.id.alliance_gridView);
			// The footer is the last child of the first column inside gridView_group.
			ViewGroup column = (ViewGroup) ((ViewGroup) a.findViewById(R.id.gridView_group)).getChildAt(0);
			TextView footer = (TextView) column.getChildAt(column.getChildCount() - 1);
			assertEquals(20, count(a, R.id.alliance_gridView));
			// "" makes the server answer HTTP 500 for the next page. The footer must return to
			// "加载更多" so the user can try again.
			StubServer.shared().forced.put(path, "");
			footer.performClick();
			waitFor(() -> "加载更多".equals(footer.getText().toString()));
			// The retry gets the last 5 items, reaching the total of 25, so the footer shows
			// "已显示全部".
			StubServer.shared().forced.put(path, page(5));
			footer.performClick();
			waitFor(() -> count(a, R.id.alliance_gridView) == 25);
			assertEquals("已显示全部", footer.getText().toString());
		} finally {
			// Removing the path restores the normal route, even when an assert above fails.
			StubServer.shared().forced.remove(path);
		}
	}

	/** 一页 n 条的商品（也是商家）列表回答，共 25 条 */
	private static String page(int n) {
		// totalRecord is always 25 whatever n is, so pages of 20 and 5 add up to the whole list.
		// Each record carries both goods and shop fields, so the same text serves both list
		// screens.
		StringBuilder b = new StringBuilder("{\"header\":{\"state\":\"0000\",\"msg\":\"成功\"},\"data\":{\"totalRecord\":\"25\",\"resultsList\":[");
		for (int i = 0; i < n; i++) {
			b.append(i > 0 ? "," : "").append("{\"commodityId\":\"1\",\"commodityName\":\"洗衣液\",\"price\":\"29.90\",\"shopId\":\"3\",\"shopName\":\"社区便利店\"}");
		}
		return b.append("]}}").toString();
	}

	private static BoutiqueGoodsDetailActivity detail(String commodityId) {
		BoutiqueGoodsDetailActivity d = start(BoutiqueGoodsDetailActivity.class, new Intent().putExtra("commodityId", commodityId));
		// A non-empty name shows the detail has loaded.
		waitFor(() -> text(d, R.id.goods_name).length() > 0);
		return d;
	}

	private static GoodsSQL goods(String commodityId, String shopId, double price, int number) {
		GoodsSQL g = new GoodsSQL();
		// Rows belong to the logged-in user and start ticked (ischeck 1), with name "商品" plus the
		// id.
		g.userid = ((AppContext) AppContext.getInstance()).user.regUserId;
		g.commodityid = commodityId;
		g.shopid = shopId;
		g.name = "商品" + commodityId;
		g.properyStr = "";
		g.price = price;
		g.number = number;
		g.ischeck = 1;
		return g;
	}

	private static int points() {
		return new BBKLoginService().userInfo("1").data.remainingIntegral;
	}
}
