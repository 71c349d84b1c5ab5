package com.lanvelix.cbframework.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.lanvelix.cbframework.CBConstant;
import com.lanvelix.cbframework.common.exception.CBException;
import com.lanvelix.cbframework.common.exception.CBInvalidTypeException;
import com.lanvelix.cbframework.templatemanager.CBTemplateManager;

import java.util.Stack;

import org.json.JSONObject;

/**
 * 浏览器组建，它可以加载HTML/URL等。
 * <p>
 */
public class CBWebView extends FrameLayout implements CBWebViewListener, View.OnKeyListener {

    /** UI型WebView计数 */
    private int uiViewCount;

    /** JS型WebView计数 */
    private int jsViewCount;

    /** 监听接口 */
    private CBWebViewListener listener;

    /**
     * 按下时的X坐标
     */
    private int touchDownX;
    /**
     * 抬起时的X坐标
     */
    private int touchUpX;

    /**
     * touchUpX minus touchDownX, so it is positive for a rightward swipe.
     */
    private int swipeDistance;
    /**
     * WebView堆栈
     */
    private Stack viewStack = new Stack();

    /**
     * 默认构造方法
     *
     * @param context
     */
    public CBWebView(Context context) {
        super(context);
        // init has an empty body, so each constructor only sets up the FrameLayout.
        init(context);
    }

    /**
     * 带属性构造方法
     *
     * @param context
     * @param attrs
     */
    public CBWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 带风格属性构造方法
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public CBWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 创建视图
     *
     * @param url
     *            URL地址
     * @return 包装后的view
     * @throws CBException
     */
    private CBBaseWebView createView(String url) throws CBException {
        CBBaseWebView view = null;
        // The limit is checked before anything is created, so a rejected call adds no view; a new
        // view is added to the layout, pushed and counted, in that order.
        switch (urlType(url)) {
            case 1:
            case 2:
                // With three UI views already open, the fourth request throws.
                if (this.uiViewCount >= 3) {
                    throw new CBException("MPWB022");
                }
                CBUIWebView uiView = new CBUIWebView(getContext());
                view = uiView;
                uiView.setWebviewListener(this);

                addView(view);
                viewStack.push(view);
                this.uiViewCount += 1;
                break;
            case 3:
                if (this.jsViewCount >= 3) {
                    throw new CBException("MPWB023");
                }
                String path = CBConstant.PATH_RELEASE;
                if (path.startsWith("/")) {
                    path = "file://" + path;
                }
                CBJSWebView jsView = new CBJSWebView(getContext(), path, "text/html", "UTF-8", null);
                view = jsView;
                jsView.setWebviewListener(this);
                addView(view);
                viewStack.push(view);
                this.jsViewCount += 1;
                break;
            default:
                throw new CBInvalidTypeException("MPWB022");

        }

        // The returned view is already on screen and on the stack but has loaded nothing yet.
        return view;
    }

    /**
     * 响应构造器
     *
     * @param context
     */
    private void init(Context context) {
    }

    /**
     * 功能简述 加载页面
     *
     * @param view
     *            被放的view
     * @param url
     *            加载的url
     * @param obj
     *            参数
     * @throws CBException
     */
    private void loadIntoView(CBBaseWebView view, String url, JSONObject obj) throws CBException {
        // The URL type must match the view's class, so loading a local page into a CBUIWebView, or
        // a web address into a CBJSWebView, throws.
        switch (urlType(url)) {
            case 1:
            case 2:
                if (!(view instanceof CBUIWebView)) {
                    throw new CBException("MPWB023");
                }
                view.loadUrl(url.startsWith("www.") ? "http://" + url : url);
                break;
            case 3:
                if (!(view instanceof CBJSWebView)) {
                    throw new CBException("MPWB023");
                }
                // The template is looked up by the same url string and handed over together with
                // the url and the JSON parameters.
                String data = CBTemplateManager.getTemplateByUrl(url);
                ((CBJSWebView) view).loadData(url, data, obj);
                break;
            default:
                throw new CBInvalidTypeException("MPWB023");
        }

    }

    /**
     * 判断Url的类型，web网站或跳转画面
     *
     * @param url
     *            网址
     * @return url类型 http,https,本地
     */
    private int urlType(String url) {
        // A null url throws a NullPointerException here.
        if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("www.")) {
            return 1;
        }

        if (url.startsWith("https://")) {
            return 2;
        }

        // For example "home/index" returns 3 and is treated as a local template page.
        return 3;
    }


    /**
     * 运行JS
     *
     * @param js
     *            javaScript String
     */
    public void dojs(String js) {
        // Script runs only when the top view is a CBJSWebView; in any other case the call does
        // nothing.
        if (viewStack.size() > 0) {
            CBBaseWebView view = (CBBaseWebView) viewStack.peek();
            if (view instanceof CBJSWebView) {
                ((CBJSWebView) view).getJsBridge().doJs(js);
            }

        }
    }

    /**
     * 返回上一页面 此处直接将画面根据不同type展开，在真正调用处一层一层返回上层画面，而实际处理是将实际画面从堆栈中移除
     */
    public void goBack() {
        // Only the top view is asked to go back; views are removed from the stack only in
        // onGoBack.
        if (viewStack.size() > 0) {
            ((CBBaseWebView) viewStack.peek()).goBack();
        }
    }


    /**
     * 功能简述 加载新页面
     *
     * @param url
     *            新页面URL
     * @param obj
     *            上一页面传递的json对象
     * @throws CBException
     */
    public void loadUrl(String url, JSONObject obj) throws CBException {
        // The top view is reused when there is one; a view is created only when the stack is
        // empty, unlike openUrl.
        if (viewStack.size() > 0) {
            loadIntoView((CBBaseWebView) viewStack.peek(), url, obj);
        } else {
            loadIntoView(createView(url), url, obj);
        }

    }

    /**
     * 输出log
     */
    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {

        if (listener != null) {
            listener.onConsoleMessage(message, lineNumber, sourceID);
        }
    }

    /**
     * 移除当前视图
     */
    @Override
    public void onGoBack() {

        // The last view is never removed; with one view left, the outer listener gets the event
        // instead. Popping decrements the matching counter, which frees a slot for createView.
        if (viewStack.size() > 1) {
            CBBaseWebView view = (CBBaseWebView) viewStack.pop();
            removeView(view);
            if (view instanceof CBUIWebView) {
                this.uiViewCount -= 1;
            } else if (view instanceof CBJSWebView) {
                this.jsViewCount -= 1;
            }
        } else if (listener != null) {
            listener.onGoBack();
        }
    }

    /**
     * 处理 滑动返回
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are screen-based, so the distance stays correct even if this
                // layout moves.
                touchDownX = (int) ev.getRawX();

                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchUpX = (int) ev.getRawX();
                swipeDistance = touchUpX - touchDownX;
                DisplayMetrics dm = getResources().getDisplayMetrics();
                int rollRate = 4; // 滑动超过屏幕宽度的 1/rollRate 时返回
                // On a 1080-pixel-wide screen the threshold is 270, so a swipe from 100 to 400
                // (300) triggers goBack. Leftward swipes are negative and never trigger it.
                boolean collapsed = swipeDistance > dm.widthPixels / rollRate;
                if (collapsed) {
                    goBack();
                    // Returning true intercepts the gesture, so child views stop getting it.
                    return true;
                }

                break;
            case MotionEvent.ACTION_MOVE:

                break;

            default:
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 按键监听
     *
     * @param Keycode
     *            按键码
     * @param Keyevent
     *            按键事件
     */
    @Override
    public boolean onKey(View v, int Keycode, KeyEvent Keyevent) {
        // Always returns false, so no key is consumed.
        return false;
    }

    /**
     * 设置标题
     *
     * @param title
     */
    @Override
    public void onSetTitle(String title) {
        if (listener != null) {
            listener.onSetTitle(title);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    /**
     * 打开新URL
     *
     * @param url
     *            新页面的URL
     * @param obj
     *            给新界面传递的json数据
     * @throws CBException
     */
    public void openUrl(String url, JSONObject obj) throws CBException {
        // Always creates a new view, which throws once three views of that kind are open.
        loadIntoView(this.createView(url), url, obj);
    }

    /**
     * 重载页面
     */
    public void reload() {
        // Only the top view is reloaded; with an empty stack nothing happens.
        if (viewStack.size() > 0) {
            ((CBBaseWebView) viewStack.peek()).reload();
        }
    }

    /**
     * 设置加载监听器
     *
     * @param listener
     */
    public void setWebViewListener(CBWebViewListener listener) {
        // Passing null is allowed; each callback checks for null before forwarding.
        this.listener = listener;
    }
}
