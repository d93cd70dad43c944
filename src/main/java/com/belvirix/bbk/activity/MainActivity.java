/*
 * Hosts five tab screens in the single main_content container and switches between them when a
 * bottom-bar button is clicked, updating the header title and buttons to match. On setup it starts
 * a background daily sign-in request, checks for an app update, and puts the home fragment in
 * place. Each tab fragment is created the first time its tab is chosen, then kept in a field and
 * only hidden or shown afterwards. The header buttons open the sign-in, settings or login screens,
 * and the back key asks the user to confirm before the app exits.
 */
package com.belvirix.bbk.activity;

import com.belvirix.bbk.net.service.BLConstant;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.belvirix.bbk.app.AppContext;
import com.belvirix.bbk.bean.BBKPaketannahme;
import com.belvirix.bbk.fragment.CircleOfFriendsFragment;
import com.belvirix.bbk.fragment.LifeServiceFragment;
import com.belvirix.bbk.fragment.MainFragment;
import com.belvirix.bbk.fragment.MyFragment;
import com.belvirix.bbk.fragment.PropertyFragment;
import com.belvirix.bbk.net.service.BBKPropertyService;
import com.belvirix.jinchang.R;
import com.zthdev.activity.ZDevFActivity;
import com.zthdev.annotation.BindID;
import com.zthdev.app.ZDevAsyncExecutor;
import com.zthdev.custom.view.NewDataToast;
import com.zthdev.exception.NetConnectErrorException;
import com.zthdev.util.DialogBuildUtils;
import com.zthdev.util.DialogBuildUtils.DialogStyle;
import com.zthdev.util.ZDevStringUtils;
import com.zthdev.version.VersionManager;

/**
 * 主页面视图
 * 
 */
public class MainActivity extends ZDevFActivity {
	/**
	 * Each tab field stays null until its tab is first opened, so null means the fragment was
	 * never added to the container.
	 */
	private MainFragment mainFragment = null;// 首页
	private LifeServiceFragment lifeServiceFragment = null;// 生活服务
	private PropertyFragment propertyFragment = null;// 物业服务
	private CircleOfFriendsFragment circleOfFriendsFragment = null;// 共享
	private MyFragment myfragment = null;// 我的

	private FragmentManager fragmentManager;

	@BindID(id = R.id.head_return)
	private TextView head_return;
	@BindID(id = R.id.head_title)
	private TextView head_title;
	@BindID(id = R.id.head_service)
	private TextView head_service;
	@BindID(id = R.id.head_setting)
	private TextView head_setting;

	/**
	 * Set once in initData and reused by radiobottomClick whenever the home tab is reselected.
	 */
	private String titleName;
	private Dialog signInDialog;

	AppContext appContext;

	@Override
	public int initLayoutView() {
		return R.layout.activity_main;
	}

	@Override
	public void initData() {

		appContext = (AppContext) AppContext.getInstance();

		signInDialog = new DialogBuildUtils(this,
				DialogStyle.ProgressDialog).setMessage("正在签到...").create();
		signInDialog.setCanceledOnTouchOutside(false);

		/* 签到 */
		onStarqiandao();

		// A non-empty community cell name on the user's house selects the branded title; otherwise
		// the generic home title is used.
		if (!ZDevStringUtils.isEmpty(appContext.userHouse.cellName)) {
			titleName = "温馨金昌智慧社区";
		} else {
			titleName = "首页";
		}

		head_return.setVisibility(View.VISIBLE);

		head_setting.setVisibility(View.GONE);

		head_title.setText(titleName);

		head_service.setVisibility(View.GONE);

		// Update check against the server's sysUpdate endpoint, with the flag passed as false.
		VersionManager
				.with(this)
				.checkVersion(
						BLConstant.httpPrefix+"sysUpdate/findSysUpdate.htm?accessId=YOUR_ACCESS_ID&sysType=1&sign=YOUR_SIGN",
								false);

		fragmentManager = getSupportFragmentManager();
		final FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		// On a fresh activity mainFragment is null here, so the home fragment is added; the show
		// branch applies only if the field was already set.
		if (mainFragment == null) {
			mainFragment = new MainFragment();
			fragmentTransaction.add(R.id.main_content, mainFragment);
		} else {
			fragmentTransaction.show(mainFragment);
		}
		fragmentTransaction.commit();
	}

	/**
	 * Target of the bottom-bar buttons; the clicked view's id selects the tab, and every fragment
	 * created so far is hidden before the chosen one is added or shown. An unknown id leaves every
	 * fragment hidden and changes nothing else.
	 */
	public void radiobottomClick(View v) {
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		hideFragment(fragmentTransaction);// 隐藏所有的fragment
		switch (v.getId()) {
		case R.id.navig_btn_main:// 首页
			head_return.setVisibility(View.VISIBLE);

			head_setting.setVisibility(View.GONE);

			head_title.setText(titleName);

			head_service.setVisibility(View.GONE);

			if (mainFragment == null) {
				mainFragment = new MainFragment();
				fragmentTransaction.add(R.id.main_content, mainFragment);
			} else {
				fragmentTransaction.show(mainFragment);
			}
			break;
		case R.id.navig_btn_house:// 生活服务
			head_return.setVisibility(View.GONE);

			head_title.setText("生活");

			head_service.setVisibility(View.GONE);

			// Same lazy pattern as the home tab: create and add on the first visit, and only show
			// on later visits so the fragment keeps its state.
			if (lifeServiceFragment == null) {
				lifeServiceFragment = new LifeServiceFragment();
				fragmentTransaction.add(R.id.main_content, lifeServiceFragment);
			} else {
				fragmentTransaction.show(lifeServiceFragment);
			}
			break;
			
		case R.id.btn_wuye://物业服务
			head_return.setVisibility(View.GONE);
			
			head_title.setText("物业服务");
			
			head_service.setVisibility(View.GONE);

			if (propertyFragment == null) {
				propertyFragment = new PropertyFragment();
				fragmentTransaction.add(R.id.main_content, propertyFragment);
			} else {
				fragmentTransaction.show(propertyFragment);
			}
			break;
		case R.id.navig_btn_friend:// 共享
			head_return.setVisibility(View.GONE);

			head_setting.setVisibility(View.GONE);

			head_title.setText("共享");

			head_service.setVisibility(View.GONE);

			if (circleOfFriendsFragment == null) {
				circleOfFriendsFragment = new CircleOfFriendsFragment();
				fragmentTransaction.add(R.id.main_content,
						circleOfFriendsFragment);
			} else {
				fragmentTransaction.show(circleOfFriendsFragment);
			}
			break;
		// Only this tab shows the settings and head_service buttons, and head_service logs the
		// user out.
		case R.id.navig_btn_my:// 我的
			head_return.setVisibility(View.GONE);

			head_setting.setVisibility(View.VISIBLE);

			head_title.setText("我");

			head_service.setVisibility(View.VISIBLE);

			if (myfragment == null) {
				myfragment = new MyFragment();
				fragmentTransaction.add(R.id.main_content, myfragment);
			} else {
				fragmentTransaction.show(myfragment);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Null fragments are skipped because they were never added, so there is nothing to hide.
	 */
	private void hideFragment(FragmentTransaction transaction) {
		if (mainFragment != null) {
			transaction.hide(mainFragment);
		}
		if (lifeServiceFragment != null) {
			transaction.hide(lifeServiceFragment);
		}
		if (propertyFragment != null) {
			transaction.hide(propertyFragment);
		}
		if (myfragment != null) {
			transaction.hide(myfragment);
		}
		if (circleOfFriendsFragment != null) {
			transaction.hide(circleOfFriendsFragment);
		}
		transaction.commit();// 事务的管理、
	}

	@Override
	public void initViewListener() {

		// On this screen the return button leads to the sign-in page rather than going back.
		head_return.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				startActivity(new Intent(MainActivity.this, SignInActivity.class));
			}
		});

		head_service.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logout runs only when a user is present, but the login screen opens in either
				// case.
				AppContext appContext = (AppContext) AppContext.getInstance();// 退出登陆
				if (appContext.user != null) {
					appContext.logout();
				}
				startActivity(new Intent(MainActivity.this, LoginActivity.class));
			}
		});
		
		head_setting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,SettingActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Sends the sign-in request with the user's regUserId in the background, then reacts on the
	 * foreground side. Only the header state "0000" counts as success: it shows a toast, adds one
	 * point to remainingIntegral (10 becomes 11, for example) and saves the user through
	 * loginInfoUser. Any other state does nothing.
	 */
	public void onStarqiandao() {

		new ZDevAsyncExecutor() {
			// Written by the background task and read afterwards by the foreground task; it stays
			// null when the request fails.
			BBKPaketannahme paketannahme = null;

			@Override
			public void doForegroundTask(int state_string) {
				if (paketannahme != null
						&& paketannahme.header.state.equals("0000")) {
					NewDataToast.makeSuccessText(MainActivity.this, "今日你已经签到")
							.show();
					appContext.user.remainingIntegral++;
					appContext.loginInfoUser(appContext.user);
				}
			}

			@Override
			public int doBackgroundTask() {
				try {
					BBKPropertyService service = new BBKPropertyService();
					// If a NetConnectErrorException is thrown, paketannahme stays null and the
					// foreground step skips the success branch.
					paketannahme = service.qiandao(appContext.user.regUserId);
				} catch (NetConnectErrorException e) {
					e.showErrorToast();
				}
				return 0;
			}
		}.execute();

	}

	@Override
	public void onBackPressed() {
		// Confirmation dialog before exit; the exit button calls onTerminate on the application
		// object, and the cancel button has no listener.
		new DialogBuildUtils(this, DialogStyle.HintBtnDialog)
				.setTitle("提示")
				.setMessage("确认是否退出?")
				.setLeftButton("退出", new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						AppContext.getInstance().onTerminate();
					}
				}).setRigthButton("取消", null).create().show();
	}
	
	/**
	 * 是否打电话
	 */
	public void isCellphone(final String phoneNumber) {
			// Asks for confirmation before placing the call, because ACTION_CALL dials the tel:
			// URI directly instead of opening the dialer.
			new DialogBuildUtils(this, DialogStyle.HintBtnDialog)
							.setTitle("提示:")
							.setMessage("是否拨打: " + phoneNumber)
							.setLeftButton("拨打", new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent();
									  intent.setAction(Intent.ACTION_CALL);
									  intent.setData(Uri.parse("tel:" + phoneNumber));
									  startActivity(intent);
								}
							}).setRigthButton("取消", null).create().show();
	}
}
