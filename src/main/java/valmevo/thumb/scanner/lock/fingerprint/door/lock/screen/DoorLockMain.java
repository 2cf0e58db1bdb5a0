/*
 * Runs a door-themed lock screen inside the overlayLayout that ScreenLockLayout supplies. onCreate
 * inflates the view tree, binds views, applies the stored theme and wires every listener. Holding
 * the touch area runs a scanner bar down and up in a loop; on release, if the number of up passes
 * equals the stored "max" count, the door opens and the activity finishes through
 * InitAdmobInterstitial, otherwise a denied sound plays. A sliding panel of checkboxes switches
 * device settings and can queue a camera or calculator launch for after unlock. A forgot-password
 * flow checks a hashed answer or requests a support e-mail in the background, and a once-a-day
 * server call decides whether a gift link is shown. All counters, flags and cached values persist
 * in the "lock_prefs" preferences.
 */
package valmevo.thumb.scanner.lock.fingerprint.door.lock.screen;

import valmevo.thumb.scanner.lock.fingerprint.door.lock.screen.forgotpassword.ActionView;
import valmevo.thumb.scanner.lock.fingerprint.door.lock.screen.forgotpassword.CloseAction;
import valmevo.thumb.scanner.lock.fingerprint.door.lock.screen.forgotpassword.DoorLockApplication;
import valmevo.thumb.scanner.lock.fingerprint.door.lock.screen.forgotpassword.MoreAction;
import valmevo.thumb.scanner.lock.fingerprint.door.lock.screen.forgotpassword.PopListener;
import valmevo.thumb.scanner.lock.fingerprint.door.lock.screen.forgotpassword.StringUtils;
import valmevo.thumb.scanner.lock.fingerprint.door.lock.screen.helper.CameraHelper;
import valmevo.thumb.scanner.lock.fingerprint.door.lock.screen.like.LikeButton;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Serves as the touch listener of the lock icon, the one change listener shared by all eight
 * quick-setting checkboxes, and the slide listener of the quick-settings panel.
 */
public class DoorLockMain extends ScreenLockLayout implements View.OnTouchListener,
        CompoundButton.OnCheckedChangeListener, SlidingUpPanelLayout.PanelSlideListener {

    /**
     * The package is the first thing openCalculatorApp asks the package manager to launch; if that
     * lookup fails, a generic calculator-category intent is tried instead.
     */
    public static final String CALCULATOR_CLASS ="com.google.android.calculator.Calculator",
            CALCULATOR_PACKAGE="com.google.android.calculator";
    /**
     * Full-screen overlay views bound in onCreate; tapping the image opens
     * DoorConstant.redirect_url, and tapping the image or the close icon hides the overlay and
     * finishes the activity.
     */
    private static RelativeLayout rlFullScreen;
    private static ImageView ivFullScreen, ivCloseAd;
    /**
     * Closes the lock screen when a "com.lock.call" broadcast arrives; it is registered in onStart
     * and unregistered in onStop, so it only acts while the activity is started.
     */
    private final BroadcastReceiver callReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };
    /**
     * System brightness read once in onCreate, with 0 as the fallback, to place the seek bar
     * thumb.
     */
    int brightness;
    /**
     * Static so that the static PremiumAppLink task can restart the gift bounce after its server
     * call.
     */
    static Animation bounceAnimation;
    /**
     * Set by animateDoorbell in onCreate and cancelled when the door-open animation ends, so it is
     * null only before onCreate has run.
     */
    static Animation doorbellAnimation = null;
    /**
     * Each player is stopped and released through stopPlaying and then re-created before the next
     * playback, because a released MediaPlayer cannot be started again.
     */
    MediaPlayer doorLockSound, creakingDoorSound, doorbellSound, dotSound, deniedSound;
    /**
     * Static so that the static task and runnables can reach it; it is assigned in onCreate and
     * read by nearly every handler, so nothing here may run before onCreate.
     */
    static SharedPreferences prefs;
    ImageView doorView, openScreenLock, blurImage, bellImage, topImage, fingerImage;
    FrameLayout scannerLayout;
    /**
     * Built in onCreate; prepareScanAnimation links the two into an endless down-up loop through
     * their listeners, and ACTION_UP removes those listeners to break the loop.
     */
    TranslateAnimation scanDownAnimation, scanUpAnimation;
    RelativeLayout contentLayout, dateLayout;
    private RelativeLayout lockLayout;
    AudioManager audioManager;
    BluetoothAdapter bluetoothAdapter;
    WifiManager wifiManager;
    /**
     * Built by initAnim, which needs popView already bound, because each PopListener receives
     * popView when it is constructed.
     */
    private ScaleAnimation pop_in, pop_out;
    private View popView;
    private ActionView actionView;
    private LinearLayout toastLayout;
    private RelativeLayout rlForgotPasswordLayout, rlMainLayout, rlDoorLockMain;
    private TextView tv_question, tv_check, toastText;
    private LinearLayout llSecurityQuestion, llEmailSend, llSecurityEmail, llJustContact;
    private ImageView toastImage;
    private EditText etEmail, answerEditText;
    private Button sendEmailBtn;
    private TextView justContactUsBtn, contactUsBtn;
    /**
     * Quick-setting toggles inside the sliding panel; their checked states are synced from the
     * system in onCreate, and user changes are applied in onCheckedChanged.
     */
    private CheckBox data_connection_btn, blutooth_btn, wifi_btn, rotate_btn, sound_btn, tourch_btn, calc_btn, camera_btn;
    private CameraHelper mCameraHelper;
    SlidingUpPanelLayout slidingLayout;
    SeekBar brightnessBar;
    /**
     * mSliderOpened keeps bell and top-image touches from expanding the panel again until the
     * panel is dragged out of COLLAPSED; the camera and calculator flags select which app opens
     * when the door-open animation ends.
     */
    private boolean mSliderOpened = false, isCameraOpened = false, isCalculatorOpened = false, showAd = false;
    private PublisherInterstitialAd interstitialAd;
    /**
     * animationCount counts the up passes of the scanner bar since the current press began and is
     * compared with the "max" preference on release; the screen sizes feed getSize.
     */
    int animationCount, screenHeight, screenWidth;
    /**
     * One shared handler for the gift-button repeat; startLikeAnimation replaces it and onDestroy
     * clears its queue.
     */
    static Handler repeatHandler;
    float density;
    /**
     * Per-instance counter that starts at 0 on each creation and decides, when the door opens,
     * whether showAd is set and what is written to "showadCount".
     */
    int adCount = 0;
    /**
     * Working copy of the persisted "showLockCount" value, reloaded on every lock-icon touch.
     */
    int lockCount = 0;
    /**
     * Static so that PremiumAppLink can show or hide the gift views once the server answers.
     */
    static LikeButton giftButton;
    static LinearLayout giftLayout;
    private static boolean img_success = false;
    Vibrator vibrator;

    /**
     * Delay before the posted runnable resets "emailCheck" to false and lets the e-mail form
     * appear again: 60 × 60 × 1000 = 3,600,000.
     */
    private final int interval = 3600000; // 1Hour in millisecond
    /**
     * Decoded from the stored "picturePath" file and handed to DoorConstant.reduceTransparency
     * together with blurImage.
     */
    static Bitmap blurBitmap = null;
    /**
     * Static handle to the most recently created instance, assigned in onCreate.
     */
    public static Activity act;

    /**
     * Component opened by openSetting when the reflective mobile-data switch cannot find its
     * method.
     */
    private static final String SETTINGS_PACKAGE = "com.android.settings";
    private static final String SETTINGS_CLASS_DATA_USAGE_SETTINGS = "com.android.settings.Settings$DataUsageSummaryActivity";

    /**
     * Both scan animations stay null until onCreate builds them, so prepareScanAnimation and the
     * touch handler depend on onCreate having completed.
     */
    public DoorLockMain() {
        animationCount = 0;
        scanDownAnimation = null;
        scanUpAnimation = null;
    }

    /**
     * Syncs the Bluetooth checkbox with the adapter. On a device with no Bluetooth,
     * getDefaultAdapter returns null, the isEnabled call throws, the exception is logged and the
     * checkbox stays as it was. The checkbox listener is already attached when onCreate calls
     * this, so a change of checked state here also runs onCheckedChanged, which sends the same
     * state back to the adapter.
     */
    private void BlueToothStatus() {
        try {

            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter.isEnabled()) {

                blutooth_btn.setChecked(true);
            } else {
                blutooth_btn.setChecked(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Six banner slots from the layout are loaded together when the network is up. An exception
     * from any load hides all six, including slots whose load already started, and with no network
     * all six are hidden without a request.
     */
    private void InitAdmobBanner() {

        AdView adViewBottom = (AdView) overlayLayout.findViewById(R.id.adViewBottom);
        AdView adBannerBottom = (AdView) overlayLayout.findViewById(R.id.adBannerBottom);
        AdView adViewBottom1 = (AdView) overlayLayout.findViewById(R.id.adViewBottom2);
        AdView adBannerBottom1 = (AdView) overlayLayout.findViewById(R.id.adBannerBottom1);
        AdView adBannerBottom2 = (AdView) overlayLayout.findViewById(R.id.adBannerBottom2);
        AdView adBannerBottom3 = (AdView) overlayLayout.findViewById(R.id.adBannerBottom3);

        if (DoorConstant.isNetworkAvailable(this)) {
            try {
                adViewBottom.loadAd(new AdRequest.Builder().build());
                adBannerBottom.loadAd(new AdRequest.Builder().build());
                adViewBottom1.loadAd(new AdRequest.Builder().build());
                adBannerBottom1.loadAd(new AdRequest.Builder().build());
                adBannerBottom2.loadAd(new AdRequest.Builder().build());
                adBannerBottom3.loadAd(new AdRequest.Builder().build());
            } catch (Exception e) {
                e.printStackTrace();
                adViewBottom.setVisibility(View.GONE);
                adBannerBottom.setVisibility(View.GONE);
                adViewBottom1.setVisibility(View.GONE);
                adBannerBottom1.setVisibility(View.GONE);
                adBannerBottom2.setVisibility(View.GONE);
                adBannerBottom3.setVisibility(View.GONE);
            }
        } else {
            adViewBottom.setVisibility(View.GONE);
            adBannerBottom.setVisibility(View.GONE);
            adViewBottom1.setVisibility(View.GONE);
            adBannerBottom1.setVisibility(View.GONE);
            adBannerBottom2.setVisibility(View.GONE);
            adBannerBottom3.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the interstitial only when the network is up and an ad has finished loading, then
     * requests the next one right away. Whatever happens, the method ends with finish(), so every
     * caller closes the lock screen, whether or not an ad was shown.
     */
    private void InitAdmobInterstitial() {
        try {
            if (DoorConstant.isNetworkAvailable(this)) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();

                    interstitialAd.loadAd(new PublisherAdRequest.Builder().build());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the try block, so errors from the ad call cannot keep the lock screen open.
        finish();
    }

    /**
     * Also stores wifiManager, which the Wi-Fi branch of onCheckedChanged uses; onCreate calls
     * this before the user can touch the checkbox. A change of checked state here runs
     * onCheckedChanged, which re-applies the same state and calls this again, and that second call
     * finds no change, so there is no loop.
     */
    private void WifiStatus() {
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.isWifiEnabled()) {
            wifi_btn.setChecked(true);
        } else {
            wifi_btn.setChecked(false);
        }
    }

    /**
     * Bounces the button once now, then after 6,000 ms passes control to likeAnimationRunnable,
     * which repeats every 20 s until the handler queue is cleared.
     */
    static void startLikeAnimation(final LikeButton likeButton, final Animation bounceAnimation) {
        likeButton.startAnimation(bounceAnimation);
        // One bounce chain at a time: a new start takes the place of the pending or running one.
        if (repeatHandler != null) {
            repeatHandler.removeCallbacksAndMessages(null);
        }
        // The Handler binds to the calling thread's looper; both callers, onCreate and
        // onPostExecute, run on the main thread.
        repeatHandler = new Handler();
        repeatHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Posting the self-repeating runnable to the same static handler lets a single
                // removeCallbacksAndMessages(null) stop the whole chain.
                repeatHandler.postDelayed(likeAnimationRunnable, 0);
            }
        }, 6000);
    }

    private void animateDoorbell() {
        doorbellAnimation = AnimationUtils.loadAnimation(this, R.anim.swing_animation);
        bellImage.startAnimation(doorbellAnimation);
    }

    /**
     * Toggles the pop-up. When it is visible, the action icon becomes MoreAction and pop_out
     * plays; otherwise the icon becomes CloseAction and pop_in plays. clearAnimation stops any pop
     * animation still running before the new one starts.
     */
    private void btnForgotPassword() {

        if (popView.getVisibility() == View.VISIBLE) {
            actionView.setAction(new MoreAction(), 1);
            popView.clearAnimation();
            popView.startAnimation(pop_out);
        } else {
            actionView.setAction(new CloseAction(), 1);
            popView.clearAnimation();
            popView.startAnimation(pop_in);
        }
    }

    /**
     * Returns 1 only when StringUtils.toMD5 of the typed answer equals the stored secret answer
     * string, and 0 otherwise. In each failing case it sets the toast text (empty answer or wrong
     * answer), and the caller is the one that shows the toast.
     */
    private int checkSecret() {
        int returnId = 0;
        String answer = null;
        try {
            answer = answerEditText.getText().toString();
        } catch (Exception e) {

        }
        // TextUtils.isEmpty also covers null, which is what remains when reading the field threw.
        if (TextUtils.isEmpty(answer)) {
            toastText.setText(R.string.password_answer_null_toast);
        } else {
            if (StringUtils
                    .toMD5(answer)
                    .equals(DoorLockApplication.getInstance()
                            .getSecretAnswerString())) {
                returnId = 1;
            } else {
                toastText.setText(R.string.lock_check_toast_error);
            }
        }
        return returnId;

    }

    /**
     * Only the value 1 checks the box; 0, the default when the setting is missing, and any other
     * value leave it unchecked.
     */
    private void getAutoRotateStatus() {
        try {
            int statusRotate = android.provider.Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
            if (statusRotate == 1) {
                rotate_btn.setChecked(true);
            } else {
                rotate_btn.setChecked(false);
            }
        } catch (Exception e) {

        }

    }

    /**
     * The box is checked only in silent mode; vibrate mode counts as unchecked, matching
     * setSoundStatus, which writes only silent or normal.
     */
    private void getSoundAudioProfile() {
        try {

            if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                sound_btn.setChecked(true);

            } else {
                sound_btn.setChecked(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Both scales pivot on the pop-up's top-right corner (x = 100 %, y = 0 % of itself), so it
     * grows out of and shrinks into that corner over 160 ms. Flag 0 marks the in listener and flag
     * 1 the out listener.
     */
    private void initAnim() {
        AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
        pop_in = new ScaleAnimation(0f, 1.0f, 0f, 1f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
                0f);
        pop_out = new ScaleAnimation(1.0f, 0f, 1.0f, 0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
                0f);
        pop_in.setDuration(160);
        pop_in.setInterpolator(accelerateInterpolator);
        pop_in.setAnimationListener(new PopListener(popView, 0));
        pop_out.setDuration(160);
        pop_out.setInterpolator(accelerateInterpolator);
        pop_out.setAnimationListener(new PopListener(popView, 1));
    }

    /**
     * A null target makes matcher throw; the exception is caught and the method returns false.
     */
    public static final boolean isValidEmail(CharSequence target) {

        try {
            return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Clears the camera flag first so the next unlock does not open the camera again. The capture
     * intent starts, and InitAdmobInterstitial then finishes this activity.
     */
    private void openCamera() {
        isCameraOpened = false;
        Intent intent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        .getPath());
        startActivity(intent);
        InitAdmobInterstitial();
    }

    /**
     * Reaches the private "mService" field of the ConnectivityManager's runtime class, then calls
     * that object's "setMobileDataEnabled(boolean)". Every lookup failure is thrown to the caller;
     * onCheckedChanged reacts only to NoSuchMethodException, by opening the data-usage settings
     * screen.
     */
    private void setMobileDataEnabled(Context context, boolean enabled)
            throws ClassNotFoundException, IllegalAccessException,
            NoSuchFieldException, NoSuchMethodException,
            InvocationTargetException {
        final ConnectivityManager conman = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        final Class conmanClass = Class
                .forName(conman.getClass().getName());
        final Field iConnectivityManagerField = conmanClass
                .getDeclaredField("mService");
        iConnectivityManagerField.setAccessible(true);
        final Object iConnectivityManager = iConnectivityManagerField
                .get(conman);
        final Class iConnectivityManagerClass = Class
                .forName(iConnectivityManager.getClass().getName());
        final Method setMobileDataEnabledMethod = iConnectivityManagerClass
                .getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
        setMobileDataEnabledMethod.setAccessible(true);
        setMobileDataEnabledMethod.invoke(iConnectivityManager, enabled);
    }

    /**
     * false sets normal ringer mode and true sets silent, which matches how getSoundAudioProfile
     * reads the box.
     */
    private void setSoundStatus(boolean flag) {
        try {
            if (flag == false) {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            } else {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After release the player cannot be restarted, so every caller creates a new instance before
     * playing again.
     */
    private void stopPlaying(MediaPlayer mySound) {
        if (mySound != null) {
            mySound.stop();
            mySound.release();
        }
    }

    /**
     * Both branches wrap calls that already catch their own exceptions, so a torch failure never
     * reaches onCheckedChanged.
     */
    private void setTorchStatus(boolean status) {

        if (status == true) {
            try {
                turnOnFlashLight();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                turnOffFlashLight();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Sizes are percentages of the screen. Width uses screenWidth, while height and all four
     * margins use screenHeight. On a 1080 × 1920 screen, contentLayout's (30, 58, bottom 12)
     * becomes 626 px wide, 576 px high and 230 px from the bottom (int casts truncate 626.4 and
     * 230.4).
     */
    public RelativeLayout.LayoutParams AppLayoutParamBottom(float height,
                                                       float width, float left, float top, float right, float bottom,
                                                       View v) {
        RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(
                getSize("w", width), getSize("h", height));
        localLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        localLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        localLayoutParams.setMargins(getSize("h", left), getSize("h", top),
                getSize("h", right), getSize("h", bottom));
        return localLayoutParams;
    }

    /**
     * Same percentage rules as AppLayoutParamBottom, but anchored to the parent's top. For theme 0
     * the date block gets a 34 % top margin, which is 652 px on a 1920 px tall screen (652.8
     * truncated).
     */
    public RelativeLayout.LayoutParams AppLayoutParamTop(float height,
                                                       float width, float left, float top, float right, float bottom,
                                                       View v) {
        RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(
                getSize("w", width), getSize("h", height));
        localLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        localLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        localLayoutParams.setMargins(getSize("h", left), getSize("h", top),
                getSize("h", right), getSize("h", bottom));
        return localLayoutParams;
    }

    /**
     * Resets the pass counter and sets 500 ms per leg. The listeners chain down to up to down
     * forever: each down start vibrates for 1 s, each up start counts a pass, and each up end
     * plays the dot sound and restarts the down leg. They must be installed on every press because
     * ACTION_UP removes them. With "max" at 3, the third up leg starts about 2.5 s into the hold
     * and the fourth about 3.5 s in, so only a release in that window opens the door.
     */
    Animation prepareScanAnimation() {
        animationCount = 0;
        scanDownAnimation.setDuration(500);
        scanUpAnimation.setDuration(500);
        try {
            scanDownAnimation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {
                    scannerLayout.startAnimation(scanUpAnimation);
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                    // Kept in a field so that ACTION_UP can cancel a vibration still running.
                    vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                    vibrator.vibrate(1000);
                }
            });
            scanUpAnimation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {
                    scannerLayout.startAnimation(scanDownAnimation);

                    try {
                        // The previous dot sound is stopped and released before a new player is
                        // created, so only one dot sound plays at a time.
                        if (prefs.getBoolean("isSound", true)) {
                            if (dotSound != null) {
                                stopPlaying(dotSound);
                            }
                            dotSound = MediaPlayer.create(DoorLockMain.this, R.raw.dot);
                            dotSound.seekTo(0);
                            dotSound.start();
                        }
                    } catch (Exception e2) {

                    }
                }

                public void onAnimationRepeat(Animation animation) {

                }

                public void onAnimationStart(Animation animation) {
                    animationCount += 1;
                }
            });

        } catch (Exception e) {
            return scanDownAnimation;
        }
        return scanDownAnimation;
    }

    /**
     * Must run before any getSize call; onCreate calls it right after inflating, before the layout
     * params are computed.
     */
    public void getScreenSize() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    /**
     * "w" selects the width; any other string selects the height. The cast truncates toward zero,
     * so 12.5 % of 1920 gives 240, while 12 % of 1920 gives 230 from 230.4.
     */
    public int getSize(String s, float f) {
        if (s.equals("w")) {
            return (int) (f / 100f * screenWidth);
        } else {
            return (int) (f / 100f * screenHeight);
        }
    }

    /**
     * The background task receives three values: the typed address, the "max" count as text, and
     * the support address. The send button stays disabled until a failed send enables it again.
     * The toast is shown for 4 s on every path; on the send path its text comes from onPreExecute,
     * which execute runs before returning.
     */
    public void myEmailsendClick(View v) {

        String emailId = etEmail.getText().toString();
        // Defaults to 3, the same count the scanner compares against; it is sent as the request's
        // pass parameter.
        String max = prefs.getInt("max", 3) + "";

        if (DoorConstant.isNetworkAvailable(this)) {
            if (emailId.isEmpty()) {

                toastText.setText(getApplicationContext().getResources().getString(R.string.enterEmailError));
            } else {
                if (isValidEmail(emailId)) {
                    new sendEmailFunction().execute(emailId, max, getApplicationContext().getResources().getString(R.string.supportEmail));
                    sendEmailBtn.setEnabled(false);
                } else {
                    toastText.setText(getApplicationContext().getResources().getString(R.string.emailValidationError));
                }
            }
        } else {
            toastText.setText(getApplicationContext().getResources().getString(R.string.internetError));
        }

        toastLayout.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (toastLayout != null) {
                    toastLayout.setVisibility(View.GONE);
                }
            }
        }, 4000);

    }

    /**
     * Handles the two action-bar buttons: forgot-password toggles the pop-up, and menu returns
     * from the forgot-password screen to the main screen.
     */
    public void onActionBarClick(View view) {
        switch (view.getId()) {
            case R.id.btn_forgot_password:
                btnForgotPassword();
                break;

            case R.id.btn_menu:
                rlForgotPasswordLayout.setVisibility(View.GONE);
                rlMainLayout.setVisibility(View.VISIBLE);
                // hide keyboard
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etEmail.getWindowToken(), 0);
                    // Re-hides the system bars, which can reappear while the keyboard is up.
                    setImmersive();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }
    }

    /**
     * Same flag set as onWindowFocusChanged, but applied to overlayLayout rather than the decor
     * view.
     */
    private void setImmersive() {
        overlayLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                // hide navigation bar
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                // hide status bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Each branch first re-sets its own box to the value it already has, which is not a change and
     * so does not call this method again, and then applies the value. Mobile data falls back to
     * the settings screen only on NoSuchMethodException; the other reflection errors are just
     * logged. Checking the calculator or camera box sets only a flag and collapses the panel so
     * the scanner can be used; the chosen app opens after the door does.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.equals(data_connection_btn)) {
            data_connection_btn.setChecked(isChecked);

            try {
                setMobileDataEnabled(DoorLockMain.this, isChecked);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                openSetting();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

        } else if (buttonView.equals(wifi_btn)) {
            wifi_btn.setChecked(isChecked);
            wifiManager.setWifiEnabled(isChecked);
            // Syncs the box from WifiManager.isWifiEnabled right after the request.
            WifiStatus();

        } else if (buttonView.equals(blutooth_btn)) {
            blutooth_btn.setChecked(isChecked);
            if (isChecked == true) {
                bluetoothAdapter.enable();
            } else {
                bluetoothAdapter.disable();
            }
        } else if (buttonView.equals(rotate_btn)) {
            rotate_btn.setChecked(isChecked);
            // ACCELEROMETER_ROTATION stores 1 for auto-rotate on and 0 for off, the same values
            // getAutoRotateStatus reads.
            android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.ACCELEROMETER_ROTATION, isChecked ? 1 : 0);

        } else if (buttonView.equals(tourch_btn)) {
            tourch_btn.setChecked(isChecked);
            setTorchStatus(isChecked);

        } else if (buttonView.equals(sound_btn)) {
            sound_btn.setChecked(isChecked);
            setSoundStatus(isChecked);

        } else if (buttonView.equals(calc_btn)) {
            calc_btn.setChecked(isChecked);
            if (isChecked == true) {
                isCalculatorOpened = true;
                slidingLayout
                        .setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        } else if (buttonView.equals(camera_btn)) {
            camera_btn.setChecked(isChecked);
            if (isChecked == true) {
                isCameraOpened = true;
                slidingLayout
                        .setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before the inflate below, which uses it.
        lockLayoutId = R.layout.door_lock_main;

        // Every findViewById below searches this inflated tree inside overlayLayout.
        View.inflate(DoorLockMain.this, lockLayoutId, overlayLayout);
        // Must precede the layout params built further down, since getSize reads these dimensions.
        getScreenSize();

        // Assigned before any listener or task that reads the static prefs can run.
        prefs = getSharedPreferences("lock_prefs", MODE_PRIVATE);
        act = this;

        mCameraHelper = new CameraHelper(this);
        doorLockSound = MediaPlayer.create(this, R.raw.doorlock);
        creakingDoorSound = MediaPlayer.create(DoorLockMain.this, R.raw.creakingdoor);
        doorbellSound = MediaPlayer.create(DoorLockMain.this, R.raw.doorbell);

        scannerLayout = (FrameLayout) overlayLayout.findViewById(R.id.scanner);
        fingerImage = (ImageView) overlayLayout.findViewById(R.id.finger_image);
        // print_2 is the idle fingerprint image; print_02 is shown while the touch area is
        // pressed.
        fingerImage.setBackgroundResource(R.drawable.print_2);
        density = getResources().getDisplayMetrics().density;
        // The bar travels 180 dp converted to pixels: at density 2.0 that is 180 × 2 + 0.5 = 360.5
        // px down from its start.
        scanDownAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                TranslateAnimation.ABSOLUTE, 180f * density + 0.5f);

        // Exact reverse of the down leg, from 180 dp back to the start.
        scanUpAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                TranslateAnimation.ABSOLUTE, 180f * density + 0.5f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0f);

        rlDoorLockMain = (RelativeLayout) overlayLayout.findViewById(R.id.rlDoorLockMain);

        rlForgotPasswordLayout = (RelativeLayout) overlayLayout.findViewById(R.id.rlForgotPassword);
        rlMainLayout = (RelativeLayout) overlayLayout.findViewById(R.id.rlMainLayout);
        tv_question = (TextView) overlayLayout.findViewById(R.id.tv_question);
        answerEditText = (EditText) overlayLayout.findViewById(R.id.secretanswer);

        toastLayout = (LinearLayout) overlayLayout.findViewById(R.id.toast_layout_root);
        toastImage = (ImageView) overlayLayout.findViewById(R.id.image);
        toastText = (TextView) overlayLayout.findViewById(R.id.text);


        // Kept in the static field so that PremiumAppLink can restart the same bounce.
        bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bouncey);

        giftButton = (LikeButton) overlayLayout.findViewById(R.id.ivGift);
        giftLayout = (LinearLayout) overlayLayout.findViewById(R.id.llGift);

        // Opens the cached premium link unless it is the "noURL" sentinel, then hides both gift
        // views whether or not a browser started.
        giftButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    if (!prefs.getString("premiumAppUrl", DoorConstant.premiumAppUrl).equalsIgnoreCase("noURL")) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(prefs.getString("premiumAppUrl", DoorConstant.premiumAppUrl)));
                        startActivity(browserIntent);
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                giftLayout.setVisibility(View.GONE);
                giftButton.setVisibility(View.GONE);
            }

        });
        giftLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    if (!prefs.getString("premiumAppUrl", DoorConstant.premiumAppUrl).equalsIgnoreCase("noURL")) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(prefs.getString("premiumAppUrl", DoorConstant.premiumAppUrl)));
                        startActivity(browserIntent);
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                giftLayout.setVisibility(View.GONE);
                giftButton.setVisibility(View.GONE);

            }
        });
        // Allow a new premium app check once a day

        if (prefs.getLong("serviceCallTime", 0) == 0) {
            // First run: no deadline is stored yet, so one is set 24 × 60 × 60 × 1000 = 86,400,000
            // ms ahead, and ServiceCheck is left as it is.
            DoorConstant.nextServiceCallTime = System.currentTimeMillis() + 24 * 60 * 60 * 1000;
            prefs.edit().putLong("serviceCallTime", DoorConstant.nextServiceCallTime).commit();
        } else {
            // Once the deadline has passed, ServiceCheck is cleared so that PremiumAppLink runs
            // again, and the next deadline is set a day from now, not a day after the old
            // deadline.
            if (System.currentTimeMillis() >= prefs.getLong("serviceCallTime", 0)) {
                prefs.edit().putBoolean("ServiceCheck", false).commit();

                DoorConstant.nextServiceCallTime = System.currentTimeMillis() + 24 * 60 * 60 * 1000;
                prefs.edit().putLong("serviceCallTime", DoorConstant.nextServiceCallTime).commit();
            }

        }

        if (DoorConstant.isNetworkAvailable(DoorLockMain.this)) {

            // The gift appears straight away from cached values only when neither the cached
            // response nor the URL holds its sentinel ("noResponse", "noURL"); missing keys fall
            // back to the DoorConstant fields.
            if (!prefs.getString("ServiceResponse", DoorConstant.premiumAppResponse).equalsIgnoreCase("noResponse") && !(prefs.getString("premiumAppUrl", DoorConstant.premiumAppUrl)).equalsIgnoreCase("noURL")) {
                giftLayout.setVisibility(View.VISIBLE);
                giftButton.setVisibility(View.VISIBLE);
                startLikeAnimation(giftButton, bounceAnimation);
            }
            // PremiumAppLink sets ServiceCheck to true when it finishes, so at most one server
            // call happens per deadline window while the network is up.
            if (!prefs.getBoolean("ServiceCheck", false)) {
                new PremiumAppLink().execute();
            }

        }

        llSecurityQuestion = (LinearLayout) overlayLayout.findViewById(R.id.llSecurityQuestion);
        llJustContact = (LinearLayout) overlayLayout.findViewById(R.id.llJustContact);
        llSecurityEmail = (LinearLayout) overlayLayout.findViewById(R.id.llSecurityEmail);
        llEmailSend = (LinearLayout) overlayLayout.findViewById(R.id.llEmailSend);

        justContactUsBtn = (TextView) overlayLayout.findViewById(R.id.justContactBtn);
        contactUsBtn = (TextView) overlayLayout.findViewById(R.id.contactUsBtn);

        tv_check = (TextView) overlayLayout.findViewById(R.id.btn_check);

        etEmail = (EditText) overlayLayout.findViewById(R.id.etEmail);
        sendEmailBtn = (Button) overlayLayout.findViewById(R.id.sendEmailBtn);

        // Bound before initAnim runs below, because the pop animations capture popView.
        popView = overlayLayout.findViewById(R.id.layout_pop);

        actionView = (ActionView) overlayLayout
                .findViewById(R.id.btn_forgot_password);

        // Selects one of ten themes; the same index reads themeBgs, timeBgs, heights and tops, so
        // a stored value outside 0–9 throws at the first array access.
        int position = prefs.getInt("theme_bg", 0);
        int[] themeBgs = {R.drawable.bg1, R.drawable.bg2, R.drawable.bg3,
                R.drawable.bg4, R.drawable.bg5, R.drawable.bg6,
                R.drawable.bg7, R.drawable.bg8, R.drawable.bg9,
                R.drawable.bg10};

        // Loaded from the app's assets and used only for the clock views.
        Typeface font = Typeface.createFromAsset(getAssets(), "GOTHAM-LIGHT.OTF");

        initAnim();

        // Setting Clock Views
        setClockViews((TextView) overlayLayout.findViewById(R.id.tvTime), (TextView) overlayLayout.findViewById(R.id.tvDate), font);
        setBadgeViews(overlayLayout.findViewById(R.id.ivPhone), overlayLayout.findViewById(R.id.ivMesg), Color.parseColor("#b79671"), 1, true);
        initBatteryWidget((LinearLayout) overlayLayout.findViewById(R.id.batteryLayout), R.xml.charge_level_icons, R.drawable.powerrr, 4, 10, Color.WHITE);

        slidingLayout = (SlidingUpPanelLayout) overlayLayout.findViewById(R.id.sliding_layout);
        slidingLayout.addPanelSlideListener(this);
        // The panel starts with touch disabled; it is opened from code by bell and top-image
        // touches, and onPanelStateChanged turns touch on or off as the panel moves.
        slidingLayout.setTouchEnabled(false);

        rlFullScreen = (RelativeLayout) overlayLayout.findViewById(R.id.rlFullScreen);
        ivFullScreen = (ImageView) overlayLayout.findViewById(R.id.ivFullScreen);
        ivCloseAd = (ImageView) overlayLayout.findViewById(R.id.ivCloseAd);

        ivFullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Opens the redirect target, then closes both the overlay and the lock screen.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(DoorConstant.redirect_url));
                    startActivity(browserIntent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(DoorConstant.redirect_url)));
                }

                rlFullScreen.setVisibility(View.GONE);
                finish();
            }
        });


        ivCloseAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rlFullScreen.setVisibility(View.GONE);
                finish();
            }
        });

        bellImage = (ImageView) overlayLayout.findViewById(R.id.bell);
        topImage = (ImageView) overlayLayout.findViewById(R.id.topImage);
        bellImage.setBackgroundResource(R.drawable.bell);
        bellImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The doorbell sound is restarted from a fresh player on any touch event delivered
                // here, before the action is checked.
                if (prefs.getBoolean("isSound", true) == true) {
                    try {
                        if (doorbellSound != null && doorbellSound.isPlaying()) {
                            stopPlaying(doorbellSound);
                        }
                        doorbellSound = MediaPlayer.create(DoorLockMain.this, R.raw.doorbell);
                        doorbellSound.seekTo(0);
                        doorbellSound.start();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }

                if (event.getAction() == MotionEvent.ACTION_HOVER_MOVE) {
                    if (mSliderOpened == false) {

                        slidingLayout
                                .setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                        mSliderOpened = true;
                    }
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    // Expands the panel only once; mSliderOpened stays true until the panel leaves
                    // COLLAPSED by dragging.
                    if (mSliderOpened == false) {

                        slidingLayout
                                .setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                        mSliderOpened = true;
                    }

                }
                return false;
            }
        });
        topImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Same panel-opening rule as the bell, without the sound.
                if (event.getAction() == MotionEvent.ACTION_HOVER_MOVE) {
                    if (mSliderOpened == false) {

                        slidingLayout
                                .setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                        mSliderOpened = true;
                    }
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    if (mSliderOpened == false) {

                        slidingLayout
                                .setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                        mSliderOpened = true;
                    }

                }
                return false;
            }
        });
        brightnessBar = (SeekBar) overlayLayout.findViewById(R.id.sbBrightness);

        dateLayout = (RelativeLayout) overlayLayout.findViewById(R.id.dateLayout);
        contentLayout = (RelativeLayout) overlayLayout.findViewById(R.id.relativeLayout1);
        RelativeLayout touchableView = (RelativeLayout) overlayLayout.findViewById(R.id.touchableView);
        touchableView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    // Pressing switches to the pressed fingerprint and starts a fresh scan loop
                    // with its counter at 0.
                    case MotionEvent.ACTION_DOWN:
                        fingerImage.setBackgroundResource(R.drawable.print_02);
                        scannerLayout.startAnimation(prepareScanAnimation());
                        break;

                    case MotionEvent.ACTION_UP:
                        fingerImage.setBackgroundResource(R.drawable.print_2);
                        // Cancelling the animations and removing their listeners together stops
                        // the down-up chain; cancelling alone would let an onAnimationEnd callback
                        // start the other leg again.
                        scanDownAnimation.cancel();
                        scanDownAnimation.setAnimationListener(null);

                        scanUpAnimation.cancel();
                        scanUpAnimation.setAnimationListener(null);
                        scannerLayout.clearAnimation();
                        if (vibrator != null) {
                            vibrator.cancel();
                        }

                        // Requires exact equality with "max" (default 3). Releasing before the
                        // required pass, or after the loop has gone past it, takes the denied
                        // branch.
                        if (animationCount == prefs.getInt("max", 3)) {

                            // Turns the lock icon 0° to 30° around x = 0 and 70 % of its own
                            // height over 500 ms, and fillAfter keeps it at 30° afterwards.
                            RotateAnimation anim = new RotateAnimation(0f, 30f,
                                    Animation.ABSOLUTE, 0f, Animation.RELATIVE_TO_SELF,
                                    0.7f);
                            anim.setInterpolator(new LinearInterpolator());
                            anim.setDuration(500);
                            anim.setFillEnabled(true);
                            anim.setFillAfter(true);

                            openScreenLock.startAnimation(anim);

                            rlDoorLockMain
                                    .setBackgroundResource(android.R.color.transparent);

                            Animation openAnimation = AnimationUtils.loadAnimation(
                                    DoorLockMain.this, R.anim.animation);

                            openAnimation.setAnimationListener(new Animation.AnimationListener() {

                                @Override
                                public void onAnimationStart(Animation animation) {
                                    if (prefs.getBoolean("isSound", true) == true) {
                                        try {

                                            if (creakingDoorSound != null && creakingDoorSound.isPlaying()) {
                                                stopPlaying(creakingDoorSound);
                                            }
                                            creakingDoorSound = MediaPlayer.create(DoorLockMain.this, R.raw.creakingdoor);
                                            creakingDoorSound.seekTo(0);
                                            creakingDoorSound.start();
                                        } catch (Exception e2) {
                                            e2.printStackTrace();
                                        }
                                    }

                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // Stops the doorbell swing started in onCreate before the
                                    // screen closes.
                                    doorbellAnimation.cancel();

                                    // adCount starts at 0 for each instance, so the first opening
                                    // sets showAd and stores 1 in "showadCount".
                                    if (adCount == 1) {
                                        prefs.edit().putInt("showadCount", 0).commit();
                                    } else {
                                        showAd = true;
                                        prefs.edit().putInt("showadCount", ++adCount).commit();
                                    }

                                    // Camera takes priority over calculator. Each opener calls
                                    // InitAdmobInterstitial itself, and the call below then runs
                                    // as well, so in every case the activity finishes.
                                    if (isCameraOpened) {
                                        openCamera();
                                    } else if (isCalculatorOpened) {
                                        openCalculatorApp();
                                    }
                                    InitAdmobInterstitial();

                                }
                            });
                            lockLayout.startAnimation(openAnimation);

                            lockLayout.setVisibility(View.GONE);

                            return true;

                        } else {
                            // Wrong pass count: only a denied sound is played, and the next press
                            // starts counting again from 0.
                            try {
                                if (prefs.getBoolean("isSound", true) == true) {
                                    try {

                                        if (deniedSound != null) {
                                            stopPlaying(deniedSound);
                                        }
                                        deniedSound = MediaPlayer.create(DoorLockMain.this, R.raw.denied);
                                        deniedSound.seekTo(0);
                                        deniedSound.start();
                                    } catch (Exception e2) {
                                        e2.printStackTrace();
                                    }
                                }

                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                        break;

                    default:
                        break;
                }
                // Returning true consumes ACTION_DOWN, which is what makes the matching ACTION_UP
                // arrive at this listener.
                return true;
            }
        });

        data_connection_btn = (CheckBox) overlayLayout.findViewById(R.id.data_connection_btn);
        wifi_btn = (CheckBox) overlayLayout.findViewById(R.id.wifi_btn);
        blutooth_btn = (CheckBox) overlayLayout.findViewById(R.id.blutooth_btn);
        rotate_btn = (CheckBox) overlayLayout.findViewById(R.id.rotate_btn);
        tourch_btn = (CheckBox) overlayLayout.findViewById(R.id.tourch_btn);
        sound_btn = (CheckBox) overlayLayout.findViewById(R.id.sound_btn);
        calc_btn = (CheckBox) overlayLayout.findViewById(R.id.calc_btn);
        camera_btn = (CheckBox) overlayLayout.findViewById(R.id.camera_btn);

        // Attached before the status sync further down, so each sync that changes a checked state
        // runs through onCheckedChanged.
        data_connection_btn.setOnCheckedChangeListener(this);
        wifi_btn.setOnCheckedChangeListener(this);
        blutooth_btn.setOnCheckedChangeListener(this);
        rotate_btn.setOnCheckedChangeListener(this);
        tourch_btn.setOnCheckedChangeListener(this);
        sound_btn.setOnCheckedChangeListener(this);
        calc_btn.setOnCheckedChangeListener(this);
        camera_btn.setOnCheckedChangeListener(this);
        // Must be set before getSoundAudioProfile runs and before the sound checkbox can be
        // toggled.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);


        lockLayout = (RelativeLayout) overlayLayout.findViewById(R.id.mylock);
        openScreenLock = (ImageView) overlayLayout
                .findViewById(R.id.openscreenLock);

        // Per-theme percentages indexed by position: heights become contentLayout's bottom margin
        // and tops become dateLayout's top margin. Theme 3, for example, gets 13 % and 38 % of the
        // screen height.
        float[] heights = new float[]{12.0f, 12.0f, 12.0f, 13.0f, 12.5f, 12.5f, 13.0f, 12.5f, 12.5f, 12.5f};
        float[] tops = {34.0f, 33.0f, 38.0f, 38.0f, 38.0f, 0.0f, 33, 37.0f, 42.0f, 39.0f};

        // Time-block backgrounds per theme; themes 7 to 9 all reuse time_bg7.
        int[] timeBgs = {R.drawable.time_bg1, R.drawable.time_bg2,
                R.drawable.time_bg3, R.drawable.time_bg4, R.drawable.time_bg5, R.drawable.time_bg6, R.drawable.time_bg7, R.drawable.time_bg8, R.drawable.time_bg7, R.drawable.time_bg7};

        contentLayout.setLayoutParams(AppLayoutParamBottom(30f, 58f, 0f, 0f, 0f, heights[position], null));

        dateLayout.setLayoutParams(AppLayoutParamTop(14f, 42f, 0f, tops[position], 0f, 0f, null));


        dateLayout.setBackgroundResource(timeBgs[position]);

        doorView = (ImageView) overlayLayout.findViewById(R.id.doorView);

        blurImage = (ImageView) overlayLayout.findViewById(R.id.myBlurImage);


        try {

            // An empty path hides the blur image. A non-empty path whose file is missing leaves
            // the visibility the layout gave it.
            String picturePath = prefs.getString("picturePath", "");
            if (!picturePath.isEmpty()) {
                File pictureFile = new File(picturePath);
                if (pictureFile.exists()) {
                    blurImage.setVisibility(View.VISIBLE);
                    blurBitmap = DoorConstant.decodeFile(pictureFile.getAbsolutePath());
                    DoorConstant.reduceTransparency(blurBitmap, blurImage);
                }
            } else {
                blurImage.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            blurImage.setVisibility(View.GONE);
        }


        doorView.setBackgroundResource(themeBgs[position]);


        // Touches on the lock icon go to this class's onTouch.
        openScreenLock.setOnTouchListener(this);

        // Animate door bell
        animateDoorbell();


        // Syncs all quick-setting boxes with the current device state before the user can see the
        // panel.
        WifiStatus();
        BlueToothStatus();
        getSoundAudioProfile();
        getAutoRotateStatus();
        getSoundAudioProfile();

        try {
            final Drawable thumb = getResources().getDrawable(R.drawable.brightness_thumb);
            brightnessBar.setThumb(thumb);
            // The stored brightness, or 0 if it is missing, positions the thumb; the bar's range
            // comes from the layout.
            brightness = android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS, 0);
            brightnessBar.setProgress(brightness);

            brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    try {
                        // Forces manual brightness mode, so that the level written by
                        // onProgressChanged is the one the system uses.
                        android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE, android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Apply the change immediately
                    try {
                        android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE, android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                    } catch (Exception e) {

                    }
                    // Runs for programmatic changes as well as user drags, since fromUser is not
                    // checked.
                    android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS, progress);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The first interstitial load starts here, so InitAdmobInterstitial can only show an
            // ad once this request has finished. The banners share the same try block, so an
            // exception above skips InitAdmobBanner.
            interstitialAd = new PublisherInterstitialAd(this);
            // Defining the ad unit ID
            interstitialAd.setAdUnitId(getApplicationContext().getResources().getString(R.string.admob_interstitial_id));

            //Loading ads
            interstitialAd.loadAd(new PublisherAdRequest.Builder().build());
            InitAdmobBanner();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the forgot-password screen in one of two modes. With no stored secret question, only a
     * contact button is shown. With one, the question, the answer check and a contact button are
     * shown. The contact path shows the e-mail form, or the already-sent panel while "emailCheck"
     * is true, and pre-fills the last device account whose name matches the e-mail pattern. If
     * none matches, the field is set from null and shows as empty.
     */
    public void onForgotBtnClick(View v) {
        rlForgotPasswordLayout.setVisibility(View.VISIBLE);
        rlMainLayout.setVisibility(View.GONE);
        try {
            if (TextUtils.isEmpty(DoorLockApplication.getInstance()
                    .getSecretQuestionString())) {

                llSecurityQuestion.setVisibility(View.GONE);
                llSecurityEmail.setVisibility(View.GONE);
                llEmailSend.setVisibility(View.GONE);
                llJustContact.setVisibility(View.VISIBLE);
                tv_check.setVisibility(View.GONE);

                justContactUsBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (prefs.getBoolean("emailCheck", false)) {
                            llSecurityEmail.setVisibility(View.GONE);
                            llEmailSend.setVisibility(View.VISIBLE);
                        } else {
                            llEmailSend.setVisibility(View.GONE);
                            llSecurityEmail.setVisibility(View.VISIBLE);
                        }
                        llJustContact.setVisibility(View.GONE);

                        tv_check.setVisibility(View.GONE);
                        sendEmailBtn.setEnabled(true);
                        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
                        AccountManager accountManager = null;
                        String gmail = null;
                        try {
                            accountManager = AccountManager.get(DoorLockMain.this);
                            Account account[] = accountManager.getAccounts();

                            for (Account acc : account) {
                                if (emailPattern.matcher(acc.name).matches()) {
                                    gmail = acc.name;
                                }
                            }

                            etEmail.setText(gmail);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } else {
                llSecurityQuestion.setVisibility(View.VISIBLE);
                llSecurityEmail.setVisibility(View.GONE);
                llJustContact.setVisibility(View.GONE);
                llEmailSend.setVisibility(View.GONE);
                tv_check.setVisibility(View.VISIBLE);

                tv_check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A correct answer stores "openResetPassword" so that DoorSettings opens
                        // its reset screen, then leaves the lock screen. A wrong or empty answer
                        // leaves the text set by checkSecret, which the toast below shows for 5 s.
                        if (checkSecret() == 1) {
                            prefs.edit().putBoolean("openResetPassword", true).commit();
                            startActivity(new Intent(DoorLockMain.this, DoorSettings.class));
                            overridePendingTransition(android.R.anim.slide_in_left,
                                    android.R.anim.slide_out_right);
                            finish();
                        }
                        toastImage.setImageResource(android.R.drawable.stat_notify_error);

                        toastLayout.setVisibility(View.VISIBLE);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (toastLayout != null) {
                                    toastLayout.setVisibility(View.GONE);
                                }
                            }
                        }, 5 * 1000);

                    }
                });
                contactUsBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (prefs.getBoolean("emailCheck", false)) {
                            llSecurityEmail.setVisibility(View.GONE);
                            llEmailSend.setVisibility(View.VISIBLE);
                        } else {
                            llEmailSend.setVisibility(View.GONE);
                            llSecurityEmail.setVisibility(View.VISIBLE);
                        }
                        llJustContact.setVisibility(View.GONE);
                        llSecurityQuestion.setVisibility(View.GONE);
                        tv_check.setVisibility(View.GONE);

                        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
                        AccountManager accountManager = null;
                        String gmail = null;
                        try {
                            accountManager = AccountManager.get(DoorLockMain.this);
                            Account account[] = accountManager.getAccounts();

                            for (Account acc : account) {
                                if (emailPattern.matcher(acc.name).matches()) {
                                    gmail = acc.name;
                                }
                            }

                            etEmail.setText(gmail);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        sendEmailBtn.setEnabled(true);
                    }
                });

                // Displays the stored question; this branch is reached only when that question is
                // not empty.
                tv_question.setText(DoorLockApplication.getInstance()
                        .getSecretQuestionString());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
    }

    /**
     * Keeps the panel in two resting states. Leaving COLLAPSED resets mSliderOpened and turns
     * touch off; reaching EXPANDED or starting a drag from it turns touch on; returning to
     * COLLAPSED turns it off. A panel that stops at ANCHORED is pushed back to COLLAPSED, and a
     * drag that starts from ANCHORED is pushed to EXPANDED.
     */
    @Override
    public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState,
                                    SlidingUpPanelLayout.PanelState newState) {

        if (previousState.equals(SlidingUpPanelLayout.PanelState.COLLAPSED)
                && newState.equals(SlidingUpPanelLayout.PanelState.DRAGGING)) {
            mSliderOpened = false;
            slidingLayout.setTouchEnabled(false);
        } else if (newState.equals(SlidingUpPanelLayout.PanelState.EXPANDED)
                && previousState.equals(SlidingUpPanelLayout.PanelState.DRAGGING)) {
            slidingLayout.setTouchEnabled(true);
        }
        if (previousState.equals(SlidingUpPanelLayout.PanelState.EXPANDED)
                && newState.equals(SlidingUpPanelLayout.PanelState.DRAGGING)) {
            slidingLayout.setTouchEnabled(true);

        } else if (newState.equals(SlidingUpPanelLayout.PanelState.COLLAPSED)
                && previousState.equals(SlidingUpPanelLayout.PanelState.DRAGGING)) {
            slidingLayout.setTouchEnabled(false);
        }
        if (previousState.equals(SlidingUpPanelLayout.PanelState.DRAGGING)
                && newState.equals(SlidingUpPanelLayout.PanelState.ANCHORED)) {
            slidingLayout.setTouchEnabled(false);
            slidingLayout
                    .setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

        }

        if (previousState.equals(SlidingUpPanelLayout.PanelState.ANCHORED)
                && newState.equals(SlidingUpPanelLayout.PanelState.DRAGGING)) {
            slidingLayout.setTouchEnabled(true);
            slidingLayout
                    .setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with unregisterReceiver in onStop, so the receiver is only registered between
        // onStart and onStop.
        registerReceiver(callReceiver, new IntentFilter("com.lock.call"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Frees the camera used for the torch and stops any sound still playing once the
            // screen is no longer visible.
            mCameraHelper.releaseCamera();
            if (doorLockSound != null && doorLockSound.isPlaying()) {
                stopPlaying(doorLockSound);
            }
            if (creakingDoorSound != null && creakingDoorSound.isPlaying()) {
                stopPlaying(creakingDoorSound);
            }
            if (doorbellSound != null && doorbellSound.isPlaying()) {
                stopPlaying(doorbellSound);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        try {
            if (callReceiver != null)
                unregisterReceiver(callReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // repeatHandler is static, so this also stops a gift animation chain that another instance
        // started.
        if (repeatHandler != null) {
            repeatHandler.removeCallbacksAndMessages(null);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        try {

            if (prefs.getBoolean("isSound", true) == true) {
                try {
                    if (doorLockSound != null && doorLockSound.isPlaying()) {
                        stopPlaying(doorLockSound);
                    }
                    doorLockSound = MediaPlayer.create(this, R.raw.doorlock);
                    doorLockSound.seekTo(0);
                    doorLockSound.start();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }

            }

            Vibrator v1 = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            v1.vibrate(300);

            lockCount = prefs.getInt("showLockCount", 0);
            if (lockCount == 2) {
                prefs.edit().putInt("showLockCount", 0).commit();
                actionView.setVisibility(View.VISIBLE);
                btnForgotPassword();
            } else {
                prefs.edit().putInt("showLockCount", ++lockCount).commit();
                actionView.setVisibility(View.INVISIBLE);
                popView.setVisibility(View.INVISIBLE);
            }
            RotateAnimation anim = new RotateAnimation(0f, 30f,
                    Animation.ABSOLUTE, 0f, Animation.RELATIVE_TO_SELF, 0.7f);
            anim.setInterpolator(new LinearInterpolator());
            anim.setDuration(500);
            anim.setFillEnabled(true);
            anim.setFillAfter(true);
            openScreenLock.startAnimation(anim);
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Turns the icon back from 30° to 0° about the same pivot, so each touch ends
                    // with the icon where it started.
                    RotateAnimation anim1 = new RotateAnimation(30f, 0f,
                            Animation.ABSOLUTE, 0f, Animation.RELATIVE_TO_SELF,
                            0.7f);
                    anim1.setInterpolator(new LinearInterpolator());
                    anim1.setDuration(500);
                    anim1.setFillEnabled(true);
                    anim1.setFillAfter(true);
                    openScreenLock.startAnimation(anim1);
                }
            });
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // SDK 19 is the first level with IMMERSIVE_STICKY; the flags are set again each time the
        // window regains focus.
        if (Build.VERSION.SDK_INT >= 19 && hasFocus) {
            getWindow()
                    .getDecorView()
                    .setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    // hide navigation bar
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    // hide status bar
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

    }

    /**
     * getLaunchIntentForPackage returns null when the package is absent, so startActivity throws
     * and the category intent is tried next. Only a successful start reaches InitAdmobInterstitial
     * and closes the lock screen; if both attempts fail, nothing happens.
     */
    public void openCalculatorApp() {
        try {
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(CALCULATOR_PACKAGE);
            startActivity(launchIntent);
            InitAdmobInterstitial();
            return;
        } catch (Exception e) {

        }
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_APP_CALCULATOR);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            InitAdmobInterstitial();
        } catch (Exception e) {
        }
    }

    /**
     * Opens the data-usage screen by explicit component; if that component does not exist, the
     * failure is only logged.
     */
    public void openSetting() {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.setComponent(new ComponentName(SETTINGS_PACKAGE,
                    SETTINGS_CLASS_DATA_USAGE_SETTINGS));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void turnOffFlashLight() {
        try {
            mCameraHelper.turnOffFlashLight();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void turnOnFlashLight() {
        try {
            // The camera parameters are prepared before each switch-on.
            mCameraHelper.initCameraParameters();
            mCameraHelper.turnOnFlashLight();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the support e-mail request off the main thread. params[0] is the user's address, which
     * is URL-encoded; params[1] is the pass count; params[2] is the support address, which is
     * inserted as given. The result is "true" only for an HTTP 200 answer; any other status or any
     * exception gives "false".
     */
    private class sendEmailFunction extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {

            try {
                // The base URL comes from the "studioUrl" preference, with a built-in default.
                String url = prefs.getString("studioUrl", "https://studio.example/adservices/studio.php") + "?operation=SendEmail&accountemail=" + params[2] + "&useremail=" + URLEncoder.encode(params[0], "UTF-8") + "&pass=" + params[1] + "&type=fingers&appname=" + getApplication().getPackageName();

                HttpGet request = new HttpGet(url);
                HttpResponse response = new DefaultHttpClient().execute(request);
                return response.getStatusLine().getStatusCode() == HttpStatus.SC_OK ? "true" : "false";
            } catch (Exception ex) {
                ex.printStackTrace();
                return "false";
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the sending notice for 2 s while the request runs.
            toastText.setText(getApplicationContext().getResources().getString(R.string.emailSending));
            toastLayout.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (toastLayout != null) {
                        toastLayout.setVisibility(View.GONE);
                    }
                }
            }, 2 * 1000);

        }

        @Override
        protected void onPostExecute(String string) {
            super.onPostExecute(string);
            try {
                // On failure the button is enabled again so the user can retry, and the message
                // stays for 3 s.
                if (string.equals("false")) {
                    toastText.setText(getApplicationContext().getResources().getString(R.string.emailNotSend));
                    toastLayout.setVisibility(View.VISIBLE);
                    sendEmailBtn.setEnabled(true);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (toastLayout != null) {
                                toastLayout.setVisibility(View.GONE);
                            }
                        }
                    }, 3 * 1000);


                } else {

                    toastText.setText(getApplicationContext().getResources().getString(R.string.emailSendSuccess));
                    toastLayout.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // After 4 s the main screen is shown again and "emailCheck" is set, so
                            // the next contact tap shows the already-sent panel instead of the
                            // form.
                            if (toastLayout != null) {
                                rlMainLayout.setVisibility(View.VISIBLE);
                                toastLayout.setVisibility(View.GONE);
                                rlForgotPasswordLayout.setVisibility(View.GONE);
                                prefs.edit().putBoolean("emailCheck", true).commit();
                            }
                        }
                    }, 4 * 1000);

                    final Handler handler = new Handler();

                    final Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            prefs.edit().putBoolean("emailCheck", false).commit();

                        }
                    };
                    // This runnable sets "emailCheck" back to false one interval (an hour) later,
                    // which brings the e-mail form back.
                    handler.postAtTime(r, SystemClock.uptimeMillis() + interval);
                    handler.postDelayed(r, interval);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Static, so it reaches the screen only through the static prefs, gift views and bounce
     * animation. It asks the server whether a premium app link should be offered.
     */
    private static class PremiumAppLink extends AsyncTask<Void, Void, Void> {

        protected Void doInBackground(Void... params) {
            // A POST with operation GetPremiumApp to the "studioUrl" preference, or to a built-in
            // default.
            String url = prefs.getString("studioUrl", "http://203.0.113.10:8089/adservices/studio.php") + "?operation=GetPremiumApp";
            HttpPost request = new HttpPost(url);
            try {
                HttpResponse response = new DefaultHttpClient().execute(request);
                String responseBody = EntityUtils.toString(response.getEntity());
                JSONObject outerObject = new JSONObject(responseBody);
                if (outerObject != null) {
                    try {
                        // The "response" string is stored first; redirect_url is read from
                        // result.premium only when that string equals "true", ignoring case. Any
                        // parse or network error leaves both DoorConstant fields as they were.
                        DoorConstant.premiumAppResponse = outerObject.getString("response");
                        if (DoorConstant.premiumAppResponse.equalsIgnoreCase("true")) {
                            JSONObject resultObject = outerObject.getJSONObject("result");
                            DoorConstant.premiumAppUrl = resultObject.getJSONObject("premium").getString("redirect_url");

                        }
                    } catch (Exception e3) {
                        e3.printStackTrace();

                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        /**
         * Shows or hides the gift views to match the answer and caches the response and URL in
         * prefs, so the next onCreate can decide without a network call.
         */
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            try {
                if (DoorConstant.premiumAppResponse.equalsIgnoreCase("true")) {
                    prefs.edit().putString("ServiceResponse", DoorConstant.premiumAppResponse).commit();
                    giftLayout.setVisibility(View.VISIBLE);
                    giftButton.setVisibility(View.VISIBLE);
                    startLikeAnimation(giftButton, bounceAnimation);
                    prefs.edit().putString("premiumAppUrl", DoorConstant.premiumAppUrl).commit();

                } else {
                    giftLayout.setVisibility(View.GONE);
                    giftButton.setVisibility(View.GONE);
                    prefs.edit().putString("ServiceResponse", DoorConstant.premiumAppResponse).commit();
                    prefs.edit().putString("premiumAppUrl", DoorConstant.premiumAppUrl).commit();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Set on every path, including failures, so the next server call waits for the next
            // daily deadline.
            prefs.edit().putBoolean("ServiceCheck", true).commit();
        }
    }

    /**
     * Runs LikeButton.myAnimation and re-posts itself every 20,000 ms through repeatHandler, so it
     * keeps repeating until that handler's queue is cleared.
     */
    static Runnable likeAnimationRunnable = new Runnable() {
        @Override
        public void run() {
            LikeButton.myAnimation();
            repeatHandler.postDelayed(this, 20 * 1000);
        }
    };

}
