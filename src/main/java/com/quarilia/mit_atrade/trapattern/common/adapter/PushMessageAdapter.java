/*
 * Renders push-message rows for a list of OrderRecord items, reusing row views through a
 * ViewHolder tag. Each row shows an ID built from the record's time in milliseconds, the symbol as
 * title and the venue as content. Its time text is derived from the note string.
 */
package com.quarilia.mit_atrade.trapattern.common.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.base.adapter.BaseListAdapter;
import com.quarilia.mit_atrade.trapattern.common.model.OrderRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public final class PushMessageAdapter extends BaseListAdapter
{
  public PushMessageAdapter(Activity paramActivity, ArrayList<OrderRecord> paramArrayList)
  {
    super(paramActivity, paramArrayList);
  }

  @Override
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    OrderRecord pushMessage = (OrderRecord)getItem(paramInt);
    ViewHolder viewHolder;
    if (paramView == null)
    {
      viewHolder = new ViewHolder();
      paramView = ((Activity)this.context).getLayoutInflater().inflate(R.layout.item_push, null);
      viewHolder.msgId = ((TextView)paramView.findViewById(R.id.push_msg_id));
      viewHolder.content = ((TextView)paramView.findViewById(R.id.push_content));
      viewHolder.time = ((TextView)paramView.findViewById(R.id.push_time));
      viewHolder.title = ((TextView)paramView.findViewById(R.id.push_title));
      paramView.setTag(viewHolder);
    }
    else
    {
      viewHolder = (ViewHolder)paramView.getTag();
    }
    viewHolder.msgId.setText("ID:" + pushMessage.getTimeMillis());

    viewHolder.title.setText(pushMessage.getSymbol());
    viewHolder.content.setText(pushMessage.getVenue());

    // A note longer than 18 characters is read as a date in its first 10 characters and a time
    // from index 11 on, as in a "yyyy-MM-dd HH:mm:ss" string; shorter or null notes show "未知".
    if ((pushMessage.getNote() != null) && (pushMessage.getNote().length() > 18))
    {
      String revTime = pushMessage.getNote().substring(0, 10);
      String revHours = pushMessage.getNote().substring(11);

      SimpleDateFormat tempDate = new SimpleDateFormat("yyyy-MM-dd");
      Calendar cal = Calendar.getInstance();
      String curTime = tempDate.format(cal.getTime());
      // Today's messages show only the time part and older ones only the date, compared as text
      // against today's date in the device's default time zone.
      if (curTime.equals(revTime))
      {
        viewHolder.time.setText(revHours);
      }
      else
      {
        viewHolder.time.setText(revTime);
      }

    }
    else
    {
      viewHolder.time.setText("未知");
    }

    return paramView;
  }

  private final class ViewHolder
  {
    TextView msgId;
    TextView title;
    TextView time;
    TextView content;

    private ViewHolder()
    {
    }
  }
}
