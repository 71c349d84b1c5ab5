/*
 * Closes the article details screen when the back image is clicked; clicks from any other view id
 * are ignored.
 */
package com.quarilia.mit_atrade.information.activity;

import android.view.View;

import com.quarilia.mit_atrade.E239.R;

final class DetailBackClickListener implements View.OnClickListener {
    final AtyInforDetails details;

    DetailBackClickListener(AtyInforDetails details) {
        this.details = details;
    }

    @Override
    public final void onClick(final View v) {
        switch (v.getId()) {
            case R.id.infor_detail_img_back:
                details.finish();
                break;

            default:
                break;
        }
    }
}
