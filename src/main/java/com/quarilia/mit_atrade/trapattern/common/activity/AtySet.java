package com.quarilia.mit_atrade.trapattern.common.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.AtyBaseMenu;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.commons.util.ActivityExitHelper;
import com.quarilia.mit_atrade.commons.util.DisplayUtils;
import com.quarilia.mit_atrade.commons.util.toast.ToastUtil;
import com.quarilia.mit_atrade.commons.util.prefs.SharedPrefs;
import com.quarilia.mit_atrade.commons.widget.dialog.CustomDialog;
import com.quarilia.mit_atrade.commons.widget.dialog.GrayDialog;
import com.quarilia.mit_atrade.commons.widget.dialog.ContentDialog;
import com.quarilia.mit_atrade.market.activity.quotation.AtyQuotation;
import com.quarilia.mit_atrade.market.activity.quotation.OtcAtyQuotation;
import com.quarilia.mit_atrade.market.activity.quotation.SaleAtyQuotation;
import com.quarilia.mit_atrade.market.data.MarketData;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;

/**
 * Settings screen. It shows the start-page and order-kind labels for the current trade mode,
 * checks for updates, and opens help, traffic, about and message screens.
 */
public class AtySet extends AtyBaseMenu implements View.OnClickListener {
    static final String TAG = LogUtils.getTag(AtySet.class);

    private TextView tvTrafficStatus;// 流量查寻
    TextView tvCheckUpdate, tvCurrentVersion,
            tvStartType, tvOrderType;// 检查更新、当前版本、启动页面、下单品种
    private LinearLayout layoutUseHelp;// 使用说明布局
    private ImageButton btnBack;// 控制界面中返回按钮
    private TextView titleView;

    Handler mHandler;
    /**
     * Index 0 is "all" and 1 is "watchlist". The selection dialogs preselect index 1 when the
     * label contains "自选", so the order of these arrays must stay as is.
     */
    String[] mStartItems = {"所有行情", "自选行情"};
    String[] mOrderItems = {"所有品种", "自选品种"};

    // 版本更新
    String currentVersion;// 当前版本
    String newVersion;// 新版本
    String releaseDate;// 发布日期
    String updateFlag;// 更新标示
    String featureCode;// 功能项
    String updateNote;// 更新说明
    ActivityExitHelper versionInfo;// 版本信息

    // 获取各交易模式的本地自选行情
    MarketData mData;
    MarketData otcData;
    MarketData tzpData;
    MarketData nfxgData;
    MarketData saleData;

    /**
     * 处理版本检测结果
     *
     * @param msg
     */
    void handleMsg(Message msg) {
        switch (msg.what) {
            // With arg1 0, obj holds a comma-separated reply. With arg1 1, the check failed and is
            // only logged.
            case 123456:
                switch (msg.arg1) {
                    case 0:
                        LogUtils.logInfo(TAG, "1、版本检测返回handleMsg结果=====>" + msg.obj);
                        // Fields are flag, feature text, new version, release date, note. For
                        // "B,f,2.0,d,n", updateFlag is "B" and newVersion is "2.0". Only B or C
                        // replies read past index 0, and those must carry at least five fields or
                        // the indexing throws.
                        String[] values = msg.obj.toString().split(",");
                        updateFlag = values[0];
                        // Any other flag keeps the "已是最新版本" text set in initData. updateFlag still
                        // stores it, so tapping check update then shows the toast.
                        if (!"B".equals(updateFlag) && !"C".equals(updateFlag)) {
                            LogUtils.logInfo(TAG, "1、已是最新版本=====>" + msg.obj);
                            return;
                        }
                        newVersion = values[2];
                        releaseDate = values[3];
                        featureCode = values[1];
                        updateNote = values[4];
                        // The current-version line is hidden and the update row is relabelled to
                        // invite a tap.
                        tvCurrentVersion.setVisibility(View.GONE);
                        tvCheckUpdate.setText("版本更新（有新版本可用，点击更新）");
                        return;
                    case 1:
                        LogUtils.logError(TAG, "1、检测版本异常=====>" + msg.obj);
                        return;
                    default:
                        return;
                }
            default:
                break;
        }
    }

    /**
     * 提示先添加自选数据
     */
    void showAddOptionalTip() {
        ContentDialog.ContentDialogBuilder dialog = new ContentDialog.ContentDialogBuilder(
                AtySet.this);
        dialog.setMessage("请添加自选数据后，再次操作！！！");
        dialog.setTitle("信息提示");
        dialog.setPositiveButton("确定", new CancelDialogListener(this));
        dialog.create().show();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.set;
    }

    @Override
    protected final void initViews() {
        ATradeApp.getInstance().addActivity(this);

        // 获取应用版本名称
        currentVersion = this.getResources().getString(R.string.versionName);

    }

    @Override
    protected final void initData() {
        mHandler = new AtySetHandler(this);

        // 初始化标题
        btnBack = (ImageButton) findViewById(R.id.trade_ibtn_back);
        btnBack.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.trade_tv_title);
        titleView.setText(R.string.set);

        mData = new MarketData(AtySet.this, TradeMode.JQ);
        otcData = new MarketData(AtySet.this, TradeMode.OTC);
        tzpData = new MarketData(AtySet.this, TradeMode.TZP);
        nfxgData = new MarketData(AtySet.this, TradeMode.NFXG);
        saleData = new MarketData(AtySet.this, TradeMode.SALE);

        // 使用说明(根据风险揭示书返回的完成的标示，隐藏风险揭示书)
        layoutUseHelp = (LinearLayout) this.findViewById(R.id.layout_use_help);
        tvCheckUpdate = (TextView) this.findViewById(R.id.tv_check_update);
        tvCurrentVersion = (TextView) this.findViewById(R.id.tv_current_version);

        tvCheckUpdate.setText("已是最新版本");

        btnBack.setOnClickListener(this);

        tvStartType = (TextView) findViewById(R.id.tv_start_type);
        tvOrderType = (TextView) findViewById(R.id.tv_order_type);

        // All five watchlists are read, but only the one matching ATradeApp.pattern is used below.
        String jqmyxg = mData.getWatchlist();
        String otcmyxg = otcData.getWatchlist();
        String tzpmyxg = tzpData.getWatchlist();
        String nfxgmyxg = nfxgData.getWatchlist();
        String salemyxg = saleData.getWatchlist();

        if (TradeMode.JQ.equals(ATradeApp.pattern)) {
            // With an empty watchlist the labels keep their layout text, so both dialogs preselect
            // "all".
            if ((jqmyxg == null) || (jqmyxg.trim().equals(""))) {
                LogUtils.logInfo(TAG, "1、即期自选品种为空=====>");
            } else {
                // A missing start-page preference counts as "2", so a non-empty watchlist shows
                // watchlist quotes by default. The order-kind label needs an explicit "2".
                if ((SharedPrefs.getString(AtySet.this,
                        "jqDefaultStartPage") == null)
                        || ("2".equals(SharedPrefs
                        .getString(AtySet.this, "jqDefaultStartPage")))) {
                    tvStartType.setText("自选行情");
                }
                if (SharedPrefs.getString(AtySet.this,
                        "defaultOrderKinds") != null) {
                    if ("2".equals(SharedPrefs.getString(
                            AtySet.this, "defaultOrderKinds"))) {
                        tvOrderType.setText("自选品种");
                    }
                }
            }
        } else if (TradeMode.OTC.equals(ATradeApp.pattern)) {
            if ((otcmyxg == null) || (otcmyxg.trim().equals(""))) {
                LogUtils.logInfo(TAG, "1、OTC自选品种为空=====>");
            } else {
                if ((SharedPrefs.getString(AtySet.this,
                        "otcDefaultStartPage") == null)
                        || ("2".equals(SharedPrefs
                        .getString(AtySet.this, "otcDefaultStartPage")))) {
                    tvStartType.setText("自选行情");
                }
                if (SharedPrefs.getString(AtySet.this,
                        "otcDefaultOrderKinds") != null) {
                    if ("2".equals(SharedPrefs.getString(
                            AtySet.this, "otcDefaultOrderKinds"))) {
                        tvOrderType.setText("自选品种");
                    }
                }
            }
        } else if (TradeMode.TZP.equals(ATradeApp.pattern)) {
            if ((tzpmyxg == null) || (tzpmyxg.trim().equals(""))) {
                LogUtils.logInfo(TAG, "1、TZP自选品种为空=====>");
            } else {
                if ((SharedPrefs.getString(AtySet.this,
                        "tzpDefaultStartPage") == null)
                        || ("2".equals(SharedPrefs
                        .getString(AtySet.this, "tzpDefaultStartPage")))) {
                    tvStartType.setText("自选行情");
                }
                if (SharedPrefs.getString(AtySet.this,
                        "tzpDefaultOrderKinds") != null) {
                    if ("2".equals(SharedPrefs.getString(
                            AtySet.this, "tzpDefaultOrderKinds"))) {
                        tvOrderType.setText("自选品种");
                    }
                }
            }
        } else if (TradeMode.NFXG.equals(ATradeApp.pattern)) {
            if ((nfxgmyxg == null) || (nfxgmyxg.trim().equals(""))) {
                LogUtils.logInfo(TAG, "1、NFXG自选品种为空=====>");
            } else {
                if ((SharedPrefs.getString(AtySet.this,
                        "nfxgDefaultStartPage") == null)
                        || ("2".equals(SharedPrefs
                        .getString(AtySet.this, "nfxgDefaultStartPage")))) {
                    tvStartType.setText("自选行情");
                }
                if (SharedPrefs.getString(AtySet.this,
                        "nfxgDefaultOrderKinds") != null) {
                    if ("2".equals(SharedPrefs.getString(
                            AtySet.this, "nfxgDefaultOrderKinds"))) {
                        tvOrderType.setText("自选品种");
                    }
                }
            }
        } else if (TradeMode.SALE.equals(ATradeApp.pattern)) {
            if ((salemyxg == null) || (salemyxg.trim().equals(""))) {
                LogUtils.logInfo(TAG, "1、SALE自选品种为空=====>");
            } else {
                if ((SharedPrefs.getString(AtySet.this,
                        "saleDefaultStartPage") == null)
                        || ("2".equals(SharedPrefs
                        .getString(AtySet.this, "saleDefaultStartPage")))) {
                    tvStartType.setText("自选行情");
                }
                if (SharedPrefs.getString(AtySet.this,
                        "saleDefaultOrderKinds") != null) {
                    if ("2".equals(SharedPrefs.getString(
                            AtySet.this, "saleDefaultOrderKinds"))) {
                        tvOrderType.setText("自选品种");
                    }
                }
            }
        }

        // RISKFLAG "A" or "B" shows the usage help row. Null or any other value hides it.
        if ((SharedPrefs.getString(this, "RISKFLAG") != null)
                && (("A".equals(SharedPrefs.getString(this,
                "RISKFLAG")))))
            layoutUseHelp.setVisibility(View.VISIBLE);
        else if ((SharedPrefs.getString(this, "RISKFLAG") != null)
                && (("B".equals(SharedPrefs.getString(this,
                "RISKFLAG")))))
            layoutUseHelp.setVisibility(View.VISIBLE);
        else {
            layoutUseHelp.setVisibility(View.GONE);
        }

        tvTrafficStatus = (TextView) findViewById(R.id.tv_traffic_status);
    }

    @Override
    protected final void onPageResume() {
        // Each resume starts a new check on its own thread. updateFlag stays null until a reply
        // with arg1 0 is handled.
        new Thread(new VersionCheckTask(this)).start();// 取版本信息
    }

    @Override
    public final int getSelectedIndex() {
        return 3;
    }

    /**
     * 实现点击事件方法
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.trade_ibtn_back:// 消息返回
                Intent intent = new Intent();

                // JQ, TZP and NFXG share AtyQuotation, while OTC and SALE have their own quotation
                // screens.
                if (TradeMode.JQ.equals(ATradeApp.pattern)) {
                    intent.setClass(AtySet.this, AtyQuotation.class);
                } else if (TradeMode.TZP.equals(ATradeApp.pattern)) {
                    intent.setClass(AtySet.this, AtyQuotation.class);
                } else if (TradeMode.OTC.equals(ATradeApp.pattern)) {
                    intent.setClass(AtySet.this, OtcAtyQuotation.class);
                } else if (TradeMode.NFXG.equals(ATradeApp.pattern)) {
                    intent.setClass(AtySet.this, AtyQuotation.class);
                } else if (TradeMode.SALE.equals(ATradeApp.pattern)) {
                    intent.setClass(AtySet.this, SaleAtyQuotation.class);
                }

                startActivity(intent);
                // Settings is finished after the jump, so back from quotations does not return
                // here.
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 跳转到关于我们
     *
     * @param v
     */
    public void onClick_AboutUs(View v) {
        startTargetActivity(AtySet_AboutUs.class, false);
    }

    /**
     * 版本检测
     *
     * @param view
     */
    public void onClick_CheckUpdate(View view) {
        // Null means no successful reply has been handled yet. The tap then only logs and shows no
        // toast.
        if (updateFlag != null) {
            if (updateFlag.equals("B") || updateFlag.equals("C")) {// 更新提示
                // 提醒更新
                CustomDialog.CustomDialogBuilder dialog = new CustomDialog.CustomDialogBuilder(
                        AtySet.this);

                // 构建内容区域
                View contentView = LayoutInflater.from(AtySet.this).inflate(
                        R.layout.soft_update, null);

                TextView txtCurrentVersionVal = (TextView) contentView
                        .findViewById(R.id.txtCurrentVersionVal);
                txtCurrentVersionVal.setText(currentVersion);
                // 设置内容区域
                TextView txtNewVersionVal = (TextView) contentView
                        .findViewById(R.id.txtNewVersionVal);
                txtNewVersionVal.setText(newVersion);
                TextView txtReleaseDateVal = (TextView) contentView
                        .findViewById(R.id.txtReleaseDateVal);
                txtReleaseDateVal.setText(releaseDate);

                TextView txtNewVersionFeatureVal = (TextView) contentView
                        .findViewById(R.id.txtNewVersionFeatureVal);
                // Feature text is converted to half width and cleaned, then rendered as HTML.
                txtNewVersionFeatureVal.setText(Html.fromHtml(DisplayUtils
                        .cleanText(DisplayUtils.toHalfWidth(featureCode))));

                dialog.setCustomView(contentView);
                dialog.setTitle("更新提示");

                dialog.setPositiveButton("立刻升级",
                        new ConfirmRestartListener(this));

                // Only flag B adds the "稍后升级" button. Flag C shows only the upgrade button.
                if (updateFlag.equals("B")) {
                    dialog.setNegativeButton("稍后升级",
                            new DismissDialogListener(this));
                }

                dialog.create().show();
            } else {
                LogUtils.logInfo(TAG, "已是最新版本=======>" + updateFlag);
                ToastUtil.showToast(this, "已是最新版本");
            }
        } else {
            LogUtils.logInfo(TAG, "为空=======<>" + updateFlag);
        }
    }

    /**
     * 跳转到查看消息列表
     *
     * @param view
     */
    public void onClick_EnterMsgList(View view) {
        startTargetActivity(AtyMsgList.class, true);
    }

    /**
     * 使用说明
     *
     * @param view
     */
    public void onClick_ShowRiskTip(View view) {
        GrayDialog.GrayDialogBuilder dialog = new GrayDialog.GrayDialogBuilder(
                AtySet.this);

        // 通过LayoutInflater来加载一个xml的布局文件作为一个View对象
        View contentView = LayoutInflater.from(AtySet.this).inflate(
                R.layout.risk_note, null);

        // 加载网页
        WebView webview = (WebView) contentView.findViewById(R.id.custom_view);
        // 使页面获取焦点，防止点击无响应
        webview.requestFocus();
        // 设置焦点
        webview.setFocusable(true);
        webview.setFocusableInTouchMode(true);
        // 配置webview 设置
        webview.loadUrl(ATradeApp.appTitle + "/xieyi/Agreement_shouji.html");

        // 设置滚动条
        webview.setHorizontalScrollBarEnabled(false);
        webview.setVerticalScrollBarEnabled(false);

        dialog.setCustomView(contentView);
        dialog.setTitle(getResources().getString(R.string.set_risk_intro_item));

        dialog.setPositiveButton("关闭", new CloseDialogListener(this));

        dialog.create().show();
    }

    /**
     * 跳转到流量状态查寻
     *
     * @param view
     */
    public void onClick_ShowTrafficStatus(View view) {
        startTargetActivity(AtySet_TrafficStatus.class, false);
    }

    /**
     * 选择品种
     *
     * @param view
     */
    public void onClick_showOrderSetting(View view) {
        // The preselected item is derived from the label text, which is the only record of the
        // current choice on this screen.
        new AlertDialog.Builder(this)
                .setTitle("请选择")
                // 图标
                .setIcon(android.R.drawable.ic_dialog_info)
                .setSingleChoiceItems(
                        mOrderItems,
                        (tvOrderType.getText().toString().contains("自选") ? 1
                                : 0), new OrderKindSelectListener(this))
                .setNegativeButton("取消", null).show();
    }

    /**
     * 选择启动页面
     *
     * @param view
     */
    public void onClick_showStartSetting(View view) {
        new AlertDialog.Builder(this)
                .setTitle("请选择")
                // 图标
                .setIcon(android.R.drawable.ic_dialog_info)
                .setSingleChoiceItems(
                        mStartItems,
                        (tvStartType.getText().toString().contains("自选") ? 1
                                : 0), new StartPageSelectListener(this))
                .setNegativeButton("取消", null).show();
    }

}
