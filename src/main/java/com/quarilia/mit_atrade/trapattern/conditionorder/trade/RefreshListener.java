package com.quarilia.mit_atrade.trapattern.conditionorder.trade;

final class RefreshListener implements com.quarilia.mit_atrade.third.pulltorefresh.g.e {
    final StopOrderFragment owner;

    RefreshListener(StopOrderFragment stopOrderFragment) {
        this.owner = stopOrderFragment;
    }

    @Override
    public void a() {
        owner.queryPosition();
        owner.queryHoldings();
    }

    @Override
    public void b() {
    }
}
