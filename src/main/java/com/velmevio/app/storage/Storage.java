/*
 * Keeps the app's reminder items and settings in one private SharedPreferences file, with the
 * whole item list stored as a single Gson JSON string. init must run first with a context. Until
 * then, readers return their defaults and writers return without saving anything. The item helpers
 * each load the full list, change it in memory and write the whole list back, so each one works on
 * whatever was last saved.
 */
package com.velmevio.app.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.velmevio.app.model.ProcrastinationItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class Storage {

    private static final String PREFS = "velmevio_prefs";
    private static final String KEY_ITEMS = "items";
    private static final String KEY_SERVICE_ENABLED = "service_enabled";
    private static final String KEY_SNOOZE_ENABLED = "snooze_enabled";
    private static final String KEY_SNOOZE_START_HOUR = "snooze_start_hour";
    private static final String KEY_SNOOZE_START_MINUTE = "snooze_start_minute";
    private static final String KEY_SNOOZE_END_HOUR = "snooze_end_hour";
    private static final String KEY_SNOOZE_END_MINUTE = "snooze_end_minute";

    private static final Gson gson = new Gson();
    /**
     * The captured generic type makes Gson build an ArrayList of ProcrastinationItem objects
     * instead of a list of untyped maps.
     */
    private static final Type listType = new TypeToken<ArrayList<ProcrastinationItem>>(){}.getType();
    /**
     * Shared static state set by init. appContext holds the application context, so keeping it in
     * a static field does not keep an activity alive.
     */
    private static SharedPreferences prefs;
    private static Context appContext;

    /**
     * Repeated calls keep the first prefs instance. A null context only reuses an application
     * context that was stored earlier.
     */
    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
        if (prefs == null && appContext != null) {
            prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        }
    }

    public static List<ProcrastinationItem> getItems() {
        if (prefs == null && appContext != null) {
            init(appContext);
        }
        // Without prefs the caller still gets a fresh, modifiable empty list, so the add and
        // remove helpers can run.
        if (prefs == null) return new ArrayList<>();
        // A missing key reads as "[]", which parses to an empty list.
        String json = prefs.getString(KEY_ITEMS, "[]");
        List<ProcrastinationItem> list = gson.fromJson(json, listType);
        // Gson can return null, for example when the stored text is empty, so callers never
        // receive null.
        return list != null ? list : new ArrayList<>();
    }

    public static void saveItems(List<ProcrastinationItem> items) {
        if (prefs == null) return;
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following getItems already sees this list.
        prefs.edit().putString(KEY_ITEMS, gson.toJson(items)).apply();
    }

    public static void addItem(ProcrastinationItem item) {
        List<ProcrastinationItem> items = getItems();
        items.add(item);
        saveItems(items);
    }

    /**
     * Replaces the first item whose id matches and saves. If no id matches, nothing is written, so
     * this never adds a new item.
     */
    public static void updateItem(ProcrastinationItem item) {
        List<ProcrastinationItem> items = getItems();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId().equals(item.getId())) {
                items.set(i, item);
                saveItems(items);
                return;
            }
        }
    }

    public static void removeItem(String id) {
        List<ProcrastinationItem> items = getItems();
        // Drops every entry with this id and saves even when none matched.
        items.removeIf(i -> i.getId().equals(id));
        saveItems(items);
    }

    public static boolean isServiceEnabled() {
        // Defaults to true once prefs exist, but reads false before init.
        return prefs != null && prefs.getBoolean(KEY_SERVICE_ENABLED, true);
    }

    public static void setServiceEnabled(boolean enabled) {
        if (prefs == null) return;
        prefs.edit().putBoolean(KEY_SERVICE_ENABLED, enabled).apply();
    }

    public static boolean isSnoozeEnabled() {
        return prefs != null && prefs.getBoolean(KEY_SNOOZE_ENABLED, false);
    }

    public static void setSnoozeEnabled(boolean enabled) {
        if (prefs == null) return;
        prefs.edit().putBoolean(KEY_SNOOZE_ENABLED, enabled).apply();
    }

    /**
     * The default quiet window runs from 22:00 to 07:00. The end is earlier than the start, so the
     * window crosses midnight.
     */
    public static int getSnoozeStartHour() {
        return prefs != null ? prefs.getInt(KEY_SNOOZE_START_HOUR, 22) : 22;
    }

    public static int getSnoozeStartMinute() {
        return prefs != null ? prefs.getInt(KEY_SNOOZE_START_MINUTE, 0) : 0;
    }

    public static int getSnoozeEndHour() {
        return prefs != null ? prefs.getInt(KEY_SNOOZE_END_HOUR, 7) : 7;
    }

    public static int getSnoozeEndMinute() {
        return prefs != null ? prefs.getInt(KEY_SNOOZE_END_MINUTE, 0) : 0;
    }

    /**
     * All four values go through one editor, so they are written together in a single apply.
     */
    public static void setSnoozeHours(int startHour, int startMin, int endHour, int endMin) {
        if (prefs == null) return;
        prefs.edit()
            .putInt(KEY_SNOOZE_START_HOUR, startHour)
            .putInt(KEY_SNOOZE_START_MINUTE, startMin)
            .putInt(KEY_SNOOZE_END_HOUR, endHour)
            .putInt(KEY_SNOOZE_END_MINUTE, endMin)
            .apply();
    }
}
