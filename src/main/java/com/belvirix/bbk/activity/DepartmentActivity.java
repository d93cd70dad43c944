/*
 * Shows the property-management department phone list and lets the user call an entry. initData
 * runs a ZDevAsyncExecutor: its background step stores a BBKDepartment in the shared department
 * field, and its foreground step turns each entry into a name/phone row for a SimpleAdapter. A row
 * click reads department.data at the clicked position, so rows and department.data must keep the
 * same order. isCellphone then asks for confirmation before it starts a call.
 */
package com.belvirix.bbk.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.belvirix.bbk.bean.BBKDepartment;
import com.belvirix.bbk.net.service.BBKPropertyService;
import com.belvirix.jinchang.R;
import com.zthdev.activity.ZDevActivity;
import com.zthdev.annotation.BindID;
import com.zthdev.app.ZDevAsyncExecutor;
import com.zthdev.custom.view.NewDataToast;
import com.zthdev.exception.NetConnectErrorException;
import com.zthdev.util.DialogBuildUtils;
import com.zthdev.util.DialogBuildUtils.DialogStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 物业部门电话，点击拨打
 */
public class DepartmentActivity extends ZDevActivity {
	@BindID(id = R.id.head_return)
	private Button head_return;
	@BindID(id = R.id.head_title)
	private TextView head_title;
	@BindID(id = R.id.department_list)
	private ListView department_list;

	/**
	 * Written by the background task and read by the foreground task and by the row-click
	 * listener. It stays null when the request throws NetConnectErrorException.
	 */
	private BBKDepartment department;

	@Override
	public int initLayoutView() {
		return R.layout.activity_department;
	}

	@Override
	public void initData() {
		head_title.setText("物业电话");
		new ZDevAsyncExecutor() {
			@Override
			public void doForegroundTask(int status) {
				// Rows are built only for a non-null reply with header state "0000" and a
				// non-empty data list. A null reply takes neither branch, because the network
				// error has already shown its own toast.
				if (department != null && department.header.state.equals("0000") && department.data.size() > 0) {
					List<Map<String, String>> list = new ArrayList<Map<String, String>>();
					for (BBKDepartment.Data data : department.data) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("name", data.departmentName);
						map.put("phone", data.phone);
						list.add(map);
					}
					// Each map's "name" and "phone" keys feed department_name and
					// department_phone. There is one row per entry in the same order, so a row's
					// position equals its index in department.data.
					department_list.setAdapter(new SimpleAdapter(DepartmentActivity.this, list, R.layout.department_item,
							new String[] { "name", "phone" }, new int[] { R.id.department_name, R.id.department_phone }));
				} else if (department != null) {
					// Reached when a reply arrived but had a non-"0000" state or no entries.
					NewDataToast.makeText(DepartmentActivity.this, "暂无部门电话").show();
				}
			}

			@Override
			public int doBackgroundTask() {
				try {
					department = new BBKPropertyService().getWuyeDepartment();
				} catch (NetConnectErrorException e) {
					e.showErrorToast();
				}
				return 0;
			}
		}.execute();
	}

	@Override
	public void initViewListener() {
		head_return.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		department_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes department.data directly, relying on the one-row-per-entry
				// mapping built in initData.
				isCellphone(department.data.get(position).phone);
			}
		});
	}

	/**
	 * 是否打电话
	 */
	public void isCellphone(final String phoneNumber) {
		// The left button sends ACTION_CALL with a tel: URI, which places the call directly
		// instead of opening the dialer. The right button gets no listener.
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
