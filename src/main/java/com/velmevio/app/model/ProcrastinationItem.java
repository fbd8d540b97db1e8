package com.velmevio.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

public class ProcrastinationItem {

    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    @SerializedName("characterId")
    private int characterId;

    @SerializedName("intervalMinutes")
    private int intervalMinutes;

    @SerializedName("intervalHours")
    private int intervalHours;

    @SerializedName("scheduleType")
    private String scheduleType; // "hours" or "datetime"; anything else counts as minutes

    /**
     * These defaults also apply when Gson reads saved data that lacks the field, because Gson runs
     * the no-argument constructor first.
     */
    @SerializedName("enabled")
    private boolean enabled = true;

    @SerializedName("soundId")
    private int soundId = SoundOption.ID_BEEP;

    @SerializedName("durationSeconds")
    private int durationSeconds = 15;

    @SerializedName("customMessage")
    private String customMessage;

    /**
     * Local file-system path to a user-chosen audio file.
     */
    @SerializedName("customSoundPath")
    private String customSoundPath;

    /**
     * Specific date/time for one-shot or looping events, stored as epoch millis.
     */
    @SerializedName("scheduledDateTime")
    private Long scheduledDateTime;

    /** "loop" repeats; any other value fires once. Only used by "datetime" items. */
    @SerializedName("repeatType")
    private String repeatType;

    /** Action offered by the reminder; "none" by default. */
    @SerializedName("actionType")
    private String actionType = "none";

    @SerializedName("actionData")
    private String actionData;

    /**
     * Every new item gets a random UUID. On loading, Gson replaces it with the stored id.
     */
    public ProcrastinationItem() {
        this.id = UUID.randomUUID().toString();
    }

    public static ProcrastinationItem create(String title, int characterId,
                                             String scheduleType, int intervalMin, int intervalHrs,
                                             int soundId, int durationSeconds, String customMessage,
                                             String customSoundPath) {
        ProcrastinationItem item = new ProcrastinationItem();
        item.setTitle(title);
        item.setCharacterId(characterId);
        item.setScheduleType(scheduleType);
        item.setIntervalMinutes(intervalMin);
        item.setIntervalHours(intervalHrs);
        item.setSoundId(soundId);
        // Duration is capped at 600 seconds, and zero or negative falls back to 15. For example,
        // 900 gives 600 and 0 gives 15.
        item.setDurationSeconds(durationSeconds > 0 ? Math.min(durationSeconds, 600) : 15);
        // A null message becomes empty, but a null sound path stays null.
        item.setCustomMessage(customMessage != null ? customMessage.trim() : "");
        item.setCustomSoundPath(customSoundPath != null ? customSoundPath.trim() : null);
        return item;
    }

    // ---- Getters / Setters ----

    public String getCustomSoundPath() { return customSoundPath; }
    public void setCustomSoundPath(String customSoundPath) { this.customSoundPath = customSoundPath; }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    public int getCharacterId() { return characterId; }
    public void setCharacterId(int characterId) { this.characterId = characterId; }

    public int getIntervalMinutes() { return intervalMinutes; }
    public void setIntervalMinutes(int intervalMinutes) { this.intervalMinutes = intervalMinutes; }

    public int getIntervalHours() { return intervalHours; }
    public void setIntervalHours(int intervalHours) { this.intervalHours = intervalHours; }

    public String getScheduleType() { return scheduleType; }
    public void setScheduleType(String scheduleType) { this.scheduleType = scheduleType; }

    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public int getSoundId() { return soundId; }
    public void setSoundId(int soundId) { this.soundId = soundId; }

    public int getDurationSeconds() { return durationSeconds; }
    public void setDurationSeconds(int durationSeconds) { this.durationSeconds = durationSeconds; }

    public String getCustomMessage() { return customMessage; }
    public void setCustomMessage(String customMessage) { this.customMessage = customMessage; }

    public long getIntervalMillis() {
        // "hours" uses intervalHours, and so does a "datetime" loop whose repeat was set in hours.
        // Null, other "datetime" items and any other value use intervalMinutes.
        if ("hours".equals(scheduleType) || ("datetime".equals(scheduleType) && intervalHours > 0)) {
            // Widen to long before multiplying: 1000 hours is 3,600,000,000 ms, which is above int
            // range.
            return (long) intervalHours * 60L * 60L * 1000L;
        }
        return (long) intervalMinutes * 60L * 1000L;
    }

    // ---- Scheduled date/time (one-shot / loop) ----

    /** Epoch millis of the target time, or null if none is set. */
    public Long getScheduledDateTime() { return scheduledDateTime; }
    public void setScheduledDateTime(Long scheduledDateTime) { this.scheduledDateTime = scheduledDateTime; }

    /** "loop" repeats; any other value fires once. */
    public String getRepeatType() { return repeatType; }
    public void setRepeatType(String repeatType) { this.repeatType = repeatType; }

    /**
     * Returns the next absolute trigger time in epoch millis.
     * <ul>
     *   <li>"datetime" item with a future datetime → that datetime.</li>
     *   <li>"datetime" loop item whose datetime passed → first future loop occurrence.</li>
     *   <li>"datetime" item without a datetime, one-shot that already passed, or loop
     *       without a positive interval → {@code -1}.</li>
     *   <li>Any other item → {@code System.currentTimeMillis() + getIntervalMillis()}.</li>
     * </ul>
     */
    public long getNextTriggerTime() {
        if ("datetime".equals(scheduleType)) {
            if (scheduledDateTime == null) return -1;
            long now = System.currentTimeMillis();
            // A datetime equal to now counts as already passed.
            if (scheduledDateTime <= now) {
                if ("loop".equals(repeatType)) {
                    long interval = getIntervalMillis();
                    if (interval <= 0) return -1;  // avoids division by zero
                    // Whole periods elapsed plus one gives the first occurrence strictly after
                    // now. For example, start 0, interval 10 min and now 25 min give 3 periods, so
                    // 30 min; now exactly 20 min also gives 30 min.
                    long periods = (now - scheduledDateTime) / interval + 1;
                    return scheduledDateTime + periods * interval;
                }
                return -1; // once-off, already in the past
            }
            return scheduledDateTime;
        }
        // Measured from the current call, not from a stored time, so each call gives a later
        // result.
        return System.currentTimeMillis() + getIntervalMillis();
    }

    // ---- Action ----

    public String getActionType() { return actionType; }
    public void setActionType(String actionType) { this.actionType = actionType; }

    public String getActionData() { return actionData; }
    public void setActionData(String actionData) { this.actionData = actionData; }
}
