package com.quarilia.mit_atrade.trapattern.common.activity;

import android.view.View;

/**
 * Applies the server address held by the screen, then closes the dialog if it exists.
 */
final class ServerSelectClickListener implements View.OnClickListener {
    final AtySet_AboutUs instance;

    ServerSelectClickListener(AtySet_AboutUs atySettingsAboutUs) {
        instance = atySettingsAboutUs;
    }

    @Override
    public final void onClick(View view) {
        AtySet_AboutUs.applyServerUrl(instance.serverAddress);
        if (instance.serverDialog != null) {
            instance.serverDialog.dismiss();
        }
    }
}
