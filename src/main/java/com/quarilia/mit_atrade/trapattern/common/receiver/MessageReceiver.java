/*
 * Handles the push SDK's callbacks. Tag, registration and unregistration results are only logged
 * under the tag TPushReceiver, while notification events touch shared storage. When a notification
 * is shown, its fields are copied into an OrderRecord, inserted into the NotificationStore
 * singleton and announced by broadcasting updateIntent. When a notification is clicked, the same
 * message id is marked read in that store. Clicked results and text messages also parse optional
 * JSON custom content and log its "key" value.
 */
package com.quarilia.mit_atrade.trapattern.common.receiver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.quarilia.mit_atrade.commons.util.NotificationStore;
import com.quarilia.mit_atrade.trapattern.common.model.OrderRecord;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver extends XGPushBaseReceiver {

  /**
   * One intent with a fixed action is built per receiver instance and re-sent after every shown
   * notification, so components registered for that action can refresh their list.
   */
  private Intent updateIntent = new Intent("com.qq.xgdemo.activity.UPDATE_LISTVIEW");

  @Override
  public void onDeleteTagResult(Context context, int errCode, String tagName) {
    if (context == null) {
      return;
    }
    String text = "";
    // An error code of 0 is treated as success; any other value is logged together with the tag
    // name and the code.
    if (errCode == 0) {
      text = "\"" + tagName + "\"删除成功";
    } else {
      text = "\"" + tagName + "\"删除失败,错误码：" + errCode;
    }

    Log.d("TPushReceiver", text);
  }

  @Override
  public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {

    if (context == null || message == null) {
      return;
    }
    String text = null;
    // For any action type other than 0 or 2, text stays null.
    if (message.getActionType() == 0L) {
      // 通知被点击
      text = "通知被打开 :" + message;

      // This is the same message id that onNotifactionShowedResult stores as the record's time
      // value.
      long id = message.getMsgId();
      NotificationStore.getInstance(context).markAsRead(Long.valueOf(id));
    } else if (message.getActionType() == 2L) {
      // 通知被清除
      text = "通知被清除 :" + message;
    }

    // 获取activity
    message.getActivityName();

    // 获取自定义key-value
    String customContent = message.getCustomContent();
    // Only the "key" field of the JSON custom content is read and logged; malformed JSON is caught
    // and printed, and the final log line still runs.
    if (customContent != null && customContent.length() != 0) {
      try {
        JSONObject obj = new JSONObject(customContent);
        if (!obj.isNull("key")) {
          String value = obj.getString("key");
          Log.d("TPushReceiver", "get custom value:" + value);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    Log.d("TPushReceiver", text);
  }

  @Override
  public void onNotifactionShowedResult(Context context, XGPushShowedResult message) {
    if (context == null || message == null) {
      return;
    }
    OrderRecord record = new OrderRecord();
    // The mapping is msg id into the time field, title into symbol, content into venue, action
    // type into rank and activity into price, with the account fixed at "1".
    record.setTimeMillis(Long.valueOf(message.getMsgId()));
    record.setSymbol(message.getTitle());
    record.setAccount("1");
    record.setVenue(message.getContent());
    record.setRank(message.getNotificationActionType());
    record.setPrice(message.getActivity());
    // The note holds the local time at which the notification was shown, formatted as
    // year-month-day hour:minute:second.
    record.setNote((new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(Calendar.getInstance().getTime()));
    NotificationStore.getInstance(context).insert(record);

    // The broadcast is sent after the insert call returns.
    context.sendBroadcast(updateIntent);
  }

  @Override
  public void onRegisterResult(Context context, int errCode, XGPushRegisterResult message) {
    if (context == null || message == null) {
      return;
    }
    String text = "";
    if (errCode == 0) {
      text = message + "注册成功";
      // 在这里拿token
      message.getToken();
    } else {
      text = message + "注册失败，错误码：" + errCode;
    }
    Log.d("TPushReceiver", text);
  }

  @Override
  public void onSetTagResult(Context context, int errCode, String tagName) {
    if (context == null) {
      return;
    }
    String text = "";
    if (errCode == 0) {
      text = "\"" + tagName + "\"设置成功";
    } else {
      text = "\"" + tagName + "\"设置失败,错误码：" + errCode;
    }
    Log.d("TPushReceiver", text);
  }

  @Override
  public void onTextMessage(Context context, XGPushTextMessage message) {
    String text = "收到消息:" + message.toString();
    // 获取自定义key-value
    String customContent = message.getCustomContent();
    if (customContent != null && customContent.length() != 0) {
      try {
        JSONObject obj = new JSONObject(customContent);
        if (!obj.isNull("key")) {
          String value = obj.getString("key");
          Log.d("TPushReceiver", "get custom value:" + value);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    Log.d("TPushReceiver", text);
  }

  @Override
  public void onUnregisterResult(Context context, int errCode) {
    if (context == null) {
      return;
    }
    String text = "";
    if (errCode == 0) {
      text = "反注册成功";
    } else {
      text = "反注册失败" + errCode;
    }
    Log.d("TPushReceiver", text);
  }
}
