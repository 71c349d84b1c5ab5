/*
 * Forwards every message to the fragment's processMessage, on the thread whose looper was current
 * when onCreate created it.
 */
package com.quarilia.mit_atrade.trapattern.nfxg.trade.financial;

import android.os.Handler;
import android.os.Message;

final class FragmentHandler extends Handler{
    
    final FinancialRevokeFragment fragment;
    
    FragmentHandler(FinancialRevokeFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        this.fragment.processMessage(msg);
    }
}
