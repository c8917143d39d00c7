// Stand-in for the BounceView library (not served by any registry here): a press effect on a view
// and a window animation on a dialog.
package hari.bounceview;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;

public final class BounceView implements View.OnTouchListener {
    private static final long DURATION_MS = 100;
    private static final float PRESSED_SCALE = 0.9f;

    private float popOutScaleX = 1.1f;
    private float popOutScaleY = 1.1f;

    private BounceView() {
    }

    /**
     * Scales the view down while it is pressed; on release it goes to the pop-out scale and back
     * to its own size. The touch is not consumed, so clicks still reach the view.
     */
    public static BounceView addAnimTo(View view) {
        BounceView bounce = new BounceView();
        view.setOnTouchListener(bounce);
        return bounce;
    }

    /** Sets the dialog's window animation; call it before the dialog is shown. */
    public static void addAnimTo(Dialog dialog) {
        dialog.getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
    }

    /** Sets the scale the view goes to on release before it returns to its own size. */
    public BounceView setScaleForPopOutAnim(float scaleX, float scaleY) {
        popOutScaleX = scaleX;
        popOutScaleY = scaleY;
        return this;
    }

    @Override
    public boolean onTouch(final View view, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            view.animate().scaleX(PRESSED_SCALE).scaleY(PRESSED_SCALE).setDuration(DURATION_MS);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            view.animate().scaleX(popOutScaleX).scaleY(popOutScaleY).setDuration(DURATION_MS)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            view.animate().scaleX(1f).scaleY(1f).setDuration(DURATION_MS);
                        }
                    });
        }
        return false;
    }
}
