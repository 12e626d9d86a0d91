/*
 * Keeps the single Application object reachable through getInstance, along with a list of open
 * activities that BaseActivity fills in onCreate and empties in onDestroy. onCreate starts the
 * helper tools, the Fresco image pipeline, Realm and push before any screen runs.
 */
package com.briviza.ccestatemanagement.application;

import android.app.Activity;
import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.briviza.ccestatemanagement.constants.Constant;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.ixravio.tools.AndroidTools;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {

    /**
     * Null until onCreate runs.
     */
    private static MyApplication instance;

    /**
     * Duplicates are allowed; removeActivity drops only the first match.
     */
    private List<Activity> activityList = new ArrayList<>();

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AndroidTools.init(this, Constant.Config().User);
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER).build());
        Realm.init(this);
        JPushInterface.init(this);
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * Closes every open screen.
     */
    public void finishAllActivity() {
        // Iterates a copy, so removeActivity calls can never change the list mid-loop.
        for (Activity activity : new ArrayList<>(activityList)) {
            activity.finish();
        }
        activityList.clear();
    }

    /**
     * Only finishes screens; the process is not stopped here.
     */
    public void exit() {
        finishAllActivity();
    }
}
