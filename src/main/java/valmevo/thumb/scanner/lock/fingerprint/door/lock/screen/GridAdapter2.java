/*
 * ArrayAdapter over the Gridmodel list that DoorThemes builds. The same list object is held here
 * and given to the base class, so changes DoorThemes makes to the models appear after
 * notifyDataSetChanged. Each cell shows its background; for the checked model a blur overlay and a
 * tick appear on top. Cell views are recycled through a viewHolder kept in the view's tag.
 */
package valmevo.thumb.scanner.lock.fingerprint.door.lock.screen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class GridAdapter2 extends ArrayAdapter<Gridmodel> {
    ArrayList<Gridmodel> models;
    DoorThemes themes;

    /**
     * Caches the three image views of one inflated cell so that a recycled cell skips
     * findViewById.
     */
    public static class viewHolder {
        public ImageView blur_image;
        public ImageView grid_image;
        public ImageView grid_tick;
    }

    public GridAdapter2(Context context, int textViewResourceId, ArrayList<Gridmodel> models, DoorThemes act) {
        super(context, textViewResourceId, models);
        this.models = models;
        themes = act;
    }

    /**
     * Uses the same percentages as DoorThemes.AppLayoutParam, read through that activity's getSize
     * so they use the screen size it stored.
     */
    public RelativeLayout.LayoutParams AppLayoutParam(float height, float width, float margin_left, float margin_top, float margin_right, float margin_bottom, View view) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(themes.getSize("w", width), themes.getSize("h", height));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.setMargins(themes.getSize("h", margin_left), themes.getSize("h", margin_top), themes.getSize("h", margin_right), themes.getSize("h", margin_bottom));
        return params;
    }

    public int getCount() {
        return models.size();
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A new holder is made on each call but kept only for a freshly inflated view; for a
        // recycled view it is replaced by the tagged holder.
        viewHolder holder = new viewHolder();
        Gridmodel model = models.get(position);
        LayoutInflater vi = (LayoutInflater) themes.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = vi.inflate(R.layout.door_grid_item, null);
            convertView.setTag(holder);
            holder.grid_image = (ImageView) convertView.findViewById(R.id.grid_image);
            holder.blur_image = (ImageView) convertView.findViewById(R.id.blur_image);
            holder.grid_tick = (ImageView) convertView.findViewById(R.id.grid_tick);
            // The image and the blur overlay both get 46% of screen width by 46% of screen height
            // so the overlay covers the image; the tick keeps its layout size.
            holder.grid_image.setLayoutParams(AppLayoutParam(46.0f, 46.0f, 0.0f, 0.0f, 0.0f, 0.0f, null));
            holder.blur_image.setLayoutParams(AppLayoutParam(46.0f, 46.0f, 0.0f, 0.0f, 0.0f, 0.0f, null));
        } else {
            holder = (viewHolder) convertView.getTag();
        }
        holder.grid_image.setImageResource(model.getBg());
        holder.grid_tick.setImageResource(model.getTick());
        if (model.isCheck()) {
            holder.blur_image.setVisibility(View.VISIBLE);
            holder.grid_tick.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the space so checked and unchecked cells line up.
            holder.blur_image.setVisibility(View.INVISIBLE);
            holder.grid_tick.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
}
