/*
 * Drives OverlayService under Robolectric through both of its starts. The plain intent from
 * MainActivity puts the service in the foreground and schedules an alarm for each enabled item
 * that has a future trigger. The SHOW_OVERLAY intent carries an item id and shows that item's
 * overlay window. Each test resets Storage, stores items, starts the service, then reads shadow
 * state: scheduled alarms, windows in the WindowManager, the vibrator, media players and started
 * activities. The main looper is advanced by hand to play out the overlay's timed movement and
 * removal.
 */
package com.velmevio.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.os.VibratorManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.velmevio.app.R;
import com.velmevio.app.StorageReset;
import com.velmevio.app.model.CharacterOption;
import com.velmevio.app.model.ProcrastinationItem;
import com.velmevio.app.model.SoundOption;
import com.velmevio.app.storage.Storage;
import com.velmevio.app.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OverlayServiceTest {

    /**
     * Must match the action the service puts on alarm intents. alarms() asserts it for every
     * scheduled alarm.
     */
    private static final String SHOW_OVERLAY = "com.velmevio.SHOW_OVERLAY";

    private Application app;
    private OverlayService service;
    /**
     * Filled by the create listener registered in setUp and emptied by startedSounds, so it holds
     * only the players created since the last drain.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Storage's statics are pointed at this test's application before anything is stored.
        // Exact alarms are allowed, every media source reports a length of 1000 ms so players can
        // start, and the notification stream gets a non-zero volume.
        app = RuntimeEnvironment.getApplication();
        StorageReset.reset();
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE))
                .setStreamVolume(AudioManager.STREAM_NOTIFICATION, 5, 0);
    }

    /** The intent MainActivity starts the service with. */
    private Intent fromMainActivity() {
        return new Intent(app, OverlayService.class);
    }

    /** The intent each alarm carries. */
    private Intent alarm(String itemId) {
        return new Intent(app, OverlayService.class).setAction(SHOW_OVERLAY).putExtra("item_id", itemId);
    }

    private void start(Intent intent) {
        // Each call builds a new service instance and runs onCreate, then onStartCommand with
        // flags 0 and start id 1. The field keeps the latest instance.
        service = Robolectric.buildService(OverlayService.class, intent).create().startCommand(0, 1).get();
    }

    private static void idle(long millis) {
        // Advances the paused main looper's clock and runs the tasks that fall due. This is the
        // only way the overlay's delayed steps run here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Item id to trigger time of each alarm that AlarmManager holds. */
    private Map<String, Long> alarms() {
        // The map is keyed by item id, so a second alarm for one item would replace the first. The
        // size checks rely on one alarm per item.
        Map<String, Long> byItem = new HashMap<>();
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            assertEquals(SHOW_OVERLAY, intent.getAction());
            byItem.put(intent.getStringExtra("item_id"), alarm.triggerAtTime);
        }
        return byItem;
    }

    private List<View> overlays() {
        // Overlays are the views the shadow window manager holds now. A removed window drops out
        // of this list.
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return windows.getViews();
    }

    /**
     * An interval item that fires every 20 minutes, with the ghost character, the beep sound and a
     * 10-second duration.
     */
    private static ProcrastinationItem stored(String title, String actionType, String actionData) {
        ProcrastinationItem item = ProcrastinationItem.create(title, CharacterOption.ID_GHOST, "minutes",
                20, 0, SoundOption.ID_BEEP, 10, "", null);
        item.setActionType(actionType);
        item.setActionData(actionData);
        Storage.addItem(item);
        return item;
    }

    /**
     * A dated item that fires once. It gets an alarm only while its moment is still ahead.
     */
    private static ProcrastinationItem storedAt(int year, int month, int day, int hour, int minute, int second) {
        ProcrastinationItem item = ProcrastinationItem.create("at", 0, "datetime", 0, 0, 1, 15, "", null);
        item.setScheduledDateTime(time(year, month, day, hour, minute, second));
        item.setRepeatType("once");
        Storage.addItem(item);
        return item;
    }

    private static long time(int year, int month, int day, int hour, int minute, int second) {
        // The time is taken in the default time zone, with milliseconds zeroed so it compares
        // exactly with alarm trigger times.
        Calendar at = Calendar.getInstance();
        at.set(year, month, day, hour, minute, second);
        at.set(Calendar.MILLISECOND, 0);
        return at.getTimeInMillis();
    }

    private Vibrator vibrator() {
        return ((VibratorManager) app.getSystemService(Context.VIBRATOR_MANAGER_SERVICE)).getDefaultVibrator();
    }

    private static String text(View overlay, int id) {
        return ((TextView) overlay.findViewById(id)).getText().toString();
    }

    /** What the players created since the last call have started to play. */
    private List<DataSource> startedSounds() {
        List<DataSource> sounds = new ArrayList<>();
        for (ShadowMediaPlayer player : players) {
            // Only players that reached STARTED count. The list is then cleared, so each call
            // reports only new playback.
            if (player.getState() == ShadowMediaPlayer.State.STARTED) sounds.add(player.getDataSource());
        }
        players.clear();
        return sounds;
    }

    private DataSource tone() {
        // The fallback sound is expected to be the system's default notification URI.
        return DataSource.toDataSource(app, Settings.System.DEFAULT_NOTIFICATION_URI);
    }

    private static void touch(View overlay, int action, float x, float y) {
        // The event's down time and event time share one uptime value. Two touches back to back
        // make an instant tap.
        long now = SystemClock.uptimeMillis();
        overlay.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static void tap(View overlay, float x, float y) {
        touch(overlay, MotionEvent.ACTION_DOWN, x, y);
        touch(overlay, MotionEvent.ACTION_UP, x, y);
    }

    private View showOverlayFor(ProcrastinationItem item) {
        // The alarm intent must add exactly one window, which is returned for the test to work on.
        start(alarm(item.getId()));
        List<View> views = overlays();
        assertEquals(1, views.size());
        return views.get(0);
    }

    @Test
    public void startFromMainActivityRunsInForegroundAndSetsAlarms() {
        ProcrastinationItem every20 = stored("כל 20 דקות", "none", null);
        ProcrastinationItem done = stored("בוצע", "none", null);
        done.setEnabled(false);
        Storage.updateItem(done);
        ProcrastinationItem past = storedAt(2020, Calendar.JANUARY, 1, 10, 0, 0);
        ProcrastinationItem future = storedAt(2031, Calendar.MAY, 21, 12, 0, 0);
        // before and after bracket the start, so the relative 20-minute alarm can be checked
        // without a fixed clock.
        long before = System.currentTimeMillis();
        start(fromMainActivity());
        long after = System.currentTimeMillis();

        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // The service runs in the foreground under notification id 1001. The notification is
        // ongoing, on a low-importance channel.
        assertEquals(NotificationManager.IMPORTANCE_LOW,
                notifications.getNotificationChannel("velmevio_channel").getImportance());
        assertEquals(1001, shadowOf(service).getLastForegroundNotificationId());
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertEquals("velmevio_channel", shown.getChannelId());
        assertTrue((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertFalse(shadowOf(service).isForegroundStopped());

        Map<String, Long> alarms = alarms();
        // Four items are stored but only two alarms are set. The disabled item and the one dated
        // 2020 get none. The interval item fires 20 minutes after the start, and the 2031 item
        // fires at its exact moment.
        assertEquals(2, alarms.size());
        long every20At = alarms.get(every20.getId());
        assertTrue(every20At >= before + 20 * 60_000L && every20At <= after + 20 * 60_000L);
        assertEquals(time(2031, Calendar.MAY, 21, 12, 0, 0), (long) alarms.get(future.getId()));
        assertFalse(alarms.containsKey(done.getId()));
        assertFalse(alarms.containsKey(past.getId()));
    }

    @Test
    public void snoozeMovesTriggersInsideTheWindowToItsEnd() {
        // Enabling snooze alone uses the default window of 22:00 to 07:00. Triggers at 23:15 and
        // 03:00 fall inside it and move to 07:00 on May 21. The 07:00:30 trigger is past the end,
        // and 21:59 is before the start, so both keep their own times.
        Storage.setSnoozeEnabled(true);
        ProcrastinationItem late = storedAt(2031, Calendar.MAY, 20, 23, 15, 0);
        ProcrastinationItem early = storedAt(2031, Calendar.MAY, 21, 3, 0, 0);
        ProcrastinationItem atEnd = storedAt(2031, Calendar.MAY, 21, 7, 0, 30);
        ProcrastinationItem beforeStart = storedAt(2031, Calendar.MAY, 21, 21, 59, 0);
        start(fromMainActivity());
        Map<String, Long> alarms = alarms();
        long end = time(2031, Calendar.MAY, 21, 7, 0, 0);
        assertEquals(end, (long) alarms.get(late.getId()));
        assertEquals(end, (long) alarms.get(early.getId()));
        assertEquals(time(2031, Calendar.MAY, 21, 7, 0, 30), (long) alarms.get(atEnd.getId()));
        assertEquals(time(2031, Calendar.MAY, 21, 21, 59, 0), (long) alarms.get(beforeStart.getId()));

        // The second start reschedules with a 13:00 to 15:00 window. The 14:20 trigger moves to
        // 15:00, and the 23:15 item, now outside the window, is set back at its own time.
        Storage.setSnoozeHours(13, 0, 15, 0);
        ProcrastinationItem midday = storedAt(2031, Calendar.MAY, 21, 14, 20, 0);
        start(fromMainActivity());
        alarms = alarms();
        assertEquals(time(2031, Calendar.MAY, 21, 15, 0, 0), (long) alarms.get(midday.getId()));
        assertEquals(time(2031, Calendar.MAY, 20, 23, 15, 0), (long) alarms.get(late.getId()));
    }

    @Test
    public void alarmShowsOverlayThatMovesAndLeavesAfterItsDuration() {
        ProcrastinationItem item = stored("לשלם חשבון", "none", null);
        View overlay = showOverlayFor(item);
        // The ghost emoji is shown, the default message is used because the custom one is empty,
        // and the task line shows the title.
        assertEquals("\uD83D\uDC7B", text(overlay, R.id.overlayEmoji));
        assertEquals("לך תעשה את זה! \uD83D\uDCAA", text(overlay, R.id.overlayMessage));
        assertEquals("לשלם חשבון", text(overlay, R.id.overlayTask));
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) overlay.getLayoutParams();
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, params.type);
        // The overlay opens at x 60 with a 200 ms vibration and the default tone. The item's alarm
        // is also scheduled again.
        assertEquals(60, params.x);
        assertTrue(shadowOf(vibrator()).isVibrating());
        assertEquals(200, shadowOf(vibrator()).getMilliseconds());
        assertEquals(List.of(tone()), startedSounds());
        assertTrue(alarms().containsKey(item.getId()));

        // By 2200 ms the window has left its start point of (60, 200). It is still shown at 9900
        // ms and gone by 10100 ms, which matches the item's 10-second duration.
        idle(2200);
        assertTrue(params.x != 60 || params.y != 200);
        idle(7700);
        assertEquals(1, overlays().size());
        idle(200);
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void overlayPlaysTheRecordingElseTheToneAndNothingWhenSilent() throws Exception {
        // If the recording file exists, it is what plays. Once the file is deleted, the default
        // tone plays instead. With the silent sound id, no player starts.
        File recording = new File(app.getFilesDir(), "record_1.m4a");
        assertTrue(recording.createNewFile());
        ProcrastinationItem item = stored("להקליט", "none", null);
        item.setCustomSoundPath(recording.getPath());
        Storage.updateItem(item);
        start(alarm(item.getId()));
        assertEquals(List.of(DataSource.toDataSource(recording.getPath())), startedSounds());

        assertTrue(recording.delete());
        start(alarm(item.getId()));
        assertEquals(List.of(tone()), startedSounds());

        item.setSoundId(SoundOption.ID_SILENT);
        Storage.updateItem(item);
        start(alarm(item.getId()));
        assertTrue(startedSounds().isEmpty());
    }

    @Test
    public void noOverlayInsideSnoozeWindowOrForUnknownItem() {
        ProcrastinationItem item = stored("בשקט", "none", null);
        Calendar now = Calendar.getInstance();
        // The window runs from one minute before now to two minutes after, wrapped by mod 1440. At
        // 00:00 that is 23:59 to 00:02. Inside it, no overlay appears, but the item's alarm is
        // still scheduled.
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        int from = (minute + 1439) % 1440;
        int to = (minute + 2) % 1440;
        Storage.setSnoozeEnabled(true);
        Storage.setSnoozeHours(from / 60, from % 60, to / 60, to % 60);
        start(alarm(item.getId()));
        assertTrue(overlays().isEmpty());
        assertTrue(alarms().containsKey(item.getId()));

        Storage.setSnoozeEnabled(false);
        // An id with no stored item shows nothing, and the start does not throw.
        start(alarm("no-such-item"));
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void dragMovesOverlayAndTapWithNoActionRunsToTheFarCorner() {
        View overlay = showOverlayFor(stored("לזוז", "none", null));
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) overlay.getLayoutParams();
        // The finger moves by (50, 30), and the window moves the same amount, from (60, 200) to
        // (110, 230).
        touch(overlay, MotionEvent.ACTION_DOWN, 100, 100);
        touch(overlay, MotionEvent.ACTION_MOVE, 150, 130);
        touch(overlay, MotionEvent.ACTION_UP, 150, 130);
        assertEquals(110, params.x);
        assertEquals(230, params.y);
        // Discards the players from showing the overlay, so the next check sees only the tap's
        // sound.
        startedSounds();

        DisplayMetrics screen = app.getResources().getDisplayMetrics();
        // With action "none", a tap sends the overlay to the far corner at width minus 270 and
        // height minus 330, never below 50. The overlay stays, the tone plays again and no
        // activity starts.
        tap(overlay, 10, 10);
        assertEquals(Math.max(50, screen.widthPixels - 270), params.x);
        assertEquals(Math.max(50, screen.heightPixels - 330), params.y);
        assertEquals(1, overlays().size());
        assertEquals(List.of(tone()), startedSounds());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void tapRunsTheTaskActionAndRemovesOverlay() {
        // A "link" action opens ACTION_VIEW on the stored URL and removes the overlay.
        tap(showOverlayFor(stored("לשלם", "link", "https://example.org/pay")), 10, 10);
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.org/pay", link.getDataString());
        assertTrue(overlays().isEmpty());

        // For an "app" action the package must resolve to a launcher activity, so one is
        // registered in the shadow package manager first.
        ComponentName notes = new ComponentName("com.example.notes", "com.example.notes.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(notes);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(notes, launcher);
        tap(showOverlayFor(stored("לכתוב", "app", "com.example.notes")), 10, 10);
        assertEquals(notes, shadowOf(app).getNextStartedActivity().getComponent());
        assertTrue(overlays().isEmpty());

        // A "screenshot" action sends no broadcast. It only shows an instruction toast, then
        // removes the overlay.
        tap(showOverlayFor(stored("לצלם", "screenshot", "")), 10, 10);
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
        assertEquals("לחץ על כפתורי Volume Down + Power לצילום מסך", ShadowToast.getTextOfLatestToast());
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void longPressOpensMainActivity() throws Exception {
        View overlay = showOverlayFor(stored("לפתוח", "link", "https://example.org"));
        touch(overlay, MotionEvent.ACTION_DOWN, 10, 10);
        // The down and up events are 600 ms apart in real time. The long press opens MainActivity
        // in a new task and leaves the overlay in place.
        Thread.sleep(600);
        touch(overlay, MotionEvent.ACTION_UP, 10, 10);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(1, overlays().size());
    }
}
