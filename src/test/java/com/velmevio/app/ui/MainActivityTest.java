/*
 * Exercises MainActivity end to end under Robolectric. It launches through the manifest's launcher
 * intent and fills the form through its views. It presses buttons and answers dialogs, then reads
 * back what Storage holds, what the list cards show, and which intents, services, toasts or
 * permission requests followed. Storage is reset before each test, and items stored before
 * launch() appear as cards. Click helpers idle the main looper so posted work finishes before the
 * asserts. Dialogs are reached as the latest one Robolectric recorded, so each step assumes its
 * dialog was the last one opened.
 */
package com.velmevio.app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaRecorder;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButtonToggleGroup;
import com.velmevio.app.R;
import com.velmevio.app.StorageReset;
import com.velmevio.app.model.CharacterOption;
import com.velmevio.app.model.ProcrastinationItem;
import com.velmevio.app.model.SoundOption;
import com.velmevio.app.service.OverlayService;
import com.velmevio.app.storage.Storage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Application app;
    /**
     * Set by launch(), so any test that reads views must call launch() first.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StorageReset.reset();
    }

    /** Starts the launcher activity the way the manifest declares it. */
    private ActivityController<MainActivity> launch() {
        // Resolving the launch intent proves the manifest names MainActivity as the launcher, not
        // only that the class exists.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible before any view is
        // touched.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        return controller;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        // The idle lets toasts, saves and list refreshes posted to the main looper finish before
        // the next assert.
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * No idle is needed here. The text is read when the next click runs.
     */
    private void type(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private int checked(int groupId) {
        // Gives View.NO_ID when no button in the group is checked.
        return ((MaterialButtonToggleGroup) activity.findViewById(groupId)).getCheckedButtonId();
    }

    /**
     * index is the chip's child position in the row. Tests pass option ids such as
     * CharacterOption.ID_GHOST here, which assumes those ids match chip positions.
     */
    private void chip(int rowId, int index) {
        ((ViewGroup) activity.findViewById(rowId)).getChildAt(index).performClick();
    }

    /** Lays the list out and returns the card at position. */
    private View card(int position) {
        // A RecyclerView creates no holders until it is measured and laid out. A width of 1080 px
        // with unbounded height lays out every card, so the holder lookup finds one.
        RecyclerView list = activity.findViewById(R.id.recycler);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /**
     * Fails unless exactly one item is stored, then returns it.
     */
    private static ProcrastinationItem onlyItem() {
        List<ProcrastinationItem> items = Storage.getItems();
        assertEquals(1, items.size());
        return items.get(0);
    }

    /**
     * Cat character, every 20 minutes, beep sound, 15 seconds, no message or recording.
     */
    private static ProcrastinationItem storedTask(String title) {
        ProcrastinationItem item = ProcrastinationItem.create(title, CharacterOption.ID_CAT, "minutes",
                20, 0, SoundOption.ID_BEEP, 15, "", null);
        Storage.addItem(item);
        return item;
    }

    private static void pickTime(int hour, int minute) {
        // Assumes the latest dialog is a time picker. The positive button hands the chosen time to
        // the activity's listener.
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void startShowsEmptyListAndPermissionCard() {
        // With empty storage and no overlay permission, both the empty-list text and the
        // permission card are shown.
        launch();
        assertEquals(View.VISIBLE, visibility(R.id.emptyState));
        assertEquals(View.VISIBLE, visibility(R.id.cardPermissions));
    }

    @Test
    public void addsIntervalTaskAndResetsForm() {
        launch();
        // An empty title blocks saving with a toast, and nothing is stored.
        click(R.id.btnAdd);
        assertEquals("כתוב מה אתה דוחה", ShadowToast.getTextOfLatestToast());
        assertTrue(Storage.getItems().isEmpty());

        type(R.id.etTaskTitle, "לשלם חשבון חשמל");
        chip(R.id.characterChips, CharacterOption.ID_GHOST);
        type(R.id.etCharacterPhrase, " קדימה ");
        chip(R.id.soundChips, SoundOption.ID_CHIME);
        // The chip at position 3 stores a duration of 60 seconds.
        chip(R.id.durationChips, 3);
        // The hours unit with "2" stores schedule type "hours", 2 hours and 0 minutes.
        click(R.id.btnHours);
        type(R.id.etInterval, "2");
        click(R.id.btnAdd);

        ProcrastinationItem item = onlyItem();
        assertEquals("לשלם חשבון חשמל", item.getTitle());
        assertEquals(CharacterOption.ID_GHOST, item.getCharacterId());
        assertEquals("קדימה", item.getCustomMessage());
        assertEquals(SoundOption.ID_CHIME, item.getSoundId());
        assertEquals(60, item.getDurationSeconds());
        assertEquals("hours", item.getScheduleType());
        assertEquals(2, item.getIntervalHours());
        assertEquals(0, item.getIntervalMinutes());
        assertEquals("none", item.getActionType());

        View card = card(0);
        assertEquals("\uD83D\uDC7B", text(card, R.id.itemEmoji));
        assertEquals("לשלם חשבון חשמל", text(card, R.id.itemTitle));
        assertEquals("כל 2 שעות", text(card, R.id.itemSchedule));
        assertEquals(View.GONE, visibility(R.id.emptyState));
        // After a save the form resets: title and phrase are cleared, the interval goes back to
        // "15" and the unit to minutes. The overlay service is also started, so alarms follow the
        // new list.
        assertEquals("", text(R.id.etTaskTitle));
        assertEquals("", text(R.id.etCharacterPhrase));
        assertEquals("15", text(R.id.etInterval));
        assertEquals(R.id.btnMinutes, checked(R.id.toggleScheduleType));
        assertEquals(OverlayService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void addsDateTimeLoopTask() {
        launch();
        type(R.id.etTaskTitle, "לקבוע תור לרופא");
        // Date mode swaps the interval layout for the date layout. Saving before a date is picked
        // gives a toast and stores nothing.
        click(R.id.btnScheduleDateTime);
        assertEquals(View.VISIBLE, visibility(R.id.layoutDateTimeSchedule));
        assertEquals(View.GONE, visibility(R.id.layoutIntervalSchedule));
        click(R.id.btnAdd);
        assertEquals("בחר תאריך ושעה", ShadowToast.getTextOfLatestToast());
        assertTrue(Storage.getItems().isEmpty());

        // The date dialog is followed by a time dialog. After both, the button shows the pick as
        // dd/MM/yyyy HH:mm.
        click(R.id.btnSelectDateTime);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2031, Calendar.MAY, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        pickTime(9, 30);
        assertEquals("20/05/2031 09:30", text(R.id.btnSelectDateTime));

        click(R.id.btnRepeatLoop);
        assertEquals(View.VISIBLE, visibility(R.id.layoutRepeatInterval));
        type(R.id.etRepeatInterval, "3");
        // The loop step is 3 in the hours unit, stored as 3 hours and 0 minutes.
        click(R.id.btnRepeatHours);
        click(R.id.btnAdd);

        ProcrastinationItem item = onlyItem();
        assertEquals("datetime", item.getScheduleType());
        assertEquals("loop", item.getRepeatType());
        assertEquals(3, item.getIntervalHours());
        assertEquals(0, item.getIntervalMinutes());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(item.getScheduledDateTime());
        assertEquals(2031, at.get(Calendar.YEAR));
        assertEquals(Calendar.MAY, at.get(Calendar.MONTH));
        assertEquals(20, at.get(Calendar.DAY_OF_MONTH));
        assertEquals(9, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        // The stored moment is built from the picks with seconds at zero. After the save the form
        // returns to interval mode and the button's label is restored.
        assertEquals(0, at.get(Calendar.SECOND));
        assertEquals(View.VISIBLE, visibility(R.id.layoutIntervalSchedule));
        assertEquals(activity.getString(R.string.select_date_time), text(R.id.btnSelectDateTime));
    }

    @Test
    public void storesLinkAppAndScreenshotActions() {
        launch();
        type(R.id.etTaskTitle, "לקרוא מאמר");
        click(R.id.btnActionLink);
        // "link" and "app" need action data, and each refuses to save with its own toast when it
        // is empty.
        assertEquals(View.VISIBLE, visibility(R.id.layoutActionData));
        click(R.id.btnAdd);
        assertEquals("הכנס נתוני פעולה", ShadowToast.getTextOfLatestToast());
        type(R.id.etActionData, "https://example.org/article");
        click(R.id.btnAdd);
        ProcrastinationItem link = onlyItem();
        assertEquals("link", link.getActionType());
        assertEquals("https://example.org/article", link.getActionData());
        assertEquals(View.GONE, visibility(R.id.layoutActionData));
        // Each saved item is removed before the next case, so onlyItem sees just the new one.
        Storage.removeItem(link.getId());

        type(R.id.etTaskTitle, "להתאמן");
        click(R.id.btnActionApp);
        assertEquals(View.VISIBLE, visibility(R.id.btnPickApp));
        click(R.id.btnAdd);
        assertEquals("בחר אפליקציה או הכנס package name", ShadowToast.getTextOfLatestToast());
        type(R.id.etActionData, "com.example.fitness");
        click(R.id.btnAdd);
        ProcrastinationItem appItem = onlyItem();
        assertEquals("app", appItem.getActionType());
        assertEquals("com.example.fitness", appItem.getActionData());
        Storage.removeItem(appItem.getId());

        type(R.id.etTaskTitle, "לשמור קבלה");
        click(R.id.btnActionScreenshot);
        // Screenshot lives in a separate toggle group, so choosing it leaves the main action group
        // unchecked. It needs no data and saves an empty string. After the save, "none" is checked
        // again and the screenshot group is cleared.
        assertEquals(View.NO_ID, checked(R.id.toggleActionType));
        assertEquals(View.GONE, visibility(R.id.layoutActionData));
        click(R.id.btnAdd);
        ProcrastinationItem shot = onlyItem();
        assertEquals("screenshot", shot.getActionType());
        assertEquals("", shot.getActionData());
        assertEquals(R.id.btnActionNone, checked(R.id.toggleActionType));
        assertEquals(View.NO_ID, checked(R.id.toggleActionTypeScreenshot));
    }

    /**
     * Builds a launcher entry with a label and a package. flags decides whether the entry counts
     * as a system app.
     */
    private static ResolveInfo launcherApp(String packageName, String label, int flags) {
        ResolveInfo info = new ResolveInfo();
        info.nonLocalizedLabel = label;
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        info.activityInfo.applicationInfo.flags = flags;
        return info;
    }

    @Test
    public void appPickerListsOnlyOtherUserApps() {
        // Two launcher apps are registered. The picker must list only "Notes", leaving out the
        // FLAG_SYSTEM entry. Picking it writes its package name into the action field, and that
        // name is what gets saved.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(main,
                launcherApp("com.android.settings", "Settings", ApplicationInfo.FLAG_SYSTEM));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(main,
                launcherApp("com.example.notes", "Notes", 0));
        launch();
        type(R.id.etTaskTitle, "לכתוב סיכום");
        click(R.id.btnActionApp);
        click(R.id.btnPickApp);

        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertArrayEquals(new CharSequence[] {"Notes"}, shadowOf(picker).getItems());
        shadowOf(picker).clickOnItem(0);
        assertEquals("com.example.notes", text(R.id.etActionData));
        click(R.id.btnAdd);
        assertEquals("com.example.notes", onlyItem().getActionData());
    }

    @Test
    public void editLoadsItemAndSavingReplacesIt() {
        // A dated loop with 0 minutes and 4 hours, a link action, a message and a recording path.
        // Editing must load all of these into the form.
        ProcrastinationItem stored = ProcrastinationItem.create("לסדר את הארון", CharacterOption.ID_ALIEN,
                "datetime", 0, 4, SoundOption.ID_SILENT, 30, "עכשיו!", "/data/rec.m4a");
        Calendar at = Calendar.getInstance();
        at.set(2030, Calendar.JANUARY, 2, 18, 45, 0);
        stored.setScheduledDateTime(at.getTimeInMillis());
        stored.setRepeatType("loop");
        stored.setActionType("link");
        stored.setActionData("https://example.org");
        Storage.addItem(stored);
        launch();

        card(0).findViewById(R.id.btnEdit).performClick();
        idle();
        assertEquals("לסדר את הארון", text(R.id.etTaskTitle));
        assertEquals("עכשיו!", text(R.id.etCharacterPhrase));
        assertEquals(R.id.btnScheduleDateTime, checked(R.id.toggleScheduleMode));
        assertEquals(View.VISIBLE, visibility(R.id.layoutDateTimeSchedule));
        assertEquals("02/01/2030 18:45", text(R.id.btnSelectDateTime));
        assertEquals(R.id.btnRepeatLoop, checked(R.id.toggleRepeatType));
        // With zero minutes, the hours are shown in the repeat field with the hours unit checked.
        assertEquals("4", text(R.id.etRepeatInterval));
        assertEquals(R.id.btnRepeatHours, checked(R.id.toggleRepeatIntervalType));
        assertEquals(R.id.btnActionLink, checked(R.id.toggleActionType));
        assertEquals("https://example.org", text(R.id.etActionData));
        // A stored recording path makes the record status visible, and the add button reads
        // "update" while editing.
        assertEquals(View.VISIBLE, visibility(R.id.recordStatus));
        assertEquals(activity.getString(R.string.update), text(R.id.btnAdd));

        type(R.id.etTaskTitle, "לסדר את המגירה");
        click(R.id.btnAdd);
        // Saving replaces the item under the same id. Fields the form did not touch are kept:
        // character, sound, duration, step and recording path. The form then returns to its empty
        // add state.
        ProcrastinationItem saved = onlyItem();
        assertEquals(stored.getId(), saved.getId());
        assertEquals("לסדר את המגירה", saved.getTitle());
        assertEquals(CharacterOption.ID_ALIEN, saved.getCharacterId());
        assertEquals(SoundOption.ID_SILENT, saved.getSoundId());
        assertEquals(30, saved.getDurationSeconds());
        assertEquals(4, saved.getIntervalHours());
        assertEquals("link", saved.getActionType());
        assertEquals("/data/rec.m4a", saved.getCustomSoundPath());
        assertEquals(activity.getString(R.string.save), text(R.id.btnAdd));
        assertEquals("", text(R.id.etTaskTitle));
        assertEquals(R.id.btnScheduleInterval, checked(R.id.toggleScheduleMode));
        assertEquals(R.id.btnActionNone, checked(R.id.toggleActionType));
        assertEquals(View.GONE, visibility(R.id.recordStatus));
    }

    @Test
    public void editKeepsAnActionThatHasNoButton() {
        // "sms" matches no action button, so "none" is shown as checked, yet saving keeps the type
        // and data unchanged.
        ProcrastinationItem stored = storedTask("להזכיר לדנה");
        stored.setActionType("sms");
        stored.setActionData("050-1234567");
        Storage.updateItem(stored);
        launch();
        card(0).findViewById(R.id.btnEdit).performClick();
        idle();
        assertEquals(R.id.btnActionNone, checked(R.id.toggleActionType));
        click(R.id.btnAdd);
        assertEquals("sms", onlyItem().getActionType());
        assertEquals("050-1234567", onlyItem().getActionData());
    }

    @Test
    public void doneDimsCardAndResumeRestoresIt() {
        storedTask("להחזיר ספר");
        launch();
        // Done disables the item. Its card dims to 0.65 alpha, shows the done label and offers
        // resume. A second press restores the item to full alpha.
        card(0).findViewById(R.id.btnDone).performClick();
        idle();
        assertFalse(onlyItem().isEnabled());
        View card = card(0);
        assertEquals(0.65f, card.getAlpha(), 0.001f);
        assertEquals(View.VISIBLE, card.findViewById(R.id.itemStatusDone).getVisibility());
        assertEquals(activity.getString(R.string.resume), text(card, R.id.btnDone));

        card.findViewById(R.id.btnDone).performClick();
        idle();
        assertTrue(onlyItem().isEnabled());
        card = card(0);
        assertEquals(1f, card.getAlpha(), 0.001f);
        assertEquals(View.GONE, card.findViewById(R.id.itemStatusDone).getVisibility());
        assertEquals(activity.getString(R.string.done), text(card, R.id.btnDone));
    }

    @Test
    public void deleteRemovesTaskAndEmptyTextReturns() {
        storedTask("לנקות את הרכב");
        launch();
        assertEquals(View.GONE, visibility(R.id.emptyState));
        // Deleting the only card empties storage and brings the empty-list text back.
        card(0).findViewById(R.id.btnDelete).performClick();
        idle();
        assertTrue(Storage.getItems().isEmpty());
        assertEquals(View.VISIBLE, visibility(R.id.emptyState));
    }

    @Test
    public void snoozeSwitchAndTimesAreStored() {
        launch();
        assertEquals(View.GONE, visibility(R.id.layoutSnoozeTimes));
        // The switch saves at once and reveals the time buttons, which show the default 22:00 and
        // 07:00. Each time picked is shown zero-padded and stored at once.
        click(R.id.switchSnooze);
        assertTrue(Storage.isSnoozeEnabled());
        assertEquals(View.VISIBLE, visibility(R.id.layoutSnoozeTimes));
        assertEquals("22:00", text(R.id.btnSnoozeStart));
        assertEquals("07:00", text(R.id.btnSnoozeEnd));

        click(R.id.btnSnoozeStart);
        pickTime(23, 15);
        assertEquals("23:15", text(R.id.btnSnoozeStart));
        click(R.id.btnSnoozeEnd);
        pickTime(6, 5);
        assertEquals("06:05", text(R.id.btnSnoozeEnd));
        assertEquals(23, Storage.getSnoozeStartHour());
        assertEquals(15, Storage.getSnoozeStartMinute());
        assertEquals(6, Storage.getSnoozeEndHour());
        assertEquals(5, Storage.getSnoozeEndMinute());
    }

    @Test
    public void recordingAsksForMicrophoneAndAttachesFile() {
        launch();
        // The first press only requests RECORD_AUDIO and leaves the label at start. Recording
        // begins after the grant result.
        click(R.id.btnRecord);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);
        assertEquals(activity.getString(R.string.record_start), text(R.id.btnRecord));

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals(activity.getString(R.string.record_stop), text(R.id.btnRecord));
        // The second press stops the recording and shows the record status. The saved path is a
        // record_*.m4a file under files/recordings, and the status hides after the save.
        click(R.id.btnRecord);
        assertEquals(activity.getString(R.string.record_start), text(R.id.btnRecord));
        assertEquals(View.VISIBLE, visibility(R.id.recordStatus));

        type(R.id.etTaskTitle, "לענות למיילים");
        click(R.id.btnAdd);
        String path = onlyItem().getCustomSoundPath();
        assertTrue(path, path.startsWith(activity.getFilesDir() + "/recordings/record_"));
        assertTrue(path, path.endsWith(".m4a"));
        assertEquals(View.GONE, visibility(R.id.recordStatus));
    }

    @Test
    public void recordingIsReleasedWhenTheActivityGoesAway() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ActivityController<MainActivity> controller = launch();
        click(R.id.btnRecord);
        // The recorder is read from the activity's private mediaRecorder field. Recreating the
        // activity destroys it, and that must release a recorder that is still recording.
        Field field = MainActivity.class.getDeclaredField("mediaRecorder");
        field.setAccessible(true);
        MediaRecorder recorder = (MediaRecorder) field.get(activity);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());
        controller.recreate();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
    }

    @Test
    public void grantOpensOverlaySettingsAndHidesCardOnReturn() {
        launch();
        // The grant button asks for notification permission, starts the battery-optimization
        // request and shows a rationale dialog. Its positive button opens the overlay settings for
        // this package, for a result.
        click(R.id.btnGrantPermissions);
        assertArrayEquals(new String[] {Manifest.permission.POST_NOTIFICATIONS},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                shadowOf(activity).getNextStartedActivity().getAction());

        Dialog rationale = ShadowDialog.getLatestDialog();
        ((androidx.appcompat.app.AlertDialog) rationale).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        // The result code is CANCELED, so the card hides because the overlay check now passes, not
        // because of the result. The service is then started.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(settings, android.app.Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(View.GONE, visibility(R.id.cardPermissions));
        assertEquals(OverlayService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void permissionGrantedAtLaunchHidesCardAndStartsService() {
        // With overlay permission already granted, launch alone hides the card and starts the
        // service.
        ShadowSettings.setCanDrawOverlays(true);
        launch();
        assertEquals(View.GONE, visibility(R.id.cardPermissions));
        assertEquals(OverlayService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void menuOpensChooserForWebsiteAndPrivacy() {
        launch();
        String[] expected = {"https://reminders.example", "https://reminders.example/privacy.php"};
        int[] items = {R.id.action_website, R.id.action_privacy};
        for (int i = 0; i < items.length; i++) {
            // Each menu item opens a chooser that wraps ACTION_VIEW on its address.
            assertTrue(shadowOf(activity).clickMenuItem(items[i]));
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(expected[i], view.getDataString());
        }

        // With activity checking on, no browser resolves, so the website item shows a toast and
        // starts nothing.
        shadowOf(app).checkActivities(true);
        shadowOf(activity).clickMenuItem(R.id.action_website);
        assertEquals("לא נמצא דפדפן לפתיחת הקישור", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
