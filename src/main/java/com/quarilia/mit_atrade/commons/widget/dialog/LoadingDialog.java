/*
 * Offers two ways to get a loading dialog: the message constructor inflates a progress layout,
 * shows the given text and starts the common_progress_loading animation on its image, while
 * show(Context) builds a half-width centered dialog from another layout and records it in a static
 * field for setMessage. Neither path calls show() on the dialog.
 */
package com.quarilia.mit_atrade.commons.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.util.screen.ScreenUtil;

/**
 * @Class : LoadingDialog
 */

public final class LoadingDialog extends Dialog {

    private Context context = null;
    /**
     * Set only by show(Context); a dialog made directly with either constructor never becomes
     * current.
     */
    private static LoadingDialog current = null;

    public LoadingDialog(Context context, String strMessage) {
        super(context, R.style.CommonProgressDialog);

        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.common_progress_diaog, null);
        ImageView imageView = (ImageView) v.findViewById(R.id.dialog_loading_img);
        TextView textView = (TextView) v.findViewById(R.id.dialog_txt);
        textView.setVisibility(View.VISIBLE);
        textView.setText(strMessage);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.common_progress_loading);
        imageView.startAnimation(animation);// 添加动画

        setContentView(v);
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);

    }

    public static LoadingDialog show(Context context) {
        current = new LoadingDialog(context, R.style.base_dialog);

        current.setContentView(R.layout.common_progress_dialog);
        current.setCanceledOnTouchOutside(false);
        // Half the screen width, truncated: 1080 pixels gives 540, and 1081 gives 540.5, stored as
        // 540.
        current.getWindow().setLayout((int) (ScreenUtil.getScreenWidth() * 0.5),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        current.getWindow().getAttributes().gravity = Gravity.CENTER;

        return current;
    }

    public static LoadingDialog setMessage(String strMessage) {
        // Looks up the text view in the last dialog made by show(Context); before any such call
        // current is null and this throws.
        TextView tv = (TextView) current.findViewById(R.id.common_progress_dialog_msg);
        if (tv != null) {
            tv.setText(strMessage);
        }

        return current;
    }
}
