/*
 * Holds the fixed table of languages offered, each entry pairing a key, a display label and a
 * language code.
 */
package com.app.libs.autocallrecorder.utils;

public final class LanguageEnum {
    /**
     * Each entry's index equals its position in this array, from 0 to 10, so languages[i].index ==
     * i holds for every element.
     */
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
    public final String key;
    public final String label;
    public final String code;

    public LanguageEnum(String key, int index, String label, String code) {
        this.index = index;
        this.key = key;
        this.label = label;
        this.code = code;
    }
}
