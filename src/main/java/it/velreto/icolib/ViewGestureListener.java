package it.velreto.icolib;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns the gestures that a GestureDetector finds into the view's own click and long click.
 */
class ViewGestureListener extends GestureDetector.SimpleOnGestureListener {
    private final View view;

    ViewGestureListener(View view) {
        this.view = view;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // true, so that the rest of the gesture arrives
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return view.performClick();
    }

    @Override
    public void onLongPress(MotionEvent e) {
        view.performLongClick();
    }
}
