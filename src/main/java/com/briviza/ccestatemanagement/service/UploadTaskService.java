package com.briviza.ccestatemanagement.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

public class UploadTaskService extends IntentService {

    public UploadTaskService() {
        super("UploadTaskService");
    }

    /**
     * Called on the worker thread with the intent that started the service; does nothing yet.
     */
    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
    }
}
