/*
 * Sets up fonts and checks Arabic shaping, handing both jobs to PersianTextUtils. applyFont turns
 * a family name into its asset file name, and the check compares a sample with what prepareText
 * makes of it.
 */
package com.taldedor.player.utils;

import android.view.View;

/** Fonts by family name, and whether the platform shapes Arabic script itself. */
public final class TextViewUtils {

    private TextViewUtils() {
    }

    /** Applies the font whose asset is the family name plus ".ttf" to the view and all inside it. */
    public static void applyFont(View view, String fontName) {
        PersianTextUtils.applyFontRecursive(view, fontName + ".ttf");
    }

    /**
     * True when the platform joins Arabic letters by itself: PersianTextUtils.prepareText then
     * leaves plain letters unshaped (it tests the platform once and remembers).
     */
    public static boolean isArabicShapingSupported() {
        String letters = "\u0628\u0647";
        // Equal strings mean prepareText returned the letters untouched.
        return letters.equals(PersianTextUtils.prepareText(letters));
    }
}
