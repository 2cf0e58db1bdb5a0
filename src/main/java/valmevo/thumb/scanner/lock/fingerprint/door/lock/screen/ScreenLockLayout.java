package valmevo.thumb.scanner.lock.fingerprint.door.lock.screen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The full-screen window of the lock, shown over the keyguard. Subclasses inflate their layout
 * into overlayLayout and hand its clock, badge and battery views to the set-up methods here.
 */
public class ScreenLockLayout extends Activity {
    private static final Uri SMS_INBOX = Uri.parse("content://sms/inbox");
    protected FrameLayout overlayLayout;
    /**
     * The layout id the subclass inflates into overlayLayout.
     */
    int lockLayoutId;
    private BroadcastReceiver clockReceiver, batteryReceiver;
    private ContentObserver badgeObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        overlayLayout = new FrameLayout(this);
        setContentView(overlayLayout);
    }

    /**
     * Shows the time and the date in the font, updated each minute and on clock changes.
     */
    void setClockViews(final TextView time, final TextView date, Typeface font) {
        time.setTypeface(font);
        date.setTypeface(font);
        clockReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                long now = System.currentTimeMillis();
                time.setText(DateFormat.getTimeFormat(ScreenLockLayout.this).format(now));
                date.setText(DateFormat.format("EEE, d MMM", now));
            }
        };
        clockReceiver.onReceive(this, null);
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        registerReceiver(clockReceiver, filter);
    }

    /**
     * Puts a badge in the colour on the phone icon with the count of new missed calls, and one
     * on the message icon with the count of unread messages. minCount is the smallest count that
     * shows a badge; with live set the counts follow the call log and the inbox while the lock is
     * up.
     */
    void setBadgeViews(View phone, View message, int colour, final int minCount, boolean live) {
        final TextView phoneBadge = addBadge(phone, colour);
        final TextView messageBadge = addBadge(message, colour);
        badgeObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                showCount(phoneBadge, count(CallLog.Calls.CONTENT_URI, CallLog.Calls.TYPE + " = ? AND "
                        + CallLog.Calls.NEW + " = ?", String.valueOf(CallLog.Calls.MISSED_TYPE), "1"), minCount);
                showCount(messageBadge, count(SMS_INBOX, "read = ?", "0"), minCount);
            }
        };
        badgeObserver.onChange(false);
        if (live) {
            getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, badgeObserver);
            getContentResolver().registerContentObserver(SMS_INBOX, true, badgeObserver);
        }
    }

    private TextView addBadge(View icon, int colour) {
        TextView badge = new TextView(this);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(colour);
        badge.setBackground(circle);
        badge.setTextColor(0xffffffff);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        badge.setGravity(Gravity.CENTER);
        int size = (int) (18 * getResources().getDisplayMetrics().density);
        ((ViewGroup) icon.getParent()).addView(badge, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
        return badge;
    }

    private int count(Uri uri, String selection, String... args) {
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(uri, null, selection, args, null);
            return cursor == null ? 0 : cursor.getCount();
        } catch (Exception e) {
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static void showCount(TextView badge, int count, int min) {
        badge.setText(String.valueOf(count));
        badge.setVisibility(count >= min ? View.VISIBLE : View.GONE);
    }

    /**
     * Adds to the layout the level icon (the level-list xml at the battery level), the charging
     * icon while plugged in and the percentage, kept current. gapDp is the space between them in
     * dp and textSizeSp the size of the percentage in sp.
     */
    void initBatteryWidget(LinearLayout layout, int levelListXml, int chargingIcon, int gapDp, int textSizeSp, int textColour) {
        final ImageView levelView = new ImageView(this);
        final ImageView chargingView = new ImageView(this);
        final TextView percentView = new TextView(this);
        try {
            Drawable levels = Drawable.createFromXml(getResources(), getResources().getXml(levelListXml));
            levelView.setImageDrawable(levels);
        } catch (Exception e) {
            e.printStackTrace();
        }
        chargingView.setImageResource(chargingIcon);
        chargingView.setVisibility(View.GONE);
        percentView.setTextColor(textColour);
        percentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        int gap = (int) (gapDp * getResources().getDisplayMetrics().density);
        chargingView.setPadding(gap, 0, 0, 0);
        percentView.setPadding(gap, 0, 0, 0);
        layout.addView(levelView);
        layout.addView(chargingView);
        layout.addView(percentView);
        batteryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / (scale > 0 ? scale : 100);
                levelView.setImageLevel(level);
                percentView.setText(level + "%");
                chargingView.setVisibility(intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0 ? View.VISIBLE : View.GONE);
            }
        };
        Intent sticky = registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (sticky != null) {
            batteryReceiver.onReceive(this, sticky);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (clockReceiver != null) {
            unregisterReceiver(clockReceiver);
        }
        if (batteryReceiver != null) {
            unregisterReceiver(batteryReceiver);
        }
        if (badgeObserver != null) {
            getContentResolver().unregisterContentObserver(badgeObserver);
        }
    }
}
