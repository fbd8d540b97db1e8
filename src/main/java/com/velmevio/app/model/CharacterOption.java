/*
 * Defines the fixed set of selectable characters, each pairing an int ID with an emoji and a
 * display name. getAll builds a new array on every call, listed in ID order, so each entry's array
 * index equals its id.
 */
package com.velmevio.app.model;

public final class CharacterOption {

    /**
     * These IDs are the values kept in an item's characterId field.
     */
    public static final int ID_OWL   = 0;
    public static final int ID_CAT   = 1;
    public static final int ID_GHOST = 2;
    public static final int ID_ALIEN = 3;
    public static final int ID_ANGRY = 4;

    public final int    id;
    public final String emoji;
    public final String name;

    public CharacterOption(int id, String emoji, String name) {
        this.id    = id;
        this.emoji = emoji;
        this.name  = name;
    }

    public static CharacterOption[] getAll() {
        return new CharacterOption[]{
            new CharacterOption(ID_OWL,   "\uD83E\uDD89", "ינשוף"),
            new CharacterOption(ID_CAT,   "\uD83D\uDC31", "חתול"),
            new CharacterOption(ID_GHOST, "\uD83D\uDC7B", "רוח"),
            new CharacterOption(ID_ALIEN, "\uD83D\uDC7D", "חייזר"),
            new CharacterOption(ID_ANGRY, "\uD83D\uDE24", "כועס")
        };
    }
}
