package com.quarilia.mit_atrade.third.slidingmenu;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A menu lying behind an activity's content: opening it slides the content aside (to the right of a left
 * menu, to the left of a right one) to show the menu; a touch on the slid content closes it again.
 * A horizontal swipe on the content towards the menu opens it: in touch mode 1 one starting anywhere, in mode 0
 * only one starting at the content's edge on the menu's side.
 */
public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    /**
     * Slide time in milliseconds.
     */
    static final int SLIDE_DURATION = 250;
    /**
     * Width of the edge strip for mode 0, in dp, e.g. 96 px at density 2.
     */
    static final int EDGE_DP = 48;

    private final FrameLayout behindView;
    private final FrameLayout aboveView;
    private final Paint fadePaint = new Paint();
    private int mode = LEFT;
    /**
     * 0 lets the menu fill the width and turns off fade and shadow.
     */
    private int behindWidth;
    private Drawable shadowDrawable;
    private int shadowWidth;
    private boolean fadeEnabled;
    private float fadeDegree;
    private boolean menuShowing;
    private int touchMode;
    private final int touchSlop;
    private float downX;
    private float downY;
    /** The gesture under way may open the menu by a swipe. */
    private boolean swipable;
    /** The gesture under way is the menu's: a touch on the slid content or a swipe towards the menu. */
    private boolean taken;

    public SlidingMenu(Activity context) {
        super(context);
        behindView = new FrameLayout(context);
        aboveView = new FrameLayout(context);
        // Hidden while shut so it neither draws nor takes touches.
        behindView.setVisibility(View.INVISIBLE);
        addView(behindView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Added second so the content lies above the menu.
        addView(aboveView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** The side the menu lies on: {@link #LEFT} or {@link #RIGHT}. */
    public void setMode(int mode) {
        this.mode = mode;
        // Relies on the layout params that addView gave behindView in the constructor.
        updateBehindGravity();
    }

    /** The menu's width in pixels. */
    public void setBehindWidth(int width) {
        this.behindWidth = width;
        updateBehindGravity();
    }

    /** The drawable of the shadow the content casts on the menu. */
    public void setShadowDrawable(int drawableId) {
        shadowDrawable = getResources().getDrawable(drawableId);
        invalidate();
    }

    /** The width in pixels of the content's shadow. */
    public void setShadowWidth(int width) {
        shadowWidth = width;
        invalidate();
    }

    /** Darkens the menu while it is partly covered. */
    public void enableFade() {
        fadeEnabled = true;
    }

    /** How dark the covered menu gets, 0 to 1. */
    public void setFadeDegree(float degree) {
        // 0 draws no fade even when fade is enabled.
        fadeDegree = degree;
    }

    public void setMenu(View menu) {
        behindView.removeAllViews();
        behindView.addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Moves the activity's content into this view, which takes its place in the window. */
    public void attachToActivity(Activity activity) {
        // Takes the first child of the content frame, so the activity's content view must already
        // be set.
        ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
        View content = contentParent.getChildAt(0);
        contentParent.removeView(content);
        contentParent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        aboveView.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The content's touch mode: 0, only a swipe from its edge on the menu's side opens the menu; 1, one from anywhere. */
    public void setTouchModeAbove(int touchMode) {
        this.touchMode = touchMode;
    }

    /** Opens the menu if shut, shuts it if open. */
    public void toggle() {
        slide(!menuShowing);
    }

    private void slide(boolean show) {
        menuShowing = show;
        // A left menu pushes the content right by the menu width, a right menu pushes it left.
        float target = menuShowing ? (mode == RIGHT ? -behindWidth : behindWidth) : 0;
        // The menu is shown before an opening slide, and hidden only when a closing slide ends.
        if (menuShowing) {
            behindView.setVisibility(View.VISIBLE);
        }
        // Cancelling first lets a toggle in mid-slide start from where the content is now.
        aboveView.animate().cancel();
        aboveView.animate().translationX(target).setDuration(SLIDE_DURATION)
                .withEndAction(new SlideEndRunnable(this));
    }

    final void onSlideEnd() {
        // If the menu was reopened before this slide ended, it stays visible.
        if (!menuShowing) {
            behindView.setVisibility(View.INVISIBLE);
        }
        invalidate();
    }

    private void updateBehindGravity() {
        LayoutParams params = (LayoutParams) behindView.getLayoutParams();
        // Width 0 means full width.
        params.width = behindWidth > 0 ? behindWidth : LayoutParams.MATCH_PARENT;
        params.gravity = mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT;
        behindView.setLayoutParams(params);
    }

    /** Follows a gesture; true once it is the menu's. */
    private boolean follow(MotionEvent event) {
        float x = event.getX();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = x;
            downY = event.getY();
            // Where the content is drawn, including its slide.
            float left = aboveView.getLeft() + aboveView.getTranslationX();
            float edge = EDGE_DP * getResources().getDisplayMetrics().density;
            // With the menu open, any touch on the slid content is the menu's and closes it on
            // release.
            taken = menuShowing && x >= left && x < left + aboveView.getWidth();
            // Only a shut menu can be opened by a swipe. In mode 0 the press must start within
            // EDGE_DP of the side the menu lies on.
            swipable = !menuShowing && (touchMode == 1 || (mode == RIGHT ? x >= getWidth() - edge : x < edge));
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && swipable && !taken) {
            float towardsMenu = mode == RIGHT ? downX - x : x - downX;
            // The swipe must go beyond the touch slop towards the menu, and farther across than up
            // or down.
            taken = towardsMenu > touchSlop && towardsMenu > Math.abs(event.getY() - downY);
        }
        return taken;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // a swipe is taken here, before the content (a pager) claims it
        return follow(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean mine = follow(event);
        // The menu slides only on release, not with the finger.
        if (mine && event.getAction() == MotionEvent.ACTION_UP) {
            slide(!menuShowing);
        }
        // Returning true while swipable keeps the gesture's later events coming here before it is
        // taken.
        return mine || swipable;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float offset = aboveView.getTranslationX();
        if (offset == 0 || behindWidth == 0) {
            return;
        }
        // Screen x of the content's side facing the menu.
        int edge = (int) (aboveView.getLeft() + (offset > 0 ? offset : aboveView.getWidth() + offset));
        if (fadeEnabled && fadeDegree > 0) {
            // Darkest when the content barely moves, clear when the menu is fully open; e.g.
            // degree 0.5 at half open gives alpha 63.
            int alpha = (int) (fadeDegree * 255 * (1 - Math.abs(offset) / behindWidth));
            // Black with that alpha.
            fadePaint.setColor(alpha << 24);
            if (offset > 0) {
                // Dims the menu side of the edge only.
                canvas.drawRect(0, 0, edge, getHeight(), fadePaint);
            } else {
                canvas.drawRect(edge, 0, getWidth(), getHeight(), fadePaint);
            }
        }
        if (shadowDrawable != null && shadowWidth > 0) {
            if (offset > 0) {
                // The shadow lies on the menu side of the content's edge.
                shadowDrawable.setBounds(edge - shadowWidth, 0, edge, getHeight());
            } else {
                shadowDrawable.setBounds(edge, 0, edge + shadowWidth, getHeight());
            }
            shadowDrawable.draw(canvas);
        }
    }
}
