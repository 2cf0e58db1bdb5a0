package valmevo.thumb.scanner.lock.fingerprint.door.lock.screen.like;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import valmevo.thumb.scanner.lock.fingerprint.door.lock.screen.R;

/**
 * The gift button, which bounces now and then to draw the eye.
 */
public class LikeButton extends ImageView {
    private static LikeButton shown;

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        shown = this;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (shown == this) {
            shown = null;
        }
    }

    /**
     * Plays one bounce on the gift button that is on screen.
     */
    public static void myAnimation() {
        if (shown != null) {
            shown.startAnimation(AnimationUtils.loadAnimation(shown.getContext(), R.anim.bouncey));
        }
    }
}
