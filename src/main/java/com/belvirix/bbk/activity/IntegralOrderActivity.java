/*
 * Shows an order confirmation screen for the GoodsSQL list passed in the intent extra "goods". It
 * prefills name, phone and address from AppContext's user and userHouse, and shows the total of
 * the checked items. Each of the three pay buttons builds an OderSubmitVO with payType 1, 2 or 3
 * and groups the goods by shop. It serialises the result to JSON and hands it to doOrder, which
 * posts it to order/orderSubmit.htm. On success, payType "3" goes on to doCreateOrder with the
 * returned message as the order id; the other types open OrderListActivity directly.
 */
package com.belvirix.bbk.activity;

import com.belvirix.bbk.net.service.BLConstant;
import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvirix.bbk.adapter.OrderIntegralAdapter;
import com.belvirix.bbk.app.AppContext;
import com.belvirix.bbk.bean.BBKHeader;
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
import com.zthdev.net.util.ZHttpGetRequest;
import com.zthdev.net.util.ZHttpPostRequest;
import com.zthdev.net.util.ZRequestCreator;
import com.zthdev.util.DialogBuildUtils;
import com.zthdev.util.ZDevBeanUtils;
import com.zthdev.util.ZDevStringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map.Entry;

/**
 * 确认积分订单
 */
public class IntegralOrderActivity extends ZDevActivity {

	@BindID(id = R.id.head_return)
	private Button head_return;
	@BindID(id = R.id.head_title)
	private TextView head_title;
	@BindID(id = R.id.user_address)
	private EditText user_address;
	@BindID(id = R.id.user_phone)
	private EditText user_phone;
	@BindID(id = R.id.user_name)
	private EditText user_name;
	@BindID(id = R.id.offline_buy_btn)
	private Button offline_buy_btn;
	@BindID(id = R.id.remark_edit)
	private EditText remark_edit;

	@BindID(id = R.id.shop_list)
	private ListView shop_list;

	@BindID(id = R.id.price_tv)
	private TextView price_tv;
	/**
	 * Set only by doCount: the sum of price × number over items whose ischeck is 1, passed through
	 * getDecimal with 2 places. It is used only for the price label, not sent with the order.
	 */
	private double countPrice;
	/**
	 * Filled from the intent in initData. If it is null the activity finishes before the adapter
	 * or any click handler can use it.
	 */
	private ArrayList<GoodsSQL> goods;

	private OrderIntegralAdapter adapter;

	@BindID(id = R.id.integral_btn)
	private Button integral_btn;

	/**
	 * Rebuilt on every doOrder call. doCreateOrder's error branch dismisses this same instance, so
	 * doCreateOrder must only run after doOrder has created it.
	 */
	private Dialog progressDialog;
	
	@BindID(id = R.id.ok_buy_btn)
	private Button ok_buy_btn;

	@Override
	public int initLayoutView() {
		return R.layout.activity_integralorder;
	}

	@Override
	public void initData() {

		AppContext app = (AppContext) AppContext.getInstance();
		app.activities.add(this);

		head_title.setText("确认订单");

		// Unchecked cast: the "goods" extra must be a serialised ArrayList of GoodsSQL. A missing
		// extra yields null, which is handled below.
		goods = (ArrayList<GoodsSQL>) getIntent().getSerializableExtra("goods");
		user_name.setText(app.user.regUserName);
		user_phone.setText(app.user.mobileNo);
		// String.valueOf and StringBuilder.append turn null parts into the text "null". The same
		// three-part address is rebuilt for each submitted order.
		user_address.setText(new StringBuilder(String.valueOf(app.userHouse.cellName))
				.append(app.userHouse.buildingName)
				.append(app.userHouse.numberName).toString());

		// The user fields are filled before this check, so a missing extra still touches them
		// before the screen closes.
		if (goods == null) {
			finish();
			return;
		}
		doCount();
		adapter = new OrderIntegralAdapter(IntegralOrderActivity.this, goods);
		shop_list.setAdapter(adapter);
	}

	/**
	 * Only checked items count. For example, item A at 12.5 × 2 (checked) and item B at 3 × 1
	 * (unchecked) gives 25.0, shown as "合计:25.0".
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
		head_return.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		offline_buy_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AppContext app = (AppContext) AppContext.getInstance();
				OderSubmitVO oderSubmit = new OderSubmitVO();
				oderSubmit.phone = app.user.mobileNo;
				// payType 2 sends "2" to doOrder, so success opens the order list without the
				// doCreateOrder step.
				oderSubmit.payType = 2;// 到店支付
				oderSubmit.receivingAddress = new StringBuilder(
						String.valueOf(app.userHouse.cellName)).append(app.userHouse.buildingName)
						.append(app.userHouse.numberName).toString();
				oderSubmit.receivingUserName = app.user.regUserName;
				oderSubmit.regUserId = app.user.regUserId;
				String remark = remark_edit.getText().toString();
				if (!ZDevStringUtils.isEmpty(remark)) {
					oderSubmit.remark = remark;
				}

				// The loop below adds every entry in goods to the order, whatever its ischeck
				// value.
				oderSubmit.shopList = new ArrayList<OrderShopVO>();

				// Keyed by shopid, so each shop gets one OrderShopVO. For example, goods A(s1),
				// B(s2), C(s1) give s1 → [A, C] and s2 → [B].
				HashMap<String, OrderShopVO> list = new HashMap<String, OrderShopVO>();

				for (int i = 0; i < goods.size(); i++) {
					GoodsSQL good = goods.get(i);
					OrderShopVO shopVO = null;
					if (list.containsKey(good.shopid)) {
						shopVO = list.get(good.shopid);
					} else {
						shopVO = new OrderShopVO();
						shopVO.shopId = good.shopid;
						shopVO.commodityList = new ArrayList<OrderCommodityVO>();
						list.put(good.shopid, shopVO);
					}
					OrderCommodityVO vo = new OrderCommodityVO();
					vo.commodityId = good.commodityid;
					vo.num = good.number;
					vo.skuName = good.properyStr;
					list.put(good.shopid, shopVO);
					shopVO.commodityList.add(vo);
				}

				// shopList takes the HashMap's iteration order, not the order the goods came in.
				for (Entry<String, OrderShopVO> entry : list.entrySet()) {
					oderSubmit.shopList.add(entry.getValue());
				}

				String orderJson = ZDevBeanUtils.bean2Json(oderSubmit);
				doOrder(orderJson, "2");
			}
		});
		
		ok_buy_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppContext app = (AppContext) AppContext.getInstance();
				OderSubmitVO oderSubmit = new OderSubmitVO();
				oderSubmit.phone = app.user.mobileNo;
				// payType 1 behaves like payType 2 after submission: success opens the order list
				// directly.
				oderSubmit.payType = 1;
				oderSubmit.receivingAddress = new StringBuilder(
						String.valueOf(app.userHouse.cellName)).append(app.userHouse.buildingName)
						.append(app.userHouse.numberName).toString();
				oderSubmit.receivingUserName = app.user.regUserName;
				oderSubmit.regUserId = app.user.regUserId;
				String remark = remark_edit.getText().toString();
				if (!ZDevStringUtils.isEmpty(remark)) {
					oderSubmit.remark = remark;
				}

				oderSubmit.shopList = new ArrayList<OrderShopVO>();

				HashMap<String, OrderShopVO> list = new HashMap<String, OrderShopVO>();

				for (int i = 0; i < goods.size(); i++) {
					GoodsSQL good = goods.get(i);
					OrderShopVO shopVO = null;
					if (list.containsKey(good.shopid)) {
						shopVO = list.get(good.shopid);
					} else {
						shopVO = new OrderShopVO();
						shopVO.shopId = good.shopid;
						shopVO.commodityList = new ArrayList<OrderCommodityVO>();
						list.put(good.shopid, shopVO);
					}
					OrderCommodityVO vo = new OrderCommodityVO();
					vo.commodityId = good.commodityid;
					vo.num = good.number;
					vo.skuName = good.properyStr;
					list.put(good.shopid, shopVO);
					shopVO.commodityList.add(vo);
				}

				for (Entry<String, OrderShopVO> entry : list.entrySet()) {
					oderSubmit.shopList.add(entry.getValue());
				}

				String orderJson = ZDevBeanUtils.bean2Json(oderSubmit);
				doOrder(orderJson, "1");
			}
		});

		integral_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AppContext app = (AppContext) AppContext.getInstance();
				OderSubmitVO oderSubmit = new OderSubmitVO();
				oderSubmit.phone = app.user.mobileNo;
				// payType 3 is the only type whose successful submission continues into
				// doCreateOrder.
				oderSubmit.payType = 3;// 积分兑换
				oderSubmit.receivingAddress = new StringBuilder(
						String.valueOf(app.userHouse.cellName)).append(app.userHouse.buildingName)
						.append(app.userHouse.numberName).toString();
				oderSubmit.receivingUserName = app.user.regUserName;
				oderSubmit.regUserId = app.user.regUserId;
				String remark = remark_edit.getText().toString();
				if (!ZDevStringUtils.isEmpty(remark)) {
					oderSubmit.remark = remark;
				}

				oderSubmit.shopList = new ArrayList<OrderShopVO>();

				HashMap<String, OrderShopVO> list = new HashMap<String, OrderShopVO>();

				for (int i = 0; i < goods.size(); i++) {
					GoodsSQL good = goods.get(i);
					OrderShopVO shopVO = null;
					if (list.containsKey(good.shopid)) {
						shopVO = list.get(good.shopid);
					} else {
						shopVO = new OrderShopVO();
						shopVO.shopId = good.shopid;
						shopVO.commodityList = new ArrayList<OrderCommodityVO>();
						list.put(good.shopid, shopVO);
					}
					OrderCommodityVO vo = new OrderCommodityVO();
					vo.commodityId = good.commodityid;
					vo.num = good.number;
					vo.skuName = good.properyStr;
					list.put(good.shopid, shopVO);
					shopVO.commodityList.add(vo);
				}

				for (Entry<String, OrderShopVO> entry : list.entrySet()) {
					oderSubmit.shopList.add(entry.getValue());
				}

				String orderJson = ZDevBeanUtils.bean2Json(oderSubmit);
				doOrder(orderJson, "3");
			}
		});

	}

	/**
	 * Shows a progress dialog, then posts the order JSON. payType is the string form of the VO's
	 * payType and only chooses what happens after success. Both callbacks dismiss the dialog.
	 */
	private void doOrder(final String orderJson, final String payType) {
		progressDialog = new DialogBuildUtils(IntegralOrderActivity.this,
				DialogBuildUtils.DialogStyle.ProgressDialog).setMessage("请稍后")
				.create();

		progressDialog.show();
		ZHttpPostRequest post = ZRequestCreator.creatorPost(
				IntegralOrderActivity.this, BLConstant.httpPrefix+"order/orderSubmit.htm");
		post.setPostValue("accessId", "YOUR_ACCESS_ID");
		post.setPostValue("orderJson", orderJson);
		post.setSign("YOUR_SIGN_KEY");

		post.doRequest(new ResponseListener() {

			@Override
			public void onSuccess(String response) {
				progressDialog.dismiss();
				Log.i("TAG", response);
				BBKOnlyHeader status = ZDevBeanUtils.json2Bean(
						response, BBKOnlyHeader.class);

				// "0000" in header.state marks success. header.msg is then taken as the new order
				// id for the follow-up call.
				if (status != null && "0000".equals(status.header.state)) {
					// 生成订单信息
					if(payType.equals("3")){
						doCreateOrder(status.header.msg,"3");
					}else{
						Intent iten = new Intent(IntegralOrderActivity.this, OrderListActivity.class);
						startActivity(iten);
					}
					
				} else {
					// A null parse result and a non-success state both end here with the same
					// failure toast.
					NewDataToast.makeErrorText(IntegralOrderActivity.this, "下单失败")
							.show();
				}
			}

			@Override
			public void onFailure() {
				progressDialog.dismiss();
				NewDataToast.makeErrorText(IntegralOrderActivity.this, "下单失败")
						.show();
			}
		});
	}

	/**
	 * Second step for integral orders only. It calls createAlipayParams.htm with the order id and
	 * payType "3". On "0000" it toasts success and opens the order list with isFish = 1.
	 */
	private void doCreateOrder(String orderid, String payType) {
		ZHttpGetRequest get = ZRequestCreator.creatorGet(
				IntegralOrderActivity.this,
				BLConstant.httpPrefix+"payment/createAlipayParams.htm");
		get.setValue("orderId", orderid);
		get.setValue("payType", payType);
		get.doRequest(new ResponseListener() {

			@Override
			public void onSuccess(String response) {
				BBKHeader header = ZDevBeanUtils.json2Bean(response,
						BBKHeader.class);
				if (header != null && "0000".equals(header.state)) {
					NewDataToast.makeText(IntegralOrderActivity.this, "兑换成功").show();
					Intent iten = new Intent(IntegralOrderActivity.this, OrderListActivity.class);
					iten.putExtra("isFish", 1);
					startActivity(iten);
				} else {
					// Only this branch dismisses the dialog doOrder created. If header is null,
					// the fixed retry message is shown instead of header.msg.
					progressDialog.dismiss();
					NewDataToast.makeText(IntegralOrderActivity.this,
							header != null ? header.msg : "支付出错,请重试...").show();
				}
			}

			@Override
			public void onFailure() {
				// The network failure path shows a toast but leaves the progress dialog as it is.
				NewDataToast.makeText(IntegralOrderActivity.this, "支付出错,请重试...")
						.show();
			}
		});
	}

}
