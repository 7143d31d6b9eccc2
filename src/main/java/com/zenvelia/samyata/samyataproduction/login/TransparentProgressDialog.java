/*
 * A wait indicator that cannot be cancelled and whose only content is an ImageView. The image
 * resource is fixed when the dialog is built, and the CustomDialog style sets its look. Each call
 * to show starts an endless, linear 360-degree spin about the image's centre, one turn every 3000
 * ms.
 */
package com.zenvelia.samyata.samyataproduction.login;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.zenvelia.samyata.samyataproduction.R;

/** A wait indicator: the given image spinning in the middle of the screen, with no frame. */
public class TransparentProgressDialog extends Dialog {

    private ImageView iv;

    public TransparentProgressDialog(Context context, int resourceIdOfImage) {
        super(context, R.style.CustomDialog);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        // The back key cannot close it, so the caller must call dismiss.
        setCancelable(false);
        iv = new ImageView(context);
        iv.setImageResource(resourceIdOfImage);
        setContentView(iv);
    }

    @Override
    public void show() {
        // The spin starts after super.show, once the view is in a window; each show builds a new
        // animation that replaces any earlier one.
        super.show();
        RotateAnimation anim = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setDuration(3000);
        iv.startAnimation(anim);
    }
}
