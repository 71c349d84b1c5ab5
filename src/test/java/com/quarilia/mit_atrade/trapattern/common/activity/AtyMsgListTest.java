package com.quarilia.mit_atrade.trapattern.common.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.util.NotificationStore;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AtyMsgListTest {

    /** 信鸽服务广播一条已显示的通知：存为未读消息，列表里点开后标为已读并显示标题、内容和链接 */
    @Test
    public void pushedNotificationIsListedUnreadAndOpensAsReadDetail() {
        // The broadcast carries the message fields as extras. Idling the main looper lets the
        // receiver store it before the list opens.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.tencent.android.tpush.action.FEEDBACK")
                .putExtra("TPUSH.FEEDBACK", 6).putExtra("msgId", 42L).putExtra("title", "停盘通知")
                .putExtra("content", "明日休市").putExtra("notificationActionType", 2)
                .putExtra("activity", "http://127.0.0.1/notice"));
        shadowOf(Looper.getMainLooper()).idle();

        AtyMsgList list = Robolectric.buildActivity(AtyMsgList.class).setup().get();
        // Exactly one stored message is listed.
        assertEquals(1, list.msgs.size());

        // 列表第 0 行是下拉刷新的头部，点其下的第一条消息
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.listview_msg_list)).getRefreshableView();
        // This second idle lays out the rows, so getChildAt(1) exists.
        shadowOf(Looper.getMainLooper()).idle();
        rows.performItemClick(rows.getChildAt(1), 1, rows.getItemIdAtPosition(1));

        Intent intent = shadowOf(list).getNextStartedActivity();
        // The detail intent carries the pushed msgId, 42, as msg_id.
        assertEquals(42L, intent.getLongExtra("msg_id", 0L));
        // The tap moves the one message from the "1" query to the "2" query.
        assertEquals(0, NotificationStore.getInstance(list).queryNotifications("", "1").size());
        assertEquals(1, NotificationStore.getInstance(list).queryNotifications("", "2").size());

        AtyMsgInfoDetail detail = Robolectric.buildActivity(AtyMsgInfoDetail.class, intent).setup().get();
        // The title view's id comes from the framework library's R, while the other ids come from
        // the app's R.
        assertEquals("停盘通知", ((TextView) detail.findViewById(com.lanvelix.cbframework.R.id.title)).getText().toString());
        assertEquals("明日休市", ((TextView) detail.findViewById(R.id.content)).getText().toString());
        assertEquals("http://127.0.0.1/notice", ((TextView) detail.findViewById(R.id.activityContent)).getText().toString());
    }
}
