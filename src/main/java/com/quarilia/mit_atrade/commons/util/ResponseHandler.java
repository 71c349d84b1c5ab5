/*
 * Routes a response map by its integer STATE. Some codes show a toast, 108 opens a single dialog
 * whose button runs LogoutClickListener, and other codes go to a ResultCallback or else to an
 * optional toast. handle stores the callback, context and showErrors flag on the instance before
 * branching. The login dialog is static, so every handler shares it.
 */
package com.quarilia.mit_atrade.commons.util;

import android.content.Context;
import android.widget.Toast;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.commons.util.collection.MapUtils;
import com.quarilia.mit_atrade.commons.widget.dialog.ContentDialog;

import java.util.Map;

/**
 * 全局业务返回处理器，注意根据实际情况调整，每一个状态对应的操作
 */
public final class ResponseHandler {

    /**
     * 结果回调
     */
    public interface ResultCallback {
        void onResult(int state, String msg);
    }
    
    private ResultCallback callback;

    private static ContentDialog loginDialog;

    private Context context;

    private boolean showErrors;

    public void handle(ResultCallback callback, final Context context, Map result, boolean showErrors) {

        // A null callback keeps the one from an earlier call, so a reused handler still reports to
        // the last callback it was given.
        if (callback != null)
            this.callback = callback;

        this.context = context;
        this.showErrors = showErrors;
        
        String message;
        int state;

        if (MapUtils.hasValue(result, "STATE")) {

            // STATE must hold an integer string, or Integer.valueOf throws NumberFormatException.
            state = Integer.valueOf(result.get("STATE").toString());

            switch (state) {

            case 102:
                if (MapUtils.hasValue(result, "MSG")) {
                    Toast.makeText(context, result.get("MSG").toString(), Toast.LENGTH_LONG).show();
                }
                break;
                
            case 108://其他地方异地登录
                // Because the dialog field is static, a 108 response does not open a second dialog
                // while one is showing, across all handler instances.
                if (loginDialog != null && loginDialog.isShowing())
                    return;

                LogUtils.logError("LOGIN_ON_OTHER_DEVICE", "弹出对话框");

                ContentDialog.ContentDialogBuilder builder = new ContentDialog.ContentDialogBuilder(context);
                if (result.containsKey("MSG")) {
                    builder.setMessage(result.get("MSG").toString());
                }
                builder.setTitle("信息提示");
                builder.setPositiveButton("确定", new LogoutClickListener(this, context));
                loginDialog = builder.create();

                loginDialog.show();

                break;
            case 11111:
                Toast.makeText(context, context.getResources().getString(R.string.network_except), Toast.LENGTH_LONG)
                        .show();
                break;
            case 11114:
                if (MapUtils.hasValue(result, "MSG")) {
                    Toast.makeText(context, result.get("MSG").toString(), Toast.LENGTH_LONG).show();
                }
                break;
            default:
                // Any other state, including 0, reaches the callback only when MSG has a value.
                // With no callback, the toast appears only if showErrors is set, and without MSG
                // nothing happens.
                if (MapUtils.hasValue(result, "MSG")) {
                    if (this.callback != null) {
                        message = result.get("MSG").toString();
                        this.callback.onResult(state, message);
                    } else {
                        if (showErrors) {
                            Toast.makeText(context, result.get("MSG").toString(), Toast.LENGTH_LONG).show();
                        }
                    }
                    
                }
                
            }

        } else {
            LogUtils.logError(context.getClass().getName(), "业务异常");
        }
    }

}
