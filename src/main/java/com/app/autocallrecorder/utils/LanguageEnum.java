/*
 * Fixed table of selectable languages, each entry pairing a display label with a language code.
 * Entries are created once in a static array. Each entry's index equals its array position, so
 * languages[i].index == i for i from 0 to 10, and an entry can be fetched by its index directly as
 * languages[index].
 */
package com.app.autocallrecorder.utils;

public final class LanguageEnum {

    public static final LanguageEnum[] languages = new LanguageEnum[]{
            new LanguageEnum("SYSTEM_LANG", 0, "System Language", ""),
            new LanguageEnum("ENGLISH", 1, "English", "en"),
            new LanguageEnum("SPANISH", 2, "ESPAÑOL", "es"),
            new LanguageEnum("RUSSIAN", 3, "РУССКИЙ", "ru"),
            new LanguageEnum("FRENCH", 4, "FRANCÉS", "fr"),
            new LanguageEnum("GERMAN", 5, "DEUTSCHE", "de"),
            new LanguageEnum("ARABIC", 6, "العربية", "ar"),
            new LanguageEnum("THAI", 7, "ภาษาไทย", "th"),
            new LanguageEnum("HINDI", 8, "हिंदी", "hi"),
            new LanguageEnum("PERSIAN", 9, "فارسی", "fa"),
            new LanguageEnum("KOREAN", 10, "KOREAN", "ko")
    };

    public final int index;
    public final String constantName;
    public final String displayName;
    public final String code;

    public LanguageEnum(String constantName, int index, String displayName, String code) {
        this.index = index;
        this.constantName = constantName;
        this.displayName = displayName;
        this.code = code;
    }
}
