/*
 * Captures the default display's width and height in pixels once at construction, for
 * CameraManager to size its framing rectangle; a later rotation does not update it.
 */
package com.lanvelix.cbframework.barcode.camera;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

final class ScreenInfo {

	private final Context context;
	private Point screenSize;

	ScreenInfo(Context context) {
		this.context = context;
		WindowManager winManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        Display display = winManager.getDefaultDisplay();
        this.screenSize = new Point(display.getWidth(), display.getHeight());
	}
	
    final Point getScreenSize() {
        return screenSize;
    }
}
