/*
 * Shows the user's tasks for one chosen day and uploads task records saved on the device. The
 * weekday buttons and the date picker set timeParams, which loadData sends as num_time; the parsed
 * tasks fill list and the adapter. When the day is today, the tasks and the per-task details
 * fetched by getChild are also written to Realm, and getLocalData reads them back while offline.
 * Pending LocalDataBean records are uploaded in one of two ways: one at a time, where uploadPic
 * sends the photos, then submitTask sends the record and moves on to the next one, or all in a
 * single multipart request by uploadTasks when the connectivity receiver sees a usable network.
 * onResume registers that receiver and onPause unregisters it, so it only reacts while the
 * fragment is resumed.
 */
package com.briviza.ccestatemanagement.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.briviza.ccestatemanagement.R;
import com.briviza.ccestatemanagement.activity.task.AllocateTaskActivity;
import com.briviza.ccestatemanagement.activity.task.TaskDetailActivity;
import com.briviza.ccestatemanagement.adapter.TaskAdapter;
import com.briviza.ccestatemanagement.base.BaseFragment;
import com.briviza.ccestatemanagement.bean.LocalDataBean;
import com.briviza.ccestatemanagement.bean.TaskBean;
import com.briviza.ccestatemanagement.bean.TaskDetailBean;
import com.briviza.ccestatemanagement.bean.TaskDetailTitleBean;
import com.briviza.ccestatemanagement.bean.task.UploadTaskEntity;
import com.briviza.ccestatemanagement.constants.Constant;
import com.briviza.ccestatemanagement.custom.SwipeItemLayout;
import com.briviza.ccestatemanagement.http.RestClient;
import com.briviza.ccestatemanagement.utils.DialogUtils;
import com.briviza.ccestatemanagement.utils.JsonUtils;
import com.briviza.ccestatemanagement.utils.Md5Base;
import com.briviza.ccestatemanagement.utils.NetworkUtil;
import com.briviza.ccestatemanagement.utils.ShareUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.ixravio.progressdialog.ProgressDialog;
import com.ixravio.tools.AndroidTools;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 上传服务器，然后recycleview显示
 */

public class TaskFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {
    /**
     * Download button; onViewClicked reloads the day's tasks only when Wi-Fi is connected.
     */
    @BindView(R.id.task_down_load)
    ImageView downLoad;

    /**
     * Seven weekday buttons; onCheckedChanged turns the checked ID into a day offset from today.
     */
    @BindView(R.id.rg_days)
    RadioGroup rg_day;

    /**
     * Shows the chosen day as yyyy.MM.dd; tapping it opens the date picker.
     */
    @BindView(R.id.tv_date)
    TextView tv_date;

    @BindView(R.id.rv_task)
    RecyclerView view_recycle;

    /**
     * Pull-to-refresh container; load-more is disabled in initRefresh because loadData always asks
     * for page 1.
     */
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refresh;

    /**
     * Placeholder image, made visible when a successful response holds no tasks.
     */
    @BindView(R.id.img_task_noData)
    ImageView img_nodata;

    /**
     * formatter produces the displayed text (yyyy.MM.dd), while formatParams produces the compact
     * yyyyMMdd key used in requests and in the cached taskCreateTime field.
     */
    private SimpleDateFormat formatter, formatParams;
    /**
     * Today's date, set once in initDate; month is zero-based, as java.util.Date and
     * DatePickerDialog expect, and weekday offsets are always applied to these values rather than
     * to the last picked date.
     */
    private int year, month, day;
    /**
     * The day currently shown, as yyyyMMdd; it is sent as num_time and used to filter cached
     * tasks.
     */
    private String timeParams;
    /**
     * Today's key; only a load whose timeParams equals it is cached, and deleteDataBefore removes
     * cached tasks that carry any other key.
     */
    private String currentTimeParam;
    /**
     * 0 for Sunday up to 6 for Saturday, as returned by Date.getDay; it also indexes weeksId.
     */
    private int weekDay;
    private ProgressDialog progressDialog;
    private TaskAdapter adapter;
    /**
     * Tasks behind the visible rows; loadData refills it in place, while getLocalData replaces it
     * with a detached copy.
     */
    private ArrayList<TaskBean> list;
    /**
     * Filled from several getChild threads at once, so every add is made inside a synchronized
     * block.
     */
    private ArrayList<TaskDetailBean> detailList;
    private ArrayList<TaskDetailTitleBean> detailTitleList;
    /**
     * Sunday-first order, so weeksId[weekDay] is the button for a Date.getDay value.
     */
    private int[] weeksId = new int[]{R.id.rb_sunday, R.id.rb_monday, R.id.rb_tuesday, R.id.rb_wednsday, R.id.rb_tursday, R.id.rb_friday, R.id.rb_saturday};
    private WifiReceiver wifiReceiver;
    /**
     * Records waiting to be uploaded; uploadSingleTask always takes element 0 and submitTask
     * reloads this after each record.
     */
    private List<LocalDataBean> uploadLocalDatas;//上传的集合
    /**
     * Read once in initView; WifiReceiver re-reads the same preference on every broadcast instead
     * of using this field.
     */
    private boolean closeAutoUpload;

    /**
     * Server file IDs of the current record, each followed by a comma, for example "11,12,".
     */
    private String fileIds = "";
    /**
     * Counts finished photo uploads for the current record; the record is submitted once this
     * count equals the number of photo paths.
     */
    private List<String> uploadedFileIds = new ArrayList<>();


    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_task;
    }

    /**
     * Called once when the view is built; the formatters must exist before initDate runs, and the
     * order of the following calls matters.
     */
    @Override
    protected void initView() {
        wifiReceiver = new WifiReceiver();
        closeAutoUpload = ShareUtils.getBoolean("close_auto_download_upload");
        progressDialog = new ProgressDialog(context);
        progressDialog.setText("加载数据...");
        progressDialog.setCancelable(false);
        list = new ArrayList<>();
        detailList = new ArrayList<>();
        detailTitleList = new ArrayList<>();
        formatter = new SimpleDateFormat("yyyy.MM.dd");
        formatParams = new SimpleDateFormat("yyyyMMdd");
        // initDate checks today's button before the listener is attached on the next line, so this
        // first check does not trigger onCheckedChanged or a network load.
        initDate();
        rg_day.setOnCheckedChangeListener(this);
        initRecyclerView();
        initRefresh();
        // Runs after initDate because it compares cached rows against currentTimeParam.
        deleteDataBefore();

    }

    private void initDate() {
        Date date = new Date(System.currentTimeMillis());
        // Date.getYear counts from 1900, so 1900 is added to get the calendar year; month stays
        // zero-based for DatePickerDialog and for the Date constructor later.
        year = date.getYear() + 1900;
        month = date.getMonth();
        day = date.getDate();
        weekDay = date.getDay();//周期几
        rg_day.check(weeksId[weekDay]);
        tv_date.setText(formatter.format(date));
        timeParams = formatParams.format(date);
        currentTimeParam = formatParams.format(date);
    }

    /**
     * Online, loadData reloads the list and its callback ends the refresh animation; offline,
     * cached tasks are read from Realm and the animation is ended right away.
     */
    private void initRefresh() {
        refresh.setEnableLoadmore(false);
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (NetworkUtil.isConnected()) {
                    loadData();
                } else {
                    getLocalData();

                    refresh.finishRefresh();
                }

            }
        });
    }

    private void initRecyclerView() {
        // The adapter starts empty; the click handlers below read rows from the fragment's list by
        // position, so list and the adapter's data must stay in step.
        adapter = new TaskAdapter(getContext(), new ArrayList<TaskBean>());
        view_recycle.setLayoutManager(new LinearLayoutManager(getContext()));
        view_recycle.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getContext()));
        view_recycle.setAdapter(adapter);
        adapter.setmOnItemClicked(new TaskAdapter.OnItemClicked() {
            @Override
            public void onItemClicked(int position) {
                // Ignores clicks while there is no data, for example during a reload that has
                // already cleared list.
                if (list == null || list.size() == 0)
                    return;
                //指派与提取
                if (list.get(position).getStatus_num() == 4) {
                    // Status 4 opens a confirmation dialog only when online: a leader gets the
                    // assign dialog (type 1, with the group ID), anyone else gets the extract
                    // dialog (type 2, with no group). Offline, or for any other status, the task
                    // detail opens instead.
                    if (NetworkUtil.isConnected()) {//在线
                        if (list.get(position).getIs_leader().equals("1")) {
                            showAllocateDialog(list.get(position).getTask_carry_group_id(), list.get(position).getTask_id(), 1);
                        } else {
                            //调用提取任务的接口
                            showAllocateDialog("", list.get(position).getTask_id(), 2);
                        }
                    } else {
                        //离线
                        //查看任务
                        jumpToTaskDetail(position);
                    }

                } else {
                    jumpToTaskDetail(position);
                }
            }

            // Swiping a row and tapping its action loads the local records for that row's task;
            // submitTask then reloads every pending record, so the chain goes on through other
            // tasks' records too.
            @Override
            public void onItemHorizontalClicked(View view, int position) {
                //单个上传
                uploadLocalDatas = Realm.getDefaultInstance().where(LocalDataBean.class).equalTo("task_id", list.get(position).getTask_id()).findAll();
                // With nothing stored for this task, the tap does nothing.
                if (uploadLocalDatas.size() > 0) {
                    uploadSingleTask();
                }
            }
        });
    }

    /**
     * Marks every row whose task_id appears in a pending local record as uploadable, then hands
     * list to the adapter; flags are only ever set to true here, never cleared.
     */
    private void showUploadButtons() {
        List<LocalDataBean> localDatas = checkLocalDataBase();
        if (localDatas.size() != 0) {
            for (int j = 0; j < localDatas.size(); j++) {
                String taskId = localDatas.get(j).getTask_id();
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getTask_id().equals(taskId)) {
                        list.get(i).setIs_up_load_enabled(true);
                    }
                }
            }

        }
        adapter.setData(list);
        adapter.notifyDataSetChanged();
    }


    /**
     * Returns every pending LocalDataBean row, for all tasks and days.
     */
    private List<LocalDataBean> checkLocalDataBase() {
        return Realm.getDefaultInstance().where(LocalDataBean.class).findAll();
    }


    //单个上传任务
    private void uploadSingleTask() {
        // Always uploads the first pending record. The progress dialog is shown only if it is not
        // already up, because submitTask calls this again for each following record.
        final LocalDataBean localDataBean = uploadLocalDatas.get(0);
        fileIds = "";
        uploadedFileIds.clear();
        showToast("开始上传任务");
        if (!progressDialog.isShowing()) {
            progressDialog.setText("任务上传中...");
            progressDialog.showDialog();
        }

        fileIds = "";
        final List<String> pathsList = new ArrayList<>();
        String pathStr = localDataBean.getPhotoPath();
        // A record without photos is submitted straight away with an empty ID string.
        if (!TextUtils.isEmpty(pathStr)) {
            // photoPath is stored with a trailing comma, so "a.jpg,b.jpg," loses its last
            // character and splits into two paths; every photo upload is started at once, without
            // waiting for the previous one.
            Collections.addAll(pathsList, pathStr.substring(0, pathStr.length() - 1).split(","));
            for (int i = 0; i < pathsList.size(); i++) {
                uploadPic(pathsList, i, localDataBean);
            }

        } else {
            submitTask("", localDataBean);
        }
    }

    /**
     * Sends one photo as a multipart form with the user ID and a sign made from the user ID only.
     * Each successful response adds the returned file ID; a non-200 code or unparsable body closes
     * the dialog, and the record is then not submitted in this pass.
     */
    private void uploadPic(final List<String> pathsList, final int index, final LocalDataBean localDataBean) {

        File fileImage = new File(pathsList.get(index));
        HashMap<String, String> param = new HashMap<>();
        param.put("p_user_id", AndroidTools.prefs.getString(Constant.Config().User_Id, ""));
        String sign = Md5Base.getInstance().getSign(param);
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("p_user_id", AndroidTools.prefs.getString(Constant.Config().User_Id, ""))
                .addFormDataPart("sign", sign);

        RequestBody imageBody = RequestBody.create(MediaType.parse("multipart/form-data"), fileImage);
        builder.addFormDataPart("img", fileImage.getName(), imageBody);


        List<MultipartBody.Part> parts = builder.build().parts();
        RestClient.getInstance().uploadTaskImage(parts).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response != null) {
                    try {
                        // A null body becomes the text "null", which JSONObject rejects, so such a
                        // response ends in the catch branch.
                        JSONObject json = new JSONObject(String.valueOf(response.body()));
                        if (json.getInt("code") == 200) {
                            fileIds = fileIds + json.getString("data") + ",";
                            uploadedFileIds.add(json.getString("data"));
                            // The last response to arrive triggers the submit; with three paths,
                            // the third success sends something like "11,12,13,".
                            if (pathsList.size() > 0 && uploadedFileIds.size() == pathsList.size()) {
                                submitTask(fileIds, localDataBean);
                            }

                            AndroidTools.log.i(json.getString("message"));
                        } else {
                            progressDialog.dismiss();
                            showToast(json.optString("message"));
                        }
                    } catch (JSONException e) {
                        progressDialog.dismiss();
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss();
                showToast("网络连接不可用");
                AndroidTools.log.e(String.valueOf(t.getMessage()));
                t.printStackTrace();
            }
        });

    }

    //提交Task
    private void submitTask(String ids, final LocalDataBean localDataBean) {
        // Sends one record with its task, asset, scan time, description, event flag, file IDs and
        // the stored coordinates.
        try {
            HashMap<String, String> param = new HashMap<>();
            param.put("task_id", localDataBean.getTask_id());
            param.put("asset_id", localDataBean.getAsset_id());
            param.put("p_user_id", AndroidTools.prefs.getString(Constant.Config().User_Id, ""));
            param.put("qr_time", localDataBean.getQr_time());
            // An empty ID string is sent as an empty file_id.
            if (ids.equals("")) {
                param.put("file_id", ids);

            } else {
                // ids is the same comma-terminated string as fileIds, so this drops only the
                // trailing comma: "11,12," becomes "11,12".
                param.put("file_id", fileIds.substring(0, ids.length() - 1));
            }
            param.put("task_describe", localDataBean.getContent());
            param.put("lon", ShareUtils.getString("longitude"));
            param.put("lat", ShareUtils.getString("latitude"));
            param.put("is_event", localDataBean.getIs_event());
            // The sign covers every field put so far; a field added after this line would not be
            // part of it.
            String sign = Md5Base.getInstance().getSign(param);
            param.put("sign", sign);
            RestClient.getInstance().getAddTaskInfo(param).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    try {
                        JSONObject json = new JSONObject(String.valueOf(response.body()));
                        // The record is removed from the device whether the server accepts it or
                        // returns another code, so a rejected record is not sent again; only a
                        // network failure keeps it.
                        if (json.getInt("code") == 200) {
                            fileIds = "";
                            AndroidTools.log.e(response.body().toString());
                            //删除任务
                            removeLocalTask(localDataBean);

                        } else {
                            //删除任务
                            progressDialog.dismiss();
                            showToast(json.optString("message"));
                            removeLocalTask(localDataBean);
                        }

                        // When no records remain, the list is reloaded and a toast confirms the
                        // upload; otherwise the next record starts.
                        uploadLocalDatas = checkLocalDataBase();
                        if (uploadLocalDatas.size() == 0) {
                            progressDialog.dismiss();
                            //任务全部上传完成
                            loadData();
                            Toast.makeText(getActivity(), "任务已经上传成功", Toast.LENGTH_SHORT).show();
                        } else {
                            uploadSingleTask();
                        }

                    } catch (JSONException e) {
                        progressDialog.dismiss();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // A network failure closes the dialog and stops the chain, leaving this and
                    // the later records stored.
                    progressDialog.dismiss();
                    AndroidTools.log.e(String.valueOf(t.getMessage()));
                    t.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //删除上传成功的任务
    private void removeLocalTask(final LocalDataBean localDataBean) {
        // Deletes every local row matching both the task ID and the asset ID, so duplicates of one
        // record go together.
        try {
            final RealmResults localDataBeans = Realm.getDefaultInstance().where(LocalDataBean.class).equalTo("task_id", localDataBean.getTask_id()).equalTo("asset_id", localDataBean.getAsset_id()).findAll();

            // The rows are queried outside the transaction but deleted inside it, because Realm
            // only allows writes within a transaction.
            Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    for (int i = 0; i < localDataBeans.size(); i++) {
                        localDataBeans.deleteFromRealm(i);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void jumpToTaskDetail(int position) {
        // TaskDetailActivity receives the task ID and status number inside a Bundle stored under
        // the extra "bundle".
        Bundle bundle = new Bundle();
        bundle.putString("task_id", list.get(position).getTask_id());
        bundle.putInt("status_num", list.get(position).getStatus_num());
        Intent intent = new Intent(getActivity(), TaskDetailActivity.class);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }


    private void showAllocateDialog(final String groupId, final String taskId, final int taskType) {
        // Builds a 260x154 dp confirmation dialog whose title and button text depend on taskType:
        // 1 assigns, 2 extracts.
        Dialog dialog = new Dialog(getContext(), R.style.dialog);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_allocate_task, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                DensityUtil.dp2px(260), DensityUtil.dp2px(154));
        //取消
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        //指派
        TextView tv_allocate = view.findViewById(R.id.tv_allocate);
        TextView tv_title = view.findViewById(R.id.tv_title);
        if (taskType == 1) {
            tv_title.setText("是否进行任务指派？");
            tv_allocate.setText("进行指派");
        } else {
            tv_title.setText("是否进行任务提取？");
            tv_allocate.setText("进行提取");
        }

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_allocate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Assigning opens AllocateTaskActivity with the group ID, the task ID and the type
                // as text; extracting calls the server directly with type "2".
                if (taskType == 1) {
                    startActivity(AllocateTaskActivity.class, groupId, taskId, taskType + "");
                } else {
                    acceptTask(taskId, taskType + "");
                }


                dialog.dismiss();
            }
        });
        dialog.setContentView(view, layoutParams);
        dialog.show();
    }

    //接受任务
    private void acceptTask(String taskId, String taskType) {
        // Asks the server to hand the task to the current user; the sign covers task, user and
        // type.
        HashMap<String, String> params = new HashMap<>();
        params.put("task_id", taskId);
        params.put("p_user_id", AndroidTools.prefs.getString(Constant.Config().User_Id, ""));
        params.put("task_type", taskType);
        String sign = Md5Base.getInstance().getSign(params);
        params.put("sign", sign);
        RestClient.getInstance().getAppointTaskToUser(params).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The server's message is shown and the list reloaded whatever the response code;
                // a network failure is ignored without any message.
                showToast(JsonUtils.parseMessage(String.valueOf(response.body())));
                loadData();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * Only the date text and the download button have cases here; weekday taps are handled through
     * onCheckedChanged.
     */
    @OnClick({R.id.task_down_load, R.id.tv_date, R.id.rb_sunday, R.id.rb_monday, R.id.rb_tuesday, R.id.rb_wednsday,
            R.id.rb_tursday, R.id.rb_friday, R.id.rb_saturday})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_date:
                chooseDate();
                break;
            case R.id.task_down_load:
                // Downloading needs Wi-Fi specifically; a mobile-only connection gets the same
                // toast as having no connection.
                if (NetworkUtil.isWifiConnected()) {
                    // The new dialog text stays set for later loads too, because nothing resets
                    // it.
                    progressDialog.setText("正在下载任务中...");
                    loadData();
                } else {
                    Toast.makeText(context, "离线状态无法下载任务", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void chooseDate() {

        // The picker opens on today's date from the year, month and day fields, not on the day
        // last picked, and those fields are not changed by the choice.
        new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                // The deprecated constructor takes years since 1900 and a zero-based month,
                // matching what the picker supplies.
                Date date = new Date(year - 1900, month, dayOfMonth);
                int dayOfWeek = date.getDay(); //0~6
                // The listener is removed while the matching weekday is checked, because
                // onCheckedChanged would otherwise reset the date to today's week and start a
                // second load.
                rg_day.setOnCheckedChangeListener(null);
                rg_day.check(weeksId[dayOfWeek]);
                rg_day.setOnCheckedChangeListener(TaskFragment.this);
                tv_date.setText(formatter.format(date));
                timeParams = formatParams.format(date);
                loadData();
            }
        }, year, month, day).show();
    }

    /**
     * 获取数据
     */
    public void loadData() {
        // Always requests page 1 of the tasks for timeParams, signed over user, day and page.
        progressDialog.showDialog();
        HashMap<String, String> param = new HashMap<>();
        param.put("p_user_id", AndroidTools.prefs.getString(Constant.Config().User_Id, ""));
        param.put("num_time", timeParams);
        param.put("page", "1");
        String sign = Md5Base.getInstance().getSign(param);
        param.put("sign", sign);
        RestClient.getInstance().getNewTask(param).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressDialog.dismiss();
                refresh.finishLoadmore();
                refresh.finishRefresh();

                // list is cleared before parsing, so a non-200 code or a malformed body leaves the
                // list empty.
                if (list.size() > 0) {
                    list.clear();
                    adapter.notifyDataSetChanged();
                }

                if (response != null) {
                    try {
                        JSONObject json = new JSONObject(response.body().toString());
                        if (json.getInt("code") == 200) {
                            // Tasks sit at data.task.datas; a missing required field throws,
                            // abandoning the rest of the parse in the catch below, while id is
                            // optional and defaults to 0.
                            JSONObject data = new JSONObject(json.getString("data"));
                            JSONObject task = new JSONObject(data.getString("task"));//任务

                            JSONArray array = new JSONArray(task.getString("datas"));
                            for (int i = 0; i < array.length(); i++) {
                                TaskBean taskBean = new TaskBean();
                                JSONObject object = array.getJSONObject(i);
                                taskBean.setBegin_time(object.get("begin_time").toString());
                                taskBean.setEnd_time(object.get("end_time").toString());
                                taskBean.setTask_name(object.get("task_name").toString());
                                taskBean.setTask_type(object.getInt("task_type"));
                                taskBean.setTask_id(object.getString("task_id"));
                                taskBean.setIs_file(object.getInt("is_file"));
                                taskBean.setStatus_num(object.getInt("status_num"));
                                taskBean.setTask_carry_group_id(object.getString("task_carry_group_id"));
                                taskBean.set_id(object.get("task_id").toString());
                                taskBean.setIs_leader(object.get("is_leader").toString());
                                taskBean.setId(object.optInt("id"));
                                // Each task is stamped with the requested day so getLocalData and
                                // deleteDataBefore can filter cached tasks by it.
                                taskBean.setTaskCreateTime(timeParams);
                                list.add(taskBean);
                            }
                            // Only today's list is cached and its details prefetched, so offline
                            // use covers today alone.
                            if (currentTimeParam.equals(timeParams)) {
                                //保存任务集合到本地
                                Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
                                    @Override
                                    public void execute(Realm realm) {
                                        realm.copyToRealmOrUpdate(list);
                                    }
                                });
                                /*
                                 * 离线获取任务详情
                                 * */
                                final List<TaskBean> tasks = new ArrayList<>(list);
                                // The thread only enqueues one detail request per task; the
                                // responses arrive through Retrofit callbacks.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        for (int i = 0; i < tasks.size(); i++) {
                                            getChild(tasks.get(i).getTask_id());
                                        }
                                    }
                                }).start();
                            }

                            // Upload flags are refreshed only when there are tasks; a non-200
                            // response leaves the placeholder as it was.
                            if (list != null && list.size() > 0) {
                                showUploadButtons();
                                img_nodata.setVisibility(View.GONE);
                            } else {
                                img_nodata.setVisibility(View.VISIBLE);
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss();
                refresh.finishLoadmore();
                refresh.finishRefresh();
            }
        });

    }

    /*
     *
     * 删除非当天创建的任务
     * */
    private void deleteDataBefore() {
        // Runs once from initView and removes cached tasks stamped with any day other than today.
        Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                List<TaskBean> list = Realm.getDefaultInstance().where(TaskBean.class).findAll();
                // Iterates from the end so that deleting a row does not shift the indices still to
                // be visited.
                for (int i = list.size() - 1; i >= 0; i--) {
                    if (!list.get(i).getTaskCreateTime().equals(currentTimeParam)) {
                        list.get(i).deleteFromRealm();
                    }
                }
            }
        });
    }

    /**
     * Fetches one task's detail and caches its items and its title for offline viewing.
     */
    private void getChild(final String taskId) {
        HashMap<String, String> param = new HashMap<>();
        param.put("p_user_id", AndroidTools.prefs.getString(Constant.Config().User_Id, ""));
        param.put("task_id", taskId);
        String sign = Md5Base.getInstance().getSign(param);
        param.put("sign", sign);
        // The content field is a JSON array of detail items; the title fields come from the same
        // data object.
        RestClient.getInstance().getOneTaskInfoNew(param).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response != null) {
                    try {
                        JSONObject json = new JSONObject(String.valueOf(response.body()));
                        JSONObject data = new JSONObject(json.getString("data"));
                        final List<TaskDetailBean> list = JsonUtils.jsonToArrayList(data.getString("content"), TaskDetailBean.class);

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Realm instances are bound to the thread that opened them, so
                                // this thread opens its own and closes it when the loop ends.
                                Realm realm = Realm.getDefaultInstance();
                                for (int i = 0; i < list.size(); i++) {
                                    final TaskDetailBean bean = list.get(i);
                                    synchronized (detailList) {
                                        detailList.add(bean);
                                    }
                                    // The key joins task ID and asset ID, so task "T1" with asset
                                    // "A7" gives "T1A7".
                                    bean.set_id(taskId + bean.getAsset_id());
                                    bean.setP_task_id(taskId);
                                    realm.executeTransaction(new Realm.Transaction() {
                                        @Override
                                        public void execute(Realm realm) {
                                            realm.copyToRealmOrUpdate(bean);
                                        }
                                    });

                                    //存title
                                    try {
                                        // The title is rebuilt and written once per detail item
                                        // with the same values, so a task whose content array is
                                        // empty gets no cached title.
                                        final TaskDetailTitleBean beanTitle = new TaskDetailTitleBean();
                                        beanTitle.setTask_name(data.getString("task_name"));
                                        beanTitle.setTime(data.getString("time"));
                                        beanTitle.setBegin_time(data.getString("begin_time"));
                                        beanTitle.setEnd_time(data.getString("end_time"));
                                        beanTitle.setTask_describe(data.getString("task_describe"));
                                        beanTitle.set_id(data.getString("task_id"));
                                        synchronized (detailTitleList) {
                                            detailTitleList.add(beanTitle);
                                        }


                                        realm.executeTransaction(new Realm.Transaction() {
                                            @Override
                                            public void execute(Realm realm) {
                                                realm.copyToRealmOrUpdate(beanTitle);
                                            }
                                        });

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                realm.close();
                            }
                        }).start();


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A failure only closes the dialog; the task's details are simply not cached.
                progressDialog.dismiss();

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Realm.getDefaultInstance().close();
    }

    /**
     * Only CONNECTIVITY_ACTION is handled. Wi-Fi uploads all pending records unless auto upload is
     * switched off, mobile data uploads them only when the 4G option is on, and in every other
     * case the manual upload buttons are shown instead.
     */
    class WifiReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (NetworkUtil.isWifiConnected()) {//wifi连接
                    boolean closeWifiDownUpload = ShareUtils.getBoolean("close_auto_download_upload");
                    uploadLocalDatas = checkLocalDataBase();
                    if (uploadLocalDatas.size() != 0 && !closeWifiDownUpload) {//自动上传
                        uploadTasks();
                    } else {

                        showUploadButtons();
                    }
                } else if (NetworkUtil.isMobileConnected()) { //移动数据连接
                    boolean isOpenAuto4G = ShareUtils.getBoolean("open_auto_4g");
                    uploadLocalDatas = checkLocalDataBase();
                    if (uploadLocalDatas.size() != 0 && isOpenAuto4G) {//自动上传
                        uploadTasks();
                    } else {
                        showUploadButtons();
                    }
                } else {//无网络
                    showUploadButtons();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters only under the same activity check that onResume uses to register.
        if (null != wifiReceiver) {
            if (getActivity() != null)
                getActivity().unregisterReceiver(wifiReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            // The filter lists several Wi-Fi actions, but WifiReceiver acts only on
            // CONNECTIVITY_ACTION.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            intentFilter.addAction("newRssi");
            intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            getActivity().registerReceiver(wifiReceiver, intentFilter);
        }

        // Online, today's or the selected day's tasks are reloaded; offline, the cached list is
        // shown and upload buttons are set.
        if (NetworkUtil.isConnected()) {
            loadData();
        } else {
            getLocalData();
            checkLocalAndShowUpload();
        }
    }

    /**
     * Shows upload buttons only when records are pending and a network is up: always on mobile
     * data, and on other connections only when auto upload is switched off.
     */
    private void checkLocalAndShowUpload() {
        List<LocalDataBean> localDatas = checkLocalDataBase();

        if (localDatas.size() != 0 && NetworkUtil.isConnected()) {
            if (NetworkUtil.isMobileConnected()) {
                showUploadButtons();
            } else {
                boolean isCloseAutoUpload = ShareUtils.getBoolean("close_auto_download_upload");
                if (isCloseAutoUpload) {//关闭自动上传，显示上传按钮
                    showUploadButtons();
                }
            }
        }
    }

    /**
     * Uploads every pending record in one multipart request: the records are serialized to JSON
     * under content, and each record's photos are attached under a field named from its task and
     * asset IDs.
     */
    private void uploadTasks() {
        // 以 multipart/form-data 表单上传
        MultipartBody.Builder requestBodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        Map<String, List<String>> taskPicsMap = new HashMap<>();
        // This local list shadows the field of the same name, and the response callback removes
        // records by position in this list.
        List<LocalDataBean> uploadLocalDatas = Realm.getDefaultInstance().where(LocalDataBean.class).findAll();
        List<UploadTaskEntity> uploadTasks = new ArrayList<UploadTaskEntity>();
        for (LocalDataBean localDataBean : uploadLocalDatas) {
            UploadTaskEntity uploadTaskEntity = new UploadTaskEntity();
            uploadTaskEntity.setAsset_id(localDataBean.getAsset_id());
            uploadTaskEntity.setFile_img_id("");
            uploadTaskEntity.setIs_event(localDataBean.getIs_event());
            uploadTaskEntity.setQr_time(localDataBean.getQr_time());
            uploadTaskEntity.setTask_id(localDataBean.getTask_id());
            uploadTaskEntity.setTask_describe(localDataBean.getContent());
            uploadTaskEntity.setTask_temp("");

            uploadTasks.add(uploadTaskEntity);

            ArrayList<String> pathsList = new ArrayList<>();
            if (!TextUtils.isEmpty(localDataBean.getPhotoPath())) {
                // Same trailing-comma handling as in uploadSingleTask: "a.jpg,b.jpg," yields two
                // paths.
                Collections.addAll(pathsList, localDataBean.getPhotoPath().substring(0, localDataBean.getPhotoPath().length() - 1).split(","));
            }
            // Two records with the same task and asset share one key, so only the later one's
            // photos stay in the map.
            taskPicsMap.put(localDataBean.getTask_id() + "_" + localDataBean.getAsset_id(), pathsList);
        }

        Gson gson = new Gson();
        String content = gson.toJson(uploadTasks);
        String userId = AndroidTools.prefs.getString(Constant.Config().User_Id, "");

        HashMap<String, String> params = new HashMap<>();
        params.put("p_user_id", userId);
        params.put("lat", ShareUtils.getString("latitude"));
        params.put("lon", ShareUtils.getString("longitude"));
        params.put("content", content);
        // The sign covers user, coordinates and content; the photo parts are not part of it.
        String sign = Md5Base.getInstance().getSign(params);
        params.put("sign", sign);

        for (String key : params.keySet()) {
            requestBodyBuilder.addFormDataPart(key, params.get(key));
        }

        Set<String> keys = taskPicsMap.keySet();
        for (String key : keys) {
            List<String> picsList = taskPicsMap.get(key);
            for (String path : picsList) {
                File file = new File(path);
                // 图片字段名为 key[]
                RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                // Task "T1" with asset "A7" and two photos gives two parts both named "T1_A7[]".
                requestBodyBuilder.addFormDataPart(key + "[]", file.getName(), fileBody);
            }
        }

        List<MultipartBody.Part> parts = requestBodyBuilder.build().parts();
        RestClient.getInstance().uploadTasks(parts).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A null body is ignored, and a network failure only logs.
                if (response.body() != null) {
                    String jsonStr = response.body().toString();

                    //上传成功
                    if (JsonUtils.parseCode(jsonStr) == 200) {
                        if (getActivity() != null) {
                            DialogUtils.showTipDialog(getActivity(), JsonUtils.parseMessage(jsonStr));
                        }


                        String data = JsonUtils.parseData(jsonStr);
                        try {
                            JSONObject jsonObject = new JSONObject(data);

                            // The values of data are taken in the order of names(), and the value
                            // at position i decides whether the local record at position i is
                            // removed.
                            JSONArray jsonArray = jsonObject.toJSONArray(jsonObject.names());

                            for (int index = 0; index < jsonArray.length(); index++) {
                                // Each value is cast to boolean; true removes that record from the
                                // device, and false leaves it pending.
                                if ((boolean) jsonArray.get(index)) {

                                    removeLocalTask(uploadLocalDatas.get(index));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        // A non-200 code only shows the message, and every record stays pending.
                        showToast(JsonUtils.parseMessage(jsonStr));
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    private void getLocalData() {
        // Reads the cached tasks for the shown day, newest id first; only today's tasks are ever
        // cached.
        RealmResults<TaskBean> results = Realm.getDefaultInstance().where(TaskBean.class)
                .equalTo("taskCreateTime", timeParams).findAll().sort("id", Sort.DESCENDING);
        // copyFromRealm detaches the objects so they can be changed outside a transaction; list
        // now points to this copy, which the click handlers then read.
        list = (ArrayList<TaskBean>) Realm.getDefaultInstance().copyFromRealm(results);
        adapter.setData(list);
    }

    @Override

    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // dayOffset counts days from today within a week that starts on Sunday. If today is
        // Wednesday (3), tapping Monday gives 1 - 3 = -2.
        int dayOffset = 0;
        switch (checkedId) {
            case R.id.rb_sunday:
                dayOffset = 0 - weekDay;
                break;

            case R.id.rb_monday:
                dayOffset = 1 - weekDay;
                break;

            case R.id.rb_tuesday:
                dayOffset = 2 - weekDay;
                break;

            case R.id.rb_wednsday:
                dayOffset = 3 - weekDay;
                break;

            case R.id.rb_tursday:
                dayOffset = 4 - weekDay;
                break;
            case R.id.rb_friday:
                dayOffset = 5 - weekDay;
                break;

            case R.id.rb_saturday:
                dayOffset = 6 - weekDay;
                break;

            case R.id.tv_date:
                chooseDate();
                break;
        }
        // The Date constructor rolls out-of-range days into the next or previous month: on the
        // 2nd, a Thursday, tapping Sunday gives 2 - 4 = -2, which becomes the 28th of a 30-day
        // previous month.
        Date date = new Date(year - 1900, month, day + dayOffset);
        tv_date.setText(formatter.format(date));
        timeParams = formatParams.format(date);
        // Offline, the day's tasks come from the cache, which is empty for any day but today.
        if (NetworkUtil.isConnected()) {
            loadData();
        } else {
            getLocalData();
        }
    }
}
