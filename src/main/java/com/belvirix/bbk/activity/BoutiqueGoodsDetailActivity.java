/*
 * Loads one commodity by the commodityId extra and shows its images, price, shop and description.
 * It builds one selectable value grid per specification. Picks in the grids go into the selected
 * map, keyed by specification name. getGoods checks that every specification was picked and turns
 * the loaded detail plus the picks into a one-unit GoodsSQL. Add to cart stores that item through
 * DatabaseService. Buy now passes it in a one-item list to the integral order screen when the
 * integral is positive, or to order confirmation otherwise.
 */
package com.belvirix.bbk.activity;

import com.belvirix.bbk.net.service.BLConstant;
import android.app.Dialog;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvirix.bbk.adapter.GoodsAttGridViewAdapter;
import com.belvirix.bbk.adapter.GoodsImgFlowAdapter;
import com.belvirix.bbk.app.AppContext;
import com.belvirix.bbk.bean.GoodsDetail;
import com.belvirix.bbk.bean.GoodsSQL;
import com.belvirix.bbk.sqlite.DatabaseService;
import com.belvirix.jinchang.R;
import com.zthdev.activity.ZDevActivity;
import com.zthdev.annotation.BindID;
import com.zthdev.custom.view.CircleFlowIndicator;
import com.zthdev.custom.view.NewDataToast;
import com.zthdev.custom.view.ScrollGridView;
import com.zthdev.custom.view.ViewFlow;
import com.zthdev.net.util.ResponseListener;
import com.zthdev.net.util.ZHttpGetRequest;
import com.zthdev.net.util.ZRequestCreator;
import com.zthdev.util.DialogBuildUtils;
import com.zthdev.util.ZDevBeanUtils;
import com.zthdev.util.ZDevStringUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 商品详情：图片、价格、规格选择，加入购物车或立即购买(积分商品进入积分订单)
 */
public class BoutiqueGoodsDetailActivity extends ZDevActivity {
	@BindID(id = R.id.head_return)
	private Button head_return;
	@BindID(id = R.id.head_title)
	private TextView head_title;
	@BindID(id = R.id.head_service)
	private TextView head_service;
	@BindID(id = R.id.goods_viewflow)
	private ViewFlow goods_viewflow;
	@BindID(id = R.id.goods_viewflowindic)
	private CircleFlowIndicator goods_viewflowindic;
	@BindID(id = R.id.goods_name)
	private TextView goods_name;
	@BindID(id = R.id.goods_price)
	private TextView goods_price;
	@BindID(id = R.id.goods_market)
	private TextView goods_market;
	@BindID(id = R.id.goods_shop)
	private TextView goods_shop;
	@BindID(id = R.id.goods_details)
	private TextView goods_details;
	@BindID(id = R.id.att_layout)
	private LinearLayout att_layout;
	@BindID(id = R.id.add_car_btn)
	private Button add_car_btn;
	@BindID(id = R.id.buy_btn)
	private Button buy_btn;
	private GoodsDetail goodsDetail;
	private Dialog progressDialog;
	/**
	 * A later pick for the same specification replaces the earlier value. The map is never
	 * cleared.
	 */
	private HashMap<String, String> selected = new HashMap<String, String>();// 已选规格

	@Override
	public int initLayoutView() {
		return R.layout.activity_boutiquegoodsdetail;
	}

	@Override
	public void initData() {
		AppContext appContext = (AppContext) AppContext.getInstance();
		// Registers this screen in the shared AppContext.activities list.
		appContext.activities.add(this);
		head_title.setText("商品详情");
		head_service.setText("购物车");
		getData(getIntent().getStringExtra("commodityId"));
	}

	private void getData(String commodityId) {
		progressDialog = new DialogBuildUtils(this,
				DialogBuildUtils.DialogStyle.ProgressDialog).setMessage("正在加载").create();
		progressDialog.show();
		// GET request carrying the commodity id and access id, then signed before being sent.
		ZHttpGetRequest get = ZRequestCreator.creatorGet(this, BLConstant.boutique_goods_detail_url);
		get.setValue("commodityId", commodityId);
		get.setValue("accessId", "YOUR_ACCESS_ID");
		get.setSign("YOUR_SIGN_KEY");
		get.doRequest(new ResponseListener() {

			@Override
			public void onSuccess(String response) {
				progressDialog.dismiss();
				// Kept in a field so getGoods later builds the cart item from this same response.
				goodsDetail = ZDevBeanUtils.json2Bean(response, GoodsDetail.class);
				if (goodsDetail != null && "0000".equals(goodsDetail.header.state)) {
					showGoods(goodsDetail.data);
				} else if (goodsDetail != null) {
					NewDataToast.makeText(BoutiqueGoodsDetailActivity.this, goodsDetail.header.msg).show();
				} else {
					NewDataToast.makeText(BoutiqueGoodsDetailActivity.this, "加载失败").show();
				}
			}

			@Override
			public void onFailure() {
				progressDialog.dismiss();
				NewDataToast.makeErrorText(BoutiqueGoodsDetailActivity.this, "加载失败").show();
			}
		});
	}

	private void showGoods(GoodsDetail.Data data) {
		goods_name.setText(data.commodityName);
		// A positive integral shows points instead of money, for example integral "200" gives
		// "积分200". An empty integral gives 0, so "￥" plus the price is shown.
		goods_price.setText(getIntegral(data) > 0 ? "积分" + data.integral : "￥" + data.price);
		goods_market.setText("市场价：￥" + data.marketPrice);
		goods_shop.setText(data.shopName);
		goods_details.setText(data.details);
		if (data.imgList != null && data.imgList.size() > 0) {
			goods_viewflow.setAdapter(new GoodsImgFlowAdapter(this, data.imgList));
			// Side buffer and indicator dot count both equal the image count; the indicator also
			// gets the screen width in pixels.
			goods_viewflow.setmSideBuffer(data.imgList.size());
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			goods_viewflowindic.setCircleCount(dm.widthPixels, data.imgList.size());
			goods_viewflow.setFlowIndicator(goods_viewflowindic);
			goods_viewflow.setTimeSpan(5000);
			goods_viewflow.setSelection(0);
			// Automatic flipping every 5000 ms starts only with two or more images.
			if (data.imgList.size() > 1) {
				goods_viewflow.startAutoFlowTimer();
			}
		}
		// Old specification rows are removed before rebuilding.
		att_layout.removeAllViews();
		if (data.properyList == null) {
			return;
		}
		// 每个规格一行：名称 + 可选值网格
		for (final GoodsDetail.ProperyList att : data.properyList) {
			View group = LayoutInflater.from(this).inflate(R.layout.goods_att_group_item, null);
			((TextView) group.findViewById(R.id.att_name)).setText(att.properyName);
			ScrollGridView att_grid = (ScrollGridView) group.findViewById(R.id.att_grid);
			att_grid.setAdapter(new GoodsAttGridViewAdapter(this, att));
			att_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Marks only the clicked cell as selected within this grid; other
					// specifications' grids are untouched.
					for (int i = 0; i < parent.getChildCount(); i++) {
						parent.getChildAt(i).setSelected(i == position);
					}
					// The click position is used as an index into att.valueList to find the chosen
					// value's name.
					selected.put(att.properyName, att.valueList.get(position).properyValueName);
				}
			});
			att_layout.addView(group);
		}
	}

	private int getIntegral(GoodsDetail.Data data) {
		// Null or empty integral counts as 0; any other text is parsed as an int and throws
		// NumberFormatException if it is not numeric.
		return ZDevStringUtils.isEmpty(data.integral) ? 0 : Integer.parseInt(data.integral);
	}

	// 按所选规格生成购物车商品，规格未选全时返回null
	private GoodsSQL getGoods() {
		// Returns null without a toast when no successful detail has loaded yet.
		if (goodsDetail == null || !"0000".equals(goodsDetail.header.state)) {
			return null;
		}
		GoodsDetail.Data data = goodsDetail.data;
		StringBuilder properyStr = new StringBuilder();
		if (data.properyList != null) {
			for (GoodsDetail.ProperyList att : data.properyList) {
				// Stops at the first specification with no pick, naming it in the toast.
				if (!selected.containsKey(att.properyName)) {
					NewDataToast.makeText(this, "请选择" + att.properyName).show();
					return null;
				}
				// A space goes only between entries. For example, picks 颜色=红 and 尺码=L give "颜色:红
				// 尺码:L", and no specifications give "".
				properyStr.append(properyStr.length() > 0 ? " " : "").append(att.properyName).append(":").append(selected.get(att.properyName));
			}
		}
		AppContext app = (AppContext) AppContext.getInstance();
		GoodsSQL goods = new GoodsSQL();
		goods.userid = app.user.regUserId;
		goods.commodityid = data.commodityId;
		goods.shopid = data.shopId;
		goods.shopname = data.shopName;
		goods.name = data.commodityName;
		goods.integral = getIntegral(data);
		// Empty price becomes 0; otherwise it is parsed as a double.
		goods.price = ZDevStringUtils.isEmpty(data.price) ? 0 : Double.parseDouble(data.price);
		goods.properyStr = properyStr.toString();
		if (data.imgList != null && data.imgList.size() > 0) {
			// The first image serves as the cart thumbnail.
			goods.imagefull = data.imgList.get(0).imgUrlFull;
		}
		// Always one unit, marked as checked.
		goods.number = 1;
		goods.ischeck = 1;
		return goods;
	}

	@Override
	public void initViewListener() {
		head_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		head_service.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(BoutiqueGoodsDetailActivity.this, ShopingCarActivity.class));
			}
		});
		add_car_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GoodsSQL goods = getGoods();
				if (goods != null) {
					new DatabaseService(BoutiqueGoodsDetailActivity.this).addGoods(goods);
					NewDataToast.makeText(BoutiqueGoodsDetailActivity.this, "已加入购物车").show();
				}
			}
		});
		buy_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GoodsSQL goods = getGoods();
				if (goods != null) {
					ArrayList<GoodsSQL> list = new ArrayList<GoodsSQL>();
					list.add(goods);
					Intent intent = new Intent(BoutiqueGoodsDetailActivity.this,
							goods.integral > 0 ? IntegralOrderActivity.class : OrderConfirmationActivity.class);
					intent.putExtra("goods", list);
					startActivity(intent);
				}
			}
		});
	}
}
