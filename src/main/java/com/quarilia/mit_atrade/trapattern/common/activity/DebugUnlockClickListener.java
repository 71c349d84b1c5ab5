package com.quarilia.mit_atrade.trapattern.common.activity;

import android.view.View;

/**
 * tapCount is static, so taps add up across instances of the screen.
 */
final class DebugUnlockClickListener implements View.OnClickListener {
    final AtySet_AboutUs instance;

    DebugUnlockClickListener(AtySet_AboutUs atySettingsAboutUs) {
        instance = atySettingsAboutUs;
    }

    @Override
    public final void onClick(View view) {
        // More than eight taps open the hidden dialog and restart the count
        AtySet_AboutUs.tapCount = 1 + AtySet_AboutUs.tapCount;
        // Starting from zero, the ninth tap passes this check.
        if (AtySet_AboutUs.tapCount > 8) {
            AtySet_AboutUs.showServerDialog(instance);
            AtySet_AboutUs.resetTapCount();
        }
    }
}
