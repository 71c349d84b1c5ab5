/*
 * Base activity that screens extend to join the app's activity list, hook push and the one-letter
 * class `i` into pause and resume, and watch connectivity while in the foreground. One static
 * connectivity receiver is shared by all subclasses. onResume creates it for the resumed activity
 * if none exists and registers it, and onPause unregisters and clears it, so it stays bound to
 * whichever activity resumed last. The class also offers helpers to hide or delay-show the
 * keyboard, start another activity and show a confirm dialog.
 */
package com.quarilia.mit_atrade.commons.base.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.util.ResponseHandler;
import com.quarilia.mit_atrade.commons.util.network.ConnectivityReceiver;
import com.quarilia.mit_atrade.commons.widget.dialog.TranDialog;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.stat.i;

/***********************************************************
 * @Description : Activity的基类
 **********************************************************/
@SuppressWarnings("rawtypes")
public abstract class AtyBase extends Activity {

    /** 结果处理类 */
    public ResponseHandler helper;

    /** 网络连接状态的广播接收者 */
    public static ConnectivityReceiver connectivityReceiver = null;

    /** 弹出对话框辅助类 */
    protected TranDialog.TranBuilder dialogBuilder;

    /***
     * 当该Activity被创建的时候会回调该函数
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = new ResponseHandler();
        // Each creation gets a new ResponseHandler, and the activity joins the app's list only
        // after super.onCreate has run.
        ATradeApp.getInstance().addActivity(this);
    }

    /****
     * 该Activity被销毁的时候会回调该函数
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        i.b(this);
        // 停止推送
        XGPushManager.onActivityStoped(this);
        // Clearing the field after unregistering makes the next onResume build a fresh receiver
        // bound to that activity instead of reusing one that holds this one.
        if (null != connectivityReceiver) {
            connectivityReceiver.unregister(this);
            connectivityReceiver = null;
        }
    }

    /****
     * 当该Activity被重新启动的时候
     */
    @Override
    protected void onResume() {
        super.onResume();
        i.a(this);
        // Push start failures are logged and ignored, so the receiver registration below still
        // runs.
        try {
            // 开始推送
            XGPushManager.onActivityStarted(this);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("AtyBase", "信鸽推送发生异常，暂时忽略");
        }
        if (null == connectivityReceiver) {
            connectivityReceiver = new ConnectivityReceiver(this);
            connectivityReceiver.setListener(new ConnectivityCallback(this));
        }
        // Registration runs on every resume, including when ConnectivityCallback calls onResume
        // directly after the network returns.
        connectivityReceiver.register(this);
    }

    /** 隐藏键盘 */
    public final void hideSoftKeyboard() {
        // Without a focused view there is no window token to hide from, so nothing happens.
        if (getCurrentFocus() != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * 延时显示键盘
     *
     * @param view
     *            获取输入的控件
     */
    public void showWindowSoftInput(View view) {
        Handler handler = new Handler();
        // The task is posted to this thread's looper and runs 100 ms later, after work already
        // queued such as layout.
        handler.postDelayed(new ShowSoftInputTask(this, view), 100);
    }

    /**
     * 开启目标Activity
     *
     * @param target
     *            注意,目标Activity的配置文件需要配置
     * @param finish
     *            是否结束当前Activity
     */
    public final boolean startTargetActivity(Class target, boolean finish) {
        return startActivityInternal(target, finish);
    }

    /**
     * 启动一个目标活动
     *
     * @param targetActivity
     *            目标Activity
     * @return 启动成功返回true,否则返回false
     */
    private boolean startActivityInternal(final Class targetActivity, final boolean finish) {
        boolean result = true;
        try {
            // If startActivity throws, for example because the target is not declared in the
            // manifest, the method returns false and the current activity is not finished.
            Intent intent = new Intent(AtyBase.this, targetActivity);
            startActivity(intent);
            if (finish) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    /**
     * 展示对话框
     *
     * @param context
     * @param message
     */
    public final void showConfirmDialog(Context context, String message) {
        // The builder is built once with the first context passed and then reused; each call sets
        // title, message and button again and creates a new dialog.
        if (null == dialogBuilder) {
            dialogBuilder = new TranDialog.TranBuilder(context);
        }

        dialogBuilder.setTitle("确认").setMessage(message).setPositiveButton("确定", new DismissClickListener(this));
        dialogBuilder.create().show();
    }
}
