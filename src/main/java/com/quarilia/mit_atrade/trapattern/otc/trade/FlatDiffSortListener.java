/*
 * Click handler for the fourth deal column title: it flips that column's sort state and starts a
 * background RowSortTask on the FLAT_DIFF field.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.view.View;

import com.quarilia.mit_atrade.trapattern.common.model.ProgressItem;
import com.quarilia.mit_atrade.trapattern.common.sort.RowSortTask;

final class FlatDiffSortListener implements android.view.View.OnClickListener {
    final OtcDealFragment fragment;

    public final void onClick(View view) {
        // All arrows are hidden first so only the clicked column shows one; applySortState makes
        // this column's arrow visible again.
        RowSortTask.hideViews(fragment.sortButtons);
        ProgressItem pgItem = new ProgressItem();
        // State alternates between 1 (up arrow) and 0 (down arrow); from 0 the first click gives
        // 1, the next gives 0.
        if (fragment.sortStateFour == 1) {
            fragment.sortStateFour = 0;
        } else {
            fragment.sortStateFour = 1;
        }
        TradeQueryHelper.applySortState(pgItem, fragment.sortButtonFour, fragment.sortStateFour, "FLAT_DIFF", fragment.dealAdapter);
        (new RowSortTask()).execute(new ProgressItem[]{pgItem});
    }

    FlatDiffSortListener(OtcDealFragment OtcDealFragment) {
        fragment = OtcDealFragment;
    }
}
