package com.quarilia.mit_atrade.third.slideexpandable;

import android.view.View;

/**
 * Click on an item's toggle button: slides its expandable view open or shut.
 */
final class ToggleClickListener implements View.OnClickListener {
    final SlideExpandableAdapter owner;
    final View target;
    final int position;

    ToggleClickListener(SlideExpandableAdapter owner, View target, int position) {
        this.owner = owner;
        this.target = target;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        owner.toggle(target, position);
    }
}
