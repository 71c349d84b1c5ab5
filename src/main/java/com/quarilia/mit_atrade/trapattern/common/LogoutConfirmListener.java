/*
 * Starts the shared logout request when the logout popup's confirm button is tapped, but only
 * while that popup is showing and the network is available.
 */
package com.quarilia.mit_atrade.trapattern.common;

import android.os.AsyncTask;
import android.view.View;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.util.DisplayUtils;
import com.quarilia.mit_atrade.commons.util.toast.ToastUtil;

final class LogoutConfirmListener
  implements View.OnClickListener
{
  @Override
  public final void onClick(View paramView)
  {
    if ((LogoutDialog.dialog != null) && (LogoutDialog.dialog.isShowing()))
    {
      if (DisplayUtils.isNetworkAvailable(LogoutDialog.activity))
      {
        if (LogoutDialog.logoutTask == null)
          LogoutDialog.logoutTask = new LogoutDialog.LogoutTask();

        // An AsyncTask runs at most once. A pending task is started, a running one only gets a
        // please-wait toast, and a finished one is replaced by a new task that is then started.
        if (LogoutDialog.logoutTask.getStatus() == AsyncTask.Status.PENDING)
        {
          LogoutDialog.logoutTask.execute(new Void[0]);
          return;
        }

        if (LogoutDialog.logoutTask.getStatus() == AsyncTask.Status.RUNNING)
        {
          ToastUtil.showToast(LogoutDialog.activity, "请稍后，正在请求...");
          return;
        }

        if (LogoutDialog.logoutTask.getStatus() == AsyncTask.Status.FINISHED)
        {
          LogoutDialog.logoutTask = new LogoutDialog.LogoutTask();
          LogoutDialog.logoutTask.execute(new Void[0]);
        }
        return;
      }

      // With no network the popup stays open and only an error toast is shown.
      ToastUtil.showToast(LogoutDialog.activity, R.string.network_except);
    }
  }
}
