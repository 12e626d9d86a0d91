/*
 * Runs a one-shot camera scan: initView reads the task id extra and starts decoding, and the first
 * decoded QR text goes with that task id to the submit screen before this screen closes. The
 * camera view runs only between onResume and onPause.
 */
package com.briviza.ccestatemanagement.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.briviza.ccestatemanagement.R;
import com.briviza.ccestatemanagement.activity.task.TaskSubmitActivity;
import com.briviza.ccestatemanagement.base.BaseActivity;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.util.List;

/**
 * Reads one QR code of an asset and opens its check for the task of the "task_id" extra.
 */
public class ScanQrCodeActivity extends BaseActivity {
    @BindView(R.id.ib_back)
    ImageButton ibBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.zxing_barcode_scanner)
    DecoratedBarcodeView barcodeView;

    /**
     * Set once in initView from the intent; stays null when the extra is missing, and is then
     * passed on as null.
     */
    private String taskId;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_scan_qr_code;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tvTitle.setText("扫一扫");
        taskId = getIntent().getStringExtra("task_id");
        barcodeView.decodeSingle(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                // The submit screen reads the scanned text with getIntentData(0) and the task id
                // with getIntentData(1); finishing here means going back from it skips the
                // scanner.
                startActivity(TaskSubmitActivity.class, result.getText(), taskId);
                finish();
            }

            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        barcodeView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        barcodeView.pause();
    }

    @OnClick(R.id.ib_back)
    public void onViewClicked(View view) {
        finish();
    }
}
