/*
 * Holds one Retrofit service through which every request is a POST and every reply comes back as
 * the raw body String, leaving JSON parsing to callers. The singleton is built on first use. Each
 * public method only picks an endpoint, either from Constant.Config() or from the host plus a
 * fixed path, and returns an unstarted Call that the caller enqueues or executes. Enqueued
 * callbacks arrive on the main thread.
 */
package com.briviza.ccestatemanagement.http;

import android.os.Handler;
import android.os.Looper;

import com.briviza.ccestatemanagement.constants.Constant;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

/**
 * 服务器接口：表单参数（含 sign）以 POST 提交，上传为 multipart；返回 JSON 文本，回调在主线程。
 */
public class RestClient {

    public interface ApiService {
        @FormUrlEncoded
        @POST
        Call<String> post(@Url String url, @FieldMap Map<String, String> params);

        @Multipart
        @POST
        Call<String> upload(@Url String url, @Part List<MultipartBody.Part> parts);
    }

    /**
     * The host is read once when the instance is built, so it stays fixed for the life of the
     * process.
     */
    private static RestClient restClient;

    private final ApiService apiService;
    private final String host;

    private RestClient() {
        host = Constant.Config().HOST;
        // A connect taking longer than 30 s, or a read or write stall longer than 60 s, fails the
        // call with an IOException.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
        // Posting through a main-looper Handler runs enqueued callbacks on the UI thread, where
        // views may be touched; execute() still runs on the calling thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        // Retrofit rejects a base URL without a trailing slash, hence the added "/"; the scalars
        // converter returns each body as a plain String.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(host + "/")
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        handler.post(command);
                    }
                })
                .build();
        apiService = retrofit.create(ApiService.class);
    }

    /**
     * Synchronized so that two threads arriving first at the same time still share one instance.
     */
    public static synchronized RestClient getInstance() {
        if (restClient == null) {
            restClient = new RestClient();
        }
        return restClient;
    }

    public Call<String> getUserLogin(Map<String, String> params) {
        return apiService.post(Constant.Config().LOGIN, params);
    }

    public Call<String> getAppVersion(Map<String, String> params) {
        return apiService.post(Constant.Config().UPDATE, params);
    }

    public Call<String> changePassword(Map<String, String> params) {
        return apiService.post(Constant.Config().PUSER, params);
    }

    public Call<String> changeHeaderImg(Map<String, String> params) {
        return apiService.post(Constant.Config().USERUPHEAD, params);
    }

    public Call<String> getUserGroupMember(Map<String, String> params) {
        // The URL is absolute and built from host, so the base URL is bypassed but the same server
        // is reached.
        return apiService.post(host + "/property/Pgroup/userGroupMember", params);
    }

    public Call<String> getAppointTaskToUser(Map<String, String> params) {
        return apiService.post(host + "/property/Ptask/appointTaskToUser", params);
    }

    public Call<String> getOneTaskInfoNew(Map<String, String> params) {
        return apiService.post(host + "/property/Ptask/oneTaskInfoNew", params);
    }

    public Call<String> getAddTaskInfo(Map<String, String> params) {
        return apiService.post(Constant.Config().ADDTASKINFO, params);
    }

    public Call<String> getTaskToAssetInfo(Map<String, String> params) {
        return apiService.post(Constant.Config().TASKSUBMIT, params);
    }

    public Call<String> getUserInfoById(Map<String, String> params) {
        return apiService.post(host + "/property/Puser/userInfoById", params);
    }

    public Call<String> getSelMsgInfo(Map<String, String> params) {
        return apiService.post(host + "/property/Pmsg/selMsgInfo", params);
    }

    public Call<String> getNewTask(Map<String, String> params) {
        return apiService.post(host + "/property/Ptask/userNewTask", params);
    }

    public Call<String> msgCheckRead(Map<String, String> params) {
        return apiService.post(Constant.Config().MESCHECKREAD, params);
    }

    public Call<String> addIdea(Map<String, String> params) {
        return apiService.post(Constant.Config().ADDIDEA, params);
    }

    public Call<String> uploadHeadImage(List<MultipartBody.Part> parts) {
        return apiService.upload(Constant.Config().USERUPLOADHEAD, parts);
    }

    public Call<String> uploadTaskImage(List<MultipartBody.Part> parts) {
        return apiService.upload(Constant.Config().UPLOADIMAGE, parts);
    }

    public Call<String> uploadTasks(List<MultipartBody.Part> parts) {
        return apiService.upload(host + "/property/Ptask/uploadTasks", parts);
    }
}
