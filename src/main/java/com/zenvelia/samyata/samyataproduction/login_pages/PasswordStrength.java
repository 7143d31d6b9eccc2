package com.zenvelia.samyata.samyataproduction.login_pages;

import android.content.Context;

// SKELETON: placeholder so the tree compiles; replace with the real class.
public enum PasswordStrength {
    WEAK;
    public static PasswordStrength calculateStrength(String password) { return WEAK; }
    public CharSequence getText(Context context) { return "Weak"; }
    public int getColor() { return 0; }
}
