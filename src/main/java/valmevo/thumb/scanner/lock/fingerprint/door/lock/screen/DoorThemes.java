/*
 * Shows the ten theme backgrounds in a grid and saves the tapped position as "theme_bg" in
 * "lock_prefs". onCreate first records the screen size in DoorConstant, because getSize scales
 * percentages of those values. Through getSize, the title bar and the GridAdapter2 cells take
 * their sizes. The Gridmodel list is shared with the adapter, so a click edits the models in place
 * and then asks the adapter to redraw.
 */
package valmevo.thumb.scanner.lock.fingerprint.door.lock.screen;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class DoorThemes extends Activity {
    /**
     * The index of each entry here is the value saved as "theme_bg", so reordering the array
     * changes which background a stored index selects.
     */
    public Integer[] bgs;
    ArrayList<Gridmodel> gridModels;
    SharedPreferences prefs;

    public DoorThemes() {
        bgs = new Integer[]{Integer.valueOf(R.drawable.grid_img1),
                Integer.valueOf(R.drawable.grid_img2),
                Integer.valueOf(R.drawable.grid_img3),
                Integer.valueOf(R.drawable.grid_img4),
                Integer.valueOf(R.drawable.grid_img5),
                Integer.valueOf(R.drawable.grid_img6),
                Integer.valueOf(R.drawable.grid_img7),
                Integer.valueOf(R.drawable.grid_img8),
                Integer.valueOf(R.drawable.grid_img9),
                Integer.valueOf(R.drawable.grid_img10)};
    }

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
     * Width comes from screen width, and height plus all four margins from screen height, all as
     * percentages; the rule centers the view horizontally. Example: height 10 and width 100 on a
     * 1080x1920 screen give 1080 by 192 px.
     */
    public RelativeLayout.LayoutParams AppLayoutParam(float height, float width, float margin_left, float margin_top, float margin_right, float margin_bottom, View view) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getSize("w", width), getSize("h", height));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.setMargins(getSize("h", margin_left), getSize("h", margin_top), getSize("h", margin_right), getSize("h", margin_bottom));
        return params;
    }

    public void getScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        DoorConstant.screenWidth = dm.widthPixels;
        DoorConstant.screenHeight = dm.heightPixels;
        Log.e("DoorApplock", "width=" + DoorConstant.screenWidth + " height=" + DoorConstant.screenHeight);
    }

    /**
     * Any type other than "w" is treated as height. Example: 45 on a 1080 px width gives (45 /
     * 100) * 1080 = 486 px, truncated to int.
     */
    public int getSize(String type, float size) {
        if (type.equals("w")) {
            return (int) ((size / 100.0f) * DoorConstant.screenWidth);
        }
        return (int) ((size / 100.0f) * DoorConstant.screenHeight);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title, and it must precede setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.door_theme);
        // Must run before the AppLayoutParam call and the adapter, because both read the stored
        // size.
        getScreenSize();
        prefs = getSharedPreferences("lock_prefs", MODE_PRIVATE);
        ((RelativeLayout) findViewById(R.id.titlebar)).setLayoutParams(AppLayoutParam(10.0f, 100.0f, 0.0f, 0.0f, 0.0f, 0.0f, null));
        gridModels = new ArrayList<>();
        InitAdmobBanner();
        for (int i = 0; i < bgs.length; i++) {
            // The default of 0 ticks the first theme when none was saved; a stored index outside 0
            // to 9 leaves no item ticked.
            if (i != prefs.getInt("theme_bg", 0)) {
                gridModels.add(new Gridmodel(bgs[i].intValue(), R.drawable.tick, false));
            } else {
                gridModels.add(new Gridmodel(bgs[i].intValue(), R.drawable.tick, true));
            }
        }
        final GridAdapter2 adapter = new GridAdapter2(this, R.layout.door_grid_item, gridModels, this);
        GridView grid = (GridView) findViewById(R.id.gridview);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if (DoorConstant.isNetworkAvailable(DoorThemes.this)) {
                        // The ad is attempted only with a network, and any error from it is
                        // printed, so the selection below always goes ahead.
                        DoorConstant.showVideoAd(DoorThemes.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Clearing every item before ticking the clicked one leaves exactly one tick.
                for (int i = 0; i < gridModels.size(); i++) {
                    gridModels.get(i).setCheck(false);
                }
                gridModels.get(position).setCheck(true);
                adapter.notifyDataSetChanged();
                // The grid position equals the bgs index because the list was built in bgs order.
                prefs.edit().putInt("theme_bg", position).commit();
            }
        });
    }
}
