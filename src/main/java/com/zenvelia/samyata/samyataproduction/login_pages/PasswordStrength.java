/*
 * Scores a password from 0 to 4 and maps the score to one of four levels, each holding a string
 * resource for its label and an ARGB color. calculateStrength does the scoring, and getText and
 * getColor present the chosen level.
 */
package com.zenvelia.samyata.samyataproduction.login_pages;

import android.content.Context;
import android.graphics.Color;

import com.zenvelia.samyata.samyataproduction.R;

/** How hard a password is to guess: one point each for length, mixed case, a digit and a symbol. */
public enum PasswordStrength {

    WEAK(R.string.password_strength_weak, Color.RED),
    MEDIUM(R.string.password_strength_medium, Color.argb(255, 255, 165, 0)),
    STRONG(R.string.password_strength_strong, Color.GREEN),
    VERY_STRONG(R.string.password_strength_very_strong, Color.BLUE);

    private final int resId;
    private final int color;

    PasswordStrength(int resId, int color) {
        this.resId = resId;
        this.color = color;
    }

    public CharSequence getText(Context context) {
        return context.getText(resId);
    }

    public int getColor() {
        return color;
    }

    public static PasswordStrength calculateStrength(String password) {
        int score = 0;
        boolean upper = false, lower = false, digit = false, symbol = false;
        // Each character counts toward exactly one class, tested in the order upper, lower, digit,
        // and otherwise symbol, so a space counts as a symbol. The password must not be null,
        // because toCharArray is called on it.
        for (char c : password.toCharArray()) {
            if (Character.isUpperCase(c)) upper = true;
            else if (Character.isLowerCase(c)) lower = true;
            else if (Character.isDigit(c)) digit = true;
            else symbol = true;
        }
        if (password.length() >= 8) score++;
        if (upper && lower) score++;
        if (digit) score++;
        if (symbol) score++;
        // Example: "abcdEFGH" scores 2, one point for length and one for mixed case, and returns
        // MEDIUM. A score of 0 or 1, as for an empty string, returns WEAK.
        switch (score) {
            case 4: return VERY_STRONG;
            case 3: return STRONG;
            case 2: return MEDIUM;
            default: return WEAK;
        }
    }
}
