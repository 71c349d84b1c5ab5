package com.quarilia.mit_atrade.market.activity.optional;

import android.widget.CompoundButton;

import com.quarilia.mit_atrade.E239.R;

/**
 * Checkbox handler for rows of the edit list that keeps the outer activity's selected set matched
 * to user taps and updates the delete button label with the selection count.
 */
final class SelectionCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final AtyEditOptional.OptionalAdapter itemHolder;

    SelectionCheckedListener(AtyEditOptional.OptionalAdapter itemHolder) {
        this.itemHolder = itemHolder;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // isPressed is false for setChecked calls made in code, so only real user taps change the
        // selected set.
        if (buttonView.isPressed()) {

            if (isChecked)
                itemHolder.outer.selected.add(buttonView.getTag().toString());
            else
                itemHolder.outer.selected.remove(buttonView.getTag().toString());

            // Example: three selected tags give a label with count 3 and the revoke background.
            // Zero restores the plain label and the gray background, which DeleteRunnable also
            // restores.
            if (itemHolder.outer.selected.size() > 0) {
                itemHolder.outer.deleteButton.setText("删除选中的" + itemHolder.outer.selected.size() + "条记录");
                itemHolder.outer.deleteButton.setBackgroundResource(R.drawable.bg_btn_trans_revoke);
            } else {
                itemHolder.outer.deleteButton.setText("删除");
                itemHolder.outer.deleteButton.setBackgroundResource(R.drawable.bg_btn_gray);
            }
        }
    }
}
