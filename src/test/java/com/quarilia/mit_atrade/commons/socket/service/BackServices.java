package com.quarilia.mit_atrade.commons.socket.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Test helper: the quote push service as the screens bind it under Robolectric. */
public final class BackServices {

    /** BackService reads the address (ATradeApp.appSubtitle) once, when it is loaded, and the tests of one JVM share it. */
    public static void pointAt(String address) throws Exception {
        // Overwrites the static address by reflection, so a BackService class already loaded by an
        // earlier test connects to the new address.
        Field field = BackService.class.getDeclaredField("address");
        field.setAccessible(true);
        field.set(null, address);
    }

    /** Robolectric creates no service on bindService: a real BackService, connected to the address, answers the binds. */
    public static void bindTo(String address) throws Exception {
        pointAt(address);
        BackService service = Robolectric.buildService(BackService.class).create().get();
        // Waits at most 100 x 50 ms = 5 seconds. If the socket never appears, binding still goes
        // ahead.
        for (int i = 0; i < 100 && service.socketRef == null; i++) {
            Thread.sleep(50); // the connect thread runs in the background
        }
        Application app = RuntimeEnvironment.getApplication();
        // Every later bindService for BackService is answered with this one binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BackService.class),
                service.onBind(new Intent()));
    }
}
