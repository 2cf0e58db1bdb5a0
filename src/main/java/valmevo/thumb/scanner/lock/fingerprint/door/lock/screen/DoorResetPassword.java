/*
 * Asks the user to hold a thumb on a touch area for a set number of scan passes, then turns the
 * password flag in "lock_prefs" on or off depending on the "which" extra. Touch down starts a bar
 * animation whose two halves restart each other and count passes in scanCount. Touch up stops
 * everything and compares scanCount with the "max" preference. In "1st" mode, tapping the max-scan
 * text opens a seek-bar dialog that writes "max". Banner and interstitial ads load only when
 * DoorConstant reports a network.
 */
package valmevo.thumb.scanner.lock.fingerprint.door.lock.screen;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

public class DoorResetPassword extends Activity {
    TextView maxScanText;
    MediaPlayer deniedPlayer;
    MediaPlayer dotPlayer;
    ImageView fingerImage;
    private PublisherInterstitialAd interstitialAd;
    String mode;
    SharedPreferences prefs;
    FrameLayout scannerLayout;
    TextView statusText;
    Vibrator vibrator;
    /**
     * Display density, used to turn the 180 dp scan travel into pixels.
     */
    float density;
    /**
     * Passes counted in the current hold; scanAnimation resets it and each start of
     * backwardAnimation raises it.
     */
    int scanCount = 0;
    /**
     * The two halves of the scan sweep are built in onCreate, so scanAnimation must not run before
     * onCreate has set them.
     */
    TranslateAnimation forwardAnimation = null;
    TranslateAnimation backwardAnimation = null;

    private void InitAdmobBanner() {
        if (DoorConstant.isNetworkAvailable(this)) {
            try {
                ((AdView) findViewById(R.id.adViewBottom)).loadAd(new AdRequest.Builder().build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Every branch ends in finish(). A loaded ad is shown and a fresh one requested; otherwise a
     * load is requested for later; on error or without a network the screen simply closes.
     */
    private void InitAdmobInterstitial() {
        if (DoorConstant.isNetworkAvailable(this)) {
            try {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    interstitialAd.loadAd(new PublisherAdRequest.Builder().build());
                    finish();
                } else {
                    interstitialAd.loadAd(new PublisherAdRequest.Builder().build());
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        } else {
            finish();
        }
    }

    private void stopPlaying(MediaPlayer mp) {
        if (mp != null) {
            mp.stop();
            mp.release();
        }
    }

    /**
     * Resets the count, sets each half to 500 ms and attaches both listeners again on every hold.
     * This is needed because the touch-up handler sets the listeners to null; without it a second
     * hold would play one sweep and stop. Returns the forward half to start the sweep.
     */
    Animation scanAnimation() {
        scanCount = 0;
        forwardAnimation.setDuration(500L);
        backwardAnimation.setDuration(500L);
        try {
            forwardAnimation.setAnimationListener(new TranslateAnimation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {
                    // Forward end starts the backward half and backward end starts the forward
                    // half, so the bar sweeps down and up until both are cancelled.
                    scannerLayout.startAnimation(DoorResetPassword.this.backwardAnimation);
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                    vibrator = ((Vibrator) getSystemService(VIBRATOR_SERVICE));
                    // A 1000 ms vibration starts with each forward half; one full pass also takes
                    // 1000 ms, so vibration runs for roughly the whole hold.
                    vibrator.vibrate(1000);
                }
            });
            backwardAnimation.setAnimationListener(new TranslateAnimation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {
                    scannerLayout.startAnimation(DoorResetPassword.this.forwardAnimation);
                    try {
                        if (DoorResetPassword.this.prefs.getBoolean("isSound", true)) {
                            // The earlier dot sound is stopped and released before a new player
                            // replaces it.
                            if (DoorResetPassword.this.dotPlayer != null) {
                                DoorResetPassword.this.stopPlaying(DoorResetPassword.this.dotPlayer);
                            }
                            DoorResetPassword.this.dotPlayer = MediaPlayer.create(DoorResetPassword.this, R.raw.dot);
                            DoorResetPassword.this.dotPlayer.seekTo(0);
                            DoorResetPassword.this.dotPlayer.start();
                        }
                    } catch (Exception e) {
                    }
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                    // The count rises at each backward start, about 500, 1500 and 2500 ms into a
                    // hold. With max 3, a release between about 2500 and 3500 ms leaves scanCount
                    // at 3.
                    scanCount++;
                }
            });
        } catch (Exception e){

        }
        return forwardAnimation;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen, hiding the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.door_reset_password);
        prefs = getSharedPreferences("lock_prefs", MODE_PRIVATE);
        // This single editor is shared by the touch handler and the seek-bar listener; each
        // commits its own change.
        SharedPreferences.Editor editor = prefs.edit();
        InitAdmobBanner();
        interstitialAd = new PublisherInterstitialAd(this);
        interstitialAd.setAdUnitId(getApplicationContext().getResources().getString(R.string.admob_interstitial_id));
        // The interstitial is requested early so it may be loaded by the time a scan succeeds.
        interstitialAd.loadAd(new PublisherAdRequest.Builder().build());
        scannerLayout = (FrameLayout) findViewById(R.id.scanner);
        fingerImage = (ImageView) findViewById(R.id.finger_image);
        fingerImage.setBackgroundResource(R.drawable.print_2);
        maxScanText = (TextView) findViewById(R.id.imageView1);
        statusText = (TextView) findViewById(R.id.imageView3);
        density = getResources().getDisplayMetrics().density;
        // The bar slides 0.5 + 180 * density
        // pixels down and back, e.g. 360.5 px at density 2.0.
        forwardAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.ABSOLUTE, 0.5F + 180.0F * density);
        backwardAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.ABSOLUTE, 0.5F + 180.0F * density, Animation.RELATIVE_TO_PARENT, 0.0F);
        Typeface applicationFont = Typeface.createFromAsset(getAssets(), "GOTHAM-LIGHT.OTF");
        maxScanText.setTypeface(applicationFont);
        statusText.setTypeface(applicationFont);
        // Any other value of "which" leaves both texts as the layout sets them; a successful scan
        // then writes no flag but still commits and closes.
        mode = getIntent().getStringExtra("which");
        if (mode.equals("1st")) {
            maxScanText.setVisibility(View.VISIBLE);
            statusText.setText("Scan Thumb For Setting Password");
        } else if (mode.equals("disable")) {
            maxScanText.setVisibility(View.GONE);
            statusText.setText("Scan Thumb For Disable Password");
        }
        ((RelativeLayout) findViewById(R.id.touchableView)).setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                // Actions other than down and up, such as moves, are
                // consumed without effect.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    fingerImage.setBackgroundResource(R.drawable.print_02);
                    statusText.setTextColor(Color.WHITE);
                    statusText.setText("Verifying Identity...");
                    scannerLayout.setVisibility(View.VISIBLE);
                    scannerLayout.startAnimation(scanAnimation());
                } else {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        fingerImage.setBackgroundResource(R.drawable.print_2);
                        forwardAnimation.cancel();
                        forwardAnimation.setAnimationListener(null);
                        backwardAnimation.cancel();
                        backwardAnimation.setAnimationListener(null);
                        scannerLayout.clearAnimation();
                        if (vibrator != null) {
                            vibrator.cancel();
                        }
                        // The match must be exact: releasing early gives fewer passes and holding
                        // too long gives more, and both end in "Access denied". When "max" was
                        // never saved it counts as 3.
                        if (scanCount == prefs.getInt("max", 3)) {
                            if (mode.equals("1st")) {
                                editor.putBoolean("isPassword", true);
                            } else if (mode.equals("disable")) {
                                editor.putBoolean("isPassword", false);
                            }
                            editor.commit();
                            InitAdmobInterstitial();
                            finish();
                        } else {
                            // On failure the screen stays open so the user can hold again; the
                            // next touch down resets the count.
                            statusText.setTextColor(Color.RED);
                            statusText.setText("Access denied");
                            try {
                                if (prefs.getBoolean("isSound", true)) {
                                    // As with the dot sound, the previous denied player is
                                    // released before a new one is created, so only one is alive
                                    // at a time.
                                    if (deniedPlayer != null) {
                                        stopPlaying(deniedPlayer);
                                    }
                                    deniedPlayer = MediaPlayer.create(DoorResetPassword.this, R.raw.denied);
                                    deniedPlayer.seekTo(0);
                                    deniedPlayer.start();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                return true;
            }
        });
        maxScanText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                final Dialog dialog = new Dialog(DoorResetPassword.this);
                dialog.setContentView(R.layout.doorscanner_settings);
                dialog.setTitle("Maximum number of scan (" + prefs.getInt("max", 3) + ")");
                SeekBar bar = (SeekBar) dialog.findViewById(R.id.seekBar1);
                // The bar shows max minus one, so progress 0 means one scan; a stored max of 3
                // shows progress 2.
                bar.setProgress(prefs.getInt("max", 3) - 1);
                bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {
                        // Every change, including changes during a drag, is committed at once, so
                        // however the dialog is left the last value is kept; the title is then
                        // rebuilt from the stored value.
                        editor.putInt("max", progress + 1).commit();
                        dialog.setTitle("Maximum number of scan ("
                                + prefs.getInt("max", 3) + ")");
                    }

                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
                dialog.show();
            }
        });
    }

    protected void onDestroy() {
        super.onDestroy();
        try {
            getWindow().closeAllPanels();
            // Both players are stopped and released here, played out or not.
            if (dotPlayer != null) {
                stopPlaying(dotPlayer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (deniedPlayer != null) {
                stopPlaying(deniedPlayer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
