/*
 * Drives a registration form in which five cascading spinners (city, community, building, unit,
 * house) narrow the address to one house ID, while text fields collect phone, SMS code, real name,
 * nickname and password. Cities load when the screen opens. Choosing a city fetches that city's
 * community tree, and its nested lists then feed the building, unit and house spinners locally
 * with no further requests. The selected house's numberId gates submission, and fill() resets it
 * whenever a level comes back empty. getCode starts a one-second Timer whose ticks reach the
 * Handler, which counts the resend label down and re-enables it after sixty ticks; register()
 * posts everything and, on success, stores the login and opens MainActivity.
 */
package com.belvirix.bbk.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.belvirix.bbk.app.AppContext;
import com.belvirix.bbk.bean.BBKLoginTotal;
import com.belvirix.bbk.bean.BBKPaketannahme;
import com.belvirix.bbk.bean.BBKRegisterCity;
import com.belvirix.bbk.bean.BBKRegisterCom;
import com.belvirix.bbk.bean.BBKRegisterHouse;
import com.belvirix.bbk.bean.BBKRegisterSqTotal;
import com.belvirix.bbk.bean.BBKRegisterTotal;
import com.belvirix.bbk.bean.BBKRegisterUnit;
import com.belvirix.bbk.net.service.BBKRegisterService;
import com.belvirix.jinchang.R;
import com.zthdev.activity.ZDevActivity;
import com.zthdev.annotation.BindID;
import com.zthdev.app.ZDevAsyncExecutor;
import com.zthdev.custom.view.NewDataToast;
import com.zthdev.exception.NetConnectErrorException;
import com.zthdev.util.DialogBuildUtils;
import com.zthdev.util.ZDevStringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册：选择城市、社区、楼栋、单元、门牌号，填写手机号和验证码
 */
public class RegisterActivity extends ZDevActivity {
	@BindID(id = R.id.head_return)
	private Button head_return;
	@BindID(id = R.id.head_title)
	private TextView head_title;
	@BindID(id = R.id.city_spinner)
	private Spinner city_spinner;
	@BindID(id = R.id.comm_spinner)
	private Spinner comm_spinner;
	@BindID(id = R.id.build_spinner)
	private Spinner build_spinner;
	@BindID(id = R.id.unit_spinner)
	private Spinner unit_spinner;
	@BindID(id = R.id.house_spinner)
	private Spinner house_spinner;
	@BindID(id = R.id.selects_pinner)
	private Spinner selects_pinner;
	@BindID(id = R.id.telephone)
	private EditText telephone;
	@BindID(id = R.id.validateCode)
	private EditText validateCode;
	@BindID(id = R.id.code)
	private TextView code;
	@BindID(id = R.id.reg_username)
	private EditText reg_username;
	@BindID(id = R.id.nick_name)
	private EditText nick_name;
	@BindID(id = R.id.passwrold)
	private EditText passwrold;
	@BindID(id = R.id.passwroldConfirm)
	private EditText passwroldConfirm;
	@BindID(id = R.id.commit)
	private Button commit;
	@BindID(id = R.id.invite_code)
	private TextView invite_code;

	/**
	 * City reply whose data list is in the same order as the city spinner, so a spinner position
	 * indexes straight into it.
	 */
	private BBKRegisterTotal registerTotal;
	/**
	 * Community tree for the chosen city, replaced on each city change; each entry carries its
	 * buildings, which carry units, which carry houses.
	 */
	private BBKRegisterSqTotal sqTotal;
	/**
	 * Buildings of the selected community, indexed by build_spinner position and read by the
	 * building listener.
	 */
	private List<BBKRegisterUnit> unitsubList;
	/**
	 * Units of the selected building, indexed by unit_spinner position.
	 */
	private List<BBKRegisterUnit.BBKRegisterBuildUnit> bouseuntil_subList;
	/**
	 * Houses of the selected unit, indexed by house_spinner position.
	 */
	private List<BBKRegisterHouse> bouse_subList;
	/**
	 * House ID sent with the registration; null blocks the commit button's checks at the first
	 * step.
	 */
	private String numberId;
	private Dialog dialog;
	/**
	 * A new Timer is created on each getCode call and is cancelled by the handler once the count
	 * reaches sixty.
	 */
	private Timer timer;
	/**
	 * Ticks since the last code request; the handler shows 60 minus this value and stops at 60 or
	 * more.
	 */
	private int time = 0;

	@Override
	public int initLayoutView() {
		return R.layout.activity_register;
	}

	@Override
	public void initData() {
		head_title.setText("注册");
		List<String> identityList = new ArrayList<String>();
		// 位置即身份编号：0 业主，1 业主家属
		identityList.add("业主");
		identityList.add("业主家属");
		selects_pinner.setAdapter(spinnerAdapter(identityList));
		// Created once and reused by register; because outside touches cannot dismiss it, it stays
		// up until the request callback closes it.
		dialog = new DialogBuildUtils(this, DialogBuildUtils.DialogStyle.ProgressDialog)
				.setMessage("正在注册...").create();
		dialog.setCanceledOnTouchOutside(false);
		// Starts the cascade; every lower level is filled only after this request returns.
		getCityData();
	}

	/**
	 * Every level uses this adapter builder, including for empty lists, which still replace
	 * whatever the spinner showed before.
	 */
	private ArrayAdapter<String> spinnerAdapter(List<String> list) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}

	@Override
	public void initViewListener() {
		head_return.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		invite_code.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(RegisterActivity.this, InviteCodeActivity.class));
			}
		});
		city_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// Remembers the last handled city so a repeated callback for the same position does
			// not refetch the tree; starting at -1 lets the first selection through.
			public int position = -1;

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (this.position != position) {
					this.position = position;
					// Works only because registerTotal.data is the list the city spinner was built
					// from, in the same order.
					getCommunityData(registerTotal.data.get(position).cityId);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// 选择社区后，列出楼栋
		comm_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Each listener reads the list stored by the level above, so selections must flow
				// top-down; here the buildings come from the cached tree with no request.
				unitsubList = sqTotal.data.get(position).subList;
				List<String> buildList = new ArrayList<String>();
				for (BBKRegisterUnit data : unitsubList) {
					buildList.add(data.buildingName);
				}
				// Passing the unit and house spinners too lets fill clear them and numberId when
				// this community has no buildings.
				fill(buildList, build_spinner, unit_spinner, house_spinner);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// 选择楼栋后，列出单元
		build_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// unitsubList was set by the community listener for the currently selected
				// community.
				bouseuntil_subList = unitsubList.get(position).subList;
				List<String> unitList = new ArrayList<String>();
				for (BBKRegisterUnit.BBKRegisterBuildUnit data : bouseuntil_subList) {
					unitList.add(data.unitName);
				}
				fill(unitList, unit_spinner, house_spinner);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// 选择单元后，列出门牌号
		unit_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// bouseuntil_subList was set by the building listener for the currently selected
				// building.
				bouse_subList = bouseuntil_subList.get(position).subList;
				List<String> houseList = new ArrayList<String>();
				for (BBKRegisterHouse data : bouse_subList) {
					houseList.add(data.numberName);
				}
				fill(houseList, house_spinner);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// 选择门牌号后，记录门牌ID
		house_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// numberId is not reset when a non-empty level is re-filled, so it keeps the
				// previous house until this listener runs again.
				numberId = bouse_subList.get(position).numberId;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		code.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A code is requested only for numbers that pass validateMobileNO; the countdown
				// starts only after this check.
				if (!ZDevStringUtils.validateMobileNO(telephone.getText().toString())) {
					NewDataToast.makeText(RegisterActivity.this, "请输入正确的手机号码").show();
					return;
				}
				getCode();
			}
		});
		commit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order and stop at the first failure, so at most one toast appears;
				// the nickname is not checked and may be sent empty.
				if (numberId == null) {
					NewDataToast.makeText(RegisterActivity.this, "请选择门牌号").show();
				} else if (ZDevStringUtils.isEmpty(telephone.getText().toString())) {
					NewDataToast.makeText(RegisterActivity.this, "请输入电话号码").show();
				} else if (ZDevStringUtils.isEmpty(validateCode.getText().toString())) {
					NewDataToast.makeText(RegisterActivity.this, "请输入验证码").show();
				} else if (ZDevStringUtils.isEmpty(reg_username.getText().toString())) {
					NewDataToast.makeText(RegisterActivity.this, "请输入真实姓名").show();
				} else if (ZDevStringUtils.isEmpty(passwrold.getText().toString())) {
					NewDataToast.makeText(RegisterActivity.this, "请输入密码").show();
				} else if (!passwrold.getText().toString().equals(passwroldConfirm.getText().toString())) {
					NewDataToast.makeText(RegisterActivity.this, "密码输入不一致").show();
				} else {
					register();
				}
			}
		});
	}

	/**
	 * 列出这一级；没有数据时清空它以下的各级和门牌ID
	 */
	private void fill(List<String> list, Spinner... spinners) {
		// spinners[0] is the level being filled; the lower spinners are refilled only through this
		// spinner's own selection listener. Example: fill(houseList, house_spinner) with an empty
		// list leaves house_spinner empty and unclickable and sets numberId to null.
		spinners[0].setAdapter(spinnerAdapter(list));
		spinners[0].setClickable(list.size() > 0);
		if (list.size() == 0) {
			for (Spinner spinner : spinners) {
				spinner.setAdapter(spinnerAdapter(new ArrayList<String>()));
			}
			// Clearing numberId means commit refuses until a complete path down to a house is
			// chosen again.
			numberId = null;
		}
	}

	private void register() {
		dialog.show();
		new ZDevAsyncExecutor() {
			// Stays null if the service call throws; the foreground step then only closes the
			// dialog, leaving the message to showErrorToast.
			BBKLoginTotal loginTotal = null;

			@Override
			public void doForegroundTask(int status) {
				dialog.dismiss();
				// A header.state of "0000" counts as success here and in every other reply check
				// in this file.
				if (loginTotal != null && loginTotal.header.state.equals("0000")) {
					AppContext app = (AppContext) AppContext.getInstance();
					// The returned login is stored in AppContext before MainActivity opens;
					// finish() removes this form from the back stack.
					app.loginInfo(loginTotal.data);
					NewDataToast.makeSuccessText(RegisterActivity.this, "注册成功").show();
					startActivity(new Intent(RegisterActivity.this, MainActivity.class));
					finish();
				} else if (loginTotal != null) {
					NewDataToast.makeText(RegisterActivity.this, loginTotal.header.msg).show();
				}
			}

			@Override
			public int doBackgroundTask() {
				try {
					BBKRegisterService registerService = new BBKRegisterService();
					// Arguments go as password, phone, house ID, real name, code, nickname and the
					// identity position as text, so the second identity entry sends "1".
					loginTotal = registerService.userRegister(passwrold.getText().toString(),
							telephone.getText().toString(), numberId,
							reg_username.getText().toString(), validateCode.getText().toString(),
							nick_name.getText().toString(), selects_pinner.getSelectedItemPosition() + "");
				} catch (NetConnectErrorException e) {
					e.showErrorToast();
				}
				return 0;
			}
		}.execute();
	}

	private void getCode() {
		// The count is reset before the new timer starts, giving each request a full sixty
		// seconds.
		time = 0;
		timer = new Timer();
		// The first tick comes after 1 ms and the rest every 1000 ms, so the label shows 59 almost
		// at once; the handler reads the time field rather than the message's value.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				time++;
				handler.sendEmptyMessage(time);
			}
		}, 1, 1000);
		// The label stays unclickable until the handler reaches sixty, which prevents a second
		// request while the count runs.
		code.setClickable(false);
		new ZDevAsyncExecutor() {
			BBKPaketannahme paketanahme;

			@Override
			public int doBackgroundTask() {
				try {
					BBKRegisterService registerService = new BBKRegisterService();
					paketanahme = registerService.verificationCode(telephone.getText().toString());
				} catch (NetConnectErrorException e) {
					e.showErrorToast();
				}
				return 0;
			}

			@Override
			public void doForegroundTask(int status) {
				// 发送失败时结束倒计时
				if (paketanahme == null || !paketanahme.header.state.equals("0000")) {
					// Ends the countdown early: the next tick raises time to 61, the handler takes
					// its else branch, restores the label and cancels the timer.
					time = 60;
					if (paketanahme != null) {
						NewDataToast.makeText(RegisterActivity.this, paketanahme.header.msg).show();
					}
				}
			}
		}.execute();
	}

	// 60秒后才可重新发送验证码
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Handler is created on the activity's main thread, so its messages can touch views
			// that the TimerTask thread cannot. For example, at time 15 the label reads 重新发送(45).
			if (time < 60) {
				code.setTextColor(getResources().getColor(R.color.main_head));
				code.setText("重新发送(" + (60 - time) + ")");
			} else {
				code.setText("重新发送");
				code.setTextColor(getResources().getColor(R.color.main_head_text));
				code.setClickable(true);
				// Stops further ticks; time keeps its last value until the next getCode resets it.
				timer.cancel();
			}
		}
	};

	private void getCityData() {
		new ZDevAsyncExecutor() {
			@Override
			public void doForegroundTask(int status) {
				// An empty city list is treated like a failure: no adapter is set, so no community
				// request follows.
				if (registerTotal != null && registerTotal.header.state.equals("0000")
						&& registerTotal.data.size() > 0) {
					List<String> cityList = new ArrayList<String>();
					for (BBKRegisterCity data : registerTotal.data) {
						cityList.add(data.cityName);
					}
					city_spinner.setAdapter(spinnerAdapter(cityList));
				} else {
					NewDataToast.makeErrorText(RegisterActivity.this, "没有城市信息").show();
				}
			}

			@Override
			public int doBackgroundTask() {
				try {
					// Written off the main thread and read by the foreground step and by the city
					// listener.
					registerTotal = new BBKRegisterService().gainCityInfo();
				} catch (NetConnectErrorException e) {
					e.showErrorToast();
				}
				return 0;
			}
		}.execute();
	}

	private void getCommunityData(final String id) {
		new ZDevAsyncExecutor() {
			@Override
			public void doForegroundTask(int status) {
				// Only a successful reply refills the community spinner; otherwise the lower
				// spinners keep what they showed.
				if (sqTotal != null && sqTotal.header.state.equals("0000")) {
					List<String> commList = new ArrayList<String>();
					for (BBKRegisterCom data : sqTotal.data) {
						commList.add(data.cellName);
					}
					// Passing all four spinners lets an empty community list clear buildings,
					// units, houses and numberId in one call.
					fill(commList, comm_spinner, build_spinner, unit_spinner, house_spinner);
				}
			}

			@Override
			public int doBackgroundTask() {
				try {
					sqTotal = new BBKRegisterService().gainSqInfo(id);
				} catch (NetConnectErrorException e) {
					e.showErrorToast();
				}
				return 0;
			}
		}.execute();
	}
}
