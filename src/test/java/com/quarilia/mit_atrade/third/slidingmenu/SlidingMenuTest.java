/*
 * Attaches a right-side SlidingMenu to an activity and checks that toggle slides the activity's
 * content aside to show the menu, then slides it back. After attachToActivity the content view's
 * parent becomes a container held by the menu, and the menu view's parent is the behind container.
 * The test reads translation and visibility on those two parents, idling the looper for a second
 * after each toggle so the slide can settle.
 */
package com.quarilia.mit_atrade.third.slidingmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SlidingMenuTest {

    @Test
    public void toggleSlidesTheContentAsideToShowTheMenuAndBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView content = new TextView(activity);
        activity.setContentView(content);
        TextView menuView = new TextView(activity);

        SlidingMenu menu = new SlidingMenu(activity);
        menu.setMode(SlidingMenu.RIGHT);
        menu.setTouchModeAbove(0);
        // The content moves by exactly this behind width. Because the menu is on the right, the
        // content goes left, to -200.
        menu.setBehindWidth(200);
        menu.setMenu(menuView);
        menu.attachToActivity(activity);
        ShadowLooper.idleMainLooper();
        // Parents are looked up only after attachment, since attachToActivity moves the content
        // into the menu's container.
        View above = (View) content.getParent();
        View behind = (View) menuView.getParent();
        assertSame(menu, above.getParent());
        // The behind container is INVISIBLE, not GONE, while the menu is closed.
        assertEquals(View.INVISIBLE, behind.getVisibility());

        menu.toggle();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(-200f, above.getTranslationX(), 0.01f);
        assertEquals(View.VISIBLE, behind.getVisibility());

        menu.toggle();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The second toggle returns the content to 0 and hides the behind view again.
        assertEquals(0f, above.getTranslationX(), 0.01f);
        assertEquals(View.INVISIBLE, behind.getVisibility());
    }
}
