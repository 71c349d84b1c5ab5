/*
 * Checks the notification store in a Robolectric application. Two messages from one helper are
 * inserted, one is marked read by its id, and a query by id prefix returns both, newest first. The
 * account field carries the state that markAsRead changes: it is "1" as inserted and "2" after
 * marking.
 */
package com.quarilia.mit_atrade.commons.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.quarilia.mit_atrade.trapattern.common.model.OrderRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

/** 推送通知存入 notification 表、点击后标为已读、按状态查询 */
@RunWith(RobolectricTestRunner.class)
public class NotificationStoreTest {

    /**
     * The time field holds the message id, and the venue is 内容 followed by that id, so id 550101
     * reads back as 内容550101. The account starts at "1", the unread value the asserts compare
     * against.
     */
    private static OrderRecord message(long msgId, String title, String time) {
        OrderRecord record = new OrderRecord();
        record.setTimeMillis(msgId);
        record.setSymbol(title);
        record.setAccount("1");
        record.setVenue("内容" + msgId);
        record.setPrice("AtyMsgList");
        record.setRank(1);
        record.setNote(time);
        return record;
    }

    /** 通知库是进程内单例：测试前后清掉，让每个测试用自己应用的数据库 */
    @Before
    @After
    public void forgetStore() throws Exception {
        Field instance = NotificationStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void shownMessagesAreStoredMarkedReadAndQueried() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationStore store = NotificationStore.getInstance(context);
        store.insert(message(550101L, "开盘提示", "2015-03-02 09:00:00"));
        store.insert(message(550102L, "收盘提示", "2015-03-02 15:00:00"));

        // Only 550101 is marked, so the two stored rows differ in their state field as well as in
        // content and time.
        store.markAsRead(550101L);

        // 按消息编号前缀查询，最新的在前
        List<OrderRecord> found = store.queryNotifications("5501", "");
        // Both ids begin with 5501, so the prefix matches both rows; the second argument is left
        // empty.
        assertEquals(2, found.size());
        // 550102 has the later time, so it comes first; it was not marked, so its state is still
        // "1".
        assertEquals("收盘提示", found.get(0).getSymbol());
        assertEquals("1", found.get(0).getAccount());
        assertEquals(Long.valueOf(550101L), found.get(1).getTimeMillis());
        assertEquals("内容550101", found.get(1).getVenue());
        // The marked message now reads "2" in the field inserted as "1", while its id, content and
        // rank read back unchanged.
        assertEquals("2", found.get(1).getAccount());
        assertEquals(1, found.get(1).getRank());
    }
}
