// Stand-in for the private hamrayan library's TextUtils (com.hamrayan.util), which no registry serves: only what
// the app calls. localize() writes the ASCII digits of a text as Persian digits.
package com.hamrayan.util;

public final class TextUtils {
    private TextUtils() {
    }

    public static String localize(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            out.append(c >= '0' && c <= '9' ? (char) ('\u06F0' + (c - '0')) : c);
        }
        return out.toString();
    }
}
