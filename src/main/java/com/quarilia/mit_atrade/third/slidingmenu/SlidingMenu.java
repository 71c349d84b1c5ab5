package com.quarilia.mit_atrade.third.slidingmenu;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A menu lying behind an activity's content: opening it slides the content aside (to the right of a left
 * menu, to the left of a right one) to show the menu; a touch on the slid content closes it again.
 */
public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    static final int SLIDE_DURATION = 250;

    private final FrameLayout behindView;
    private final FrameLayout aboveView;
    private final Paint fadePaint = new Paint();
    private int mode = LEFT;
    private int behindWidth;
    private Drawable shadowDrawable;
    private int shadowWidth;
    private boolean fadeEnabled;
    private float fadeDegree;
    private boolean menuShowing;

    public SlidingMenu(Activity context) {
        super(context);
        behindView = new FrameLayout(context);
        aboveView = new FrameLayout(context);
        behindView.setVisibility(View.INVISIBLE);
        addView(behindView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(aboveView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setWillNotDraw(false);
    }

    /** The side the menu lies on: {@link #LEFT} or {@link #RIGHT}. */
    public void a(int mode) {
        this.mode = mode;
        updateBehindGravity();
    }

    /** The menu's width in pixels. */
    public void c(int width) {
        this.behindWidth = width;
        updateBehindGravity();
    }

    /** The drawable of the shadow the content casts on the menu. */
    public void e(int drawableId) {
        shadowDrawable = getResources().getDrawable(drawableId);
        invalidate();
    }

    /** The width in pixels of the content's shadow. */
    public void b(int width) {
        shadowWidth = width;
        invalidate();
    }

    /** Darkens the menu while it is partly covered. */
    public void e() {
        fadeEnabled = true;
    }

    /** How dark the covered menu gets, 0 to 1. */
    public void a(float degree) {
        fadeDegree = degree;
    }

    public void a(View menu) {
        behindView.removeAllViews();
        behindView.addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Moves the activity's content into this view, which takes its place in the window. */
    public void a(Activity activity) {
        ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
        View content = contentParent.getChildAt(0);
        contentParent.removeView(content);
        contentParent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        aboveView.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** 1 slides the menu open, 0 slides it shut. */
    public void d(int state) {
        menuShowing = state == 1;
        float target = menuShowing ? (mode == RIGHT ? -behindWidth : behindWidth) : 0;
        if (menuShowing) {
            behindView.setVisibility(View.VISIBLE);
        }
        aboveView.animate().cancel();
        aboveView.animate().translationX(target).setDuration(SLIDE_DURATION)
                .withEndAction(new SlideEndRunnable(this));
    }

    /** Opens the menu if shut, shuts it if open. */
    public void d() {
        d(menuShowing ? 0 : 1);
    }

    final void onSlideEnd() {
        if (!menuShowing) {
            behindView.setVisibility(View.INVISIBLE);
        }
        invalidate();
    }

    private void updateBehindGravity() {
        LayoutParams params = (LayoutParams) behindView.getLayoutParams();
        params.width = behindWidth > 0 ? behindWidth : LayoutParams.MATCH_PARENT;
        params.gravity = mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT;
        behindView.setLayoutParams(params);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // while the menu is open, a touch on the content closes it
        if (menuShowing && event.getAction() == MotionEvent.ACTION_DOWN) {
            float x = event.getX();
            float left = aboveView.getLeft() + aboveView.getTranslationX();
            return x >= left && x < left + aboveView.getWidth();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (menuShowing && event.getAction() == MotionEvent.ACTION_UP) {
            d(0);
        }
        return menuShowing;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float offset = aboveView.getTranslationX();
        if (offset == 0 || behindWidth == 0) {
            return;
        }
        int edge = (int) (aboveView.getLeft() + (offset > 0 ? offset : aboveView.getWidth() + offset));
        if (fadeEnabled && fadeDegree > 0) {
            int alpha = (int) (fadeDegree * 255 * (1 - Math.abs(offset) / behindWidth));
            fadePaint.setColor(alpha << 24);
            if (offset > 0) {
                canvas.drawRect(0, 0, edge, getHeight(), fadePaint);
            } else {
                canvas.drawRect(edge, 0, getWidth(), getHeight(), fadePaint);
            }
        }
        if (shadowDrawable != null && shadowWidth > 0) {
            if (offset > 0) {
                shadowDrawable.setBounds(edge - shadowWidth, 0, edge, getHeight());
            } else {
                shadowDrawable.setBounds(edge, 0, edge + shadowWidth, getHeight());
            }
            shadowDrawable.draw(canvas);
        }
    }
}
