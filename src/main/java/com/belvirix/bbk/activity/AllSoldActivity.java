/*
 * Shows a referral form in which a user recommends a buyer for a chosen estate. initData creates a
 * loading dialog and a submitting dialog, then getData fetches one page of estates and fills the
 * spinner with their names. Selecting a spinner item maps its position back into newInfor's result
 * list to pick up the estateId, so the spinner list and the result list must stay index-aligned.
 * Submit checks the fields in a fixed order and posts the referral. On success it clears the text
 * fields but keeps the selected estate.
 */
package com.belvirix.bbk.activity;

import com.belvirix.bbk.net.service.BLConstant;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.belvirix.bbk.app.AppContext;
import com.belvirix.bbk.bean.NewInfor;
import com.belvirix.bbk.bean.Success;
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
import java.util.List;

/**
 * 热销楼盘 （全民营销）
 * 
 */
public class AllSoldActivity extends ZDevActivity {
	// 头部rturn
	@BindID(id = R.id.head_return)
	private Button head_return;
	// 头部标题
	@BindID(id = R.id.head_title)
	private TextView head_title;

	// 提交
	@BindID(id = R.id.submit)
	private Button submit;

	// 楼盘
	@BindID(id = R.id.spinner_btn)
	private Spinner spinner_btn;

	// 房号
	@BindID(id = R.id.number)
	private EditText number;

	// 姓名
	@BindID(id = R.id.name)
	private EditText name;

	// 电话
	@BindID(id = R.id.tel)
	private EditText tel;
	// 被介绍人姓名
	@BindID(id = R.id.to_name)
	private EditText to_name;
	// 被介绍人电话
	@BindID(id = R.id.to_tel)
	private EditText to_tel;

	// 数据
	private NewInfor newInfor;

	/**
	 * Backing list of the spinner, filled in the same order as newInfor.data.resultsList, so
	 * spinner position i refers to resultsList.get(i).
	 */
	private List<String> houses = new ArrayList<String>();
	private Dialog progressDialog;
	private Dialog progressDialog_subimt;
	/**
	 * Null until the spinner reports a selection; submit refuses to post while it is empty.
	 */
	private String estateId = null;

	@Override
	public int initLayoutView() {
		return R.layout.activity_allsold;
	}

	@Override
	public void initData() {
		head_title.setText("全民营销");

		progressDialog = new DialogBuildUtils(this,
				DialogBuildUtils.DialogStyle.ProgressDialog).setMessage("正在加载")
				.create();
		progressDialog.setCanceledOnTouchOutside(false);

		progressDialog_subimt = new DialogBuildUtils(this,
				DialogBuildUtils.DialogStyle.ProgressDialog).setMessage("正在提交...")
				.create();
		progressDialog_subimt.setCanceledOnTouchOutside(false);
		// 添加网络数据
		getData();
	}

	/**
	 * Requests only page 1 with 20 entries per page, so the spinner never offers more than the
	 * first 20 estates.
	 */
	private void getData() {
		progressDialog.show();
		ZHttpGetRequest getRequest = ZRequestCreator
				.creatorGet(this,
						BLConstant.httpPrefix+"estate/findEstateInfoByPage.htm");
		getRequest.setValue("accessId", "YOUR_ACCESS_ID");
		getRequest.setValue("countPerPages", "20");
		getRequest.setValue("pageNumbers", "1");
		getRequest.setSign("YOUR_ACCESS_KEY");
		getRequest.doRequest(new ResponseListener() {
			@Override
			public void onSuccess(String response) {

				progressDialog.dismiss();
				// Kept in a field so the selection listener can later look up estate ids by
				// position.
				newInfor = ZDevBeanUtils.json2Bean(response, NewInfor.class);
				if (newInfor.header.state.equals("0000")) {
					// With an empty list no adapter is set, the spinner stays empty and estateId
					// stays null, so submit asks the user to choose an estate.
					if (newInfor.data.resultsList.size() > 0) {
						for (NewInfor.ResultsList resultsList : newInfor.data.resultsList) {
							// Names are appended rather than replacing earlier ones; getData is
							// called only from initData.
							houses.add(resultsList.estateName);

						}
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(
								AllSoldActivity.this,
								android.R.layout.simple_spinner_item, houses);
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						spinner_btn.setAdapter(adapter);

					}
				}
			}

			@Override
			public void onFailure() {
				// On a network failure the loading dialog is closed and the user is asked to check
				// the connection.
				progressDialog.dismiss();
				NewDataToast.makeText(AllSoldActivity.this, "请检查网络连接...")
						.show();

			}
		});
	}

	@Override
	public void initViewListener() {

		// A spinner reports its first item as selected once an adapter is set, so the first
		// estate's id is stored without any tap.
		spinner_btn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (newInfor.data.resultsList.size() > 0) {
					// The position indexes resultsList directly, e.g. choosing the third name
					// stores resultsList.get(2).estateId.
					estateId = newInfor.data.resultsList.get(position).estateId;
				}

			}

			// Leaves the previous estateId in place.
			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});

		// 头部返回
		head_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 提交推荐信息
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run top to bottom and only the first failure is shown: estate, house
				// number, referrer name, referrer phone, referred name, referred phone.
				if (ZDevStringUtils.isEmpty(estateId)) {
					NewDataToast.makeText(AllSoldActivity.this, "请选择楼盘项目")
							.show();
				} else if (ZDevStringUtils.isEmpty(number.getText().toString())) {
					NewDataToast.makeText(AllSoldActivity.this, "推荐楼盘房号不能为空")
							.show();
				} else if (ZDevStringUtils.isEmpty(name.getText().toString())) {
					NewDataToast.makeText(AllSoldActivity.this, "介绍人姓名不能为空")
							.show();
				} else if (ZDevStringUtils.isEmpty(tel.getText().toString())
						|| tel.getText().toString().length() != 11) {
					NewDataToast.makeText(AllSoldActivity.this, "介绍人电话不合法")
							.show();
				} else if (ZDevStringUtils.isEmpty(to_name.getText().toString())) {
					NewDataToast.makeText(AllSoldActivity.this, "被介绍人姓名不能为空")
							.show();
				} else if (ZDevStringUtils.isEmpty(to_tel.getText().toString())
						|| to_tel.getText().toString().length() != 11) {
					NewDataToast.makeText(AllSoldActivity.this, "被介绍人电话不合法")
							.show();
				} else {
					progressDialog_subimt.show();
					AppContext appContext = (AppContext) AppContext
							.getInstance();
					// Posts the selected estate, the logged-in user's id, the house number, and
					// both names and phones.
					ZHttpPostRequest postRequest = ZRequestCreator
							.creatorPost(AllSoldActivity.this,
									BLConstant.httpPrefix+"estate/addMarketingInfo.htm");
					postRequest.setPostValue("accessId", "YOUR_ACCESS_ID");
					postRequest.setPostValue("estateId", estateId);
					postRequest.setPostValue("regUserId",
							appContext.user.regUserId);
					postRequest.setPostValue("houseNumber", number.getText()
							.toString());
					postRequest.setPostValue("marketingName", name.getText()
							.toString());
					postRequest.setPostValue("marketingMobile", tel.getText()
							.toString());
					postRequest.setPostValue("marketedName", to_name.getText()
							.toString());
					postRequest.setPostValue("marketedMobile", to_tel.getText()
							.toString());
					postRequest.setSign("YOUR_ACCESS_KEY");
					postRequest.doRequest(new ResponseListener() {
						@Override
						public void onSuccess(String response) {
							progressDialog_subimt.dismiss();
							Success success = ZDevBeanUtils.json2Bean(response,
									Success.class);
							// On the success state the five text fields are cleared while the
							// spinner and estateId are kept, so another referral for the same
							// estate can be entered at once.
							if (success.header.state.equals("0000")) {
								NewDataToast.makeText(AllSoldActivity.this,
										"提交成功...").show();
								number.setText("");
								name.setText("");
								tel.setText("");
								to_name.setText("");
								to_tel.setText("");
							} else {
								NewDataToast.makeText(AllSoldActivity.this,
										success.header.msg).show();
							}
						}

						@Override
						public void onFailure() {
							// On failure only the dialog closes; the entered values stay in the
							// form for another attempt and no message is shown.
							progressDialog_subimt.dismiss();
						}
					});

				}
			}
		});
	}

}
