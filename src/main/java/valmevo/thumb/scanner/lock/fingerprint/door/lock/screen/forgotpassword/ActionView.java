package valmevo.thumb.scanner.lock.fingerprint.door.lock.screen.forgotpassword;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A button that draws its current action.
 */
public class ActionView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Action action = new MoreAction();

    public ActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xffffffff);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    /**
     * Switches to the action, turning the button by half turns as it does.
     */
    public void setAction(Action action, int halfTurns) {
        this.action = action;
        animate().rotationBy(180f * halfTurns);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        action.draw(canvas, paint, Math.min(getWidth(), getHeight()));
    }
}
