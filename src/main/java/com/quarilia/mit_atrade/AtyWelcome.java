/*
 * Drives app start-up. onCreate configures statistics and push registration, then checks every
 * protocol and push server in parallel. The first server of each kind that passes its check sets
 * the app's base addresses. Once both kinds are set, device details are collected, saved to
 * preferences and sent by a background registration thread. The reply comes back through the
 * handler to handleRegisterResult, which stores the returned flags and then either shows the risk
 * agreement or opens the start page chosen by trade mode and saved preferences. A network or
 * server failure ends in an alert whose button finishes the activity.
 */
package com.quarilia.mit_atrade;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.base.activity.AtyBase;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.commons.util.DisplayUtils;
import com.quarilia.mit_atrade.commons.util.collection.MapUtils;
import com.quarilia.mit_atrade.commons.util.http.ParamEncoder;
import com.quarilia.mit_atrade.commons.util.json.JsonUtils;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.commons.util.prefs.SharedPrefs;
import com.quarilia.mit_atrade.commons.widget.dialog.ContentDialog;
import com.quarilia.mit_atrade.commons.widget.dialog.GrayDialog;
import com.quarilia.mit_atrade.market.activity.optional.AtyOptional;
import com.quarilia.mit_atrade.market.activity.optional.OtcAtyOptional;
import com.quarilia.mit_atrade.market.activity.optional.SaleAtyOptional;
import com.quarilia.mit_atrade.market.activity.optional.TZPActiyOptional;
import com.quarilia.mit_atrade.market.activity.quotation.AtyQuotation;
import com.quarilia.mit_atrade.market.activity.quotation.OtcAtyQuotation;
import com.quarilia.mit_atrade.market.activity.quotation.SaleAtyQuotation;
import com.quarilia.mit_atrade.market.activity.quotation.TZPActiyQuotation;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatReportStrategy;
import com.tencent.stat.StatService;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;

/**
 * 进入APP的欢迎界面。
 */
public class AtyWelcome extends AtyBase {

    /** LOG TAG **/
    private static final String logTag = LogUtils.getTag(AtyWelcome.class);

    /** 记录服务器响应时间的时间戳用 **/
    public static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss:SSS");

    /**
     * Maps each server address to the millisecond time its check started; it is written from the
     * background probe threads.
     */
    private Map requestStartTimes;
    /**
     * Maps each server address to the time its check succeeded, or to Long.MAX_VALUE when the
     * check failed, so a failed server compares as slowest.
     */
    private Map requestResults;

    /** 版本名称 **/
    String versionName;
    /** 首次同意标志 **/
    Boolean firstAgreeFlag;
    /**
     * Obtained in collectDeviceInfo and read there only for the device ID.
     */
    private TelephonyManager telephonyManager;
    /** 手机品牌 **/
    String brand;
    /** 手机型号 **/
    String model;
    /** 手机操作系统 **/
    String os;
    /** 手机操作系统版本 **/
    String osVersion;
    /** 分辨率 **/
    String resolution;
    private DisplayMetrics displayMetrics;
    /** 密度 **/
    String density;
    /** 手机uqid **/
    String uniqueId;
    /** 手机osid **/
    String osId;

    /**
     * Protocol server addresses from the server array resource, without a scheme; each probe task
     * reads its entry by serverIndex.
     */
    private String[] httpServers;
    /**
     * Push server entries from the ts_server array resource, each written as host:port.
     */
    private String[] tsServers;
    private String fastestHttpUrl = "";
    private String fastestTsUrl = "";
    /**
     * Set when the first address of each kind is chosen and cleared after collectDeviceInfo runs,
     * so one pair of winners starts one registration.
     */
    private boolean httpReady = false;
    private boolean tsReady = false;

    /**
     * WelcomeHandler created in onCreate; RegisterThread posts its reply through it, so handling
     * runs on the main thread.
     */
    Handler handler;

    /**
     * Finished probes per kind, whatever their outcome; they are compared with the array lengths
     * to tell when every check is done.
     */
    private int httpProbedCount = 0;
    private int tsProbedCount = 0;
    /**
     * Sum of both array lengths, added to in probeServers.
     */
    private int totalServerCount = 0;

    /**
     * 处理注册手机接口返回的结果
     */
    static void handleRegisterResult(AtyWelcome activity, Message msg) {
		@SuppressWarnings("rawtypes")
		Map result;
		// Only what-code 11111, which RegisterThread uses, is handled; any other message is
		// ignored.
		switch (msg.what) {
		default:
			break;

		// 调用远程接口之后返回的结果
		case 11111:// 注册手机接口
			// A null reply skips straight to the generic registration-failed alert.
			if (msg.obj != null) {
				result = (Map) msg.obj;
				// On success, each optional field is copied to preferences only when
				// MapUtils.hasValue reports it, so a value saved on an earlier run stays if the
				// reply leaves it out.
				if (DisplayUtils.isSuccess(result)) {
					// 签名
					if (MapUtils.hasValue(result, "SIGNATURE")) {
						SharedPrefs.putString(activity, "SIGNATURE",
								result.get("SIGNATURE").toString());
						// The signature also goes into the shared config for use during this
						// session.
						ATradeApp.config.setSignature(result.get("SIGNATURE")
								.toString());
					}
					// 风险提示
					if (MapUtils.hasValue(result, "RISKFLAG")) {
						SharedPrefs.putString(activity, "RISKFLAG",
								result.get("RISKFLAG").toString());
					}
					if (MapUtils.hasValue(result, "IS_BIND")) {
						SharedPrefs.putString(activity, "IS_BIND",
								result.get("IS_BIND").toString());
					}
					// 风险提示
					if (MapUtils.hasValue(result, "AGREEFLAG")) {
						SharedPrefs.putString(activity, "AGREEFLAG",
								result.get("AGREEFLAG").toString());
						String checkFlg = result.get("AGREEFLAG")
								.toString();
						// Flag A shows the agreement every time, with a first flag of false, so
						// accepting stores false and the dialog returns on the next launch. Flag B
						// shows it only while FIRSTAGREEFLAG is false, and accepting stores true.
						// Any other value, or B after agreement, goes straight to the start page.
						if ("A".equals(checkFlg)) {
							// 弹出风险揭示书
							activity.showRiskDialog(Boolean.valueOf(false));// 直接弹出
						} else {
							// 判断是否是首次，弹出风险揭示书
							if (!activity.firstAgreeFlag && "B".equals(checkFlg)) {
								// 弹出风险揭示书
								activity.showRiskDialog(Boolean.valueOf(true));// 首次弹出后，后续重登录不再弹出
							} else {
								boolean bGps = "C".equals(checkFlg);
								// 不需要弹出风险提示
								activity.openStartPage();
							}
						}
					} else {
						// A reply with no agreement flag opens the start page without a dialog.
						activity.openStartPage();
					}
				} else {
					// A failed reply shows its MSG text when present and the generic text
					// otherwise; either alert finishes the activity when confirmed.
					if (DisplayUtils.hasMessage(result)) {
						activity.showAlert(result.get("MSG").toString());
					} else {
						activity.showAlert(activity.getString(R.string.regist_service_failed));
					}
				}
			} else {
				activity.showAlert(activity.getString(R.string.regist_service_failed));
			}
			break;

		}

    }

    /**
     *
     *
     * @Description: 风险提示说明书弹出
     *
     * @param mFirstFlag
     *            首次标志
     */
    private void showRiskDialog(Boolean mFirstFlag) {
        // The agreement page loads from the chosen protocol server, so appTitle must already be
        // set by a successful check. Accepting stores mFirstFlag through AgreeClickListener and
        // opens the start page; refusing finishes the activity.
        GrayDialog.GrayDialogBuilder builder = new GrayDialog.GrayDialogBuilder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View textEntryView = inflater.inflate(R.layout.risk_note, null);

        WebView custom_view = (WebView) textEntryView
                .findViewById(R.id.custom_view);
        custom_view.requestFocus();
        custom_view.setFocusable(true);
        custom_view.setFocusableInTouchMode(true);
        // Logs the full agreement URL, which makes clear which server the page came from.
        LogUtils.logError(logTag, "使用说明书地址：" + ATradeApp.appTitle + "/xieyi/agree.html");
        custom_view.loadUrl(ATradeApp.appTitle + "/xieyi/agree.html");
        custom_view.setHorizontalScrollBarEnabled(false);// 水平不显示
        custom_view.setVerticalScrollBarEnabled(false);// 垂直不显示

        builder.setCustomView(textEntryView);
        builder.setPositiveButton("同意", new AgreeClickListener(this, mFirstFlag));
        builder.setNegativeButton("不同意", new ExitOnClickListener(this));
        builder.create().show();
    }

    /**
     *
     *
     * @Description: 弹出系统错误信息
     *
     */
    private void showAlert(String mErrMsg) {
        // The only button finishes the activity, so every alert ends the welcome flow.
        ContentDialog.ContentDialogBuilder builder = new ContentDialog.ContentDialogBuilder(this);
        builder.setMessage(mErrMsg);
        builder.setTitle("信息提示");
        builder.setPositiveButton("确定", new ExitOnClickListener(this));
        builder.create().show();
    }

    /**
     * 根据不同的运行环境配置腾讯云的不同配置项。
     *
     * @param mIsDebug
     *            {@code true}:调试状态，{@codefalse}:正式生产环境。
     */
    private void configureStatistics(boolean mIsDebug) {
        // In debug the send strategy is set to instant and later to periodic, so periodic is the
        // one left in effect. Production sets batch sending.
        if (mIsDebug) {
            StatConfig.a(true);
            // 立即模式
            StatConfig.setStatSendStrategy(StatReportStrategy.INSTANT);
            StatConfig.z();
            StatConfig.A();
            StatConfig.B();
            StatService.e(this.getApplicationContext());
            StatConfig.o();
            StatConfig.k();
            // 按周期上报
            StatConfig.setStatSendStrategy(StatReportStrategy.PERIOD);
            StatConfig.o();
        } else {// 生产环境
            StatConfig.a(false);
            StatConfig.q();
            // 批量上报
            StatConfig.setStatSendStrategy(StatReportStrategy.BATCH);
            StatConfig.o();
        }
    }

    /**
     * 检测各服务器地址是否可用。<br />
     * 分别选用最先确认可用的协议地址和推送地址
     */
    @SuppressWarnings("rawtypes")
    private void probeServers() {
        // 网络环境不可用
        if (!DisplayUtils.isNetworkAvailable(this)) {
            // Without a network no server is checked, and the alert finishes the activity.
            showAlert(getString(R.string.network_not_available));
        }
        // 网络环境可用，分别请求所有地址，最终取最快的那台
        else {
            // Each server gets its own task on the shared thread-pool executor, so all checks run
            // in parallel rather than one after another.
            requestStartTimes = new HashMap();
            requestResults = new HashMap();
            httpServers = getResources().getStringArray(R.array.server);
            totalServerCount = totalServerCount + httpServers.length;
            tsServers = getResources().getStringArray(R.array.ts_server);
            totalServerCount = totalServerCount + tsServers.length;
            for (int i = 0; i < httpServers.length; i++) {
                // Type 0 marks a protocol server and type 1 a push server; the index selects the
                // address inside the task.
                ServerProbeTask task = new ServerProbeTask(i, 0);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            for (int i = 0; i < tsServers.length; i++) {
                ServerProbeTask task = new ServerProbeTask(i, 1);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * Each trade mode has its own preference key. A saved DefaultStartPage of "1" opens the
     * quotation screen, and any other saved value opens the optional screen. With no such key, a
     * saved entry under the mode's name opens the optional screen, and otherwise the quotation
     * screen opens. For example, OTC with otcDefaultStartPage "0" opens OtcAtyOptional. JQ and
     * NFXG use the same pair of activities. A pattern that matches no mode starts nothing.
     */
    final void openStartPage() {
        if (TradeMode.JQ.equals(ATradeApp.pattern)) {
            if (SharedPrefs.hasValue(AtyWelcome.this,
                    "jqDefaultStartPage")) {
                String flag = SharedPrefs.getString(AtyWelcome.this,
                        "jqDefaultStartPage");
                if ("1".equals(flag)) {
                    startTargetActivity(AtyQuotation.class, true);
                } else {
                    startTargetActivity(AtyOptional.class, true);
                }
            } else if (SharedPrefs.hasValue(AtyWelcome.this, TradeMode.JQ.toString())) {
                startTargetActivity(AtyOptional.class, true);
            } else {
                startTargetActivity(AtyQuotation.class, true);
            }
        } else if (TradeMode.OTC.equals(ATradeApp.pattern)) {
            if (SharedPrefs.hasValue(AtyWelcome.this,
                    "otcDefaultStartPage")) {
                String flag = SharedPrefs.getString(AtyWelcome.this,
                        "otcDefaultStartPage");
                if ("1".equals(flag)) {
                    startTargetActivity(OtcAtyQuotation.class, true);
                } else {
                    startTargetActivity(OtcAtyOptional.class, true);
                }
            } else if (SharedPrefs.hasValue(AtyWelcome.this, TradeMode.OTC.toString())) {
                startTargetActivity(OtcAtyOptional.class, true);
            } else {
                startTargetActivity(OtcAtyQuotation.class, true);
            }
        } else if (TradeMode.TZP.equals(ATradeApp.pattern)) {
            if (SharedPrefs.hasValue(AtyWelcome.this,
                    "tzpDefaultStartPage")) {
                String flag = SharedPrefs.getString(AtyWelcome.this,
                        "tzpDefaultStartPage");
                if ("1".equals(flag)) {
                    startTargetActivity(TZPActiyQuotation.class, true);
                } else {
                    startTargetActivity(TZPActiyOptional.class, true);
                }
            } else if (SharedPrefs.hasValue(AtyWelcome.this, TradeMode.TZP.toString())) {
                startTargetActivity(TZPActiyOptional.class, true);
            } else {
                startTargetActivity(TZPActiyQuotation.class, true);
            }
        } else if (TradeMode.NFXG.equals(ATradeApp.pattern)) {
            if (SharedPrefs.hasValue(AtyWelcome.this,
                    "nfxgDefaultStartPage")) {
                String flag = SharedPrefs.getString(AtyWelcome.this,
                        "nfxgDefaultStartPage");
                if ("1".equals(flag)) {
                    startTargetActivity(AtyQuotation.class, true);
                } else {
                    startTargetActivity(AtyOptional.class, true);
                }
            } else if (SharedPrefs.hasValue(AtyWelcome.this, TradeMode.NFXG.toString())) {
                startTargetActivity(AtyOptional.class, true);
            } else {
                startTargetActivity(AtyQuotation.class, true);
            }
        } else if (TradeMode.SALE.equals(ATradeApp.pattern)) {
            if (SharedPrefs.hasValue(AtyWelcome.this,
                    "saleDefaultStartPage")) {
                String flag = SharedPrefs.getString(AtyWelcome.this,
                        "saleDefaultStartPage");
                if ("1".equals(flag)) {
                    startTargetActivity(SaleAtyQuotation.class, true);
                } else {
                    startTargetActivity(SaleAtyOptional.class, true);
                }
            } else if (SharedPrefs.hasValue(AtyWelcome.this, TradeMode.SALE.toString())) {
                startTargetActivity(SaleAtyOptional.class, true);
            } else {
                startTargetActivity(SaleAtyQuotation.class, true);
            }
        }
    }

    /**
     * 收集设备参数信息
     */
    public final void collectDeviceInfo() {

        versionName = getResources().getString(R.string.versionName);

        // Cached for handleRegisterResult, which shows a B-flag agreement only while this value is
        // false.
        firstAgreeFlag = SharedPrefs.getBoolean(AtyWelcome.this,
                "FIRSTAGREEFLAG");

        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        // 网络环境不可用
        if (!DisplayUtils.isNetworkAvailable(this)) {
            // Without a network no device info is saved and registration never starts.
            showAlert(getString(R.string.network_not_available));
        }
        // 网络环境可用，收集机器信息
        else {
            // 手机品牌
            brand = Build.BRAND;
            // Each value is kept in a field for RegisterThread and also saved to preferences.
            SharedPrefs.putString(AtyWelcome.this, "mBrand", brand);
            // 手机型号
            model = Build.MODEL;
            SharedPrefs.putString(AtyWelcome.this, "mModel", model);
            // 手机操作系统
            os = "Android";
            SharedPrefs.putString(AtyWelcome.this, "mOs", os);
            // 手机操作系统版本
            osVersion = Build.VERSION.RELEASE;
            SharedPrefs.putString(AtyWelcome.this, "mOsVersion", osVersion);
            // 分辨率
            displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // For example, a 1080 by 1920 screen gives "1080x1920". Density is the float written
            // as text, such as "3.0".
            resolution = displayMetrics.widthPixels + "x" + displayMetrics.heightPixels;
            SharedPrefs.putString(AtyWelcome.this, "mResolution", resolution);
            // 密度
            density = displayMetrics.density + "";
            SharedPrefs.putString(AtyWelcome.this, "mMidu", density);
            // 手机uqid，优先取设备ID，取不到则取已保存的值或重新生成
            uniqueId = telephonyManager.getDeviceId();
            // A null or blank device ID falls back to the saved mUqid, and otherwise to brand plus
            // a random UUID. The result is saved, so later runs reuse it whenever the ID is
            // unavailable.
            if (uniqueId == null || "".equals(uniqueId.trim())) {
                if (SharedPrefs.hasValue(AtyWelcome.this, "mUqid")) {
                    uniqueId = SharedPrefs.getString(AtyWelcome.this, "mUqid");
                } else {
                    uniqueId = brand + UUID.randomUUID().toString();
                }
            }
            SharedPrefs.putString(AtyWelcome.this, "mUqid", uniqueId);
            // 手机osid
            osId = Build.ID;
            SharedPrefs.putString(AtyWelcome.this, "mOsid", osId);
            // Registration starts only after every field is set, because the thread reads them
            // directly from this activity.
            new RegisterThread(this).start();
        }

    }

    @Override
    public void onBackPressed() {
        // Finishes this screen and then asks the application to exit.
        super.onBackPressed();
        ATradeApp.getInstance().exitApp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.welcome);

        // 根据不同的运行环境配置腾讯云的不同配置项
        if ("true".equals(getResources().getString(R.string.debug))) {
            // The debug resource must equal "true" exactly; any other value is treated as
            // production, here and for push logging below.
            configureStatistics(true);
        } else {
            configureStatistics(false);
        }
        try {
            // A missing package entry or a statistics start error is only logged, and start-up
            // continues to push registration and server checks.
            Bundle metaData = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            String appKey = metaData.getString("TA_APPKEY");
            //初始化腾讯云分析
            StatService.a(this, appKey, "2.0.2");
            StatService.a(this, "onCreate", new String[] { "" });

        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.logError(logTag, "读取META-DATA发生异常 " + e.getMessage());
            e.printStackTrace();
        } catch (MtaSDkException e) {
            LogUtils.logError(logTag, "初始化腾讯云分析发生异常 " + e.getMessage());
            e.printStackTrace();
        }

        // 初始化信鸽推送
        // 根据不同的运行环境配置信鸽推送是否开启debug模式，true 打开LogCat，false 关闭LogCat。
        if ("true".equals(getResources().getString(R.string.debug))) {
            XGPushConfig.enableDebug(this, true);
        } else {
            XGPushConfig.enableDebug(this, false);
        }
        // The push registration result arrives later in PushCallback and does not hold up the rest
        // of start-up.
        XGPushManager.registerPush(getApplicationContext(), new PushCallback(this));

        // Created before the checks start, because a finished pair of winners starts
        // RegisterThread, which posts through this handler.
        handler = new WelcomeHandler(this);

        // 向协议服务器和推送服务器发送请求，检测哪台服务器可用并取最快的那台
        probeServers();

    }

    /**
     * 检测服务器连通性的后台任务
     */
    private final class ServerProbeTask extends AsyncTask {

        /** 服务器在服务器列表中的索引 **/
        int serverIndex;
        /** 服务器类型：0:协议服务器，1:推送服务器 **/
        int serverType;
        /** 服务器数组 **/
        String[] servers;

        /**
         * @param mIndex
         *            服务器地址在服务器数组中的索引
         * @param mType
         *            服务器类型：0:协议服务器，1:推送服务器
         */
        public ServerProbeTask(int mIndex, int mType) {

            // The array is chosen by type; a type other than 0 or 1 leaves servers null.
            serverIndex = mIndex;
            serverType = mType;
            if (serverType == 0) {// 协议服务器
                servers = httpServers;
            } else if (serverType == 1) {// 推送服务器
                servers = tsServers;
            }

        }

        /**
         * 检测服务器连通
         *
         * @return 0：连通，1：不通，-1：检测发生异常
         */
        @SuppressWarnings("unchecked")
        private Integer probe() {
            // Returns 0 when the server is reachable and 1 when it answered badly or refused. It
            // returns -1 when any step threw, such as a timeout, a bad reply or a malformed entry.
            try {
                boolean canConnect = false;
                if (serverType == 0) {// 协议服务器，就调接口
                    LogUtils.logError(logTag, "协议地址" + servers[serverIndex] + "开始请求："
                            + timeFormat.format(new Date()));
                    requestStartTimes.put(servers[serverIndex], System.currentTimeMillis());
                    String baseURL = "http://" + servers[serverIndex] + "/"
                            + "MIS-Adapter/commonAdapter.action" + "?";
                    Map params = new HashMap();
                    params.put("ADAPTER", "MT1006");
                    baseURL = ParamEncoder.encode(baseURL, params);
                    LogUtils.logDebug(logTag, baseURL);
                    HttpURLConnection connection = (HttpURLConnection) new URL(baseURL).openConnection();
                    // Connect and read are each limited to 10 seconds, so a dead server fails
                    // within that time at each stage.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    // The \A delimiter makes the Scanner return the whole response body as one
                    // token.
                    Map result = JsonUtils.toMap(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
                    connection.disconnect();
                    // Only a JSON reply whose STATE is the string "0" counts as reachable.
                    if (null != result && result.containsKey("STATE")
                            && ((String) result.get("STATE")).equals("0")) {
                        canConnect = true;
                    } else {
                        canConnect = false;
                    }
                    LogUtils.logError(logTag, "协议地址" + servers[serverIndex] + "连通情况："
                            + timeFormat.format(new Date()) + (canConnect ? " OK!" : " Error!"));
                    requestResults.put(servers[serverIndex],
                            canConnect ? System.currentTimeMillis() : Long.MAX_VALUE);
                } else if (serverType == 1) {// 推送服务器，就试图连接其端口
                    // The entry must be host:port; an entry without a colon throws inside this try
                    // block and yields -1.
                    String ip = servers[serverIndex].split(":")[0];
                    int port = NumberUtils.parseInteger(servers[serverIndex].split(":")[1]);
                    LogUtils.logError(logTag, "协议地址" + servers[serverIndex] + "开始请求："
                            + timeFormat.format(new Date()));
                    requestStartTimes.put(servers[serverIndex], System.currentTimeMillis());
                    canConnect = canConnect(ip, port);
                    LogUtils.logError(logTag, "推送地址" + servers[serverIndex] + "连通情况："
                            + timeFormat.format(new Date()) + (canConnect ? " OK!" : " Error!"));
                    requestResults.put(servers[serverIndex],
                            canConnect ? System.currentTimeMillis() : Long.MAX_VALUE);
                }
                return canConnect ? 0 : 1;
            } catch (Exception e) {
                LogUtils.logError(logTag, e.getMessage());
            }
            return -1;
        }

        /**
         * 测试是否能与指定的端口建立连接
         *
         * @param hostIp
         *            服务器IP
         * @param portNo
         *            服务器端口，如果未指定则采用http内定的标准端口80
         * @return 是否能建立Socket连接
         */
        private boolean canConnect(String hostIp, int portNo) {

            // 未指定端口则采用http内定的标准端口80
            if (portNo == 0) {
                // Port 0 is replaced by 80.
                portNo = 80;
            }

            Socket socket = new Socket();
            boolean result = false;
            try {
                // Waits up to 10 seconds to connect. Any IOException, including a timeout, returns
                // false, and the finally block closes the socket on both paths.
                socket.connect(new InetSocketAddress(hostIp, portNo), 10000);
                result = socket.isConnected();
                return result;
            } catch (IOException e) {
                e.printStackTrace();
                return result;
            } finally {
                try {
                    socket.close();
                    socket = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            // Runs on a pool thread; the Integer returned here reaches onPostExecute on the main
            // thread.
            return probe();
        }

        @Override
        protected final void onPostExecute(Object result) {

            super.onPostExecute(result);

            // Always an Integer from probe (0, 1 or -1); only 0 makes a server usable.
            Integer mExecuteResult = (Integer) result;

            // Locks the activity so that choosing a winner and updating the counters happen as one
            // step.
            synchronized (AtyWelcome.this) {
                // 协议服务器
                if (serverType == 0) {
                    // 当前的协议地址可用，而且目前还没有一个可用的协议地址，则启用这个协议地址
                    if (mExecuteResult == 0 && fastestHttpUrl.equals("")) {
                        // Only the first protocol server to report 0 is taken, and later successes
                        // are just counted. Its full URL becomes appTitle, the base for the
                        // agreement page.
                        LogUtils.logError(logTag, "协议地址" + httpServers[serverIndex] + " 较快且可用");
                        fastestHttpUrl = "http://" + httpServers[serverIndex];
                        ATradeApp.appTitle = fastestHttpUrl;
                        httpReady = true;
                    }
                    // Counted for every outcome, including -1 errors.
                    httpProbedCount++;
                }
                // 推送服务器
                else if (serverType == 1) {
                    // 当前的推送地址可用，而且目前还没有一个可用的推送地址，则启用这个推送地址
                    if (mExecuteResult == 0 && fastestTsUrl.equals("")) {
                        // The push entry is stored as host:port, without a scheme, in appSubtitle.
                        LogUtils.logError(logTag, "行情地址 " + tsServers[serverIndex] + " 较快且可用");
                        fastestTsUrl = tsServers[serverIndex];
                        ATradeApp.appSubtitle = fastestTsUrl;
                        tsReady = true;
                    }
                    tsProbedCount++;
                }

                // 协议地址和推送地址都已可用，则收集设备信息并注册
                if (httpReady && tsReady) {
                    // Runs once both kinds have a winner. The ready flags are cleared right after,
                    // and the filled URLs stop them from being set again, so registration starts
                    // only once.
                    collectDeviceInfo();
                    httpReady = false;
                    tsReady = false;
                }
                // 如果所有地址都请求过了，还是没有合适的地址，则弹出提示框
                if (httpProbedCount == httpServers.length && tsProbedCount == tsServers.length) {
                    // When every check of both kinds has finished but either kind has no working
                    // server, the alert ends the activity. For example, two protocol servers that
                    // both fail, alongside one good push server, leave fastestHttpUrl empty.
                    LogUtils.logError(logTag, "所有地址都已判断完毕");
                    if (fastestHttpUrl.equals("") || fastestTsUrl.equals(""))
                        showAlert(getString(R.string.server_not_available));
                }
            }
        }
    }

}
