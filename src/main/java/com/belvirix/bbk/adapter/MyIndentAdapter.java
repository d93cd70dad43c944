/*
 * Lists the user's orders with the order number, the state name, the goods grouped by shop, and
 * the pay type and total. A cancel button appears only for orders whose stateId is "0". Tapping it
 * asks for confirmation, and doClose then posts the order id to the close-order endpoint while a
 * progress dialog is shown. On a "0000" reply the order object in the shared list is changed in
 * place and the list is redrawn; any other reply shows an error toast.
 */
package com.belvirix.bbk.adapter;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.belvirix.bbk.activity.OrderListActivity;
import com.belvirix.bbk.bean.BBKOnlyHeader;
import com.belvirix.bbk.bean.OrderList;
import com.belvirix.bbk.net.service.BLConstant;
import com.belvirix.jinchang.R;
import com.zthdev.annotation.BindID;
import com.zthdev.custom.view.NewDataToast;
import com.zthdev.net.util.ResponseListener;
import com.zthdev.net.util.ZHttpPostRequest;
import com.zthdev.net.util.ZRequestCreator;
import com.zthdev.util.DialogBuildUtils;
import com.zthdev.util.ZDevBeanUtils;
import com.zthdev.util.ZDevInjectUtils;

import java.util.List;

/**
 * 我的订单：订单号、状态、商品、合计，未处理(stateId 0)的订单可以取消
 */
public class MyIndentAdapter extends BaseAdapter {
	/**
	 * Indexed by payType. Index 0 is never read and only 1 to 3 are used, so payType 1 shows 在线支付.
	 */
	private static final String[] payTypes = { "", "在线支付", "到店付款", "积分兑换" };
	private OrderListActivity context;
	private List<OrderList.ResultsList> orders;
	private Dialog progressDialog;

	public MyIndentAdapter(OrderListActivity context, List<OrderList.ResultsList> orders) {
		this.context = context;
		this.orders = orders;
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewHold;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.myindent_list_item, null);
			viewHold = new ViewHold();
			ZDevInjectUtils.injectView(viewHold, convertView);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}
		final OrderList.ResultsList order = (OrderList.ResultsList) getItem(position);
		viewHold.order_id.setText("订单号：" + order.orderId);
		viewHold.order_state.setText(order.stateName);
		// Builds one block per shop: the shop name, then one indented line per item giving name,
		// sku and count. Example: shop A with 2 of item B and no sku gives "A\n  B  x2".
		StringBuilder goods = new StringBuilder();
		if (order.shopList != null) {
			for (OrderList.ShopList shop : order.shopList) {
				goods.append(shop.shopName);
				// Only shopList is null-checked, so every shop's commodityList must be non-null.
				for (OrderList.CommodityList commodity : shop.commodityList) {
					goods.append("\n  ").append(commodity.commodityName).append(" ").append(commodity.skuName == null ? "" : commodity.skuName)
							.append(" x").append(commodity.num);
				}
				goods.append("\n");
			}
		}
		// trim drops the newline added after the last shop.
		viewHold.order_goods.setText(goods.toString().trim());
		// A payType outside 1 to 3 shows no pay label, only the total.
		viewHold.order_price.setText((order.payType > 0 && order.payType < 4 ? payTypes[order.payType] : "") + "  合计：" + order.totalPrice);
		// Visibility is set on every bind because a recycled row may come from an order in another
		// state.
		viewHold.cancel_btn.setVisibility("0".equals(order.stateId) ? View.VISIBLE : View.GONE);
		viewHold.cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DialogBuildUtils(context, DialogBuildUtils.DialogStyle.HintBtnDialog).setTitle("提示")
						.setMessage("是否取消该订单?")
						.setLeftButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								doClose(order);
							}
						}).setRigthButton("取消", null).create().show();
			}
		});
		return convertView;
	}

	// 取消订单
	private void doClose(final OrderList.ResultsList order) {
		// The progress dialog is shown before the request is sent and is dismissed in both the
		// success and the failure callback.
		progressDialog = new DialogBuildUtils(context, DialogBuildUtils.DialogStyle.ProgressDialog).setMessage("请稍后").create();
		progressDialog.show();
		ZHttpPostRequest post = ZRequestCreator.creatorPost(context, BLConstant.updateOrderClose);
		post.setPostValue("accessId", "YOUR_ACCESS_ID");
		post.setPostValue("orderId", order.orderId);
		post.setSign("YOUR_SIGN_KEY");
		post.doRequest(new ResponseListener() {

			@Override
			public void onSuccess(String response) {
				progressDialog.dismiss();
				BBKOnlyHeader res = ZDevBeanUtils.json2Bean(response, BBKOnlyHeader.class);
				// Success requires both a parsed response and header state "0000"; a null parse
				// shows the generic failure text.
				if (res != null && "0000".equals(res.header.state)) {
					// Changing the shared order object and calling notifyDataSetChanged redraws
					// the row as 已取消 and hides its cancel button, because stateId is no longer
					// "0".
					order.stateId = "2";
					order.stateName = "已取消";
					notifyDataSetChanged();
					NewDataToast.makeText(context, "订单已取消").show();
				} else {
					NewDataToast.makeErrorText(context, res == null ? "取消失败" : res.header.msg).show();
				}
			}

			@Override
			public void onFailure() {
				progressDialog.dismiss();
				NewDataToast.makeErrorText(context, "取消失败").show();
			}
		});
	}

	private class ViewHold {
		@BindID(id = R.id.order_id)
		TextView order_id;
		@BindID(id = R.id.order_state)
		TextView order_state;
		@BindID(id = R.id.order_goods)
		TextView order_goods;
		@BindID(id = R.id.order_price)
		TextView order_price;
		@BindID(id = R.id.cancel_btn)
		Button cancel_btn;
	}
}
