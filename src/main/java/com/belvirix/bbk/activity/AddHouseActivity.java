/*
 * Lets the user pick a home through five cascading spinners (city, community, building, unit,
 * house number) and bind it to the logged-in user with a chosen identity. Cities load once at
 * start, and each newly picked city fetches its communities in the background. Building, unit and
 * house lists come from nested subLists of that community data, with no further network calls.
 * Each selection listener stores the sublist for the next level in a field that the next listener
 * indexes by position, so a level's list must be set before the level below fires. The house
 * listener records numberId, which the next button submits with the identity position.
 */
package com.belvirix.bbk.activity;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.belvirix.bbk.app.AppContext;
import com.belvirix.bbk.bean.BBKPaketannahme;
import com.belvirix.bbk.bean.BBKRegisterCity;
import com.belvirix.bbk.bean.BBKRegisterCom;
import com.belvirix.bbk.bean.BBKRegisterHouse;
import com.belvirix.bbk.bean.BBKRegisterSqTotal;
import com.belvirix.bbk.bean.BBKRegisterTotal;
import com.belvirix.bbk.bean.BBKRegisterUnit;
import com.belvirix.bbk.net.service.BBKPropertyService;
import com.belvirix.bbk.net.service.BBKRegisterService;
import com.belvirix.jinchang.R;
import com.zthdev.activity.ZDevActivity;
import com.zthdev.annotation.BindID;
import com.zthdev.app.ZDevAsyncExecutor;
import com.zthdev.custom.view.NewDataToast;
import com.zthdev.exception.NetConnectErrorException;
import com.zthdev.util.DialogBuildUtils;

import java.util.ArrayList;
import java.util.List;

public class AddHouseActivity extends ZDevActivity {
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
	@BindID(id = R.id.show_progressBar)
	private LinearLayout show_progressBar ;
	@BindID(id = R.id.next_btn)
	private Button next_btn;
	@BindID(id = R.id.head_title)
	private TextView head_title ;
	@BindID(id = R.id.head_return)
	private Button  head_return ;
	/**
	 * Backing lists for the spinner adapters; commList, buildList, unitList and houseList are
	 * cleared and refilled in place on each parent selection, while cityList is only appended to.
	 */
	private List<String> cityList = new ArrayList<String>();
	private List<String> commList=new ArrayList<String>();
	private List<String> buildList=new ArrayList<String>();
	private List<String> unitList=new ArrayList<String>();
	private List<String> houseList=new ArrayList<String>() ;
	/**
	 * House id sent on submit; null until the house spinner first reports a selection, then
	 * overwritten on each one.
	 */
	private String numberId ;
	/**
	 * Buildings of the selected community, indexed by the build spinner's position.
	 */
	private List<BBKRegisterUnit> unitsubList=null ;
	private BBKRegisterTotal registerTotal=null ;
	private BBKRegisterSqTotal sqTotal=null ;
	/**
	 * Houses of the selected unit, indexed by the house spinner's position to find numberId.
	 */
	private List<BBKRegisterHouse> bouse_subList=null ;
	/**
	 * Units of the selected building, indexed by the unit spinner's position.
	 */
	private List<BBKRegisterUnit.BBKRegisterBuildUnit> bouseuntil_subList=null ;
	private Dialog dialog ;
	private boolean isFist=false ;
	/**
	 * Identity choices; only the selected index is sent, not the label.
	 */
	private List<String> identityList=new ArrayList<String>() ;
	
	@Override
	public int initLayoutView() {
		return R.layout.activity_addhouse2;
	}

	@Override
	public void initData() {
		// The order of these two entries fixes the submitted value: the first entry sends "0" and
		// the second sends "1".
		identityList.add("业主");
		identityList.add("业主家属");
		head_title.setText("添加住所");
		// Runs in the background, so the city adapter, and through it the whole cascade, is only
		// set once the response arrives.
		getCityData();
		// One progress dialog shared by submission and community loading, with outside touches
		// unable to cancel it.
		dialog = new DialogBuildUtils(this, DialogBuildUtils.DialogStyle.ProgressDialog)
				.setMessage("正在提交...").create();
		dialog.setCanceledOnTouchOutside(false);
		ArrayAdapter<String> s_adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, identityList);
		s_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		selects_pinner.setAdapter(s_adapter);
	}

	@Override
	public void initViewListener() {
		head_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish() ;
			}
		});
		next_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each check counts the spinner's child views, so a spinner given an empty adapter
				// (for example a community with no buildings) has none and blocks submission with
				// a prompt.
				if(city_spinner.getChildCount()==0){       
					NewDataToast.makeText(AddHouseActivity.this, "请选择城市").show();
				}else if(comm_spinner.getChildCount()==0){
					NewDataToast.makeText(AddHouseActivity.this, "请选择社区").show();
				}else if (build_spinner.getChildCount()==0) {
					NewDataToast.makeText(AddHouseActivity.this, "请选择单元").show();
				}else if(house_spinner.getChildCount()==0){
					NewDataToast.makeText(AddHouseActivity.this, "请选择门牌号").show();
				}else{
					dialog.show(); 
					new ZDevAsyncExecutor() {
						BBKPaketannahme  paketannahme=null ;
						
						@Override
						public void doForegroundTask(int status) {
							dialog.dismiss() ;
							// A header state of "0000" counts as success; any other state shows
							// the server's msg, and a null result from a network error shows
							// nothing more than the toast raised in the background.
							if(paketannahme!=null&&paketannahme.header.state.equals("0000")){
								NewDataToast.makeSuccessText(AddHouseActivity.this, "添加成功！").show();
							}else if(paketannahme!=null){
								NewDataToast.makeText(AddHouseActivity.this, paketannahme.header.msg).show() ;
							}
						}	
						
						@Override
						public int doBackgroundTask() {
							try {
								AppContext appContext=(AppContext)AppContext.getInstance();
								BBKPropertyService propertyService=new BBKPropertyService() ;
								// Sends the user id, the identity position as a string (for
								// example "1" for the second entry) and the last recorded house
								// id.
								paketannahme=propertyService.bindOtherHouse(appContext.user.regUserId, selects_pinner.getSelectedItemPosition()+"", AddHouseActivity.this.numberId);
							} catch (NetConnectErrorException e) {
								e.showErrorToast();
							}
							return 0;
						}
					}.execute() ;
				}
			}
		});
		/**
		 * 选择城市，后获取社区的数据
		 */
		city_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// Remembers the last city whose communities were fetched; starting at -1 makes the
			// first selection, position 0, trigger a fetch, while reselecting the same city does
			// not.
			public int position = -1;

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (this.position != position) {
					this.position = position;
					// cityList is built from registerTotal.data in the same order, so the position
					// picks the matching city id.
					getCommunityData(registerTotal.data.get(position).cityId);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				Log.i("TAG", "ccc...");
			}
		});
		/**
		 ** 选择社区后，得到 改社区对应的单元号码
		 */
		comm_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// commList is built from sqTotal.data in order, so the position picks the matching
				// community and its buildings.
				unitsubList = sqTotal.data.get(position).subList;
				buildList.clear();
				for (BBKRegisterUnit data : sqTotal.data.get(position).subList) {
					buildList.add(data.buildingName);
				}
				// With no buildings, both the building and house spinners get empty, non-clickable
				// adapters, so the next button's checks refuse to submit.
				if (buildList.size()>0) {
					ArrayAdapter<String> s_adapter = new ArrayAdapter<String>(
							AddHouseActivity.this,
							android.R.layout.simple_spinner_item, buildList);
					s_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					build_spinner.setAdapter(s_adapter);
					build_spinner.setClickable(true);
				} else {
					ArrayAdapter<String> s_adapter = new ArrayAdapter<String>(
							AddHouseActivity.this,
							android.R.layout.simple_spinner_item);
					s_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					build_spinner.setAdapter(s_adapter);
					build_spinner.setClickable(false);
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							AddHouseActivity.this,
							android.R.layout.simple_spinner_item);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					house_spinner.setAdapter(adapter);
					house_spinner.setClickable(false);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		/**
		 ** 选择完单元号后，得到楼号数据
		 */
		build_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// Reused for each new unit adapter; a fresh adapter is made on every building
			// selection.
			ArrayAdapter<String> adapter=null ;
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Saved so the unit listener can index the selected building's units by its own
				// position.
				bouseuntil_subList = unitsubList.get(position).subList;
				unitList.clear();
				for (BBKRegisterUnit.BBKRegisterBuildUnit data : unitsubList.get(position).subList) {
					unitList.add(data.unitName);
				}
				Log.i("TAG",
						unitsubList.get(position).subList.size() + " ..."
								+ unitsubList.get(position).buildingName);
				// With no units, the unit and house spinners are emptied and made non-clickable,
				// as in the community listener.
				if (unitList.size()>0) {
					adapter = new ArrayAdapter<String>(
							AddHouseActivity.this,
							android.R.layout.simple_spinner_item, unitList);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					unit_spinner.setAdapter(adapter);
					unit_spinner.setClickable(true);
				} else {
					adapter = new ArrayAdapter<String>(
							AddHouseActivity.this,
							android.R.layout.simple_spinner_item);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					unit_spinner.setAdapter(adapter);
					unit_spinner.setClickable(false);
					ArrayAdapter<String> h_adapter = new ArrayAdapter<String>(
							AddHouseActivity.this,
							android.R.layout.simple_spinner_item);
					h_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					house_spinner.setAdapter(h_adapter);
					house_spinner.setClickable(false);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		/**
		 ** 选择楼号后，得到门牌号码
		 */
		unit_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			ArrayAdapter<String> adapter=null ;
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Saved so the house listener can turn a house position into its numberId.
				bouse_subList = bouseuntil_subList.get(position).subList;
				houseList.clear();
				for (BBKRegisterHouse data : bouseuntil_subList.get(position).subList) {
					houseList.add(data.numberName);
				}

				Log.i("TAG",
						bouseuntil_subList.get(position).subList.size() + " ..."
								+ bouseuntil_subList.get(position).unitName);
				if (houseList.size()>0) {
					adapter = new ArrayAdapter<String>(
							AddHouseActivity.this,
							android.R.layout.simple_spinner_item, houseList);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					house_spinner.setAdapter(adapter);
					house_spinner.setClickable(true);
				} else {
					adapter = new ArrayAdapter<String>(
							AddHouseActivity.this,
							android.R.layout.simple_spinner_item);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					house_spinner.setAdapter(adapter);
					house_spinner.setClickable(false);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		/**
		 ** 选择门牌号后，记录门牌ID
		 */
		house_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Runs on every house selection, including the one that follows a new adapter, so
				// numberId tracks the currently shown house.
				numberId = bouse_subList.get(position).numberId;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	
	/**
	 * 得到城市信息
	 */
	private void getCityData() {
		new ZDevAsyncExecutor() {
			@Override
			public void doForegroundTask(int status) {
				// The city spinner is set only when the response succeeds and lists at least one
				// city; a null, failed or empty result shows an error toast and leaves the cascade
				// unset.
				if (registerTotal != null
						&& registerTotal.header.state.equals("0000")
						&& registerTotal.data.size() > 0) {
					for (BBKRegisterCity data : registerTotal.data) {
						cityList.add(data.cityName);
					}
					ArrayAdapter<String> s_adapter = new ArrayAdapter<String>(
							AddHouseActivity.this,
							android.R.layout.simple_spinner_item, cityList);
					s_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					city_spinner.setAdapter(s_adapter);
				} else {
					NewDataToast.makeErrorText(AddHouseActivity.this, "没有城市信息").show();
				}
			}

			@Override
			public int doBackgroundTask() {
				try {
					BBKRegisterService registerService = new BBKRegisterService();
					// On a network error registerTotal stays null, which sends the foreground step
					// to the error toast.
					registerTotal = registerService.gainCityInfo();
				} catch (NetConnectErrorException e) {
					e.showErrorToast();
				}
				return 0;
			}
		}.execute();
	}
	
	/**
	 * 得到社区数据
	 */
	private void getCommunityData(final String id) {
		if (isFist) {
			Log.i("TAG","进来了。。");
			dialog.show() ;
			isFist = true;
		}
		new ZDevAsyncExecutor() { 
			// Kept local so a failed or empty fetch never replaces sqTotal, which the community
			// listener still indexes.
			BBKRegisterSqTotal sqResult = null;

			@Override
			public void doForegroundTask(int status) {
				// The progress bar and dialog are closed whatever the result, so an empty or
				// failed response leaves the community spinner and sqTotal unchanged.
				show_progressBar.setVisibility(View.GONE) ;
				dialog.dismiss();
				if (sqResult != null && sqResult.header.state.equals("0000")
						&& sqResult.data.size() > 0) {
					// sqTotal is replaced only on success, and the new community adapter drives
					// the community listener, which rebuilds the buildings from this data.
					sqTotal = sqResult;
					commList.clear();
					for (BBKRegisterCom data : sqTotal.data) {
						commList.add(data.cellName);
					}
					if (commList.size() > 0) {
						ArrayAdapter<String> s_adapter = new ArrayAdapter<String>(
								AddHouseActivity.this,
								android.R.layout.simple_spinner_item, commList);
						s_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						comm_spinner.setAdapter(s_adapter);
						comm_spinner.setClickable(true);
					} else {
						ArrayAdapter<String> s_adapter = new ArrayAdapter<String>(
								AddHouseActivity.this,
								android.R.layout.simple_spinner_item);
						s_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						comm_spinner.setAdapter(s_adapter);
						comm_spinner.setClickable(false);
					}
				}
			}
			@Override
			public int doBackgroundTask() {
				try {
					BBKRegisterService bbkRegisterService = new BBKRegisterService();
					// Fetches communities for the city id passed from the city listener.
					sqResult = bbkRegisterService.gainSqInfo(id);
				} catch (NetConnectErrorException e) {
					e.showErrorToast();
				}
				return 0;
			}
		}.execute();
	}
}
