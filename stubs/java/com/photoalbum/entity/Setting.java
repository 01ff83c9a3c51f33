/*
 * Stand-in for the photo album library's settings: the locale its dates are shown in.
 */
package com.photoalbum.entity;

import java.util.Locale;

public class Setting {
    private static final Setting INSTANCE = new Setting();
    private Locale locale = Locale.getDefault();

    public static Setting getInstance() {
        return INSTANCE;
    }

    public Setting locale(Locale locale) {
        this.locale = locale;
        return this;
    }

    public Locale getLocale() {
        return locale;
    }
}
