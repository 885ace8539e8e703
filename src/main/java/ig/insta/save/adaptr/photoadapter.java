/*
 * Turns a list of SampleModel into square ImageView cells. cell makes or reuses the view, decode
 * loads a downsampled bitmap, and mark paints the selection background. The lists belong to the
 * fragment that passes them, so its changes show here after notifyDataSetChanged. videoadapter and
 * viewpager reuse the static helpers.
 */
package ig.insta.save.adaptr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import ig.insta.save.R;
import ig.insta.save.model.SampleModel;

import java.util.ArrayList;

/**
 * Grid of the Images tab: a square thumbnail of each photo, Size_Imagew wide (stored by
 * MainActivity). While in multi-select, a selected photo is framed in the accent colour.
 */
public class photoadapter extends BaseAdapter {

    /**
     * Held by reference, so the fragment's rescans and toggles change what this adapter shows.
     */
    public ArrayList<SampleModel> usersList;
    public ArrayList<SampleModel> selected_usersList;
    /**
     * Set by the owner. While it is false no cell is marked, even if the selection still holds
     * items.
     */
    public boolean isMultiSelect;
    Context context;
    int size;

    public photoadapter(Context context, ArrayList<SampleModel> usersList, ArrayList<SampleModel> selected_usersList) {
        this.context = context;
        this.usersList = usersList;
        this.selected_usersList = selected_usersList;
        // Read once, at construction. A missing key gives 0, and then cells are zero-sized and
        // decode does not downsample.
        size = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getInt("Size_Imagew", 0);
    }

    @Override
    public int getCount() {
        return usersList.size();
    }

    @Override
    public Object getItem(int position) {
        return usersList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView image = cell(convertView, context, size);
        image.setImageBitmap(decode(usersList.get(position).getDataPath(), size));
        // SampleModel has no equals, so contains checks identity. The selection must hold the very
        // objects of usersList, and objects made by a later scan never match it.
        mark(image, isMultiSelect && selected_usersList.contains(usersList.get(position)));
        return image;
    }

    /** The recycled cell, or a new square one of the given size. */
    static ImageView cell(View convertView, Context context, int size) {
        if (convertView != null) {
            // A recycled view already has its size, padding and scale type; getView still sets its
            // bitmap and background again.
            return (ImageView) convertView;
        }
        ImageView image = new ImageView(context);
        image.setLayoutParams(new AbsListView.LayoutParams(size, size));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The 8-pixel padding lets the background show as a frame. Cropping to the padding keeps
        // the photo from drawing over that frame.
        image.setPadding(8, 8, 8, 8);
        image.setCropToPadding(true);
        return image;
    }

    /** Frames a selected cell in the accent colour. */
    static void mark(ImageView image, boolean selected) {
        // Clearing to transparent matters because a recycled cell may still carry an earlier
        // frame.
        image.setBackgroundColor(selected ? ContextCompat.getColor(image.getContext(), R.color.colorAccent) : Color.TRANSPARENT);
    }

    /** Decodes the photo at path, halved while both sides stay at least size pixels. */
    public static Bitmap decode(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only reads the dimensions into outWidth and outHeight, without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles while the shorter side stays at least size after the next halving. For a
        // 1080x1920 photo and size 360 it goes from 1 to 2 (540) and stops, since 1080/4 = 270 is
        // below 360. With size 0 the loop never runs.
        while (size > 0 && Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= size) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(path, options);
    }
}
