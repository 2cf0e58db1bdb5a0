package valmevo.thumb.scanner.lock.fingerprint.door.lock.screen.forgotpassword;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Three dots in a column: more is behind this button.
 */
public class MoreAction extends Action {
    @Override
    void draw(Canvas canvas, Paint paint, float size) {
        for (int i = 1; i <= 3; i++) {
            canvas.drawCircle(size / 2, size * i / 4, size / 16, paint);
        }
    }
}
