/*
 * Confirms a cart order: it takes a list of GoodsSQL items from the Intent and fills receiver
 * name, phone and address from the user and house records on AppContext. It then lists the items
 * and shows a total for the checked ones. Each of the two buy buttons builds an OderSubmitVO that
 * differs only in payType, groups the items by shop into OrderShopVO entries, serialises it to
 * JSON and hands it to doOrder. doOrder posts the JSON under a progress dialog and opens
 * OrderListActivity when the response state is "0000". In every other case it shows a failure
 * toast.
 */
package com.belvirix.bbk.activity;

import com.belvirix.bbk.net.service.BLConstant;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvirix.bbk.adapter.OrderShopAdapter;
import com.belvirix.bbk.app.AppContext;
import com.belvirix.bbk.bean.BBKOnlyHeader;
import com.belvirix.bbk.bean.GoodsSQL;
import com.belvirix.bbk.bean.OderSubmitVO;
import com.belvirix.bbk.bean.OrderCommodityVO;
import com.belvirix.bbk.bean.OrderShopVO;
import com.belvirix.jinchang.R;
import com.zthdev.activity.ZDevActivity;
import com.zthdev.annotation.BindID;
import com.zthdev.custom.view.NewDataToast;
import com.zthdev.net.util.ResponseListener;
import com.zthdev.net.util.ZHttpPostRequest;
import com.zthdev.net.util.ZRequestCreator;
import com.zthdev.util.DialogBuildUtils;
import com.zthdev.util.ZDevBeanUtils;
import com.zthdev.util.ZDevStringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OrderConfirmationActivity extends ZDevActivity {

	@BindID(id = R.id.head_return)
	private Button head_return;

	@BindID(id = R.id.head_title)
	private TextView head_title;

	@BindID(id = R.id.user_name)
	private EditText user_name;

	@BindID(id = R.id.user_phone)
	private EditText user_phone;

	@BindID(id = R.id.user_address)
	private EditText user_address;

	@BindID(id = R.id.remark_edit)
	private EditText remark_edit;


	
	@BindID(id = R.id.shop_list)
	private ListView shop_list;

	@BindID(id = R.id.offline_buy_btn)
	private Button offline_buy_btn;

	@BindID(id = R.id.ok_buy_btn)
	private Button ok_buy_btn;

	@BindID(id = R.id.price_tv)
	private TextView price_tv;

	/**
	 * Set once in initData from the "goods" extra. doCount and both buttons read it, and it is
	 * non-null whenever initData gets past its null check.
	 */
	private ArrayList<GoodsSQL> goods;

	private Dialog progressDialog;

	private OrderShopAdapter adapter;
	/**
	 * The sum of price × number over checked items, rounded to two decimals; it is only displayed
	 * and never sent.
	 */
	private double countPrice;

	@Override
	public int initLayoutView() {
		return R.layout.activity_order;
	}

	@Override
	public void initData() {
		head_title.setText("确认订单");
		// The unchecked cast relies on the sender putting an ArrayList of GoodsSQL under "goods".
		goods = (ArrayList<GoodsSQL>) getIntent().getSerializableExtra("goods");

		AppContext appcontext = (AppContext) AppContext.getInstance();
		user_name.setText(appcontext.user.regUserName);
		user_phone.setText(appcontext.user.mobileNo);
		user_address.setText(appcontext.userHouse.cellName + appcontext.userHouse.buildingName + appcontext.userHouse.numberName);

		// The receiver fields are filled from AppContext before this check, so AppContext.user and
		// userHouse must be set even when the screen closes at once. Returning here skips doCount
		// and the adapter, both of which would read the null list.
		if (goods == null) {
			finish();
			return;
		}

		doCount();

		adapter = new OrderShopAdapter(this, goods);
		shop_list.setAdapter(adapter);

	}

	/**
	 * Only items with ischeck == 1 count. With (price 12.5, number 3, checked) and (4.0, 2,
	 * unchecked), the total is 37.5, shown as "合计:37.5"; an empty list gives 0.0.
	 */
	public void doCount() {
		countPrice = 0;
		for (int i = 0; i < goods.size(); i++) {
			GoodsSQL goodSql = goods.get(i);
			if (goodSql.ischeck == 1) {
				countPrice += goodSql.price * goodSql.number;
			}
		}
		countPrice = ZDevStringUtils.getDecimal(countPrice, 2);
		price_tv.setText("合计:" + countPrice);
	}

	@Override
	public void initViewListener() {
		head_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OrderConfirmationActivity.this.finish();
			}
		});

		offline_buy_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 提交订单
				/*
				 * 第三方标识：accessId【必填】 订单json串：orderJson【必填】
				 */

				AppContext appcontext = (AppContext) AppContext.getInstance();

				OderSubmitVO oderSubmit = new OderSubmitVO();
				oderSubmit.phone = appcontext.user.mobileNo;
				// payType 2 here and 1 on ok_buy_btn is the only difference between the two
				// submissions.
				oderSubmit.payType = 2;
				oderSubmit.receivingAddress = appcontext.userHouse.cellName + appcontext.userHouse.buildingName + appcontext.userHouse.numberName;
				oderSubmit.receivingUserName = appcontext.user.regUserName;
				oderSubmit.regUserId = appcontext.user.regUserId;
				String remark = remark_edit.getText().toString();
				// remark is set only when the user typed something; otherwise the bean keeps its
				// default value.
				if (!ZDevStringUtils.isEmpty(remark)) {
					oderSubmit.remark = remark;
				}
				
				oderSubmit.shopList = new ArrayList<OrderShopVO>();

				// Groups items by shopid. Goods A(s1), B(s2), C(s1) give two OrderShopVO entries:
				// s1 holds A and C in list order, and s2 holds B. Every entry of goods is included
				// here; ischeck is not consulted.
				HashMap<String, OrderShopVO> vos = new HashMap<String, OrderShopVO>();
				for (int i = 0; i < goods.size(); i++) {
					GoodsSQL good = goods.get(i);
					OrderShopVO shopVO;
					if (vos.containsKey(good.shopid)) {
						shopVO = vos.get(good.shopid);
					} else {
						shopVO = new OrderShopVO();
						shopVO.shopId = good.shopid;
						shopVO.commodityList = new ArrayList<OrderCommodityVO>();
						vos.put(good.shopid, shopVO);
					}

					OrderCommodityVO vo = new OrderCommodityVO();
					vo.commodityId = good.commodityid;
					vo.num = good.number;
					vo.skuName = good.properyStr;
					vos.put(good.shopid, shopVO);
					shopVO.commodityList.add(vo);
				}

				// The order of shops in shopList follows HashMap iteration, not the order the
				// items appear in goods.
				for (Map.Entry<String, OrderShopVO> entry : vos.entrySet()) {
					oderSubmit.shopList.add(entry.getValue());
				}
				String orderJson = ZDevBeanUtils.bean2Json(oderSubmit);

				doOrder(orderJson);
			}

		});

		ok_buy_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppContext appcontext = (AppContext) AppContext.getInstance();

				OderSubmitVO oderSubmit = new OderSubmitVO();
				oderSubmit.phone = appcontext.user.mobileNo;
				oderSubmit.payType = 1;
				oderSubmit.receivingAddress = appcontext.userHouse.cellName + appcontext.userHouse.buildingName + appcontext.userHouse.numberName;

				oderSubmit.receivingUserName = appcontext.user.regUserName;
				oderSubmit.regUserId = appcontext.user.regUserId;
				String remark = remark_edit.getText().toString();
				if (!ZDevStringUtils.isEmpty(remark)) {
					oderSubmit.remark = remark;
				}
				oderSubmit.shopList = new ArrayList<OrderShopVO>();

				// This is the same per-shop grouping as the offline submission, and shop order
				// again follows HashMap iteration.
				HashMap<String, OrderShopVO> vos = new HashMap<String, OrderShopVO>();
				for (int i = 0; i < goods.size(); i++) {
					GoodsSQL good = goods.get(i);
					OrderShopVO shopVO;
					if (vos.containsKey(good.shopid)) {
						shopVO = vos.get(good.shopid);
					} else {
						shopVO = new OrderShopVO();
						shopVO.shopId = good.shopid;
						shopVO.commodityList = new ArrayList<OrderCommodityVO>();
						vos.put(good.shopid, shopVO);
					}

					OrderCommodityVO vo = new OrderCommodityVO();
					vo.commodityId = good.commodityid;
					vo.num = good.number;
					vo.skuName = good.properyStr;
					vos.put(good.shopid, shopVO);
					shopVO.commodityList.add(vo);
				}

				for (Map.Entry<String, OrderShopVO> entry : vos.entrySet()) {
					oderSubmit.shopList.add(entry.getValue());
				}
				String orderJson = ZDevBeanUtils.bean2Json(oderSubmit);

				doOrder(orderJson);
			}
		});

	}

	private void doOrder(String orderJson) {
		// Every call creates a new progress dialog and stores it in the field; each callback
		// dismisses whichever dialog is current when the response arrives.
		progressDialog = new DialogBuildUtils(this, DialogBuildUtils.DialogStyle.ProgressDialog).setMessage("请稍后").create();
		progressDialog.show();

		ZHttpPostRequest post = ZRequestCreator.creatorPost(this, BLConstant.httpPrefix+"order/orderSubmit.htm");
		post.setPostValue("accessId", "YOUR_ACCESS_ID");
		post.setPostValue("orderJson", orderJson);
		post.setSign("YOUR_SIGN_KEY");
		post.doRequest(new ResponseListener() {

			@Override
			public void onSuccess(String response) {
				progressDialog.dismiss();

				BBKOnlyHeader res = ZDevBeanUtils.json2Bean(response, BBKOnlyHeader.class);

				// A response that does not parse gives a null state, which falls through to the
				// failure toast like any state other than "0000".
				String state = res != null ? res.header.state : null;

				if ("0000".equals(state)) {

					Intent intent = new Intent(OrderConfirmationActivity.this, OrderListActivity.class);
					// OrderListActivity is started without finishing this screen, so pressing back
					// from the list returns here.
					startActivity(intent);
				} else {
					NewDataToast.makeErrorText(OrderConfirmationActivity.this, "下单失败").show();
				}

			}

			@Override
			public void onFailure() {
				// A network failure shows the same "下单失败" toast as a rejected order.
				progressDialog.dismiss();
				NewDataToast.makeErrorText(OrderConfirmationActivity.this, "下单失败").show();

			}
		});

	}
}
