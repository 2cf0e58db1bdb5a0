/*
 * Draws a cross as the two diagonals of the square from a quarter to three quarters of size; for a
 * size of 100, both lines run between 25 and 75.
 */
package valmevo.thumb.scanner.lock.fingerprint.door.lock.screen.forgotpassword;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A cross: this button closes what is open.
 */
public class CloseAction extends Action {
    @Override
    void draw(Canvas canvas, Paint paint, float size) {
        canvas.drawLine(size / 4, size / 4, size * 3 / 4, size * 3 / 4, paint);
        canvas.drawLine(size * 3 / 4, size / 4, size / 4, size * 3 / 4, paint);
    }
}
