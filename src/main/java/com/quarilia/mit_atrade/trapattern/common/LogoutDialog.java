/*
 * Shows the logout-confirmation popup and performs the logout request in the background. The
 * static activity, dialog and logoutTask fields are shared with LogoutCancelListener and
 * LogoutConfirmListener, so showLogoutDialog must run before either listener fires, and each call
 * replaces the popup they act on. On a successful reply the stored pattern is reset, the popup is
 * dismissed, the sliding menu's close() is called and the activity is finished. Otherwise a toast
 * shows the server's message.
 */
package com.quarilia.mit_atrade.trapattern.common;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.api.ApiClient;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.commons.util.DisplayUtils;
import com.quarilia.mit_atrade.commons.util.json.JsonUtils;
import com.quarilia.mit_atrade.commons.util.text.StringUtils;
import com.quarilia.mit_atrade.trapattern.AtyFragmentBaseMenu;

import java.util.HashMap;
import java.util.Map;

public class LogoutDialog
{
  static AtyFragmentBaseMenu activity;
  static PopupWindow dialog;
  /**
   * Kept across popups so that a logout already running is not started twice;
   * LogoutConfirmListener creates and replaces it.
   */
  static LogoutTask logoutTask;
  private static final String TAG = LogUtils.getTag(LogoutDialog.class);

  public static void showLogoutDialog(AtyFragmentBaseMenu paramAtyFragmentBaseMenu)
  {
    activity = paramAtyFragmentBaseMenu;

    View popwindowView = ((LayoutInflater)paramAtyFragmentBaseMenu.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_logout, null, true);
    ImageButton cancelBtn = (ImageButton)popwindowView.findViewById(R.id.logout_bt_cancle);
    ImageButton confirmBtn = (ImageButton)popwindowView.findViewById(R.id.logout_bt_sure);
    cancelBtn.requestFocus();
    cancelBtn.setOnClickListener(new LogoutCancelListener());
    confirmBtn.setOnClickListener(new LogoutConfirmListener());

    dialog = new PopupWindow(popwindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

    dialog.setBackgroundDrawable(new BitmapDrawable());
    dialog.showAtLocation(popwindowView, Gravity.CENTER, 0, 0);
    dialog.update();
  }

  static final class LogoutTask extends AsyncTask<Object, Object, Object>
  {
    @Override
    protected final Object doInBackground(Object[] paramArrayOfObject)
    {
      Map params = new HashMap();
      // The request carries one parameter, PWDINDEX, taken from the default pattern's theme.
      params.put("PWDINDEX", ATradeApp.config.getDefaultPattern().getTheme());

      return new ApiClient().logout(params);
    }

    @Override
    protected final void onPostExecute(Object paramObject)
    {
      // onPostExecute runs on the main thread, so the popup and activity can be touched here; the
      // background result is expected to be a Map.
      Map result = (Map)paramObject;
      super.onPostExecute(result);

      // 日志
      LogUtils.logDebug(LogoutDialog.TAG, JsonUtils.formatJson(result.toString(), "  "));

      if (DisplayUtils.isSuccess(result))
      {
        ATradeApp.config.getDefaultPattern().reset();
        LogoutDialog.dialog.dismiss();

        LogoutDialog.activity.getSlidingMenu().close();
        LogoutDialog.activity.finish();
      }
      else
      {
        // Uses the reply's MSG when it is present and non-empty, else a fixed logout-failed
        // message; the popup stays open so the user can retry.
        Toast.makeText(LogoutDialog.activity, result.get("MSG") == null || StringUtils.isEmpty(result.get("MSG").toString()) ? "登出失败,请重试" : result.get("MSG").toString(), Toast.LENGTH_SHORT).show();
      }
    }
  }
}
