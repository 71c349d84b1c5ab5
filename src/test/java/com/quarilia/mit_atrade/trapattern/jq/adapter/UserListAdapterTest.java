/*
 * Tests the login account drop-down adapter under Robolectric without the app's own Application
 * class. One test filters a list by prefix and checks what remains. The other deletes a row and
 * checks both the adapter and the list saved in SharedPrefs under the adapter's key. The saved
 * lists begin with a comma, so splitting them yields an empty first entry.
 */
package com.quarilia.mit_atrade.trapattern.jq.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.Filter;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.util.prefs.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The plain Application replaces the app's own, so no app-wide startup runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserListAdapterTest {

    /**
     * Filter works on a background thread and posts its result to the main looper. This loop idles
     * that looper every 10 ms, up to 200 times (about 2 s), until the listener sets done. The
     * array lets the anonymous listener change the flag.
     */
    private static void filter(UserListAdapter adapter, String text) throws InterruptedException {
        final boolean[] done = {false};
        adapter.getFilter().filter(text, new Filter.FilterListener() {
            @Override
            public void onFilterComplete(int count) {
                done[0] = true;
            }
        });
        for (int i = 0; i < 200 && !done[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** 登录账号下拉：按输入前缀过滤保存的账号（AtyLogin 保存的列表以逗号开头） */
    @Test
    public void dropDownShowsAccountsStartingWithTheInput() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UserListAdapter adapter = new UserListAdapter(activity,
                new ArrayList<String>(Arrays.asList(",8001,8002,9001".split(","))), "jq_user_list");

        filter(adapter, "80");
        // Only 8001 and 8002 start with "80"; 9001 and the empty entry do not.
        assertEquals(2, adapter.getCount());
        assertEquals("8001", adapter.getItem(0));
        assertEquals("8002", adapter.getItem(1));

        filter(adapter, "7");
        // No entry starts with "7", so the filtered list is empty.
        assertEquals(0, adapter.getCount());
    }

    /** 删除图标把账号从下拉和保存的账号列表中移除 */
    @Test
    public void deleteIconRemovesTheAccountFromTheSavedList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The adapter is given this key, and the deletion below rewrites this value.
        SharedPrefs.putString(activity, "otc_user_list", ",8001,8002");
        UserListAdapter adapter = new UserListAdapter(activity,
                new ArrayList<String>(Arrays.asList(",8001,8002".split(","))), "otc_user_list");

        // Row 1 is 8001, since row 0 is the empty entry before the first comma.
        View row = adapter.getView(1, null, null);
        row.findViewById(R.id.login_iv_delete_user).performClick();

        // Deleting 8001 from ",8001,8002" leaves ",8002".
        assertEquals(",8002", SharedPrefs.getString(activity, "otc_user_list"));
        // Three entries less the deleted one leave two.
        assertEquals(2, adapter.getCount());
    }
}
