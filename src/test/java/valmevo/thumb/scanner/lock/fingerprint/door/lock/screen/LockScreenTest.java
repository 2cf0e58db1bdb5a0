/*
 * Robolectric tests that drive the lock-screen activity DoorLockMain through its own views and
 * through system broadcasts, then read the outcome from its fields, its views, the shared
 * "lock_prefs" file and shadowed system services. Any preference a test needs is committed before
 * openLock builds the activity, since the activity reads it as it starts. Time moves only when
 * idle steps the paused Choreographer frame by frame, and scan and settle build on it, so
 * animations, posted callbacks and the sliding panel advance only inside those helpers. The
 * helpers are static and package-visible, so other tests in this package reuse them.
 */
package valmevo.thumb.scanner.lock.fingerprint.door.lock.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    Application app;
    /**
     * The app's preference file; tests write keys such as "max", "theme_bg" and "picturePath" here
     * to steer the next activity they build.
     */
    SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("lock_prefs", 0);
        // No premium-app call: ForgotPasswordTest runs that against the studio stand-in.
        prefs.edit().putBoolean("ServiceCheck", true).commit();
        // Gives every media source the app opens a length of 200 ms and no preparation delay, so
        // the shadow player has info for the app's sounds and can prepare and play them.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(200, 0));
    }

    static DoorLockMain openLock() {
        // setup() takes the activity through create, start, post-create, resume and becoming
        // visible, so its views and receivers are live when this returns.
        return Robolectric.buildActivity(DoorLockMain.class).setup().get();
    }

    /** Lets the given time pass frame by frame, so endless animation chains end with it. */
    static void idle(long millis) {
        // With frames paused, choreographer callbacks wait for the looper clock to advance, so the
        // loop below moves that clock one frame delay at a time.
        ShadowChoreographer.setPaused(true);
        Duration frame = ShadowChoreographer.getFrameDelay();
        // The loop rounds up to whole frames: with a frame delay f it runs ceil(millis / f) steps,
        // so idle(10) with a 16 ms delay advances one 16 ms frame, and idle(0) advances nothing at
        // all.
        for (long t = 0; t < millis; t += frame.toMillis()) {
            shadowOf(Looper.getMainLooper()).idleFor(frame);
        }
    }

    static void touch(View view, int action) {
        // Uses down time and event time 0, point (10, 10) and no meta state; dispatching straight
        // into the view runs that view's own touch handling without going through the window.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
    }

    /** Holds the thumb on the pad for the given time and lifts it. */
    static void scan(Activity screen, long millis) {
        View pad = screen.findViewById(R.id.touchableView);
        // The hold time between down and up decides how many passes are counted; the first test
        // shows a 3000 ms hold giving three.
        touch(pad, MotionEvent.ACTION_DOWN);
        idle(millis);
        touch(pad, MotionEvent.ACTION_UP);
    }

    /** Robolectric never draws, so the panel's slide is pumped by hand. */
    static void settle(SlidingUpPanelLayout panel) {
        // Sixty rounds of idle(16) give at least 960 ms of frames, and each round is followed by
        // computeScroll so the panel's scroller keeps moving.
        for (int i = 0; i < 60; i++) {
            idle(16);
            panel.computeScroll();
        }
    }

    @Test
    public void exactlyMaxPassesOpensTheDoorAndClosesTheLock() {
        // No "max" is written, so the default count applies, and three passes match it.
        DoorLockMain lock = openLock();
        scan(lock, 3000);
        assertEquals(3, lock.animationCount);
        // Gives the opening animation time to finish before the lock view is checked.
        idle(2000);
        assertEquals(View.GONE, lock.findViewById(R.id.mylock).getVisibility());
        assertTrue(lock.isFinishing());
    }

    @Test
    public void tooFewOrTooManyPassesAreDeniedWithItsSound() {
        // With two passes required, holds of 0, 1000 and 3000 ms give wrong counts, and only the
        // 2000 ms hold opens the door.
        prefs.edit().putInt("max", 2).commit();
        DoorLockMain lock = openLock();
        // A tap lifted before the first pass starts is denied too.
        scan(lock, 0);
        MediaPlayer tapSound = lock.deniedSound;
        assertNotNull(tapSound);
        // Each denial makes a new player, so the field now holds a different object than it did
        // after the tap.
        scan(lock, 1000);
        assertNotSame(tapSound, lock.deniedSound);
        // Three passes exceed two, so even after the animation time the activity stays open and
        // the lock view is still shown.
        scan(lock, 3000);
        idle(2000);
        assertFalse(lock.isFinishing());
        assertEquals(View.VISIBLE, lock.findViewById(R.id.mylock).getVisibility());
        scan(lock, 2000);
        idle(2000);
        assertTrue(lock.isFinishing());
    }

    @Test
    public void faceShowsClockBatteryBadgesThemeAndPicture() throws Exception {
        // The test expects the phone badge to count the two rows put here under the call_log
        // authority and show "2".
        FakeProvider.ROWS.put("call_log", new String[]{"a", "b"});
        Robolectric.setupContentProvider(FakeProvider.class, "call_log");
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 60)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC);
        // Sent sticky and before the activity is built, so its battery receiver gets this intent
        // as soon as it registers; level 30 of scale 60 appears as 50, both as the icon level and
        // as the "50%" label.
        app.sendStickyBroadcast(battery);
        java.io.File picture = java.io.File.createTempFile("lock", ".png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(20, 20, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // Theme index 4 maps to bg5 and time_bg5, one above the stored index; picturePath points
        // at the 20 by 20 PNG written above.
        prefs.edit().putInt("theme_bg", 4).putString("picturePath", picture.getPath()).commit();
        DoorLockMain lock = openLock();

        assertFalse(((TextView) lock.findViewById(R.id.tvTime)).getText().toString().isEmpty());
        assertFalse(((TextView) lock.findViewById(R.id.tvDate)).getText().toString().isEmpty());
        LinearLayout batteryLayout = lock.findViewById(R.id.batteryLayout);
        assertEquals(50, ((ImageView) batteryLayout.getChildAt(0)).getDrawable().getLevel());
        assertEquals(View.VISIBLE, batteryLayout.getChildAt(1).getVisibility());
        assertEquals("50%", ((TextView) batteryLayout.getChildAt(2)).getText().toString());
        TextView phoneBadge = (TextView) ((ViewGroup) lock.findViewById(R.id.ivPhone).getParent()).getChildAt(1);
        TextView messageBadge = (TextView) ((ViewGroup) lock.findViewById(R.id.ivMesg).getParent()).getChildAt(1);
        assertEquals("2", phoneBadge.getText().toString());
        assertEquals(View.VISIBLE, phoneBadge.getVisibility());
        // Nothing is served for messages, so that badge stays hidden.
        assertEquals(View.GONE, messageBadge.getVisibility());
        FakeProvider.ROWS.put("call_log", new String[0]);
        // Emptying the rows and signalling a change on the call-log URI makes the activity
        // recount; idle(10) lets the posted callback run.
        app.getContentResolver().notifyChange(android.provider.CallLog.Calls.CONTENT_URI, null);
        idle(10);
        assertEquals(View.GONE, phoneBadge.getVisibility());

        // The same intent, now with plugged set to 0, goes by a normal broadcast to the receiver
        // that is already registered and hides child 1.
        app.sendBroadcast(battery.putExtra(BatteryManager.EXTRA_PLUGGED, 0));
        idle(10);
        assertEquals(View.GONE, batteryLayout.getChildAt(1).getVisibility());

        assertEquals(R.drawable.bg5, shadowOf(lock.findViewById(R.id.doorView).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.time_bg5, shadowOf(lock.findViewById(R.id.dateLayout).getBackground()).getCreatedFromResId());
        ImageView picture1 = lock.findViewById(R.id.myBlurImage);
        assertEquals(View.VISIBLE, picture1.getVisibility());
        assertTrue(picture1.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void everyThirdLockTapShowsTheForgotButtonWhichOpensAndClosesItsPopUp() {
        DoorLockMain lock = openLock();
        View doorLock = lock.findViewById(R.id.openscreenLock);
        View button = lock.findViewById(R.id.btn_forgot_password);
        View pop = lock.findViewById(R.id.layout_pop);
        // After two taps on the lock the forgot button is still hidden, and the last vibration
        // lasted 300 ms; the third tap shows the button and its pop-up.
        touch(doorLock, MotionEvent.ACTION_DOWN);
        touch(doorLock, MotionEvent.ACTION_DOWN);
        assertEquals(View.INVISIBLE, button.getVisibility());
        assertEquals(300, shadowOf((android.os.Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        touch(doorLock, MotionEvent.ACTION_DOWN);
        // Lets the show animation finish.
        idle(500);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(View.VISIBLE, pop.getVisibility());
        // Each click toggles the pop-up: hidden after this click, shown again after the next one.
        button.performClick();
        idle(500);
        assertEquals(View.INVISIBLE, pop.getVisibility());
        button.performClick();
        idle(500);
        assertEquals(View.VISIBLE, pop.getVisibility());
    }

    @Test
    public void quickSettingsPanelWorksEachControl() {
        // One pass is enough to unlock, so the short scan near the end opens the door.
        prefs.edit().putInt("max", 1).commit();
        DoorLockMain lock = openLock();
        SlidingUpPanelLayout panel = lock.findViewById(R.id.sliding_layout);
        // A touch down on the bell starts the panel expanding, and settle finishes the slide.
        touch(lock.findViewById(R.id.bell), MotionEvent.ACTION_DOWN);
        settle(panel);
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, panel.getPanelState());

        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        boolean wifiWas = wifi.isWifiEnabled();
        ((CheckBox) lock.findViewById(R.id.wifi_btn)).performClick();
        // performClick toggles the box and fires its listener, so wifi ends up the opposite of how
        // it started, whatever the default.
        assertEquals(!wifiWas, wifi.isWifiEnabled());
        ((CheckBox) lock.findViewById(R.id.blutooth_btn)).setChecked(true);
        // From here boxes are set with setChecked(true), which also fires their change listeners;
        // each assert reads the system state that listener changed, such as rotation 1, a silent
        // ringer and torch flash mode.
        assertTrue(android.bluetooth.BluetoothAdapter.getDefaultAdapter().isEnabled());
        ((CheckBox) lock.findViewById(R.id.rotate_btn)).setChecked(true);
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0));
        ((CheckBox) lock.findViewById(R.id.sound_btn)).setChecked(true);
        assertEquals(AudioManager.RINGER_MODE_SILENT, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getRingerMode());
        ((CheckBox) lock.findViewById(R.id.tourch_btn)).setChecked(true);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, Camera.open().getParameters().getFlashMode());
        ((SeekBar) lock.findViewById(R.id.sbBrightness)).setProgress(77);
        // The seek bar value is written to the brightness setting unchanged: 77 in, 77 out.
        assertEquals(77, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
        ((CheckBox) lock.findViewById(R.id.data_connection_btn)).setChecked(true);
        // Checking mobile data starts an activity in the system settings package; reading it pops
        // it from the queue, so the read after the unlock sees only later starts.
        assertEquals("com.android.settings", shadowOf(lock).getNextStartedActivity().getComponent().getPackageName());

        ((CheckBox) lock.findViewById(R.id.calc_btn)).setChecked(true);
        ((CheckBox) lock.findViewById(R.id.camera_btn)).setChecked(true);
        settle(panel);
        // Once settle has run after the calculator and camera boxes are checked, the panel is
        // collapsed.
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, panel.getPanelState());
        scan(lock, 1000);
        idle(2000);
        // After the unlock, the next activity started is the camera capture.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(lock).getNextStartedActivity().getAction());
    }

    @Test
    public void calculatorOpensAfterTheNextUnlock() throws Exception {
        prefs.edit().putInt("max", 1).commit();
        DoorLockMain lock = openLock();
        ((CheckBox) lock.findViewById(R.id.calc_btn)).setChecked(true);
        scan(lock, 1000);
        idle(2000);
        // With no calculator installed, the unlock starts a generic intent that carries the
        // calculator category.
        assertTrue(shadowOf(lock).getNextStartedActivity().hasCategory(Intent.CATEGORY_APP_CALCULATOR));

        // An installed calculator opens once, by its own launch intent.
        ComponentName calculator = new ComponentName(DoorLockMain.CALCULATOR_PACKAGE, DoorLockMain.CALCULATOR_CLASS);
        // Registering the named calculator activity with a MAIN/LAUNCHER filter lets the package
        // manager resolve a launch intent for it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(calculator);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(calculator, launcher);
        // A new lock activity is built; "max" is still 1 from the start of this test.
        lock = openLock();
        ((CheckBox) lock.findViewById(R.id.calc_btn)).setChecked(true);
        scan(lock, 1000);
        idle(2000);
        assertEquals(calculator, shadowOf(lock).getNextStartedActivity().getComponent());
        // The queue is empty after the calculator, so it was started only once.
        assertNull(shadowOf(lock).getNextStartedActivity());
    }

    @Test
    public void aCallClosesTheLockAlsoAfterItWasStoppedAndShownAgain() {
        // The receiver for "com.lock.call" must still act after the activity goes through pause,
        // stop, restart and resume.
        ActivityController<DoorLockMain> controller = Robolectric.buildActivity(DoorLockMain.class).setup();
        controller.pause().stop().restart().resume();
        app.sendBroadcast(new Intent("com.lock.call"));
        idle(10);
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void bannersShowOnlyWithANetwork() {
        // A null active network means no connection, and the bottom banner is then hidden.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(View.GONE, openLock().findViewById(R.id.adViewBottom).getVisibility());
    }
}
