package com.velmevio.app;

import com.velmevio.app.storage.Storage;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Storage keeps its preferences in static fields, which outlive one test's application in
 * Robolectric's sandbox: this points them at the current application again.
 */
public final class StorageReset {

    private StorageReset() {}

    public static void reset() throws Exception {
        for (String name : new String[] {"prefs", "appContext"}) {
            Field field = Storage.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        Storage.init(RuntimeEnvironment.getApplication());
    }
}
