/*
 * Adapter that shows eight fixed theme thumbnails as centre-cropped images, sized from DoorThemes
 * screen percentages. Its order differs from DoorThemes.bgs at positions 3 to 6, so those
 * positions show different images than the same stored "theme_bg" index would select. getItem
 * returns null and every id is 0, so callers can rely only on the position.
 */
package valmevo.thumb.scanner.lock.fingerprint.door.lock.screen;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

public class GridAdapter extends BaseAdapter {
    private DoorThemes themes;
    private Context mContext;
    public Integer[] mThumbIds;
    private GridView grid;

    public GridAdapter(Context c, GridView grid, DoorThemes act) {
        mThumbIds = new Integer[]{Integer.valueOf(R.drawable.grid_img1),
                Integer.valueOf(R.drawable.grid_img2),
                Integer.valueOf(R.drawable.grid_img3),
                Integer.valueOf(R.drawable.grid_img5),
                Integer.valueOf(R.drawable.grid_img4),
                Integer.valueOf(R.drawable.grid_img7),
                Integer.valueOf(R.drawable.grid_img6),
                Integer.valueOf(R.drawable.grid_img8)};
        mContext = c;
        this.grid = grid;
        themes = act;
    }

    public int getCount() {
        return mThumbIds.length;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            imageView = new ImageView(mContext);
            // Each cell is 45% of screen width by 45% of screen height, set only on new views; a
            // recycled view keeps its sizing and just gets a new image. The padding of 8 is in raw
            // pixels, not scaled by density.
            imageView.setLayoutParams(new AbsListView.LayoutParams(themes.getSize("w", 45.0f), themes.getSize("h", 45.0f)));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setPadding(8, 8, 8, 8);
        } else {
            imageView = (ImageView) convertView;
        }
        imageView.setImageResource(mThumbIds[position].intValue());
        return imageView;
    }
}
