/*
 * Ties a view's visibility to an animation. Type 0 makes the view visible as the animation starts,
 * so the pop-in can be seen. Type 1 hides the view only once the animation ends, so the pop-out
 * plays in full. Any other type leaves visibility untouched.
 */
package valmevo.thumb.scanner.lock.fingerprint.door.lock.screen.forgotpassword;

import android.view.View;
import android.view.animation.Animation;

/**
 * Shows the view as its pop-in (0) starts and hides it as its pop-out (1) ends.
 */
public class PopListener implements Animation.AnimationListener {
    private final View view;
    private final int type;

    public PopListener(View view, int type) {
        this.view = view;
        this.type = type;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (type == 0) {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (type == 1) {
            // INVISIBLE keeps the view's space in the layout, unlike GONE.
            view.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
