/*
 * Paged notice list driven by a 1-based page counter and the total page count from the server,
 * through pull-to-refresh and load-more. Each page reply is appended to the fragment's list, which
 * is given to the adapter at construction and again through setList after each non-empty result.
 * Every resume with a connection clears the list and reloads from page 1; without one it shows the
 * offline image and empties the adapter data. Tapping a notice marks it read locally and opens its
 * detail page with the info id and stored user id.
 */
package com.briviza.ccestatemanagement.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.briviza.ccestatemanagement.R;
import com.briviza.ccestatemanagement.activity.WebViewActivity;
import com.briviza.ccestatemanagement.adapter.NoticeAdapter;
import com.briviza.ccestatemanagement.base.BaseFragment;
import com.briviza.ccestatemanagement.bean.NoticeEntity;
import com.briviza.ccestatemanagement.constants.Constant;
import com.briviza.ccestatemanagement.http.RestClient;
import com.briviza.ccestatemanagement.utils.JsonUtils;
import com.briviza.ccestatemanagement.utils.Md5Base;
import com.briviza.ccestatemanagement.utils.NetworkUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.ixravio.tools.AndroidTools;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NoticeFragment extends BaseFragment {

    @BindView(R.id.notice_recycle)
    RecyclerView recyclerView;
    @BindView(R.id.notice_nodata)
    ImageView noData;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.ib_back)
    ImageButton ibBack;
    /**
     * The page last requested; it is raised before a load-more request and lowered again when that
     * request fails, but never below 1.
     */
    private int page = 1;
    /**
     * Stays 0 until the first successful reply, so a load-more before then only ends the loading
     * indicator (1 < 0 is false).
     */
    private int totalPage;
    private ArrayList<NoticeEntity.DataBean> list;
    private NoticeAdapter noticeAdapter;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_notice;
    }

    @Override
    protected void initView() {
        tvTitle.setText("通知");
        ibBack.setVisibility(View.GONE);
        list = new ArrayList<>();
        noticeAdapter = new NoticeAdapter(context, list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(noticeAdapter);
        noticeAdapter.setmOnItemClickListener(new NoticeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The read flag is changed only in the local list; no request is sent here.
                list.get(position).setIs_read(1);
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", Constant.NOTICE_DETAIL + "?info_id=" + noticeAdapter.getData().get(position).getInfo_id() + "&p_user_id=" + AndroidTools.prefs.getString(Constant.Config().User_Id, ""));
                intent.putExtra("title", "通知详情");
                startActivity(intent);
            }
        });
        recyclerView.setItemAnimator(null);
        initRefresh();

    }

    private void initRefresh() {
        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // With page 2 and totalPage 3, page becomes 3 and loads; at page 3 the indicator
                // just ends.
                if (page < totalPage) {
                    page++;
                    loadData();
                } else {
                    refreshLayout.finishLoadmore();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Page is reset to 1 and the adapter data emptied before the request, so the reply
                // starts a fresh list.
                clearData();
                loadData();
            }
        });

    }

    private void clearData() {
        page = 1;
        noticeAdapter.getData().clear();
        noticeAdapter.notifyDataSetChanged();
    }


    public void loadData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("p_user_id", AndroidTools.prefs.getString(Constant.Config().User_Id, ""));
        map.put("page", page + "");
        String sign = Md5Base.getInstance().getSign(map);
        map.put("sign", sign);
        RestClient.getInstance().getSelMsgInfo(map).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Both indicators are ended, since the same request serves refresh and load-more.
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                if (JsonUtils.parseCode(response.body().toString()) == 200) {
                    NoticeEntity noticeEntity = JsonUtils.getInstanceByJson(NoticeEntity.class, JsonUtils.parseData(response.body().toString()));
                    setData(noticeEntity);
                } else if (page > 1) {
                    page--;
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
                if (page > 1) {
                    page--;
                }
                // The offline image appears only when there is no connection; other failures leave
                // the current rows shown.
                showNetFailedImg();
            }

        });
    }

    private void showNetFailedImg() {
        if (!NetworkUtil.isConnected()) {
            noData.setBackgroundResource(R.mipmap.ic_notice);
            noData.setVisibility(View.VISIBLE);
            noticeAdapter.getData().clear();
            noticeAdapter.notifyDataSetChanged();
        }

    }


    private void setData(NoticeEntity noticeEntity) {
        // Replaced by every reply, so the load-more limit follows the latest server count.
        totalPage = noticeEntity.getTotal_page();
        list.addAll(noticeEntity.getData());
        // Checked after appending, so the empty-state image (ic_notice2, unlike the offline
        // ic_notice) appears only when no page has returned any notices.
        if (list.size() == 0) {
            noData.setBackgroundResource(R.mipmap.ic_notice2);
            noData.setVisibility(View.VISIBLE);
        } else {
            noData.setVisibility(View.GONE);
            noticeAdapter.setList(list);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!NetworkUtil.isConnected()) {
            showNetFailedImg();
        } else {
            // setData appends, so the list is cleared and the page reset before reloading to avoid
            // repeating earlier rows.
            list.clear();
            noticeAdapter.notifyDataSetChanged();
            page = 1;
            loadData();
        }

    }

}
