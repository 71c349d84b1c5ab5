package com.quarilia.mit_atrade;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.socket.service.BackServices;
import com.quarilia.mit_atrade.server.MisServer;
import com.quarilia.mit_atrade.trapattern.common.activity.AtyLogin;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Test helper: the replacement MIS server started in-process (on free ports) and found as the start finds it
 * (ATradeApp.appTitle, the quote push service), with the steps a user takes on the screens: log in, open a screen,
 * press a dialog's button. stop() closes the screens opened and puts back the app state the tests change.
 */
public final class LiveServer {

    public final MisServer server;
    /** Screens opened by the test: stop() destroys them, so that no timer of theirs fires into a later test. */
    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();
    /**
     * These values are saved when the helper is built and restored by stop(), so build the helper
     * before changing them.
     */
    private final TradeMode savedPattern = ATradeApp.pattern;
    private final int savedTimeout = ATradeApp.config.getTimeoutMinutes();
    private final String savedTitle = ATradeApp.appTitle;

    public LiveServer() throws Exception {
        // Port 0 lets the system pick free ports, so helpers never collide. The app is then
        // pointed at the ports actually bound.
        server = new MisServer(0, 0, MisServer.DATA);
        ATradeApp.appTitle = "http://127.0.0.1:" + server.httpPort();
        BackServices.bindTo("127.0.0.1:" + server.socketPort());
    }

    public void stop() throws Exception {
        // no more pushes; the quotes already broadcast reach the screens while they are open, not a later test's
        server.stop();
        Thread.sleep(100); // the push client's read thread hands on the frame it was reading
        // This delivers the frames already handed to the main looper while the screens are still
        // open.
        shadowOf(Looper.getMainLooper()).idle();
        for (ActivityController<?> controller : opened) {
            // the user leaves the pages (their refresh timers stop, as when paged away), then the screen closes
            List<Fragment> pages = controller.get() instanceof FragmentActivity
                    ? ((FragmentActivity) controller.get()).getSupportFragmentManager().getFragments() : null;
            // Null entries in the fragment list are skipped.
            for (int i = 0; pages != null && i < pages.size(); i++) {
                if (pages.get(i) != null) {
                    pages.get(i).setUserVisibleHint(false);
                }
            }
            try {
                controller.close();
            } catch (IllegalArgumentException unregistered) {
                // AtyBase's one static ConnectivityReceiver is registered by every screen; Android keeps a
                // registration per screen, Robolectric one in all, which the first screen closed has removed
            }
        }
        opened.clear();
        // The mode in use, possibly set by login(), is reset before the saved mode replaces it.
        // Swapping these two lines would reset the wrong mode.
        ATradeApp.config.findPattern(ATradeApp.pattern).reset();
        ATradeApp.pattern = savedPattern;
        ATradeApp.config.setTimeoutMinutes(savedTimeout);
        ATradeApp.appTitle = savedTitle;
    }

    /**
     * Logs in as a user does from the Transaction tab: the mode's login page, the account, the password and the
     * server's check code typed, 登录 tapped. Returns the login page, which has started the next screen.
     */
    public AtyLogin login(TradeMode mode, String account, String password) throws Exception {
        ATradeApp.pattern = mode;
        AtyLogin login = open(Robolectric.buildActivity(AtyLogin.class));
        final TextView checkCode = (TextView) login.findViewById(R.id.trade_btn_check_code);
        // The check code only shows once the server has answered. Copying it earlier would type an
        // empty code.
        waitFor(() -> checkCode.getVisibility() == View.VISIBLE);
        ((TextView) login.findViewById(R.id.trade_edit_login_account)).setText(account);
        ((TextView) login.findViewById(R.id.trade_edit_login_pswd)).setText(password);
        ((TextView) login.findViewById(R.id.trade_edit_login_check_code)).setText(checkCode.getText());
        login.findViewById(R.id.trade_btn_login).performClick();
        // After the tap, the latest dialog is the loading one. Once it is hidden, the login reply
        // has been handled.
        final Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        return login;
    }

    /** Logs in and opens the screen the login starts (the mode's trade screen). */
    public Activity loginAndOpen(TradeMode mode, String account, String password) throws Exception {
        Intent next = shadowOf(login(mode, account, password)).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("the login opened no screen");
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return open(Robolectric.buildActivity(type, next));
    }

    /** Starts the activity (created, started, resumed, visible) until the server stops. */
    public <T extends Activity> T open(ActivityController<T> controller) {
        // setup() creates, starts, resumes and shows the activity. The controller is kept so that
        // stop() can close it.
        opened.add(controller.setup());
        return controller.get();
    }

    /** Shows the fragment in a plain FragmentActivity, as visible to the user. */
    public <T extends Fragment> T show(T fragment) {
        FragmentActivity activity = open(Robolectric.buildActivity(FragmentActivity.class));
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        // The add runs now, so the fragment has its view before it is made visible.
        activity.getSupportFragmentManager().executePendingTransactions();
        fragment.setUserVisibleHint(true);
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    /** Text of the latest message dialog (CommonDialog), null for other dialogs. */
    public static String latestMessage() {
        // A dialog must have been shown already. A dialog without common_dialog_message gives
        // null.
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_message);
        return message == null ? null : message.getText().toString();
    }

    /** Presses a button of the latest dialog. */
    public static void press(int buttonId) {
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
    }

    /** Taps the view at its (x, y) as a finger does: ACTION_DOWN then ACTION_UP, dispatched from the content view. */
    public static void tap(View view, float x, float y) {
        // Events dispatched from the content view need coordinates relative to it. For example, a
        // view at window y 200 with content at y 50 and y = 10 is tapped at y 160.
        View content = view.getRootView().findViewById(android.R.id.content);
        int[] at = new int[2];
        int[] origin = new int[2];
        view.getLocationInWindow(at);
        content.getLocationInWindow(origin);
        // Both events share one down time, so they form a single gesture.
        long down = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
                    at[0] - origin[0] + x, at[1] - origin[1] + y, 0);
            content.dispatchTouchEvent(event);
            // After recycle() the event goes back to the pool and must not be used again.
            event.recycle();
        }
    }

    /**
     * Taps a row of a price list (AbstractPriceListView): below its 1+4dp header, rows 1+15dp high on this host,
     * whose fonts have no height; tapped in the row's lower part (the list takes 10px under the header as header).
     */
    public static void tapRow(View priceList, int row) {
        float dp = priceList.getResources().getDisplayMetrics().density;
        // At density 1, row 0 is tapped at y 1 + 4 + 16 × 0.75 = 17, and row 2 at 5 + 16 × 2.75 =
        // 49. x is 10 dp in.
        tap(priceList, 10 * dp, 1 + 4 * dp + (1 + 15 * dp) * (row + 0.75f));
    }

    /** Runs the main looper until the condition holds (background requests post back to it). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // This tries up to 1000 × 10 ms, about 10 s, plus the time spent idling the looper.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }
}
