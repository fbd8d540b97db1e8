/*
 * Lists the selectable reminder sounds as int ID and display-name pairs. ID_BEEP is the default
 * soundId of a new ProcrastinationItem. getAll returns a fresh array on each call in ID order, so
 * index 0 to 5 matches each sound's id.
 */
package com.velmevio.app.model;

/**
 * Available reminder sounds.
 */
public final class SoundOption {

    public static final int ID_SILENT  = 0;
    public static final int ID_BEEP    = 1;
    public static final int ID_DING_DONG = 2;
    public static final int ID_CHIME   = 3;
    public static final int ID_ALERT   = 4;
    public static final int ID_PIP     = 5;

    public final int    id;
    public final String name;

    public SoundOption(int id, String name) {
        this.id   = id;
        this.name = name;
    }

    public static SoundOption[] getAll() {
        return new SoundOption[]{
            new SoundOption(ID_SILENT,  "שקט"),
            new SoundOption(ID_BEEP,    "\u05d1\u05b4\u05bc\u05d9\u05e4"),
            new SoundOption(ID_DING_DONG, "\u05d3\u05d9\u05e0\u05d2\u05be\u05d3\u05d5\u05e0\u05d2"),
            new SoundOption(ID_CHIME,   "פעמון"),
            new SoundOption(ID_ALERT,   "התראה"),
            new SoundOption(ID_PIP,     "צפצוף")
        };
    }
}
