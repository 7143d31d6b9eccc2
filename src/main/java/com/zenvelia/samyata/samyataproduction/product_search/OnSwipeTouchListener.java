package com.zenvelia.samyata.samyataproduction.product_search;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

// SKELETON: placeholder so the tree compiles; replace with the real class.
public class OnSwipeTouchListener implements View.OnTouchListener {
    public OnSwipeTouchListener(Context ctx) { }
    public boolean onTouch(View v, MotionEvent event) { return false; }
    public void onSwipeRight() { }
    public void onSwipeLeft() { }
    public void onSwipeTop() { }
    public void onSwipeBottom() { }
}
