/*
 * On each Timer tick, runs on the Timer's own thread and asks the activity to refresh.
 */
package com.quarilia.mit_atrade.market.activity;

import java.util.TimerTask;

final class RefreshTimerTask extends TimerTask
{
  final AtyTimesharingKLine act;

  RefreshTimerTask(AtyTimesharingKLine activity)
  {
    this.act = activity;
  }

  @Override
  public final void run()
  {
    this.act.requestRefresh();
  }
}
