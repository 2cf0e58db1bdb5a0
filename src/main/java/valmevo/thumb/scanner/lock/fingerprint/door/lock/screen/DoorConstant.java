package valmevo.thumb.scanner.lock.fingerprint.door.lock.screen;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

/**
 * Values and helpers shared by the lock's screens.
 */
public class DoorConstant {
    /**
     * Screen size in pixels, cached by DoorThemes.getScreenSize.
     */
    public static int screenWidth, screenHeight;
    /**
     * The premium app's link and the service's answer; PremiumAppLink sets them.
     */
    public static String premiumAppUrl = "noURL";
    public static String premiumAppResponse = "noResponse";
    /**
     * The time of the next daily premium-app check.
     */
    public static long nextServiceCallTime;
    /**
     * The link of the full-screen house ad.
     */
    public static String redirect_url;

    public static boolean isNetworkAvailable(Context ctx) {
        NetworkInfo info = ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Asks for a video ad and shows it when one has loaded.
     */
    public static void showVideoAd(Activity act) {
        PublisherInterstitialAd videoAd = new PublisherInterstitialAd(act);
        videoAd.setAdUnitId(act.getString(R.string.admob_interstitial_id));
        videoAd.loadAd(new PublisherAdRequest.Builder().build());
        if (videoAd.isLoaded()) {
            videoAd.show();
        }
    }

    /**
     * The picture at path, sampled down by powers of two while it stays at least the screen's size.
     */
    public static Bitmap decodeFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        int sample = 1;
        while (options.outWidth / (sample * 2) >= dm.widthPixels && options.outHeight / (sample * 2) >= dm.heightPixels) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Shows the picture half transparent, so the door behind it shows through.
     */
    public static void reduceTransparency(Bitmap bitmap, ImageView view) {
        view.setImageBitmap(bitmap);
        view.setImageAlpha(128);
    }
}
