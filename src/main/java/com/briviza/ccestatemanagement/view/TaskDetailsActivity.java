/*
 * Shows the item list of one task, fetched from the server for the task id passed in the launching
 * intent, in a pull-to-refresh list with a top-right action that opens the QR scanner. initData
 * reads the stored user id and the "task_id" extra, wires adapter and refresh listener to the
 * shared list, then calls PostHttp. onNewIntent reloads for a new task id. PostHttp posts the user
 * id and task id with a sign; its callback sets the title from task_name, appends one
 * TaskDetailsBean per content row to list, redraws the adapter and ends the refresh indicator.
 * Refreshes from the top clear list and reset page to 1 first.
 */
package com.briviza.ccestatemanagement.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.briviza.ccestatemanagement.R;
import com.briviza.ccestatemanagement.activity.ScanQrCodeActivity;
import com.briviza.ccestatemanagement.adapter.TaskDetailsAdapter;
import com.briviza.ccestatemanagement.bean.TaskDetailsBean;
import com.briviza.ccestatemanagement.constants.Constant;
import com.briviza.ccestatemanagement.utils.CommonUtil;
import com.briviza.ccestatemanagement.utils.LogParameter;
import com.briviza.ccestatemanagement.utils.Md5Base;
import com.briviza.ccestatemanagement.utils.MyToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.o2okymjs.aframe.ui.BindView;
import org.o2okymjs.aframe.ui.PullToRefresh.PullToRefreshBase;
import org.o2okymjs.aframe.ui.PullToRefresh.PullToRefreshListView;
import org.o2okymjs.aframe.ui.activity.BaseActivity;
import org.o2okymjs.aframe.utils.PreferenceHelper;

/**任务详情
 */
public class TaskDetailsActivity extends BaseActivity {
    /**
     * The pull-to-refresh list, filled from the layout through the BindView annotation; every path
     * through PostHttp's callback ends its refresh indicator.
     */
    @BindView(id = R.id.default_activity_button)
    private PullToRefreshListView listview;
    private TaskDetailsAdapter adapter;
    private String userId;
    private String task_id;
    /**
     * Page count that stops pull-from-end loading once page reaches it.
     */
    private int pageSum;

    @Override
    public void setRootView(Bundle savedInstanceState) {
        setContentView(R.layout.ucrop_layout_scale_wheel);
    }

    /**
     * Set to the task_name of each successful response.
     */
    @BindView(id = R.id.tv_username)
    private TextView title_tv;
    /**
     * 初始化控件
     */
    @Override
    protected void initWidget() {
        defaultInit("任务详情");
        showLeftHotArea();
        showRightHotArea();
        addNewBackListener2(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the camera can be used, the scanner opens; otherwise a toast is shown and
                // this app's details page in system settings is opened, with a URI built from
                // "package:" plus the package name, so camera permission can be granted there.
                if (CommonUtil.isCameraCanUse()){
                    showActivity(aty, ScanQrCodeActivity.class);
                }else{
                    MyToastUtil.createToastConfig().ToastShow(aty,"请打开此应用的摄像头权限！");
                    Uri packageURI = Uri.parse("package:" + getPackageName());
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,packageURI);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        super.initData();
        // Falls back to an empty string when no user id is stored; the value is sent as p_user_id.
        userId = PreferenceHelper.readString(aty, Constant.Config().User,Constant.Config().User_Id, "");
        Bundle bundle = getIntent().getExtras();
        // Without extras, the list is not set up and no request is made; only a toast is shown.
        if (bundle != null){
            task_id = bundle.getString("task_id");
            // Emptied so rows from an earlier load are not shown twice, because responses only
            // append.
            if (list.size()>0){
                list.clear();
            }
            //初始化列表
            listview.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
            // Lets the user scroll while a refresh runs.
            listview.setScrollingWhileRefreshingEnabled(true);
            adapter = new TaskDetailsAdapter(aty,list);
            listview.setAdapter(adapter);
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                }
            });
            // Set a listener to be invoked when the list should be refreshed.
            listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Stamps the pull header with the current date and time as the last-updated
                    // label.
                    String label = DateUtils.formatDateTime(aty, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                    PullToRefreshBase.Mode currentMode = listview.getCurrentMode();
                    refreshView.getMode();
                    // Any mode other than PULL_FROM_END counts as a refresh from the top: clear
                    // rows, return to page 1, reload.
                    if (currentMode != PullToRefreshBase.Mode.PULL_FROM_END){
                        if(list.size()>0){
                            list.clear();
                        }
                        page = 1;
                        PostHttp();
                    }else{
                        // Once the last page is reached, no request is made, so mHandler closes
                        // the indicator after 300 ms instead of a response callback.
                        if(page >= pageSum){
                            mHandler.sendEmptyMessageDelayed(0, 300);
                            MyToastUtil.createToastConfig().ToastShow(aty, "加载到底");
                        }else{
                            page++;
                            PostHttp();
                        }
                    }
                }
            });
            // First load, made once the listeners are in place.
            PostHttp();
        }else{
            MyToastUtil.createToastConfig().ToastShow(aty,"传值错误");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        System.out.println("com.briviza.ccestatemanagement.view.TaskDetailsActivity---------onNewIntent");
        // The activity can be reused with a new intent; with no extras the previous task_id is
        // kept and reloaded.
        Bundle bundle = intent.getExtras();
        if (bundle != null){
            task_id = bundle.getString("task_id");
        }
        if(list.size()>0){
            list.clear();
        }
        page = 1;
        PostHttp();
    }

    /**
     * 控件的点击事件
     * @param v
     */
    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);

    }

    /**
     * Ends the refresh indicator for any message it gets; used by the delayed "no more pages"
     * path.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            listview.onRefreshComplete();
        }
    };
    /**
     * Backing list shared with the adapter, which holds the same reference, so rows added here
     * show after notifyDataSetChanged.
     */
    private List<TaskDetailsBean> list = new ArrayList<TaskDetailsBean>();
    private int page = 1;
    /**
     * The sign is computed over p_user_id and task_id before it is itself added, so it is not part
     * of its own input. Connections time out after 30 s; onError ends the indicator and shows a
     * toast.
     */
    private void PostHttp() {
        HashMap<String,String> map = new HashMap<String,String>();
        map.put("p_user_id", "" + userId);
        map.put("task_id", "" + task_id);
        String sign = Md5Base.getInstance().getSign(map);
        map.put("sign", sign);
        LogParameter.getInstance().Log("TASK_DETAILS_LIST", Constant.Config().TASK_DETAILS_LIST, map.toString());
        OkHttpUtils.post()
                .url(Constant.Config().TASK_DETAILS_LIST)
                .params(map)
                .build()
                .connTimeOut(30000)
                .execute(new com.zhy.http.okhttp.callback.Callback<String>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        System.out.println("TASK_DETAILS_LIST------onError");
                        listview.onRefreshComplete();
                        MyToastUtil.createToastConfig().ToastShow(aty, "网络好像睡着了");
                    }

                    @Override
                    public void onResponse(String response) {
                        System.out.println("TASK_DETAILS_LIST------arg0 = " + response);
                        if (response != null) {
                            JSONObject json = null;
                            try {
                                // getInt and getString throw JSONException when code, message or
                                // data is missing. The catch below only logs it and ends the pull
                                // indicator, so a malformed body adds no rows.
                                json = new JSONObject(response);
                                int code = json.getInt("code");
                                String msg = json.getString("message");
                                String data = json.getString("data");
                                // Only code 200 adds rows; any other code shows the server's
                                // message and leaves the list as it is.
                                if (code == 200) {
                                    JSONObject dataJson = new JSONObject(data);
                                    dataJson.getString("task_id");
                                    String task_name = dataJson.getString("task_name");
                                    title_tv.setText(""+task_name);
                                    // content is read as a fastjson array whose elements are maps;
                                    // each map is wrapped in an org.json JSONObject to read its
                                    // fields.
                                    JSONArray info = JSONArray.parseArray(dataJson.getString("content"));
                                    for (int i=0;i<info.size();i++){
                                            TaskDetailsBean bean = new TaskDetailsBean();
                                            // row.get throws JSONException for a missing key; rows
                                            // already added for this response stay in list, and
                                            // the catch below ends the indicator without
                                            // redrawing.
                                            JSONObject row = new JSONObject((Map) info.get(i));
                                            bean.setId(row.get("id").toString());
                                            bean.setAsset_id(row.get("asset_id").toString());
                                            bean.setAsset_name(row.get("asset_name").toString());
                                            bean.setAsset_num(row.get("asset_num").toString());
                                            bean.setAsset_type(row.get("asset_type").toString());
                                            bean.setProperty_id(row.get("property_id").toString());
                                            bean.setCommunity_i(row.get("community_id").toString());
                                            bean.setAsset_user(row.get("asset_user").toString());
                                            bean.setAsset_describe(row.get("asset_describe").toString());
                                            bean.setIs_patrol(row.get("is_patrol").toString());
                                            bean.setStatus(row.get("status").toString());
                                            bean.setStatus_type(row.get("status_type").toString());
                                            bean.setStatus_num(row.get("status_num").toString());
                                            list.add(bean);
                                        }
                                        // Redrawn once after all rows are appended, not per row.
                                        adapter.notifyDataSetChanged();
                                        listview.onRefreshComplete();
                                } else {
                                    listview.onRefreshComplete();
                                    MyToastUtil.createToastConfig().ToastShow(aty, ""+msg);
                                }
                            } catch (JSONException e) {
                                listview.onRefreshComplete();
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public String parseNetworkResponse(Response response) throws Exception {
                        System.out.println("-----------parseNetworkResponse");
                        // Runs on the network thread; the body string returned here is what
                        // onResponse receives.
                        return response.body().string();
                    }
                });
    }
}
