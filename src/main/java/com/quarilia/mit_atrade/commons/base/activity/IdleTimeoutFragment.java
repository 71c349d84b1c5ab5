/*
 * Base fragment that sends the user back to login after a period of idleness and loads data when
 * it becomes visible. onCreate records a page load time in the shared app config and starts a
 * timer that compares elapsed time with the configured timeout once a second. When the timeout is
 * reached, the timer stops itself and posts message 90001 to a LoginTimeoutHandler, which does the
 * UI work on the main thread. onStart and onStop restart and cancel that timer. setUserVisibleHint
 * drives onVisible, which hides the keyboard and calls the subclass's loadData.
 */
package com.quarilia.mit_atrade.commons.base.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.inputmethod.InputMethodManager;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.commons.util.ResponseHandler;
import com.quarilia.mit_atrade.commons.util.text.StringUtils;
import com.quarilia.mit_atrade.commons.util.toast.ToastUtil;
import com.quarilia.mit_atrade.commons.widget.dialog.CommonDialog;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 为 Fragment 增加了VisibleHint的方法
 *
 */
public abstract class IdleTimeoutFragment extends Fragment {

    private static final String TAG = LogUtils.getTag(IdleTimeoutFragment.class);

    /**
     * Fragment requires activity
     */
    public Context activity;

    public ResponseHandler helper;

    /**
     * Builder of the confirm dialog
     */
    protected CommonDialog.CommonDialogBuilder dialog;

    /**
     * Current fragment is visible or not
     */
    protected boolean visible;
    /**
     * The handler is created in onCreate on the main thread, so messages sent from the timer
     * thread are handled there.
     */
    private Handler uiHandler;

    protected boolean loaded;

    private Timer idleTimer;
    private TimerTask idleTask;

    /**
     * Convenient method to show dialog
     *
     * @param context
     * @param message
     */
    public void showConfirmDialog(Context context, String message) {
        if (null == this.dialog) {
            this.dialog = new CommonDialog.CommonDialogBuilder(context);
        }

        // Each call sets a new message and a dismissing positive button on the cached builder, and
        // create(false) builds a fresh dialog.
        this.dialog.setMessage(message).setPositiveButton("确定", new DismissDialogListener(this));
        this.dialog.create(false).show();
    }

    /**
     * Convenient method to show toast
     *
     * @param message
     */
    public void showToast(String message) {
        ToastUtil.showToast(getActivity(), message);
    }

    /**
     * Convenient method to show toast
     *
     * @param resId
     */
    public void showToast(int resId) {
        ToastUtil.showToast(getActivity(), resId);
    }

    /**
     * Callback invoke back when fragment call onCreate method
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        helper = new ResponseHandler();

        uiHandler = new LoginTimeoutHandler(this);
        // Only onCreate sets this start time. When onStart restarts the timer it does not reset
        // it, so after a stop the timeout still counts from the last value stored in the shared
        // config.
        ATradeApp.config.setPageLoadTime(System.currentTimeMillis());

        // 定时计时器初始化
        idleTask = new IdleCheckTask();
        idleTimer = new Timer();
        // The first check runs after 1 s and then every 1 s. onStart sees this non-null timer and
        // does not schedule a second one.
        idleTimer.schedule(idleTask, 1000, 1000);
    }

    /**
     * Callback invoke back while fragment visible
     */
    public void onVisible() {
        // If visibility is reported before onCreate has set this field, neither is the keyboard
        // hidden nor is loadData called.
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        /**
         * Hide the pop up of system input method
         */
        if (imm.isActive()) {
            if (((Activity) activity).getCurrentFocus() != null
                    && ((Activity) activity).getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(((Activity) activity).getCurrentFocus().getWindowToken(), 2);
            }
        }

        loadData();
    }

    /**
     * Callback invoke back while fragment hidden
     */
    public void onHidden() {
    }

    /**
     * Load data
     */
    protected abstract void loadData();

    /**
     * Set current fragment visible or not
     *
     * @param isVisibleToUser true is visible to user, otherwise false
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The visible flag follows the hint read back from super, and each true report reloads
        // data through onVisible.
        if (this.getUserVisibleHint()) {
            visible = true;
            onVisible();
        } else {
            visible = false;
            onHidden();
        }
    }

    private final class IdleCheckTask extends TimerTask {

        @Override
        public final void run() {
            long runMilliseconds = System.currentTimeMillis() - ATradeApp.config.getPageLoadTime();
            // The timeout is in milliseconds as a float. For example, 5 minutes gives 5 * 60 *
            // 1000 = 300000, so the check fires once 300000 ms have passed since the load time.
            float secondTimeout1 = (float) ATradeApp.config.getTimeoutMinutes() * 60 * 1000;

            // 用户空闲时间过长,需要重新登录
            if (runMilliseconds >= secondTimeout1) {

                // Cancelling from inside run stops further checks, so message 90001 is sent at
                // most once per timer.
                if (null != idleTask) {
                    idleTask.cancel();
                    idleTask = null;
                }
                if (null != idleTimer) {
                    idleTimer.cancel();
                    idleTimer = null;
                }

                // The timer thread must not touch views, so the login redirect is handed to
                // uiHandler.
                Message msg = new Message();
                msg.what = 90001;
                uiHandler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (idleTimer == null) {
            idleTask = new IdleCheckTask();
            idleTimer = new Timer();
            idleTimer.schedule(idleTask, 1000, 1000);
        }
    }

    @Override
    public void onStop() {
        // Cancelling and nulling both fields lets onStart schedule a fresh timer later; no idle
        // check runs while the fragment is stopped.
        if (idleTask != null) {
            idleTask.cancel();
            idleTask = null;
        }

        if (idleTimer != null) {
            idleTimer.cancel();
            idleTimer = null;
        }

        super.onStop();
    }

    protected String getMessageOrDefault(Map map, String defaultIfNoMSG) {
        // Returns the text of MSG when StringUtils.isEmpty rejects it, keeps the default when MSG
        // is empty, and returns "" when the map is null or has no MSG. For example, {MSG=ok} gives
        // ok.
        if (map != null && !map.equals("") && map.get("MSG") != null) {
            if (!StringUtils.isEmpty(map.get("MSG").toString())) {
                defaultIfNoMSG = map.get("MSG").toString();
            }
        } else {
            defaultIfNoMSG = "";
        }
        return defaultIfNoMSG;
    }

}
