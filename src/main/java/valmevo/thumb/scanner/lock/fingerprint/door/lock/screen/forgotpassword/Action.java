/*
 * One shape an ActionView draws, scaled to the view's shorter side.
 */
package valmevo.thumb.scanner.lock.fingerprint.door.lock.screen.forgotpassword;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * What an ActionView draws.
 */
public abstract class Action {
    abstract void draw(Canvas canvas, Paint paint, float size);
}
