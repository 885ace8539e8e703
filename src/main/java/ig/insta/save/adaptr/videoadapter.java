/*
 * Mirrors photoadapter over its own lists and borrows its cell and mark helpers, so both grids
 * look and select alike. Only the bitmap differs: it is a frame taken from the video file.
 */
package ig.insta.save.adaptr;

import android.content.Context;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import ig.insta.save.model.SampleModel;

import java.util.ArrayList;

/**
 * Grid of the Video tab: a frame of each video, in the same cells as the Images tab.
 */
public class videoadapter extends BaseAdapter {

    public ArrayList<SampleModel> usersListvideo;
    public ArrayList<SampleModel> selected_usersListvideo;
    /**
     * Cells are marked only while this is true; the owner sets it apart from the selection list.
     */
    public boolean isMultiSelectvideo;
    Context context;
    int size;

    public videoadapter(Context context, ArrayList<SampleModel> usersListvideo, ArrayList<SampleModel> selected_usersListvideo) {
        this.context = context;
        this.usersListvideo = usersListvideo;
        this.selected_usersListvideo = selected_usersListvideo;
        size = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getInt("Size_Imagew", 0);
    }

    @Override
    public int getCount() {
        return usersListvideo.size();
    }

    @Override
    public Object getItem(int position) {
        return usersListvideo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView image = photoadapter.cell(convertView, context, size);
        // The thumbnail is made on the UI thread each time a cell is bound. It can be null for a
        // file that cannot be read, which leaves the cell empty.
        image.setImageBitmap(ThumbnailUtils.createVideoThumbnail(usersListvideo.get(position).getDataPath(),
                MediaStore.Images.Thumbnails.MINI_KIND));
        // As in photoadapter, contains compares by identity, so only objects taken from
        // usersListvideo count as selected.
        photoadapter.mark(image, isMultiSelectvideo && selected_usersListvideo.contains(usersListvideo.get(position)));
        return image;
    }
}
