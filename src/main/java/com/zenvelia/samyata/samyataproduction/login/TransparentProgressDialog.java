package com.zenvelia.samyata.samyataproduction.login;

import android.app.Dialog;
import android.content.Context;

// SKELETON: placeholder so the tree compiles; replace with the real class.
public class TransparentProgressDialog extends Dialog {
    public TransparentProgressDialog(Context context, int resourceIdOfImage) {
        super(context);
    }
}
