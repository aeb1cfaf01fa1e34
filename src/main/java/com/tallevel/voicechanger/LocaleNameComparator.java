package com.tallevel.voicechanger;

import java.util.Comparator;
import java.util.Locale;

/**
 * Orders locales by display name, ignoring case.
 */
class LocaleNameComparator implements Comparator<Locale> {

    @Override
    public int compare(Locale a, Locale b) {
        return a.getDisplayName().compareToIgnoreCase(b.getDisplayName());
    }
}
