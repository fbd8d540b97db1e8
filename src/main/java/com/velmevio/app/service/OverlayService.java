/*
 * Runs a foreground service that keeps exact alarms set for each enabled procrastination item and,
 * when an alarm fires, shows a floating character window over other apps. Each alarm restarts the
 * service with a show action carrying the item id; the service shows that item's overlay unless
 * the current time falls in the snooze window, then sets the next alarm for every item again.
 * While shown, the overlay jumps to random spots on a timer, can be dragged, and reacts to taps by
 * running the item's action or jumping to the opposite corner. The fields currentOverlaySoundId,
 * currentOverlayCustomPath and currentOverlayItem are set when an overlay is shown and read by the
 * tap handler and the sound code, and removeOverlayIfExists resets the overlay and its move loop.
 */
package com.velmevio.app.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.velmevio.app.R;
import com.velmevio.app.model.CharacterOption;
import com.velmevio.app.model.ProcrastinationItem;
import com.velmevio.app.model.SoundOption;
import com.velmevio.app.storage.Storage;
import com.velmevio.app.ui.MainActivity;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class OverlayService extends Service {

    /**
     * Channel id shared by createNotificationChannel and buildNotification, so the foreground
     * notification lands in the low-importance channel created in onCreate.
     */
    private static final String CHANNEL_ID = "velmevio_channel";
    private static final int NOTIFICATION_ID = 1001;
    /**
     * Intent action used both when building the alarm PendingIntents and when onStartCommand tells
     * an alarm start apart from a plain service start.
     */
    private static final String ACTION_SHOW_OVERLAY = "com.velmevio.SHOW_OVERLAY";
    private static final String EXTRA_ITEM_ID = "item_id";

    private WindowManager windowManager;
    private View overlayView;
    private WindowManager.LayoutParams overlayParams;

    /**
     * Last raw touch position and a drag flag, kept across the touch events of one gesture so each
     * ACTION_MOVE can add only the delta since the previous event.
     */
    private float lastX, lastY;
    private boolean moving;

    /**
     * Main-thread handler that runs both the random-move loop and the delayed ringtone stop, so
     * all overlay window updates happen on the UI thread.
     */
    private final Handler moveHandler = new Handler(Looper.getMainLooper());
    private Runnable moveRunnable;
    /**
     * Estimated overlay size used only to keep the random and run-away positions inside the
     * screen; the real window size is WRAP_CONTENT.
     */
    private int overlayWidthPx = 220;   // approx width in px
    private int overlayHeightPx = 180;  // approx height in px

    /**
     * Sound settings and item of the overlay now shown, read later by taps that replay the sound
     * or run the item's action.
     */
    private int currentOverlaySoundId = SoundOption.ID_BEEP;
    private String currentOverlayCustomPath = null;
    private ProcrastinationItem currentOverlayItem = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // Storage must be ready before onStartCommand, which reads items and snooze settings on
        // every start.
        Storage.init(getApplicationContext());
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        createNotificationChannel();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Alarm starts carry the show action and end with START_NOT_STICKY; any other start,
        // including a null intent, takes the foreground path below.
        if (intent != null && ACTION_SHOW_OVERLAY.equals(intent.getAction())) {
            String id = intent.getStringExtra(EXTRA_ITEM_ID);
            long now = System.currentTimeMillis();

            // בתקופת snooze: לא להציג, אבל לתזמן הבא
            if (isInSnoozePeriod(now)) {
                // Exact alarms fire once, so each alarm start sets every item's next alarm again,
                // even when the overlay is suppressed.
                scheduleNextAlarms();
                return START_NOT_STICKY;
            }

            showOverlayForItem(id);
            scheduleNextAlarms();
            return START_NOT_STICKY;
        }

        // A plain start puts the service in the foreground and returns START_STICKY so the system
        // may recreate it after killing it.
        startForeground(NOTIFICATION_ID, buildNotification());
        scheduleNextAlarms();
        return START_STICKY;
    }

    /**
     * Compares minutes since midnight against the snooze window, with the end excluded. Example
     * with 22:00–07:00: start is 1320 and end is 420, so it takes the wrapping branch, where 23:30
     * (1410) and 06:59 (419) count as snoozed and 12:00 (720) does not. When start equals end the
     * window is empty.
     */
    private boolean isInSnoozePeriod(long timeMillis) {
        if (!Storage.isSnoozeEnabled()) return false;

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeMillis);
        int nowMin = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
        int startMin = Storage.getSnoozeStartHour() * 60 + Storage.getSnoozeStartMinute();
        int endMin = Storage.getSnoozeEndHour() * 60 + Storage.getSnoozeEndMinute();

        if (startMin <= endMin) {
            return nowMin >= startMin && nowMin < endMin;
        } else {
            // snooze across midnight
            return nowMin >= startMin || nowMin < endMin;
        }
    }

    /**
     * Moves a trigger that falls inside the snooze window to the window's end, at zero seconds.
     * With a 22:00–07:00 window, 02:00 moves to 07:00 the same day and 23:30 moves to 07:00 the
     * next day. With 13:00–15:00, 14:10 moves to 15:00. Times outside the window and values of
     * zero or less come back unchanged.
     */
    private long getTriggerTimeAfterSnooze(long baseTrigger) {
        if (!Storage.isSnoozeEnabled() || baseTrigger <= 0) return baseTrigger;
        if (!isInSnoozePeriod(baseTrigger)) return baseTrigger;
        // אם בתקופת snooze, דחה לסוף snooze באותו יום (או יום הבא אם חציית חצות)
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(baseTrigger);
        int nowMin = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
        int startMin = Storage.getSnoozeStartHour() * 60 + Storage.getSnoozeStartMinute();
        int endMin = Storage.getSnoozeEndHour() * 60 + Storage.getSnoozeEndMinute();
        cal.set(Calendar.HOUR_OF_DAY, Storage.getSnoozeEndHour());
        cal.set(Calendar.MINUTE, Storage.getSnoozeEndMinute());
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        // Only a wrapping window with the trigger before midnight needs the extra day; a trigger
        // after midnight already sits on the day the window ends.
        if (startMin > endMin && nowMin >= startMin) {
            cal.add(Calendar.DAY_OF_MONTH, 1); // snooze עד סוף היממה – דחה ליום הבא בשעת "עד"
        }
        return cal.getTimeInMillis();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void createNotificationChannel() {
        NotificationChannel channel = new NotificationChannel(
                CHANNEL_ID,
                "דחיינים – רץ ברקע",
                NotificationManager.IMPORTANCE_LOW
        );
        channel.setDescription("השירות שמציג את הדמות על המסך");
        // Creating a channel that already exists is harmless, so onCreate can call this on every
        // service creation.
        NotificationManager manager = getSystemService(NotificationManager.class);
        if (manager != null) {
            manager.createNotificationChannel(channel);
        }
    }

    private Notification buildNotification() {
        Intent openIntent = new Intent(this, MainActivity.class);
        openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Tapping the ongoing notification opens MainActivity; CLEAR_TOP reuses an existing
        // instance rather than stacking a new one.
        PendingIntent pending = PendingIntent.getActivity(
                this,
                0,
                openIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("דחיינים פעיל")
                .setContentText("הדמות תצביע לך לפי התזמון שבחרת")
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentIntent(pending)
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .build();
    }

    /**
     * Sets one exact wake-up alarm per enabled item with a positive next trigger time, shifted
     * past the snooze window when needed.
     */
    private void scheduleNextAlarms() {
        List<ProcrastinationItem> items = Storage.getItems();
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        if (alarmManager == null) return;

        for (ProcrastinationItem item : items) {
            if (!item.isEnabled()) continue;

            Intent intent = new Intent(this, OverlayService.class);
            intent.setAction(ACTION_SHOW_OVERLAY);
            intent.putExtra(EXTRA_ITEM_ID, item.getId());

            // The request code comes from the item id's hash and FLAG_UPDATE_CURRENT is set, so
            // rescheduling an item replaces its pending alarm rather than adding another.
            PendingIntent pending = PendingIntent.getService(
                    this,
                    item.getId().hashCode(),
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );

            long triggerTime = item.getNextTriggerTime();
            if (triggerTime <= 0) continue;

            triggerTime = getTriggerTimeAfterSnooze(triggerTime);
            if (triggerTime <= 0) continue;

            // On Android 12 and later, setting an exact alarm throws SecurityException without the
            // exact-alarm permission; that item is then skipped and the loop continues.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                try {
                    alarmManager.setExactAndAllowWhileIdle(
                            AlarmManager.RTC_WAKEUP,
                            triggerTime,
                            pending
                    );
                } catch (SecurityException e) {
                    // אין הרשאת SCHEDULE_EXACT_ALARM – מדלגים על הפריט
                }
            } else {
                alarmManager.setExactAndAllowWhileIdle(
                        AlarmManager.RTC_WAKEUP,
                        triggerTime,
                        pending
                );
            }
        }
    }

    /**
     * Looks up the item by id; a null or unknown id finds nothing and no overlay appears, though
     * the caller still reschedules alarms.
     */
    private void showOverlayForItem(String itemId) {
        ProcrastinationItem item = null;
        for (ProcrastinationItem it : Storage.getItems()) {
            if (it.getId().equals(itemId)) {
                item = it;
                break;
            }
        }
        if (item == null) return;

        // Only one overlay exists at a time, so a new alarm replaces the old window and stops its
        // move loop.
        removeOverlayIfExists();

        LayoutInflater inflater = LayoutInflater.from(this);
        overlayView = inflater.inflate(R.layout.overlay_character, null);

        // FLAG_NOT_FOCUSABLE lets key input reach the app underneath, and TOP|START gravity makes
        // x and y offsets from the top-left corner, starting at (60, 200).
        overlayParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                android.graphics.PixelFormat.TRANSLUCENT
        );
        overlayParams.gravity = Gravity.TOP | Gravity.START;
        overlayParams.x = 60;
        overlayParams.y = 200;

        CharacterOption[] options = CharacterOption.getAll();
        // Stays empty when no character option matches the item's character id.
        String emoji = "";
        for (CharacterOption opt : options) {
            if (opt.id == item.getCharacterId()) {
                emoji = opt.emoji;
                break;
            }
        }

        TextView emojiView = overlayView.findViewById(R.id.overlayEmoji);
        TextView messageView = overlayView.findViewById(R.id.overlayMessage);
        TextView taskView = overlayView.findViewById(R.id.overlayTask);

        emojiView.setText(emoji);
        String customMsg = item.getCustomMessage();
        // A message that is blank after trimming is replaced by the built-in default text.
        messageView.setText(customMsg != null && !customMsg.trim().isEmpty() ? customMsg.trim() : "לך תעשה את זה! 💪");
        taskView.setText(item.getTitle());

        // init sound per current item
        currentOverlaySoundId = item.getSoundId();
        currentOverlayCustomPath = item.getCustomSoundPath();
        currentOverlayItem = item;

        // Gestures: a drag moves the window, a press longer than 500 ms opens MainActivity, and a
        // shorter tap runs the item's action or makes the character flee.
        overlayView.setOnTouchListener(new View.OnTouchListener() {
            private long touchDownTime = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                        touchDownTime = System.currentTimeMillis();
                        moving = false;
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getRawX() - lastX;
                        float dy = event.getRawY() - lastY;
                        // The 8 px test compares against the previous event, so slow drags made of
                        // small steps move the window but still count as a tap on release.
                        if (Math.abs(dx) > 8 || Math.abs(dy) > 8) moving = true;
                        overlayParams.x += (int) dx;
                        overlayParams.y += (int) dy;
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                        windowManager.updateViewLayout(overlayView, overlayParams);
                        return true;
                    case MotionEvent.ACTION_UP:
                        // A release after a drag does nothing more; the window already moved
                        // during ACTION_MOVE.
                        if (!moving) {
                            long duration = System.currentTimeMillis() - touchDownTime;
                            if (duration > 500) {
                                Intent intent = new Intent(OverlayService.this, MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } else {
                                // try execute action first if exists
                                if (currentOverlayItem != null && executeAction(currentOverlayItem)) {
                                    removeOverlayIfExists();
                                    return true;
                                }
                                // otherwise teleport to opposite quadrant and replay sound
                                runAwayFromFinger((int) event.getRawX(), (int) event.getRawY());

                                vibrate();
                                playSoundForCurrentItem();
                            }
                        }
                        return true;
                }
                return true;
            }
        });

        // addView fails without draw-over-apps permission; the failure is ignored, and the move
        // loop then stops on its first run because the view has no parent.
        try {
            windowManager.addView(overlayView, overlayParams);
        } catch (Exception e) {
            // ignore
        }

        vibrate();
        playSoundForCurrentItem();
        startMovingOnScreen();

        // מחיקה אוטומטית אחרי משך הצגה
        int durationMs = Math.max(5, Math.min(600, item.getDurationSeconds())) * 1000;
        // Only this overlay is removed; a newer one shown meanwhile keeps its own timer.
        final View shownView = overlayView;
        overlayView.postDelayed(() -> {
            if (overlayView == shownView) removeOverlayIfExists();
        }, durationMs);
    }

    /**
     * Every 2200 ms, moves the overlay to a random spot in the screen bounds until the view is
     * removed or the runnable is cancelled.
     */
    private void startMovingOnScreen() {
        if (overlayView == null || overlayParams == null || windowManager == null) return;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;

        final int minX = 30;
        // On a 1080×2340 screen this gives maxX = 810 and maxY = 2010; nextInt excludes its bound,
        // so x falls in 30–809 and y in 100–2009. On a short screen maxY can drop below minY, and
        // the Math.max(1, …) guards then pin y at 100.
        final int maxX = Math.max(50, screenWidth - overlayWidthPx - 50);
        final int minY = 100;
        final int maxY = Math.max(50, screenHeight - overlayHeightPx - 150);

        final Random rnd = new Random();
        moveRunnable = new Runnable() {
            @Override
            public void run() {
                // Ends the loop when the overlay is gone, since the runnable reposts itself only
                // at the end of run().
                if (overlayView == null || overlayView.getParent() == null) return;
                int x = minX + rnd.nextInt(Math.max(1, maxX - minX));
                int y = minY + rnd.nextInt(Math.max(1, maxY - minY));
                overlayParams.x = x;
                overlayParams.y = y;
                try {
                    windowManager.updateViewLayout(overlayView, overlayParams);
                } catch (Exception ignored) {}
                moveHandler.postDelayed(this, 2200);
            }
        };
        moveHandler.postDelayed(moveRunnable, 2200);
    }

    /**
     * Jumps to the corner diagonally opposite the touch. On a 1080×2340 screen a tap at (200, 300)
     * is top-left, so the window goes to (810, 2010), the bounds used by the random mover.
     */
    private void runAwayFromFinger(int fingerX, int fingerY) {
        if (overlayView == null || overlayView.getParent() == null || overlayParams == null || windowManager == null) return;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;

        final int minX = 30;
        final int maxX = Math.max(50, screenWidth - overlayWidthPx - 50);
        final int minY = 100;
        final int maxY = Math.max(50, screenHeight - overlayHeightPx - 150);

        // בחר רבע הפוך לאזור המגע
        boolean touchLeft = fingerX < screenWidth / 2;
        boolean touchTop = fingerY < screenHeight / 2;

        int targetX = touchLeft ? maxX : minX;
        int targetY = touchTop ? maxY : minY;

        overlayParams.x = targetX;
        overlayParams.y = targetY;
        try {
            windowManager.updateViewLayout(overlayView, overlayParams);
        } catch (Exception ignored) {}
    }

    private void vibrate() {
        try {
            Vibrator v;
            // Android 12 and later get the vibrator through VibratorManager; older versions use
            // the vibrator service directly. Any failure is ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                VibratorManager vm = (VibratorManager) getSystemService(VIBRATOR_MANAGER_SERVICE);
                v = vm != null ? vm.getDefaultVibrator() : null;
            } else {
                v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            }
            if (v != null && v.hasVibrator()) {
                v.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
            }
        } catch (Exception ignored) {}
    }

    /**
     * A custom sound file is tried first; when the path is empty, the file is missing or playback
     * fails, the item's built-in sound id is used.
     */
    private void playSoundForCurrentItem() {
        if (currentOverlayCustomPath != null && !currentOverlayCustomPath.isEmpty()) {
            // נסה לנגן קובץ מותאם אישית
            File file = new File(currentOverlayCustomPath);
            if (file.exists()) {
                MediaPlayer mp = null;
                try {
                    mp = new MediaPlayer();
                    mp.setDataSource(currentOverlayCustomPath);
                    mp.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
                    mp.prepare();
                    // Each player releases itself on completion, or in the catch when setup fails,
                    // so repeated taps do not leave players open.
                    mp.setOnCompletionListener(mediaPlayer -> mediaPlayer.release());
                    mp.start();
                    return;
                } catch (Exception ignored) {
                    if (mp != null) mp.release();
                }
            }
        }
        playSound(currentOverlaySoundId);
    }

    /**
     * Apart from the silent id, every sound id plays the default notification tone, or the default
     * alarm tone when no notification tone is set.
     */
    private void playSound(int soundId) {
        // 0 = ללא צליל
        if (soundId == SoundOption.ID_SILENT) return;
        try {
            Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            if (uri == null) {
                uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
            }
            if (uri == null) return;
            Ringtone ringtone = RingtoneManager.getRingtone(getApplicationContext(), uri);
            if (ringtone == null) return;
            ringtone.setStreamType(AudioManager.STREAM_NOTIFICATION);
            ringtone.play();
            // עצירה אוטומטית אחרי ~0.8 שנייה כדי שלא יתמשך מדי זמן
            moveHandler.postDelayed(() -> {
                try {
                    if (ringtone.isPlaying()) ringtone.stop();
                } catch (Exception ignored) {}
            }, 800);
        } catch (Exception ignored) {}
    }

    /**
     * Keeps only digits and '+', so "(03) 555-1234" becomes "035551234"; null gives an empty
     * string.
     */
    private static String normalizePhoneForUri(String input) {
        if (input == null) return "";
        return input.replaceAll("[^0-9+]", "");
    }

    /**
     * Returns true only when the tap was handled, which tells the caller to close the overlay.
     * Missing or blank data, an unknown type and any thrown exception, such as no activity for the
     * link, all return false.
     */
    private boolean executeAction(ProcrastinationItem item) {
        String type = item.getActionType();
        if (type == null || "none".equals(type)) return false;

        String data = item.getActionData();
        try {
            switch (type) {
                case "link":
                    if (data == null || data.trim().isEmpty()) return false;
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    return true;

                case "app":
                    if (data == null || data.trim().isEmpty()) return false;
                    // data is package name
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage(data);
                    if (launchIntent != null) {
                        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(launchIntent);
                        return true;
                    }
                    Toast.makeText(this, "אפליקציה לא נמצאה", Toast.LENGTH_SHORT).show();
                    return false;

                case "screenshot":
                    // No broadcast takes a screenshot for an app, so every version shows the keys.
                    Toast.makeText(this, "לחץ על כפתורי Volume Down + Power לצילום מסך", Toast.LENGTH_LONG).show();
                    return true;

                default:
                    return false;
            }
        } catch (Exception e) {
            Log.e("Velmevio", "Failed to execute action", e);
            Toast.makeText(this, "שגיאה בביצוע פעולה", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    private void removeOverlayIfExists() {
        // The move loop is cancelled first so it cannot update a window that is being removed.
        if (moveRunnable != null) {
            moveHandler.removeCallbacks(moveRunnable);
            moveRunnable = null;
        }
        if (overlayView != null && overlayView.getParent() != null) {
            try {
                windowManager.removeView(overlayView);
            } catch (Exception ignored) {}
            overlayView = null;
        }
        // Cleared so a tap that arrives after removal cannot run the action again.
        currentOverlayItem = null;
    }

    @Override
    public void onDestroy() {
        // Removes the window so it does not stay on screen after the service is gone.
        removeOverlayIfExists();
        super.onDestroy();
    }
}
