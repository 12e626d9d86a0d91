/*
 * Shows a day's tasks for the user id stored in preferences as a paged pull-to-refresh list, and
 * fills the header from the same server reply. initData registers that id as the push alias, sets
 * the day through getTime and wires the list listeners. Each onResume reloads page 1 through
 * isUpdata. PostHttp posts the user id, the num_time day key and the page with a signature,
 * appends the returned rows to list, which the adapter shows, and stores page and pageSum from the
 * reply. A pull-down reloads from page 1, a pull-up asks for the next page, and the date dialog
 * moves numTime to a day no later than today and reloads.
 */
package com.briviza.ccestatemanagement.view;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSONArray;
import com.facebook.drawee.view.SimpleDraweeView;
import com.briviza.ccestatemanagement.R;
import com.briviza.ccestatemanagement.activity.ScanQrCodeActivity;
import com.briviza.ccestatemanagement.adapter.HomePageTaskAdapter;
import com.briviza.ccestatemanagement.bean.TaskListBean;
import com.briviza.ccestatemanagement.constants.Constant;
import com.briviza.ccestatemanagement.utils.AppUpdateUtil;
import com.briviza.ccestatemanagement.utils.CommonUtil;
import com.briviza.ccestatemanagement.utils.DateUtil;
import com.briviza.ccestatemanagement.utils.LogParameter;
import com.briviza.ccestatemanagement.utils.Md5Base;
import com.briviza.ccestatemanagement.utils.MyToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.o2okymjs.aframe.ui.BindView;
import org.o2okymjs.aframe.ui.PullToRefresh.PullToRefreshBase;
import org.o2okymjs.aframe.ui.PullToRefresh.PullToRefreshListView;
import org.o2okymjs.aframe.ui.ViewInject;
import org.o2okymjs.aframe.ui.activity.BaseActivity;
import org.o2okymjs.aframe.utils.PreferenceHelper;

public class TaskActivity extends BaseActivity {
	@BindView(id = R.id.tv_username)
	private TextView title_tv;
	@BindView(id = R.id.tv_task_state)
	private TextView time_tv;
	@BindView(id = R.id.preview_delete)
	private TextView nick_tv;
	@BindView(id = R.id.transition_current_scene)
	private PullToRefreshListView listview;
	@BindView(id = R.id.notice_recycle)
	private SimpleDraweeView mine_headImv;
	@BindView(id = R.id.center, click = true)
	private LinearLayout button_ll;
	/**
	 * The adapter is built over this same list object, so clearing or appending rows here changes
	 * what the list view shows once notifyDataSetChanged runs.
	 */
	private List<TaskListBean> list = new ArrayList<TaskListBean>();
	/**
	 * Every message just closes the refresh spinner; the pull-up at the last page posts here so
	 * the spinner closes 300 ms later.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			listview.onRefreshComplete();
		}

	};
	/**
	 * Page number starting at 1; set from this_page on success and stepped back by one, never
	 * below 1, on failure.
	 */
	private int page = 1;
	/**
	 * Total page count from the last successful reply; it is 0 before any reply, so a pull-up then
	 * takes the page >= pageSum branch because 1 >= 0.
	 */
	private int pageSum;
	private HomePageTaskAdapter adapter;
	private int REQUEST_CODE = 1;
	private int RESULT_OK = 161;
	private int CAMERA_OK = 10;
	/**
	 * today is the yyyy-MM-dd day from getTime and is the upper bound for picked dates; numTime is
	 * the day key sent as num_time, from DateUtil.getCurrentTime at first and yyyyMMdd after a
	 * pick.
	 */
	private String today,numTime,currentNumTime;
	private String userId;
	private String headImv;
	public Dialog dialog;
	@Override
	public void setRootView(Bundle savedInstanceState) {
		setContentView(2131361921);

	}

	@Override
	protected void initWidget() {
		defaultInit("示例社区");
		hideLeftHotArea();
		showRightHotArea();
		// Opens the QR scanner when the camera check passes; otherwise it shows a toast and opens
		// this app's system settings page so the permission can be granted there.
		addNewBackListener2(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(CommonUtil.isCameraCanUse()){
					showActivity(aty, ScanQrCodeActivity.class);
				}else {
					MyToastUtil.createToastConfig().ToastShow(aty, "请打开此应用的相机权限！");
					// The package: URI with this app's package name selects this app on the
					// details settings screen.
					Uri packageURI = Uri.parse("package:" + getPackageName());
					Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
					startActivity(intent);
				}

			}
		});
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.center:
			// The date picker is the only way to change the day the list is loaded for.
			showDateDialog();
			break;
		default:
			break;
		}
	}

	
	/*
	 * 极光推送设别名
	 */
	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			// Only codes 0 and 6002 are printed; any other result is ignored and no retry is made
			// here.
			switch (code) {
			case 0:
				System.out.println("Set tag and alias success");
				break;
			case 6002:
				System.out.println("Failed to set alias and tags due to timeout. Try again after 60s.");
				break;
			}
		}

	};

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
        // Reloads page 1 for the current numTime on each resume, so rows reflect server state
        // after returning from task details.
        isUpdata();
		// An empty stored value leaves the view as it is; PostHttp later sets it from the server's
		// user_head_img.
		headImv = PreferenceHelper.readString(aty, Constant.Config().User,Constant.Config().User_Head_Img, "");
		if (!TextUtils.isEmpty(headImv)) {
			mine_headImv.setImageURI("" + headImv);
		}

	}
	
	@Override
	protected void initData() {
		super.initData();
		userId = PreferenceHelper.readString(aty, Constant.Config().User, Constant.Config().User_Id, "");
		if (!TextUtils.isEmpty(userId)) {
			// Skipped when no user id is stored; tags are passed as null so only the alias is set.
			JPushInterface.setAliasAndTags(getApplicationContext(), userId, null, mTagsCallback);
		}
		// getTime sets today and numTime, which the date check and every PostHttp read.
		getTime();
		isUpdataAPP();
		// BOTH enables pull-down for reload and pull-up for the next page.
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		listview.setScrollingWhileRefreshingEnabled(true);
		adapter = new HomePageTaskAdapter(aty, list);
		listview.setAdapter(adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// Positions count one leading row ahead of the data, so a tap on position 1 opens
				// list.get(0).
				bundle.putString("task_id", ""+list.get(position - 1).getTask_id());
				showActivity(aty, TaskDetailsActivity.class, bundle);
			}
		});

		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(aty, System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// 上下拉
				PullToRefreshBase.Mode currentMode = listview.getCurrentMode();
				refreshView.getMode();
				// 下拉刷新
				if (currentMode != PullToRefreshBase.Mode.PULL_FROM_END) {
					if (list.size() > 0) {
						list.clear();
						adapter.notifyDataSetChanged();
					}
					page = 1;
					PostHttp();
				} else {
					// Example: after a reply with this_page 3 and total_page 3, a pull-up only
					// shows the end toast and closes the spinner; with this_page 2 it sets page to
					// 3 and requests it.
					if (page >= pageSum) {
						mHandler.sendEmptyMessageDelayed(0, 300);
						MyToastUtil.createToastConfig().ToastShow(aty, "加载到底");
					} else {
						page++;
						PostHttp();
					}
				}
			}
		});

	}
	/**
	 * 	任务管理 刷新
	 */
	private void isUpdata(){
		// Restarts paging at page 1 for the current numTime; the cleared rows are replaced when
		// the reply is handled.
		if (list.size() > 0) {
			list.clear();
		}
		page = 1;
		PostHttp();	
	}

	// APP升级
	private void isUpdataAPP() {
		boolean canUpdata = false;
		// The update flag and URL come from the parent activity's intent, so no dialog appears
		// without a parent or when its canUpdata extra is false or absent.
		if (getParent() != null) {
			canUpdata = getParent().getIntent().getBooleanExtra("canUpdata", false);
		}
		// 是否可以更新？
		if (canUpdata) {
			String url = getParent().getIntent().getStringExtra("url");
			new AppUpdateUtil(aty, url).showUpdateNoticeDialog("");
		}

	}

	/*
	 * 任务列表
	 */
	private void PostHttp() {
		// Uses userId, numTime and page as they stand at call time; callers set page and clear
		// list first when they want a fresh load.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("p_user_id", "" + userId);  //用户Id
		map.put("num_time", "" + numTime);    //日期
		map.put("page", "" + page); //页数
		
		// The sign is computed over the three fields before it is added itself, so it is not part
		// of its own input.
		String sign = Md5Base.getInstance().getSign(map);
		map.put("sign", sign);
        /**
		 * Log 日志专用
		 */
		LogParameter.getInstance().Log("TASK_LIST",Constant.Config().TASK_LIST,map.toString());
		OkHttpUtils.post().url(Constant.Config().TASK_LIST).params(map).build().connTimeOut(30000).execute(new Callback<String>() {

			public void onError(Call call, Exception e) {
				System.out.println("TASK_LIST------onError");
				// Only a pull-up asks for a page past 1; when it fails, page goes back to the last
				// loaded page so the next pull-up asks for the same page again.
				page = Math.max(1, page - 1);
				listview.onRefreshComplete();
				MyToastUtil.createToastConfig().ToastShow(aty, "网络好像睡着了");
			}

			@Override
			public void onResponse(String response) {
				System.out.println("TASK_LIST------arg0 = " + response);
				if (response != null) {
					try {
						JSONObject json = new JSONObject(response);
						int code = json.getInt("code");
						String msg = json.getString("message");
						String data = json.getString("data");

						// Any code other than 200 counts as a failed page: page steps back by one,
						// never below 1, and the server message is shown.
						if (code == 200) {
							JSONObject dataJson = new JSONObject(data);

							String week = dataJson.getString("week");
							String num_time = dataJson.getString("num_time");
							String user_info = dataJson.getString("user_info");

							JSONObject userInfo = new JSONObject(user_info);

							String user_nick = userInfo.getString("user_nick");
							String station_name = userInfo.getString("station_name");
							String user_head_img = userInfo.getString("user_head_img");
							String community = userInfo.getString("community_name");
							String user_real_name = userInfo.getString("user_real_name");

							title_tv.setText(community + "");
							nick_tv.setText(station_name + ":" + user_real_name);
							mine_headImv.setImageURI(""+ user_head_img);
							String task = dataJson.getString("task");

							JSONObject taskList = new JSONObject(task);

							// page takes the server's this_page, so the next pull-up continues
							// from the page the server actually returned.
							page = taskList.getInt("this_page");
							pageSum = taskList.getInt("total_page");
							String total_limit = taskList.getString("total_limit");

							// Rows are parsed with fastjson and each is wrapped in an org.json
							// JSONObject over its map; each field is read with
							// get(...).toString(), so a missing key throws JSONException and stops
							// the loop.
							JSONArray array = JSONArray.parseArray(taskList.getString("datas"));
							for (int i = 0; i < array.size(); i++) {
								TaskListBean bean = new TaskListBean();
								JSONObject row = new JSONObject((Map) array.get(i));

								bean.setId(row.get("id").toString());
								bean.setTask_id(row.get("task_id").toString());
								bean.setPlan_id(row.get("plan_id").toString());
								bean.setTask_type(row.get("task_type")
										.toString());
								bean.setTask_name(row.get("task_name")
										.toString());
								bean.setTask_carry_time(row
										.get("task_carry_time").toString());// 生产任务的时间
								bean.setTask_out_time(row.get("task_out_time")
										.toString());// 任务外派时间
								bean.setTask_over_time(row.get("task_over_time")
										.toString());// 任务完成时间
								bean.setTask_carry_user_id(row.get("task_carry_user_id").toString());// 任务外派执行人

								bean.setTask_describe(row.get("task_describe")
										.toString());// 描述(任务详情)

								bean.setTask_content(row.get("task_content")
										.toString());

								bean.setTime(row.get("time").toString());// 执行时间
								bean.setNum_time(row.get("num_time").toString());// 执行时间

								bean.setStatus(row.get("status").toString());// 任务状态

								bean.setIs_file(row.get("is_file").toString());// 是否有问题

								bean.setCommunity_id(row.get("community_id").toString());// 小区id

								bean.setProperty_id(row.get("property_id").toString());// 物业公司id

								bean.setBegin_time(row.get("begin_time").toString());
								bean.setEnd_time(row.get("end_time").toString());

								bean.setStatus_type(row.get("status_type").toString());
								bean.setStatus_num(row.get("status_num").toString());
                                list.add(bean);
							}
							// Appended rows reach the list view only with this notify, and the
							// spinner closes after it.
							adapter.notifyDataSetChanged();
							listview.onRefreshComplete();
						} else {
							page = Math.max(1, page - 1);
							listview.onRefreshComplete();
							MyToastUtil.createToastConfig().ToastShow(aty, "" + msg + "");
						}

					} catch (JSONException e) {
						// A malformed reply or missing key is only printed; page, pageSum and the
						// rows added before the error stay as they are.
						e.printStackTrace();
					}
				}
			}

			@Override
			public String parseNetworkResponse(Response response) throws Exception {
				System.out.println("-----------parseNetworkResponse");

				// The body is read once here as a string, and that string is what onResponse
				// receives.
				return response.body().string();
			}
		});
	}

	/**
	 * Sets today from the current date, numTime from DateUtil.getCurrentTime, and shows the date
	 * with its weekday in time_tv.
	 */
	private void getTime() {
		// 获取系统当前时间
		Calendar ca = Calendar.getInstance();
		int mYear = ca.get(Calendar.YEAR);
		int mMonth = ca.get(Calendar.MONTH);
		int mDay = ca.get(Calendar.DAY_OF_MONTH);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		// Date(int,int,int) counts years from 1900 and months from 0, the same month base as
		// Calendar.MONTH, so 1900 is subtracted and the month passes unchanged.
		Date date = new Date(mYear - 1900, mMonth, mDay);
		today = formatter.format(date);
		
		numTime = DateUtil.getCurrentTime();
 
		time_tv.setText(today.toString() + " " + printDayOfWeek(ca)); //显示当前时间
		
		Log.e("debug---->time", " getTime() /" + today.toString());
		Log.e("debug---->time2", " getTime() /" + numTime);
	}
	
	private void getTime2() {
		
		currentNumTime = DateUtil.getCurrentTime();
		
		Log.e("debug---->time3", " getTime2() /" + currentNumTime);
	}
	/**
	 * Maps DAY_OF_WEEK to a Chinese weekday name; a value outside the seven cases would give an
	 * empty string.
	 */
	private String printDayOfWeek(Calendar ca) {
		String weekday = "";

		switch (ca.get(Calendar.DAY_OF_WEEK)) {
		case Calendar.SUNDAY:
			weekday = "星期日";
			break;
		case Calendar.MONDAY:
			weekday = "星期一";
			break;
		case Calendar.TUESDAY:
			weekday = "星期二";
			break;
		case Calendar.WEDNESDAY:
			weekday = "星期三";
			break;
		case Calendar.THURSDAY:
			weekday = "星期四";
			break;
		case Calendar.FRIDAY:
			weekday = "星期五";
			break;
		case Calendar.SATURDAY:
			weekday = "星期六";
			break;
		}

		return weekday + "";
	}

	private void showDateDialog() {

		Calendar c = Calendar.getInstance();

		int mYear = c.get(Calendar.YEAR); // 获取当前年份

		int mMonth = c.get(Calendar.MONTH);// 获取当前月份

		int mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码

		// The dialog opens on the current date; c is handed on to isDate, which moves it to the
		// picked day for the weekday label.
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				SimpleDateFormat formatter2 = new SimpleDateFormat("yyyyMMdd");
				// Same conversion as in getTime: years counted from 1900, month taken 0-based as
				// the picker gives it.
				Date date = new Date(year - 1900, monthOfYear, dayOfMonth);

				String selectTime = formatter.format(date);
				String pickedNumTime = formatter2.format(date);
				// The picked date is checked against the day stored in today by getTime, not
				// against the clock at the moment of picking.
				isDate(selectTime, today.toString(),pickedNumTime.toString(),c);
			}
		}, mYear, mMonth, mDay).show();
		Log.e("debug---->time", " showDateDialog() /" + today);
	}

	/**
	 * date1 is the picked day and date2 the upper bound, both yyyy-MM-dd; a pick equal to date2 is
	 * accepted because only a strictly later time is rejected.
	 */
	private void isDate(String date1, String date2,String pickedNumTime, Calendar calendar) {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date dt1 = df.parse(date1);
			Date dt2 = df.parse(date2);
			if (dt1.getTime() > dt2.getTime()) {
				MyToastUtil.createToastConfig().ToastShow(aty, "请选择当天或之前时间！");
			} else {			
				if (list.size() > 0) {
					list.clear();
				}
				// numTime takes the yyyyMMdd form of the picked day and is sent as num_time on this
				// and every later request.
				numTime = pickedNumTime;
				page = 1;
				PostHttp();
				// calendar is moved to the picked day so the weekday label matches date1 and not
				// the day the dialog opened on.
				calendar.setTime(dt1);
				time_tv.setText(date1 + " " + printDayOfWeek(calendar));
			}
		} catch (Exception exception) {
		}
		
		Log.e("debug---->time2", " isDate() /" + numTime);
	}
	
	/**
	 * When the two yyyy-MM-dd days differ, numTime is set to currentNumTime, getTime is rerun to
	 * refresh today and the label, and page 1 is reloaded.
	 */
	private void isDate2(String date1, String date2) {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date dt1 = df.parse(date1);
			Date dt2 = df.parse(date2);
			if (dt1.getTime() != dt2.getTime()) {
				System.out.println("TASK_LIST------onResume time4 "+numTime+currentNumTime);
				numTime = currentNumTime;
				
				if (list.size() > 0) {
					list.clear();
				}
				getTime();
				page = 1;
				PostHttp();
			}
		} catch (Exception e) {
		}
		Log.e("debug---->time2+time3", " isDate2() /" + numTime+"-"+currentNumTime);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (list.size() > 0) {
			list.clear();
		}
		// Drops the head image so the view no longer holds it after destroy.
		mine_headImv.setImageDrawable(null);
		// Rows are cleared through the adapter's own list as well as through list.
		if (adapter.getList().size() > 0) {
			adapter.getList().clear();
		}
		 

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled=false;
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			// The back key is always consumed and shows the exit dialog, so it never closes this
			// screen directly.
			ViewInject.create().getExitDialog(this);
			handled=true;
		}else {
			handled=super.onKeyDown(keyCode, event);
		}
		return handled;
	}

}
