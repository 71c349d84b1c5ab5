/*
 * Holds the app-wide static state: the current trade mode, per-mode login flags, the shared
 * TrapPatternState config and the last location fix. onCreate fills this state from string
 * resources and must run before anything reads config. The two static navigation methods read the
 * mode and the login flags to pick which quotation or trade activity to open, and each finishes
 * the calling activity. Activities registered through addActivity are finished together in
 * exitApp. A location listener stores each fix in static fields and shows it in locationView when
 * one is set.
 */
package com.quarilia.mit_atrade;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.market.activity.quotation.AtyQuotation;
import com.quarilia.mit_atrade.market.activity.quotation.OtcAtyQuotation;
import com.quarilia.mit_atrade.market.activity.quotation.SaleAtyQuotation;
import com.quarilia.mit_atrade.market.activity.quotation.TZPActiyQuotation;
import com.quarilia.mit_atrade.trapattern.common.ExitDialog;
import com.quarilia.mit_atrade.trapattern.common.model.TrapPatternState;
import com.quarilia.mit_atrade.trapattern.quote.trade.AtyFragmentTransaction;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;
import com.quarilia.mit_atrade.trapattern.conditionorder.trade.XGAtyFragmentTransaction;
import com.quarilia.mit_atrade.trapattern.otc.trade.OtcAtyFragmentTransaction;
import com.quarilia.mit_atrade.trapattern.sale.trade.SaleAtyFragmentTransaction;
import com.quarilia.mit_atrade.trapattern.trade.TzpAtyFragmentTransaction;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * *-------------------------------------------------------------------------------------------------*
 * *    描述 : Application
 */
public class ATradeApp extends Application {
    /**
     * 版本名称
     */
    public static String versionName = null;
    public static String appTitle = null;
    public static String appSubtitle = null;
    /**
     * Stays null until onCreate, which sets it true only when the debug resource is exactly
     * "true".
     */
    public static Boolean debug = null;

    /**
     * 应用实例
     */
    private static ATradeApp instance;

    /**
     * 栈管理
     */
    private LinkedList activities = new LinkedList();

    /**
     * 程序状态模式
     */
    public static TradeMode pattern = TradeMode.JQ;


    /**
     * Otc值小数位数
     */
    public static int otcDecimalPlaces;


    /**
     * Assigned in onCreate; startTradeActivity and AtyBaseMenu.buildMenuItems dereference it, so
     * they depend on onCreate having run first.
     */
    public static TrapPatternState config;


    /**
     * 登录状态
     */
    public static boolean jqLoggedIn = false;
    /**
     * openQuotationPage reads these flags for the current mode; nothing in this class sets them.
     */
    public static boolean tzpLoggedIn = false;
    public static boolean otcLoggedIn = false;
    public static boolean nfxgLoggedIn = false;

    public static Map extras = null;

    /**
     * 市场代码
     */
    public static String marketCode = null;

    /**
     * 百度定位相关
     */
    public static String latitude = null;
    /**
     * Set from each location fix as the decimal string of the double; null until the first fix.
     */
    public static String longitude = null;
    public static String address = null;
    /**
     * Created on the application context in onCreate, which registers locationListener on it.
     */
    public LocationClient locationClient;
    public LocationReceiver locationListener;
    public Vibrator vibrator;
    /**
     * Optional; msgDisplay writes the formatted fix text here only when it is non-null.
     */
    public TextView locationView;


    /**
     * Returns the object stored in onCreate, so it is null before the Application has been
     * created.
     */
    public static ATradeApp getInstance() {
        return instance;
    }


    /**
     * 打开首页
     *
     * @param context
     */
    public static void openQuotationPage(final Context context) {
        // Each mode follows the same rule: if that mode is not logged in, open its quotation
        // activity and finish the caller; otherwise show the exit dialog. The context must be an
        // Activity because of the casts. If pattern matches no branch, nothing happens. Example:
        // pattern OTC with otcLoggedIn false opens OtcAtyQuotation.
        if (TradeMode.JQ.equals(pattern)) {
            if (!jqLoggedIn) {
                Intent intent = new Intent();
                intent.setClass(context, AtyQuotation.class);
                // CLEAR_TOP reuses an existing quotation instance in the task and removes the
                // activities above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                ((Activity) context).finish();
            } else {
                ExitDialog.showExitDialog((Activity) context);
            }
        } else if (TradeMode.OTC.equals(pattern)) {
            if (!otcLoggedIn) {
                Intent intent = new Intent();
                intent.setClass(context, OtcAtyQuotation.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                ((Activity) context).finish();
            } else {
                ExitDialog.showExitDialog((Activity) context);
            }
        } else if (TradeMode.TZP.equals(pattern)) {
            if (!tzpLoggedIn) {
                Intent intent = new Intent();
                intent.setClass(context, TZPActiyQuotation.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                ((Activity) context).finish();
            } else {
                ExitDialog.showExitDialog((Activity) context);
            }
        } else if (TradeMode.NFXG.equals(pattern)) {
            if (!nfxgLoggedIn) {
                Intent intent = new Intent();
                // NFXG opens the same quotation activity as JQ.
                intent.setClass(context, AtyQuotation.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                ((Activity) context).finish();
            } else {
                ExitDialog.showExitDialog((Activity) context);
            }
        } else if (TradeMode.SALE.equals(pattern)) {
            if (!tzpLoggedIn) {
                Intent intent = new Intent();
                intent.setClass(context, SaleAtyQuotation.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                ((Activity) context).finish();
            } else {
                ExitDialog.showExitDialog((Activity) context);
            }
        }
    }

    /**
     * 启动交易页面
     *
     * @param context
     */
    public static void startTradeActivity(final Context context) {
        // Records the load time and reads the timeout in minutes before leaving. Integer.valueOf
        // throws NumberFormatException if the timeout resource is not an integer.
        config.setPageLoadTime(System.currentTimeMillis());
        config.setTimeoutMinutes(Integer.valueOf(context
                .getResources().getString(R.string.timeout)));
        Intent intent = new Intent();
        // Maps the current mode to its trade activity, then starts it and finishes the caller,
        // which must be an Activity.
        if (TradeMode.JQ.equals(pattern)) {
            intent.setClass(context, AtyFragmentTransaction.class);
        } else if (TradeMode.TZP.equals(pattern)) {
            intent.setClass(context, TzpAtyFragmentTransaction.class);
        } else if (TradeMode.OTC.equals(pattern)) {
            intent.setClass(context, OtcAtyFragmentTransaction.class);
        } else if (TradeMode.NFXG.equals(pattern)) {
            intent.setClass(context, XGAtyFragmentTransaction.class);
        } else if (TradeMode.SALE.equals(pattern)) {
            intent.setClass(context, SaleAtyFragmentTransaction.class);
        }
        context.startActivity(intent);
        ((Activity) context).finish();
    }


    /**
     * Activities added here are finished in exitApp.
     */
    public final void addActivity(Activity activity) {
        activities.add(activity);
    }

    public final void exitApp() {
        // Finishes every tracked activity, then ends the process with status 0.
        for (Iterator iter = activities.iterator(); iter.hasNext(); )
            ((Activity) iter.next()).finish();
        System.exit(0);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // 保留对象引用
        instance = this;
        versionName = getString(R.string.versionName);
        // Any value other than exactly "true" gives false.
        debug = "true".equals(getString(R.string.debug));
        // Throws NumberFormatException if the resource is not an integer.
        otcDecimalPlaces = Integer.valueOf(getString(R.string.otc_value_decimal_place_count));
        marketCode = getString(R.string.marketCode);
        // In single mode, patterntype holds one name, and any unrecognized value falls through to
        // SALE. Otherwise it is a comma-separated list and only the first entry counts. For
        // example, "OTC,JQ" gives OTC, and an unrecognized first entry gives NFXG, so SALE cannot
        // be chosen in this branch.
        if ("true".equals(getString(R.string.singlepattern))) {
            if ("JQ".equals(getString(R.string.patterntype))) {
                pattern = TradeMode.JQ;
            } else if ("OTC".equals(getString(R.string.patterntype))) {
                pattern = TradeMode.OTC;
            } else if ("TZP".equals(getString(R.string.patterntype))) {
                pattern = TradeMode.TZP;
            } else if ("NFXG".equals(getString(R.string.patterntype))) {
                pattern = TradeMode.NFXG;
            } else {
                pattern = TradeMode.SALE;
            }
        } else {
            if ("JQ".equals(getString(R.string.patterntype).split(",")[0])) {
                pattern = TradeMode.JQ;
            } else if ("OTC".equals(getString(R.string.patterntype).split(",")[0])) {
                pattern = TradeMode.OTC;
            } else if ("TZP".equals(getString(R.string.patterntype).split(",")[0])) {
                pattern = TradeMode.TZP;
            } else {
                pattern = TradeMode.NFXG;
            }
        }
        // Fetched after the mode is chosen; the app name becomes its label.
        config = TrapPatternState.getInstance();
        config.setLabel(getString(R.string.app_name));
        /**
         * 定位开始
         */
        locationClient = new LocationClient(this.getApplicationContext());
        locationListener = new LocationReceiver();
        locationClient.registerLocationListener(locationListener);
        vibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }


    // 百度客户端定位开始
    public final class LocationReceiver implements BDLocationListener {

        /**
         * Builds a multi-line text of time, latitude, longitude, optional address and description.
         * Latitude and longitude are stored on every fix. The address is updated only for GPS or
         * network fixes, so other fix types keep the previous address.
         */
        @Override
        public final void onReceiveLocation(BDLocation location) {
            StringBuffer sb = new StringBuffer(256);
            sb.append("当前时间：");
            sb.append(location.getTime());

            sb.append("\n纬度：");
            sb.append(location.getLatitude());
            // Concatenating with "" turns the double into its string form, e.g. 31.2 becomes
            // "31.2".
            ATradeApp.latitude = location.getLatitude() + "";
            sb.append("\n经度：");
            sb.append(location.getLongitude());
            ATradeApp.longitude = location.getLongitude() + "";

            if (location.getLocType() == BDLocation.TypeGpsLocation) {
                sb.append("\n地址信息：");
                sb.append(location.getAddrStr());
                ATradeApp.address = location.getAddrStr();
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                sb.append("\n地址信息：");
                sb.append(location.getAddrStr());
                ATradeApp.address = location.getAddrStr();
            }
            sb.append("\n位置描述：");
            sb.append(location.getLocationDescribe());
            msgDisplay(sb.toString());
        }
    }

    // 百度客户端定位结束
    private void msgDisplay(String msg) {
        // Any exception from updating the view is printed and swallowed, so the location callback
        // never throws.
        try {
            if (locationView != null) {
                locationView.setText(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
