/*
 * Initializes Storage with this Application when the process starts, before any activity.
 */
package com.velmevio.app;

import android.app.Application;

import com.velmevio.app.storage.Storage;

public class VelmevioApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Storage.init(this);
    }
}
