/*
 * Lets the user build reminder tasks in a form, saves them through Storage, lists them with
 * ProcrastinationAdapter and keeps OverlayService running. Form state lives partly in the widgets
 * and partly in fields: the chosen character, sound, duration, action type, app package, date/time
 * and pending recording. addTask reads both and uses currentEditId to choose between updating a
 * stored item and creating one. onEdit fills the form from an item and clearEditMode resets it.
 * Each add, update, toggle or delete of a stored item is followed by refreshList and then
 * startOverlayService. Storage.init must run in onCreate before anything reads Storage.
 */
package com.velmevio.app.ui;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmevio.app.R;
import com.velmevio.app.model.CharacterOption;
import com.velmevio.app.model.ProcrastinationItem;
import com.velmevio.app.model.SoundOption;
import com.velmevio.app.service.OverlayService;
import com.velmevio.app.storage.Storage;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Main activity: list of procrastination tasks, add task, and permission handling.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Both options menu entries open these through openUrl; the privacy address is the site
     * address with a path appended.
     */
    private static final String WEBSITE_URL = "https://reminders.example";
    private static final String PRIVACY_URL = WEBSITE_URL + "/privacy.php";

    private TextInputEditText etTaskTitle;
    private TextInputEditText etCharacterPhrase;
    private TextInputEditText etInterval;
    private TextInputEditText etRepeatInterval;
    private TextInputEditText etActionData;
    private MaterialButtonToggleGroup toggleScheduleType;
    private MaterialButtonToggleGroup toggleScheduleMode;
    private MaterialButtonToggleGroup toggleRepeatType;
    private MaterialButtonToggleGroup toggleRepeatIntervalType;
    private MaterialButtonToggleGroup toggleActionType;
    private MaterialButtonToggleGroup toggleActionTypeScreenshot;
    private RecyclerView recycler;
    private ProcrastinationAdapter adapter;
    private MaterialCardView cardPermissions;
    private MaterialButton btnAdd;
    private LinearLayout layoutIntervalSchedule;
    private LinearLayout layoutDateTimeSchedule;
    private LinearLayout layoutRepeatInterval;
    private TextInputLayout layoutActionData;
    private MaterialButton btnSelectDateTime;
    private MaterialButton btnPickApp;
    /**
     * These selections are not held by any widget. The chip rows and pickers write them, addTask
     * reads them, clearEditMode puts back these defaults and onEdit loads them from an item.
     */
    private int selectedCharacterId = CharacterOption.ID_OWL;
    private int selectedSoundId = SoundOption.ID_BEEP;
    private int selectedDurationSeconds = 15;
    /**
     * Non-null while an existing item is loaded for editing; addTask then updates the item with
     * this id instead of creating a new one.
     */
    private String currentEditId = null;
    /**
     * Finished recording to attach when the task is saved. It is set by stopRecording or loaded by
     * onEdit, and cleared by clearEditMode and after an add.
     */
    private String currentRecordingPath = null;
    /**
     * Non-null only while a recording runs; toggleRecord uses that to decide between stopping and
     * starting.
     */
    private MediaRecorder mediaRecorder = null;
    /**
     * File being written by the running recorder; it becomes currentRecordingPath only when the
     * recorder stops cleanly.
     */
    private String currentRecordingFile = null;
    private MaterialButton btnRecord;
    private TextView recordStatus;
    /**
     * Chosen by showDateTimePicker and read by addTask only in date/time mode; null means nothing
     * has been picked yet.
     */
    private Calendar selectedDateTime = null;
    /**
     * updateActionTypeUI sets this from the checked button, while onEdit can restore a stored type
     * that has no button.
     */
    private String selectedActionType = "none"; // none, link, app, screenshot, sms, whatsapp, email
    /**
     * App chosen in the picker dialog; for the app action type addTask prefers it over text typed
     * in the data field.
     */
    private String selectedAppPackage = null;

    /**
     * Returns from the overlay settings screen. The result code is not used; the permission itself
     * is checked again, and only when granted is the card hidden and the service started.
     */
    private final ActivityResultLauncher<Intent> overlayLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (Settings.canDrawOverlays(this)) {
                    cardPermissions.setVisibility(View.GONE);
                    startOverlayService();
                }
            });

    /**
     * Shared by requestAllPermissions and requestNotificationPermission for the notification
     * permission.
     */
    private final ActivityResultLauncher<String> requestPermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            granted -> {
                // The answer needs no handling here.
            });

    /**
     * When the user grants the microphone from the record button's request, recording starts at
     * once so that a second tap is not needed; on denial nothing is started.
     */
    private final ActivityResultLauncher<String> requestRecordAudioLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            granted -> {
                if (Boolean.TRUE.equals(granted)) {
                    startRecording();
                }
            });

    /**
     * Accepts a result only with RESULT_OK, data and a "package" string extra; it then has the
     * same effect as a choice in showAppPicker, filling selectedAppPackage and the data field.
     */
    private final ActivityResultLauncher<Intent> appPickerLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                    String packageName = result.getData().getStringExtra("package");
                    if (packageName != null) {
                        selectedAppPackage = packageName;
                        if (etActionData != null) {
                            etActionData.setText(packageName);
                        }
                        Toast.makeText(this, "נבחרה אפליקציה", Toast.LENGTH_SHORT).show();
                    }
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Runs before the adapter and setupSnooze read items and snooze settings from Storage.
        Storage.init(this);

        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        etTaskTitle = findViewById(R.id.etTaskTitle);
        etCharacterPhrase = findViewById(R.id.etCharacterPhrase);
        etInterval = findViewById(R.id.etInterval);
        etRepeatInterval = findViewById(R.id.etRepeatInterval);
        etActionData = findViewById(R.id.etActionData);
        toggleScheduleType = findViewById(R.id.toggleScheduleType);
        toggleScheduleMode = findViewById(R.id.toggleScheduleMode);
        toggleRepeatType = findViewById(R.id.toggleRepeatType);
        toggleRepeatIntervalType = findViewById(R.id.toggleRepeatIntervalType);
        toggleActionType = findViewById(R.id.toggleActionType);
        toggleActionTypeScreenshot = findViewById(R.id.toggleActionTypeScreenshot);
        recycler = findViewById(R.id.recycler);
        cardPermissions = findViewById(R.id.cardPermissions);
        layoutIntervalSchedule = findViewById(R.id.layoutIntervalSchedule);
        layoutDateTimeSchedule = findViewById(R.id.layoutDateTimeSchedule);
        layoutRepeatInterval = findViewById(R.id.layoutRepeatInterval);
        layoutActionData = findViewById(R.id.layoutActionData);
        switchSnooze = findViewById(R.id.switchSnooze);
        btnSnoozeStart = findViewById(R.id.btnSnoozeStart);
        btnSnoozeEnd = findViewById(R.id.btnSnoozeEnd);
        layoutSnoozeTimes = findViewById(R.id.layoutSnoozeTimes);
        btnSelectDateTime = findViewById(R.id.btnSelectDateTime);
        btnPickApp = findViewById(R.id.btnPickApp);
        MaterialButton btnGrant = findViewById(R.id.btnGrantPermissions);
        btnAdd = findViewById(R.id.btnAdd);
        View characterChips = findViewById(R.id.characterChips);
        View soundChips = findViewById(R.id.soundChips);
        View durationChips = findViewById(R.id.durationChips);

        recycler.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with the stored items and gets callbacks for delete, edit,
        // done-toggle and refresh, so every list action is handled by this activity's methods.
        adapter = new ProcrastinationAdapter(Storage.getItems(), this::onDelete, this::onEdit, this::onToggleDone, this::refreshList);
        recycler.setAdapter(adapter);
        // Only inserts and removals are observed. notifyDataSetChanged reaches onChanged, which is
        // not overridden, so refreshList calls updateEmptyState itself.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                updateEmptyState();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                updateEmptyState();
            }
        });

        // Each chip row is built only when its view exists and is a LinearLayout; otherwise the
        // matching selection keeps its default value.
        if (characterChips instanceof LinearLayout) {
            setupCharacterChips((LinearLayout) characterChips);
        }
        if (soundChips instanceof LinearLayout) {
            setupSoundChips((LinearLayout) soundChips);
        }
        if (durationChips instanceof LinearLayout) {
            setupDurationChips((LinearLayout) durationChips);
        }

        btnRecord = findViewById(R.id.btnRecord);
        recordStatus = findViewById(R.id.recordStatus);
        if (btnAdd != null) {
            btnAdd.setOnClickListener(v -> addTask());
        }
        if (btnRecord != null) {
            btnRecord.setOnClickListener(v -> toggleRecord());
        }
        if (btnGrant != null) {
            btnGrant.setOnClickListener(v -> requestAllPermissions());
        }
        // Setup scheduling mode toggle
        if (btnSelectDateTime != null) {
            btnSelectDateTime.setOnClickListener(v -> showDateTimePicker());
        }
        if (toggleScheduleMode != null) {
            // A change also reports the previously checked button with isChecked false. Handling
            // only the newly checked one gives one visibility update per change.
            toggleScheduleMode.addOnButtonCheckedListener((group, checkedId, isChecked) -> {
                if (isChecked) {
                    boolean isDateTime = checkedId == R.id.btnScheduleDateTime;
                    layoutIntervalSchedule.setVisibility(isDateTime ? View.GONE : View.VISIBLE);
                    layoutDateTimeSchedule.setVisibility(isDateTime ? View.VISIBLE : View.GONE);
                }
            });
        }
        // Setup repeat type toggle
        if (toggleRepeatType != null) {
            // The interval field is shown only for a looping repeat; a one-time reminder needs no
            // interval.
            toggleRepeatType.addOnButtonCheckedListener((group, checkedId, isChecked) -> {
                if (isChecked) {
                    boolean isLoop = checkedId == R.id.btnRepeatLoop;
                    layoutRepeatInterval.setVisibility(isLoop ? View.VISIBLE : View.GONE);
                }
            });
        }
        // Setup action type toggle
        if (toggleActionType != null) {
            // The main and screenshot groups act as one exclusive choice: checking a button in one
            // group clears the other. That clear reports isChecked false for each button and then
            // View.NO_ID as checked, which both listeners ignore, so the two groups cannot keep
            // triggering each other.
            toggleActionType.addOnButtonCheckedListener((group, checkedId, isChecked) -> {
                if (isChecked && checkedId != View.NO_ID) {
                    // Clear screenshot group
                    if (toggleActionTypeScreenshot != null) {
                        toggleActionTypeScreenshot.clearChecked();
                    }
                    updateActionTypeUI(checkedId);
                }
            });
        }
        // Setup screenshot toggle (separate group)
        if (toggleActionTypeScreenshot != null) {
            toggleActionTypeScreenshot.addOnButtonCheckedListener((group, checkedId, isChecked) -> {
                if (isChecked && checkedId != View.NO_ID) {
                    // Clear main action type group
                    if (toggleActionType != null) {
                        toggleActionType.clearChecked();
                    }
                    updateActionTypeUI(checkedId);
                }
            });
        }
        // Setup app picker button
        if (btnPickApp != null) {
            btnPickApp.setOnClickListener(v -> showAppPicker());
        }
        // Runs after the snooze views were found above, since setupSnooze returns at once when the
        // switch is missing.
        setupSnooze();
        updateEmptyState();

        // Without overlay permission only the permission card is shown and the service is not
        // started; overlayLauncher hides the card and starts the service once the permission is
        // granted. With permission, every creation of the activity asks again for notifications,
        // opens the battery request and starts the service.
        if (!Settings.canDrawOverlays(this)) {
            cardPermissions.setVisibility(View.VISIBLE);
        } else {
            requestNotificationPermission();
            requestBatteryOptimization();
            startOverlayService();
        }
    }

    /**
     * Assigned in onCreate together with the other views.
     */
    private SwitchCompat switchSnooze;
    private MaterialButton btnSnoozeStart;
    private MaterialButton btnSnoozeEnd;
    private View layoutSnoozeTimes;

    /**
     * Shows the stored snooze window and lets each end be picked with a 24-hour time dialog. Each
     * picker writes both ends, taking the other end from Storage, so changing the start to 22:30
     * keeps the stored end.
     */
    private void setupSnooze() {
        if (switchSnooze == null) return;
        switchSnooze.setChecked(Storage.isSnoozeEnabled());
        if (btnSnoozeStart != null) {
            btnSnoozeStart.setText(formatTime(Storage.getSnoozeStartHour(), Storage.getSnoozeStartMinute()));
            btnSnoozeStart.setOnClickListener(v -> new TimePickerDialog(this, (p, h, m) -> {
                Storage.setSnoozeHours(h, m, Storage.getSnoozeEndHour(), Storage.getSnoozeEndMinute());
                btnSnoozeStart.setText(formatTime(h, m));
            }, Storage.getSnoozeStartHour(), Storage.getSnoozeStartMinute(), true).show());
        }
        if (btnSnoozeEnd != null) {
            btnSnoozeEnd.setText(formatTime(Storage.getSnoozeEndHour(), Storage.getSnoozeEndMinute()));
            btnSnoozeEnd.setOnClickListener(v -> new TimePickerDialog(this, (p, h, m) -> {
                Storage.setSnoozeHours(Storage.getSnoozeStartHour(), Storage.getSnoozeStartMinute(), h, m);
                btnSnoozeEnd.setText(formatTime(h, m));
            }, Storage.getSnoozeEndHour(), Storage.getSnoozeEndMinute(), true).show());
        }
        // Added after setChecked above, so setting the initial state does not write it back to
        // Storage.
        switchSnooze.setOnCheckedChangeListener((b, checked) -> {
            Storage.setSnoozeEnabled(checked);
            if (layoutSnoozeTimes != null) layoutSnoozeTimes.setVisibility(checked ? View.VISIBLE : View.GONE);
        });
        if (layoutSnoozeTimes != null) {
            layoutSnoozeTimes.setVisibility(Storage.isSnoozeEnabled() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Zero-pads both parts, so 7 and 5 give "07:05".
     */
    private static String formatTime(int hour, int minute) {
        return String.format("%02d:%02d", hour, minute);
    }

    /**
     * Rebuilds the row from scratch with one outlined button per option, tagged with the option
     * id. Rebuilding is how onEdit and clearEditMode show a new selection. A click stores the id,
     * checks only the button whose tag equals it and recolours the row.
     */
    private void setupCharacterChips(LinearLayout container) {
        container.removeAllViews();
        for (CharacterOption opt : CharacterOption.getAll()) {
            MaterialButton chip = new MaterialButton(this, null, com.google.android.material.R.attr.materialButtonOutlinedStyle);
            chip.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) chip.getLayoutParams();
            lp.setMarginEnd(dp(8));
            chip.setLayoutParams(lp);
            chip.setText(opt.emoji + " " + opt.name);
            chip.setTag(opt.id);
            chip.setChecked(opt.id == selectedCharacterId);
            chip.setOnClickListener(v -> {
                selectedCharacterId = opt.id;
                for (int i = 0; i < container.getChildCount(); i++) {
                    View c = container.getChildAt(i);
                    if (c instanceof MaterialButton) ((MaterialButton) c).setChecked(c.getTag().equals(opt.id));
                }
                applyChipGroupTint(container, opt.id);
            });
            container.addView(chip);
        }
        // Selection is shown by colour, so the row is tinted right after it is built, matching the
        // current selectedCharacterId.
        applyChipGroupTint(container, selectedCharacterId);
    }

    /** Primary color for the selected button, surface variant color for the others. */
    private void applyChipGroupTint(LinearLayout container, Object selectedTag) {
        int primary = ContextCompat.getColor(this, R.color.primary);
        int surfaceVariant = ContextCompat.getColor(this, R.color.surface_variant);
        int onPrimary = ContextCompat.getColor(this, R.color.on_primary);
        int textPrimary = ContextCompat.getColor(this, R.color.text_primary);
        for (int i = 0; i < container.getChildCount(); i++) {
            View c = container.getChildAt(i);
            if (c instanceof MaterialButton) {
                MaterialButton btn = (MaterialButton) c;
                // A null tag matches no button, so every button gets the unselected colours.
                boolean selected = selectedTag != null && selectedTag.equals(btn.getTag());
                btn.setBackgroundTintList(ColorStateList.valueOf(selected ? primary : surfaceVariant));
                btn.setTextColor(selected ? onPrimary : textPrimary);
            }
        }
    }

    /**
     * Same pattern as the character row: rebuilt each call, tagged with the sound id, and clicks
     * update selectedSoundId and the tint.
     */
    private void setupSoundChips(LinearLayout container) {
        container.removeAllViews();
        for (SoundOption opt : SoundOption.getAll()) {
            MaterialButton chip = new MaterialButton(this, null, com.google.android.material.R.attr.materialButtonOutlinedStyle);
            chip.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) chip.getLayoutParams();
            lp.setMarginEnd(dp(8));
            chip.setLayoutParams(lp);
            chip.setText(opt.name);
            chip.setTag(opt.id);
            chip.setChecked(opt.id == selectedSoundId);
            chip.setOnClickListener(v -> {
                selectedSoundId = opt.id;
                for (int i = 0; i < container.getChildCount(); i++) {
                    View c = container.getChildAt(i);
                    if (c instanceof MaterialButton) ((MaterialButton) c).setChecked(c.getTag().equals(opt.id));
                }
                applyChipGroupTint(container, opt.id);
            });
            container.addView(chip);
        }
        applyChipGroupTint(container, selectedSoundId);
    }

    /** Duration options: 10, 15, 30 sec, 1, 2, 5 min. */
    private void setupDurationChips(LinearLayout container) {
        container.removeAllViews();
        // The two arrays are paired by index, so labels[i] must describe seconds[i]. The loop runs
        // over seconds.length, so a shorter labels array would throw.
        int[] seconds = { 10, 15, 30, 60, 120, 300 };
        String[] labels = { "10 שניות", "15 שניות", "30 שניות", "דקה", "2 דקות", "5 דקות" };
        for (int i = 0; i < seconds.length; i++) {
            final int sec = seconds[i];
            final String label = labels[i];
            MaterialButton chip = new MaterialButton(this, null, com.google.android.material.R.attr.materialButtonOutlinedStyle);
            chip.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) chip.getLayoutParams();
            lp.setMarginEnd(dp(8));
            chip.setLayoutParams(lp);
            chip.setText(label);
            chip.setTag(sec);
            // When selectedDurationSeconds is not in the list, for example 45 seconds loaded by
            // onEdit, no button is selected, but the value is kept until the user clicks one.
            chip.setChecked(sec == selectedDurationSeconds);
            chip.setOnClickListener(v -> {
                selectedDurationSeconds = sec;
                for (int j = 0; j < container.getChildCount(); j++) {
                    View c = container.getChildAt(j);
                    // The tag holds the boxed sec, and equals compares the values, so the boxed
                    // objects need not be the same.
                    if (c instanceof MaterialButton) ((MaterialButton) c).setChecked(c.getTag().equals(sec));
                }
                applyChipGroupTint(container, sec);
            });
            container.addView(chip);
        }
        applyChipGroupTint(container, selectedDurationSeconds);
    }

    /**
     * Converts dp to pixels and rounds to the nearest pixel by adding 0.5 before the cast
     * truncates. For example, 3 dp at density 1.5 gives 4.5 + 0.5 = 5 rather than 4.
     */
    private int dp(int d) {
        return (int) (d * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Validates the title, resolves action data, derives the schedule fields and then updates or
     * creates the item. Each missing input (title, app, action data or date) shows a short message
     * and returns before anything is stored.
     */
    private void addTask() {
        String title = etTaskTitle != null && etTaskTitle.getText() != null
                ? etTaskTitle.getText().toString().trim() : "";
        if (title.isEmpty()) {
            Toast.makeText(this, "כתוב מה אתה דוחה", Toast.LENGTH_SHORT).show();
            return;
        }
        String customMessage = etCharacterPhrase != null && etCharacterPhrase.getText() != null
                ? etCharacterPhrase.getText().toString() : "";

        // Check if using date/time scheduling
        boolean isDateTimeMode = toggleScheduleMode != null && 
                toggleScheduleMode.getCheckedButtonId() == R.id.btnScheduleDateTime;
        
        // Get action data
        String actionData = null;
        if (!"none".equals(selectedActionType)) {
            if ("screenshot".equals(selectedActionType)) {
                // The screenshot type is stored with an empty data string.
                actionData = ""; // Screenshot doesn't need data
            } else if ("app".equals(selectedActionType)) {
                // For app type, check if app was selected via picker
                if (selectedAppPackage != null && !selectedAppPackage.isEmpty()) {
                    actionData = selectedAppPackage;
                } else if (etActionData != null && etActionData.getText() != null) {
                    actionData = etActionData.getText().toString().trim();
                }
                if (actionData == null || actionData.isEmpty()) {
                    Toast.makeText(this, "בחר אפליקציה או הכנס package name", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else if (etActionData != null && etActionData.getText() != null) {
                actionData = etActionData.getText().toString().trim();
                if (actionData.isEmpty() && !"screenshot".equals(selectedActionType)) {
                    Toast.makeText(this, "הכנס נתוני פעולה", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }

        // Defaults for interval mode; in date/time mode a one-time reminder keeps both intervals
        // at 0 and repeatType "once".
        int intervalMinutes = 0;
        int intervalHours = 0;
        String scheduleTypeValue = "minutes";
        Long scheduledDateTime = null;
        String repeatType = null;
        
        // Stores the picked moment in milliseconds. A loop puts the repeat value into hours or
        // minutes, and the other field stays 0.
        if (isDateTimeMode) {
            // Date/time scheduling mode
            if (selectedDateTime == null) {
                Toast.makeText(this, "בחר תאריך ושעה", Toast.LENGTH_SHORT).show();
                return;
            }
            scheduledDateTime = selectedDateTime.getTimeInMillis();
            scheduleTypeValue = "datetime";
            
            // Get repeat type and interval
            boolean isLoop = toggleRepeatType != null && 
                    toggleRepeatType.getCheckedButtonId() == R.id.btnRepeatLoop;
            repeatType = isLoop ? "loop" : "once";
            
            if (isLoop) {
                String repeatIntervalStr = etRepeatInterval != null && etRepeatInterval.getText() != null
                        ? etRepeatInterval.getText().toString() : "15";
                int repeatIntervalValue = 15;
                try {
                    // An empty or non-numeric field falls back to 15, and values below 1 become 1.
                    // For example, "abc" gives 15, while "0" and "-5" give 1.
                    repeatIntervalValue = Math.max(1, Integer.parseInt(repeatIntervalStr));
                } catch (NumberFormatException ignored) {}
                
                boolean isRepeatHours = toggleRepeatIntervalType != null && 
                        toggleRepeatIntervalType.getCheckedButtonId() == R.id.btnRepeatHours;
                if (isRepeatHours) {
                    intervalHours = repeatIntervalValue;
                } else {
                    intervalMinutes = repeatIntervalValue;
                }
            }
        } else {
            // Interval scheduling mode
            String intervalStr = etInterval != null && etInterval.getText() != null
                    ? etInterval.getText().toString() : "15";
            int intervalValue = 15;
            try {
                // Same parsing rule as the repeat interval: a parse failure gives 15 and the floor
                // is 1.
                intervalValue = Math.max(1, Integer.parseInt(intervalStr));
            } catch (NumberFormatException ignored) {
                // use default 15
            }

            // Exactly one of the two intervals is non-zero here; for example, 2 with hours checked
            // gives intervalHours 2 and intervalMinutes 0.
            scheduleTypeValue = toggleScheduleType.getCheckedButtonId() == R.id.btnHours 
                    ? "hours" : "minutes";
            intervalMinutes = scheduleTypeValue.equals("minutes") ? intervalValue : 0;
            intervalHours = scheduleTypeValue.equals("hours") ? intervalValue : 0;
        }

        // When no stored item has currentEditId, nothing is written and the form stays in edit
        // mode.
        if (currentEditId != null) {
            // Update existing item
            ProcrastinationItem item = findItemById(currentEditId);
            if (item != null) {
                item.setTitle(title);
                item.setCharacterId(selectedCharacterId);
                item.setScheduleType(scheduleTypeValue);
                item.setIntervalMinutes(intervalMinutes);
                item.setIntervalHours(intervalHours);
                item.setScheduledDateTime(scheduledDateTime);
                item.setRepeatType(repeatType);
                item.setActionType(selectedActionType);
                item.setActionData(actionData);
                item.setSoundId(selectedSoundId);
                // Limits the duration to 1 to 600 seconds before storing; 0 or less becomes 15.
                int dur = selectedDurationSeconds;
                if (dur <= 0) dur = 15;
                if (dur > 600) dur = 600;
                item.setDurationSeconds(dur);
                item.setCustomMessage(customMessage.trim());
                item.setCustomSoundPath(currentRecordingPath != null ? currentRecordingPath.trim() : null);
                Storage.updateItem(item);
                clearEditMode();
                refreshList();
                startOverlayService();
                Toast.makeText(this, "עודכן.", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Add new item (with recorded sound if any)
            ProcrastinationItem item = ProcrastinationItem.create(
                    title,
                    selectedCharacterId,
                    scheduleTypeValue,
                    intervalMinutes,
                    intervalHours,
                    selectedSoundId,
                    selectedDurationSeconds,
                    customMessage,
                    currentRecordingPath);
            // create does not take the date/time and action fields, so they are set on the new
            // item before Storage.addItem.
            item.setScheduledDateTime(scheduledDateTime);
            item.setRepeatType(repeatType);
            item.setActionType(selectedActionType);
            item.setActionData(actionData);
            Storage.addItem(item);
            // Only the title, phrase, interval, schedule and action inputs are reset here. The
            // character, sound and duration selections and the repeat toggles carry over to the
            // next task.
            etTaskTitle.setText("");
            if (etCharacterPhrase != null) etCharacterPhrase.setText("");
            etInterval.setText("15");
            toggleScheduleType.check(R.id.btnMinutes);
            toggleScheduleMode.check(R.id.btnScheduleInterval);
            toggleActionType.check(R.id.btnActionNone);
            selectedActionType = "none";
            selectedAppPackage = null;
            selectedDateTime = null;
            updateDateTimeButtonText();
            if (etActionData != null) etActionData.setText("");
            if (layoutActionData != null) {
                layoutActionData.setVisibility(View.GONE);
            }
            if (btnPickApp != null) {
                btnPickApp.setVisibility(View.GONE);
            }
            // The pending recording now belongs to the stored item, so it is cleared and the
            // status line hidden.
            currentRecordingPath = null;
            updateRecordStatusVisibility();
            refreshList();
            startOverlayService();
            Toast.makeText(this, "נוסף! הדמות תציק לך בהתאם לתזמון.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Linear scan over Storage.getItems; returns the first element with an equal id, or null when
     * none matches.
     */
    private ProcrastinationItem findItemById(String id) {
        for (ProcrastinationItem item : Storage.getItems()) {
            if (item.getId().equals(id)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Fully returns the form to its defaults after an update. Unlike the add path, it also resets
     * the repeat toggles, the section visibility and the chip selections, and it rebuilds the
     * chips so their tint matches.
     */
    private void clearEditMode() {
        currentEditId = null;
        currentRecordingPath = null;
        etTaskTitle.setText("");
        if (etCharacterPhrase != null) {
            etCharacterPhrase.setText("");
        }
        etInterval.setText("15");
        etRepeatInterval.setText("15");
        toggleScheduleType.check(R.id.btnMinutes);
        toggleScheduleMode.check(R.id.btnScheduleInterval);
        toggleRepeatType.check(R.id.btnRepeatOnce);
        toggleRepeatIntervalType.check(R.id.btnRepeatMinutes);
        toggleActionType.check(R.id.btnActionNone);
        selectedActionType = "none";
        selectedAppPackage = null;
        selectedDateTime = null;
        updateDateTimeButtonText();
        // Set explicitly as well as through the toggle listeners, so the sections are right even
        // if a check call reports no change.
        layoutIntervalSchedule.setVisibility(View.VISIBLE);
        layoutDateTimeSchedule.setVisibility(View.GONE);
        layoutRepeatInterval.setVisibility(View.GONE);
        if (etActionData != null) {
            etActionData.setText("");
        }
        if (layoutActionData != null) {
            layoutActionData.setVisibility(View.GONE);
        }
        if (btnPickApp != null) {
            btnPickApp.setVisibility(View.GONE);
        }
        selectedCharacterId = CharacterOption.ID_OWL;
        selectedSoundId = SoundOption.ID_BEEP;
        selectedDurationSeconds = 15;
        
        View characterChips = findViewById(R.id.characterChips);
        View soundChips = findViewById(R.id.soundChips);
        View durationChips = findViewById(R.id.durationChips);
        if (characterChips instanceof LinearLayout) {
            setupCharacterChips((LinearLayout) characterChips);
        }
        if (soundChips instanceof LinearLayout) {
            setupSoundChips((LinearLayout) soundChips);
        }
        if (durationChips instanceof LinearLayout) {
            setupDurationChips((LinearLayout) durationChips);
        }
        
        if (btnAdd != null) {
            // The button reads "save" again once no item is being edited.
            btnAdd.setText(R.string.save);
        }
        updateRecordStatusVisibility();
    }

    /**
     * Loads an item into the form and sets currentEditId so that the next addTask updates it. The
     * visible buttons, the fields and the selections are all taken from the item. The chip rows
     * are rebuilt and the button switches to "update".
     */
    private void onEdit(ProcrastinationItem item) {
        currentEditId = item.getId();
        currentRecordingPath = item.getCustomSoundPath();
        etTaskTitle.setText(item.getTitle());
        if (etCharacterPhrase != null) {
            etCharacterPhrase.setText(item.getCustomMessage() != null ? item.getCustomMessage() : "");
        }
        
        // Set scheduling mode
        boolean isDateTimeMode = "datetime".equals(item.getScheduleType());
        toggleScheduleMode.check(isDateTimeMode ? R.id.btnScheduleDateTime : R.id.btnScheduleInterval);
        layoutIntervalSchedule.setVisibility(isDateTimeMode ? View.GONE : View.VISIBLE);
        layoutDateTimeSchedule.setVisibility(isDateTimeMode ? View.VISIBLE : View.GONE);
        
        if (isDateTimeMode) {
            // Load date/time values
            if (item.getScheduledDateTime() != null) {
                selectedDateTime = Calendar.getInstance();
                selectedDateTime.setTimeInMillis(item.getScheduledDateTime());
                updateDateTimeButtonText();
            }
            // Load repeat type and interval
            boolean isLoop = "loop".equals(item.getRepeatType());
            toggleRepeatType.check(isLoop ? R.id.btnRepeatLoop : R.id.btnRepeatOnce);
            layoutRepeatInterval.setVisibility(isLoop ? View.VISIBLE : View.GONE);
            if (isLoop) {
                // A looping date/time item is shown in hours when intervalHours is above 0,
                // otherwise in minutes; for example, hours 0 and minutes 30 fill "30" with minutes
                // checked.
                boolean useHours = item.getIntervalHours() > 0;
                int repeatValue = useHours ? item.getIntervalHours() : item.getIntervalMinutes();
                etRepeatInterval.setText(String.valueOf(repeatValue));
                toggleRepeatIntervalType.check(useHours ? R.id.btnRepeatHours : R.id.btnRepeatMinutes);
            }
        } else {
            // Load interval values
            int intervalValue = "hours".equals(item.getScheduleType()) 
                    ? item.getIntervalHours() : item.getIntervalMinutes();
            etInterval.setText(String.valueOf(intervalValue));
            toggleScheduleType.check("hours".equals(item.getScheduleType()) 
                    ? R.id.btnHours : R.id.btnMinutes);
        }
        
        // Load action type and data
        String actionTypeStr = item.getActionType();
        if (actionTypeStr == null || actionTypeStr.isEmpty()) {
            actionTypeStr = "none";
        }
        // The stored type is put back in selectedActionType after the buttons below, which show
        // sms, whatsapp and email as none and reset it.
        final String storedActionType = actionTypeStr;
        // sms, whatsapp and email have no button and are shown as none
        if ("sms".equals(actionTypeStr) || "whatsapp".equals(actionTypeStr) || "email".equals(actionTypeStr)) {
            actionTypeStr = "none";
        }
        if (toggleActionType != null) {
            // Both groups are cleared first so that the check below starts from no selection and
            // the listeners run updateActionTypeUI for the new button.
            toggleActionType.clearChecked();
            if (toggleActionTypeScreenshot != null) {
                toggleActionTypeScreenshot.clearChecked();
            }
            switch (actionTypeStr) {
                case "link":
                    toggleActionType.check(R.id.btnActionLink);
                    break;
                case "app":
                    toggleActionType.check(R.id.btnActionApp);
                    break;
                case "screenshot":
                    if (toggleActionTypeScreenshot != null) {
                        toggleActionTypeScreenshot.check(R.id.btnActionScreenshot);
                    }
                    break;
                default:
                    toggleActionType.check(R.id.btnActionNone);
                    break;
            }
        }
        // The package is also put in selectedAppPackage only for the app type, so addTask finds it
        // without a new pick.
        if (etActionData != null && item.getActionData() != null) {
            etActionData.setText(item.getActionData());
            // If it's an app type, also set selectedAppPackage
            if ("app".equals(actionTypeStr)) {
                selectedAppPackage = item.getActionData();
            }
        }
        // Show/hide action data field and app picker button based on action type
        int checkedId = R.id.btnActionNone;
        if (toggleActionTypeScreenshot != null && toggleActionTypeScreenshot.getCheckedButtonId() != View.NO_ID) {
            checkedId = toggleActionTypeScreenshot.getCheckedButtonId();
        } else if (toggleActionType != null && toggleActionType.getCheckedButtonId() != View.NO_ID) {
            checkedId = toggleActionType.getCheckedButtonId();
        }
        updateActionTypeUI(checkedId);
        selectedActionType = storedActionType;
        
        selectedCharacterId = item.getCharacterId();
        selectedSoundId = item.getSoundId();
        int dur = item.getDurationSeconds();
        // Limits the loaded duration: 0 or less becomes 15 and anything above 600 becomes 600, so
        // 900 loads as 600.
        selectedDurationSeconds = dur <= 0 ? 15 : Math.min(dur, 600);
        
        View characterChips = findViewById(R.id.characterChips);
        View soundChips = findViewById(R.id.soundChips);
        View durationChips = findViewById(R.id.durationChips);
        if (characterChips instanceof LinearLayout) {
            setupCharacterChips((LinearLayout) characterChips);
        }
        if (soundChips instanceof LinearLayout) {
            setupSoundChips((LinearLayout) soundChips);
        }
        if (durationChips instanceof LinearLayout) {
            setupDurationChips((LinearLayout) durationChips);
        }
        
        if (btnAdd != null) {
            btnAdd.setText(R.string.update);
        }
        updateRecordStatusVisibility();
    }

    /**
     * Flips the enabled flag, stores it and starts the service again with the new state; the
     * message is chosen from the state after the flip.
     */
    private void onToggleDone(ProcrastinationItem item) {
        boolean newState = !item.isEnabled();
        item.setEnabled(newState);
        Storage.updateItem(item);
        refreshList();
        startOverlayService();
        Toast.makeText(this, item.isEnabled() ? "הדחייה הופעלה שוב." : "בוצע – הנדנודים יופסקו.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Removes by id, reloads the list and starts the service again after the change.
     */
    private void onDelete(ProcrastinationItem item) {
        Storage.removeItem(item.getId());
        refreshList();
        startOverlayService();
    }

    /**
     * Replaces the adapter's items with a fresh read from Storage and rebinds everything; the
     * empty state is updated here because the observer does not see this kind of change.
     */
    private void refreshList() {
        adapter.setItems(Storage.getItems());
        adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    private void updateEmptyState() {
        TextView emptyState = findViewById(R.id.emptyState);
        if (emptyState != null) {
            // The empty-state text shows exactly when the adapter has no items.
            emptyState.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Asks for notifications on Android 13 and later, then for the overlay, and then opens the
     * battery request. Without overlay permission a dialog explains first; with it, the settings
     * screen opens directly. The overlay result then arrives in overlayLauncher.
     */
    private void requestAllPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            }
        }
        if (!Settings.canDrawOverlays(this)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.permission_overlay)
                    .setMessage(R.string.permission_overlay_rationale)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getPackageName()));
                        overlayLauncher.launch(intent);
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        } else {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
            overlayLauncher.launch(intent);
        }
        // Started straight away, not after the overlay flow ends.
        requestBatteryOptimization();
    }

    /**
     * Notifications need a runtime permission only from Android 13; earlier versions skip the
     * request.
     */
    private void requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            }
        }
    }

    /**
     * Opens the system request to exclude this package from battery optimization. Any exception,
     * for example no activity handling the action, is swallowed.
     */
    private void requestBatteryOptimization() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        try {
            startActivity(intent);
        } catch (Exception e) {
            // Best effort; failures are ignored
        }
    }

    /**
     * Called after every change to the stored items. Starting an already running service delivers
     * a new start command to it rather than a second instance; any failure is logged instead of
     * thrown.
     */
    private void startOverlayService() {
        try {
            Intent serviceIntent = new Intent(this, OverlayService.class);
            startForegroundService(serviceIntent);
        } catch (Exception e) {
            // Log error but don't crash
            Log.e("Velmevio", "Failed to start OverlayService", e);
        }
    }

    /**
     * The status line is shown whenever a recording is pending, whether it was just recorded or
     * loaded by onEdit.
     */
    private void updateRecordStatusVisibility() {
        if (recordStatus == null) return;
        if (currentRecordingPath != null) {
            recordStatus.setVisibility(View.VISIBLE);
            recordStatus.setText("ההקלטה תשמש בהצקה");
        } else {
            recordStatus.setVisibility(View.GONE);
        }
    }

    /**
     * The microphone permission is requested only when missing; a grant continues through
     * requestRecordAudioLauncher.
     */
    private void toggleRecord() {
        if (mediaRecorder != null) {
            stopRecording();
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                requestRecordAudioLauncher.launch(Manifest.permission.RECORD_AUDIO);
            } else {
                startRecording();
            }
        }
    }

    /**
     * Writes to a new file in the app's private recordings folder, named after the current time in
     * milliseconds. MediaRecorder needs source, format, encoder and output file set in this order
     * before prepare; a prepare or start failure releases the recorder and leaves no recording
     * pending.
     */
    private void startRecording() {
        File recordingsDir = new File(getFilesDir(), "recordings");
        if (!recordingsDir.exists()) {
            recordingsDir.mkdirs();
        }
        currentRecordingFile = new File(recordingsDir, "record_" + System.currentTimeMillis() + ".m4a").getAbsolutePath();
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setOutputFile(currentRecordingFile);
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
            if (btnRecord != null) {
                btnRecord.setText(R.string.record_stop);
            }
        } catch (IOException e) {
            Toast.makeText(this, "שגיאה בהקלטה", Toast.LENGTH_SHORT).show();
            mediaRecorder.release();
            mediaRecorder = null;
            currentRecordingFile = null;
        }
    }

    /**
     * MediaRecorder.stop throws a RuntimeException when no valid audio was captured; the recorder
     * is released either way. Only a file that stopped cleanly becomes the pending recording, which
     * is attached to a task only when that task is saved.
     */
    private void stopRecording() {
        if (mediaRecorder == null) return;
        try {
            mediaRecorder.stop();
            currentRecordingPath = currentRecordingFile;
            Toast.makeText(this, "ההקלטה נשמרה. שמור את המשימה כדי להשתמש בה.", Toast.LENGTH_SHORT).show();
        } catch (RuntimeException e) {
            // No valid audio: the pending recording stays as it was; the recorder is released below
            Toast.makeText(this, "שגיאה בהקלטה", Toast.LENGTH_SHORT).show();
        }
        // Runs on both the clean and the failed path, so the recorder is always freed and the next
        // tap starts a new recording.
        mediaRecorder.release();
        mediaRecorder = null;
        currentRecordingFile = null;
        if (btnRecord != null) {
            btnRecord.setText(R.string.record_start);
        }
        updateRecordStatusVisibility();
    }

    /**
     * Picks the date first, and the time dialog opens only after a date is set. When a date/time
     * is already chosen, calendar is that same object, so the date step changes selectedDateTime
     * directly; otherwise the new Calendar becomes selectedDateTime only after the time step.
     */
    private void showDateTimePicker() {
        Calendar calendar = selectedDateTime != null ? selectedDateTime : Calendar.getInstance();
        
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                (view, year, month, dayOfMonth) -> {
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, month);
                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    
                    // Show time picker after date is selected
                    TimePickerDialog timePickerDialog = new TimePickerDialog(this,
                            (view2, hourOfDay, minute) -> {
                                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                calendar.set(Calendar.MINUTE, minute);
                                // Seconds are zeroed so that the stored moment falls on the chosen
                                // minute.
                                calendar.set(Calendar.SECOND, 0);
                                selectedDateTime = calendar;
                                updateDateTimeButtonText();
                            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
                    timePickerDialog.show();
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        
        // Set minimum date to today
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        datePickerDialog.show();
    }

    private void updateDateTimeButtonText() {
        if (btnSelectDateTime == null) return;
        if (selectedDateTime == null) {
            btnSelectDateTime.setText(getString(R.string.select_date_time));
        } else {
            // Shows day/month/year with a 24-hour time.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
            btnSelectDateTime.setText(sdf.format(selectedDateTime.getTime()));
        }
    }

    /**
     * Maps the checked button to the action type string and shows or hides the data field and the
     * picker button. When either data view is missing it returns without changing
     * selectedActionType. An id that matches no branch shows the field and keeps the previous
     * type.
     */
    private void updateActionTypeUI(int checkedId) {
        if (layoutActionData == null || etActionData == null) return;
        
        if (checkedId == R.id.btnActionNone) {
            selectedActionType = "none";
            layoutActionData.setVisibility(View.GONE);
            if (btnPickApp != null) {
                btnPickApp.setVisibility(View.GONE);
            }
        } else {
            layoutActionData.setVisibility(View.VISIBLE);
            if (checkedId == R.id.btnActionLink) {
                selectedActionType = "link";
                layoutActionData.setHint(getString(R.string.action_url_hint));
                // Link input uses the URI keyboard, while the app type below uses plain text for a
                // package name.
                etActionData.setInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_URI);
                if (btnPickApp != null) {
                    btnPickApp.setVisibility(View.GONE);
                }
            } else if (checkedId == R.id.btnActionApp) {
                selectedActionType = "app";
                layoutActionData.setHint(getString(R.string.action_app_hint));
                etActionData.setInputType(android.text.InputType.TYPE_CLASS_TEXT);
                if (btnPickApp != null) {
                    btnPickApp.setVisibility(View.VISIBLE);
                }
            } else if (checkedId == R.id.btnActionScreenshot) {
                selectedActionType = "screenshot";
                // The field made visible above is hidden again, since this type needs no data.
                layoutActionData.setVisibility(View.GONE);
                if (btnPickApp != null) {
                    btnPickApp.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Lists launcher activities, leaves out this app and system apps, and shows the rest by label.
     * The names and packages are collected in two lists with the same index, so a tap selects the
     * matching package.
     */
    private void showAppPicker() {
        PackageManager pm = getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> installedApps = pm.queryIntentActivities(mainIntent, 0);

        // Two empty cases give different messages: no launcher activities at all, or none left
        // after filtering.
        if (installedApps.isEmpty()) {
            Toast.makeText(this, "לא נמצאו אפליקציות", Toast.LENGTH_SHORT).show();
            return;
        }

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.pick_app));
        
        List<String> appNames = new ArrayList<>();
        List<String> packageNames = new ArrayList<>();
        
        for (ResolveInfo info : installedApps) {
            String appName = info.loadLabel(pm).toString();
            String packageName = info.activityInfo.packageName;
            if (!packageName.equals(getPackageName()) && // exclude our app
                (info.activityInfo.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) == 0) { // exclude system apps
                appNames.add(appName);
                packageNames.add(packageName);
            }
        }

        if (appNames.isEmpty()) {
            Toast.makeText(this, "לא נמצאו אפליקציות זמינות", Toast.LENGTH_SHORT).show();
            return;
        }

        String[] appNamesArray = appNames.toArray(new String[0]);
        // which indexes both parallel lists; the package goes into selectedAppPackage and the data
        // field, as with the launcher result.
        builder.setItems(appNamesArray, (dialog, which) -> {
            selectedAppPackage = packageNames.get(which);
            if (etActionData != null) {
                etActionData.setText(selectedAppPackage);
            }
            Toast.makeText(this, "נבחרה: " + appNames.get(which), Toast.LENGTH_SHORT).show();
        });
        builder.setNegativeButton("ביטול", null);
        builder.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles only the two link items; anything else goes to the default handling.
        int id = item.getItemId();
        if (id == R.id.action_website) {
            openUrl(WEBSITE_URL);
            return true;
        } else if (id == R.id.action_privacy) {
            openUrl(PRIVACY_URL);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the address through a chooser. When no app can handle it, a specific message is shown;
     * any other failure is logged with the address and shown as a general message.
     */
    private void openUrl(String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(Intent.createChooser(intent, getString(R.string.menu_website)));
        } catch (ActivityNotFoundException e) {
            Log.e("Velmevio", "No app to handle URL", e);
            Toast.makeText(this, "לא נמצא דפדפן לפתיחת הקישור", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e("Velmevio", "Failed to open URL: " + url, e);
            Toast.makeText(this, "לא ניתן לפתוח את הקישור", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A recording still running when the activity goes away, as on rotation, is released so that
     * the microphone is not held.
     */
    @Override
    protected void onDestroy() {
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from Storage each time the screen comes to the foreground, including right after
        // onCreate.
        refreshList();
    }
}
