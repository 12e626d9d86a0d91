/*
 * Drives the pay page from the mine tab and prints a receipt through a bound printer service.
 * Binding the woyou printer intent is pointed at a PrinterStandIn instance, whose static PRINTED
 * list the test reads. The test opens PrintWebViewActivity and checks the loaded H5 URL. It then
 * calls the page's JavaScript interfaces by reflection, first with a sample payment and then with
 * go_back, checking the first 27 recorded items and that the screen closes.
 */
package com.briviza.ccestatemanagement;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.briviza.ccestatemanagement.activity.MainActivity;
import com.briviza.ccestatemanagement.activity.PrintWebViewActivity;
import com.briviza.ccestatemanagement.constants.Constant;
import com.ixravio.tools.AndroidTools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.Arrays;

import woyou.aidlservice.jiuiv5.PrinterStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PrintTest extends ServerTestBase {
    /**
     * A sample payment in single-quoted JSON with two son_info lines; their amounts, 300.00 and
     * 150.00, add up to the reality_amount 450.00 printed as the total.
     */
    private static final String PAYMENT = "{'property_name':'阳光物业','p_community_name':'阳光小区','main_order':'P20250307001',"
            + "'pay_type':'微信','user_name':'张伟','p_building':'1','p_unit':'2','p_room':'301','son_info':["
            + "{'print_name':'物业费','end_time':'2025-06','pay_amount':'300.00'},"
            + "{'print_name':'停车费','end_time':'2025-04','pay_amount':'150.00'}],"
            + "'reality_amount':'450.00','remark':'已付清','update_time':'2025-03-07 10:00'}";

    /**
     * Looks up a public method taking one String on the interface object and invokes it, as the
     * page's JavaScript would.
     */
    private static void call(Object bridge, String method, String arg) throws Exception {
        Method m = bridge.getClass().getMethod(method, String.class);
        m.setAccessible(true);
        m.invoke(bridge, arg);
    }

    /** Logged in as LoginActivity leaves it, the 我的 tab's pay row opens the pay page, which prints the receipt. */
    @Test
    public void payPagePrintsTheReceipt() throws Exception {
        // PRINTED is static, so it is cleared before this test prints.
        PrinterStandIn.PRINTED.clear();
        // Robolectric then answers bindService for the printer's package and action with this
        // object.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setPackage("woyou.aidlservice.jiuiv5").setAction("woyou.aidlservice.jiuiv5.IWoyouService"),
                new ComponentName("woyou.aidlservice.jiuiv5", "woyou.aidlservice.jiuiv5.PrinterStandIn"),
                new PrinterStandIn());
        AndroidTools.prefs.save(Constant.Config().User_Id, "1");
        AndroidTools.prefs.save(Constant.Config().Property_Id, "1");
        AndroidTools.prefs.save(Constant.Config().User_Real_Name, "张伟");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_me).performClick();
        waitFor(() -> main.findViewById(R.id.tv_property_user_name) != null
                && ((TextView) main.findViewById(R.id.tv_property_user_name)).getText().toString().startsWith("张伟"));
        main.findViewById(R.id.rl_pay).performClick();
        PrintWebViewActivity screen = next(main, PrintWebViewActivity.class);
        // The pay page hides its native title bar.
        assertEquals(View.GONE, screen.findViewById(R.id.title).getVisibility());
        WebView web = screen.findViewById(R.id.webView);
        String url = shadowOf(web).getLastLoadedUrl();
        // The URL carries the saved property id, user id and real name as query parameters.
        assertTrue(url, url.endsWith("/h5/cost/index?property_id=1&user_id=1&user_real_name=张伟"));

        call(shadowOf(web).getJavascriptInterface("android"), "funAndroid", PAYMENT);
        // Items arrive asynchronously, so the test waits for all 37 before comparing, and only the
        // first 27 are checked.
        waitFor(() -> PrinterStandIn.PRINTED.size() == 37);
        // The recorded form of a raster image; it appears three times in the expected list.
        String line = "[raster 200 bytes]";
        assertEquals(Arrays.asList("\n", "阳光物业\n", "\n", "小区:阳光小区\n", "订单号:", "P20250307001\n", line,
                "支付:微信", "操作员:张伟", "单元楼号:1-2-301", "\n", "名称", "缴费周期", "金额", line,
                "物业费", "2025-06", "300.00", "停车费", "2025-04", "150.00", line, "合计:450.00", "已付清", "\n",
                "时间:2025-03-07 10:00", "[barcode P20250307001]"), PrinterStandIn.PRINTED.subList(0, 27));

        // The lee interface's go_back closes the screen.
        call(shadowOf(web).getJavascriptInterface("lee"), "go_back", "");
        assertTrue(screen.isFinishing());
    }
}
