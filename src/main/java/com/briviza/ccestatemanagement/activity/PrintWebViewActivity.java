/*
 * Shows a web page from the intent's "url" extra in a WebView and lets that page print receipts on
 * a bound printer service. The page calls funAndroid on the "lee" or "android" bridge object with
 * a JSON string. printData parses that string into a PrintBean and, on a pooled worker thread,
 * sends an ordered series of text, column, raw-data and barcode commands to IWoyouService. The
 * service reference is set by connService once binding completes and cleared on disconnect, so
 * print requests made before the connection arrives are dropped. Results and errors from each
 * printer command come back through callback and appear as toasts.
 */
package com.briviza.ccestatemanagement.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;

import com.google.gson.Gson;
import com.briviza.ccestatemanagement.R;
import com.briviza.ccestatemanagement.base.BaseActivity;
import com.briviza.ccestatemanagement.bean.PrintBean;
import com.briviza.ccestatemanagement.utils.BytesUtil;
import com.briviza.ccestatemanagement.utils.ThreadPoolManager;

import woyou.aidlservice.jiuiv5.ICallback;
import woyou.aidlservice.jiuiv5.IWoyouService;

public class PrintWebViewActivity extends BaseActivity {

    @BindView(R.id.webView)
    protected WebView mWebView;

    @BindView(R.id.title)
    protected RelativeLayout title;

    @Override
    public void initView(Bundle savedInstanceState) {
        // The shared header bar is hidden so the web page fills the screen.
        title.setVisibility(View.GONE);
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        // JavaScript must be on for the page to reach the bridge objects added below.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setBackgroundColor(Color.rgb(96, 96, 96));
        // Following links inside this same WebView keeps the JavaScript bridges available on every
        // page the user opens.
        mWebView.setWebViewClient(new WebViewClientDemo());   //使用当前WebView加载网页
        // The same bridge type is exposed under two names, so a page may call either
        // lee.funAndroid(...) or android.funAndroid(...).
        mWebView.addJavascriptInterface(new JsObject(), "lee");
        mWebView.addJavascriptInterface(new JsObject(), "android");
        mWebView.loadData("", "text/html", null);
        // The page address comes from the "url" extra of the launching intent.
        mWebView.loadUrl(getIntent().getStringExtra("url"));

        //绑定打印机服务
        Intent intent = new Intent();
        // Package and action together target the printer service, and starting it before binding
        // keeps it running. Binding delivers the binder to connService asynchronously, so
        // woyouService stays null until onServiceConnected runs.
        intent.setPackage("woyou.aidlservice.jiuiv5");
        intent.setAction("woyou.aidlservice.jiuiv5.IWoyouService");
        startService(intent);
        bindService(intent, connService, Context.BIND_AUTO_CREATE);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_web;
    }

    /**
     * Returning true after loading the url in the same view keeps link clicks from opening another
     * browser.
     */
    class WebViewClientDemo extends WebViewClient {
        // 当打开新的链接时，使用当前的 WebView，不会使用系统其他浏览器
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    class JsObject {
        @JavascriptInterface
        public void funAndroid(String printJson) {
            //JS调用Java时会走到这里,并且可以接受到js里面传过来的参数
            printData(printJson);
        }

        @JavascriptInterface
        public void go_back(String msg) {
            // The argument is ignored. Finishing the activity leads to onDestroy, which unbinds
            // the printer service.
            finish();
        }
    }

    /**
     * Written only by connService and read by printData; it is null whenever the service is not
     * connected.
     */
    private IWoyouService woyouService;

    /**
     * Every printer command passes this callback. Each result, returned string or error code shows
     * as a short toast of its raw value; for example, a successful command shows "true".
     */
    ICallback callback = new ICallback.Stub() {

        @Override
        public void onRunResult(boolean isSuccess) throws RemoteException {
            Toast.makeText(getApplicationContext(), isSuccess + "", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onReturnString(String result) throws RemoteException {
            Toast.makeText(getApplicationContext(), result + "", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onRaiseException(int code, String msg) throws RemoteException {
            Toast.makeText(getApplicationContext(), code + "      " + msg, Toast.LENGTH_SHORT).show();
        }
    };

    ServiceConnection connService = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the reference makes later print requests return early instead of calling a
            // dead binder.
            woyouService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            woyouService = IWoyouService.Stub.asInterface(service);
        }
    };

    /**
     * The JSON is parsed first. The field is then copied into a local, so the worker thread keeps
     * using the service captured at call time even if a disconnect clears the field meanwhile.
     */
    private void printData(String gsonData) {
        Gson gson = new Gson();
        PrintBean printBean = gson.fromJson(gsonData, PrintBean.class);
        IWoyouService woyouService = this.woyouService;
        if (woyouService == null) {
            return;
        }
        // Commands run off the calling thread in a fixed order. Alignment and font size are set by
        // separate calls before the text they apply to, so reordering lines changes the layout.
        ThreadPoolManager.getInstance().executeTask(new Runnable() {
            @Override
            public void run() {
                try {

                    woyouService.lineWrap(1, callback);
                    woyouService.setAlignment(1, callback);//居中对齐
                    // The header is the property name, centred at size 36, followed by the
                    // left-aligned community name and order number.
                    woyouService.printTextWithFont(printBean.getProperty_name()+"\n", "", 36, callback);
                    woyouService.lineWrap(1, callback);
                    woyouService.setAlignment(0, callback);//左对齐
                    woyouService.printTextWithFont("小区:" + printBean.getP_community_name() + "\n", "", 24, callback);//小区
                    woyouService.printText("订单号:", callback);//订单号
                    woyouService.printTextWithFont(printBean.getMain_order() + "\n", "", 30, callback);

                    // Raw bytes built by BytesUtil.initLine2 go straight to the printer between
                    // sections of the receipt.
                    woyouService.sendRAWData(BytesUtil.initLine2(384),callback);


                    woyouService.setFontSize(24,callback);           // 设置打印字体大小

                    String[] text1 = {"支付:"+printBean.getPay_type(), "操作员:"+printBean.getUser_name()};
                    int[] width1 = {15, 15};
                    // Align values follow the codes of setAlignment above, where 0 is left and 1
                    // is centred.
                    int[] align1 = {0, 2};
                    woyouService.printColumnsText(text1, width1, align1, callback);

                    woyouService.printTextWithFont("单元楼号:"+printBean.getP_building()+'-'+printBean.getP_unit()+'-'+printBean.getP_room(), "", 24, callback);// 正常大小
                    woyouService.lineWrap(1,callback);

                    woyouService.setFontSize(24,callback);           // 设置打印字体大小

                    // This is the header row of the itemised list: three columns of width 10.
                    String[] text2 = {"名称", "缴费周期", "金额"};
                    int[] width2 = { 10, 10, 10};
                    int[] align2 = {0, 1, 2};
                    woyouService.printColumnsText(text2, width2, align2, callback);

                    woyouService.sendRAWData(BytesUtil.initLine2(384),callback);

                    // One array is reused for every item row and refilled before each
                    // printColumnsText call. Each row prints the current item's name, end time and
                    // amount, and an empty son_info list prints no rows.
                    String[] text3 = {"", "", ""};
                    int[] width3 = { 10, 10, 10};
                    int[] align3 = {0, 1, 2};
                    for(int i=0;i<printBean.getSon_info().size();i++){
                        text3[0] = printBean.getSon_info().get(i).getPrint_name();
                        text3[1] = printBean.getSon_info().get(i).getEnd_time();
                        text3[2] = printBean.getSon_info().get(i).getPay_amount();
                        woyouService.printColumnsText(text3, width3, align3, callback);
                    }

                    woyouService.sendRAWData(BytesUtil.initLine2(384),callback);

                    // The footer row has the total in the first column and the remark in the
                    // second.
                    String[] text4 = {"合计:" + printBean.getReality_amount(), printBean.getRemark()};
                    int[] width4 = {15, 15};
                    int[] align4 = {0, 2};
                    woyouService.printColumnsText(text4, width4, align4, callback);
                    woyouService.lineWrap(1,callback);

                    woyouService.printTextWithFont("时间:" + printBean.getUpdate_time(), "", 24, callback);
                    woyouService.setAlignment(1, callback);
                    // The order number is printed again as a centred barcode.
                    woyouService.printBarCode(printBean.getMain_order(), 8, 100, 2, 2, callback);
                    woyouService.setAlignment(1, callback);
                    woyouService.printText("", callback);
                    woyouService.printText("", callback);
                    // Empty prints and line feeds advance the paper after the barcode.
                    woyouService.lineWrap(6, callback);
                    woyouService.printText("", callback);
                    woyouService.printText("", callback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with bindService in initView. The service was also started, so unbinding
        // alone does not stop it.
        unbindService(connService);
    }
}
