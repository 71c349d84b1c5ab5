package com.quarilia.mit_atrade.commons.base.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.inputmethod.InputMethodManager;

import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.commons.util.ResponseHandler;

/**
 * 为 Fragment 增加了VisibleHint的方法
 *
 */
public abstract class VisibleHintFragment extends Fragment {

    /**
     * hideKeyboard needs a non-null context that is an Activity. setUserVisibleHint checks only
     * for null.
     */
    private static final String TAG = LogUtils.getTag(IdleTimeoutFragment.class);

    /**
     * Fragment requires activity
     */
    protected Context activity;

    /**
     * Current fragment is visible or not
     */
    protected boolean visible;

    protected boolean initialized;

    protected ResponseHandler helper;

    /**
     * Callback invoke back when fragment call onCreate method
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        helper = new ResponseHandler();
    }

    /**
     * Hide the system input method, then load data
     */
    public final void hideKeyboard() {
        // Hiding the keyboard also triggers loadData.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        /**
         * Hide the pop up of system input method
         */
        if (imm.isActive()) {
            if (((Activity) activity).getCurrentFocus() != null
                    && ((Activity) activity).getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(((Activity) activity).getCurrentFocus().getWindowToken(), 2);
            }
        }

        loadData();
    }

    /**
     * Load data
     */
    protected abstract void loadData();

    /**
     * Set current fragment visible or not
     *
     * @param isVisibleToUser true is visible to user, otherwise false
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (this.getUserVisibleHint()) {
            visible = true;
            // No load happens when the hint arrives before onCreate.
            if (activity != null) {
                hideKeyboard();
            }
        } else {
            visible = false;
        }
    }

}
