/*
 * Runs the same flow as the Images tab over the Movies folder, with its own static flag, selection
 * and list, so the two tabs' selections never mix. In normal mode a tap hands the player both the
 * list index and the file name.
 */
package ig.insta.save.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import ig.insta.save.R;
import ig.insta.save.VideoPlayAc;
import ig.insta.save.adaptr.videoadapter;
import ig.insta.save.model.SampleModel;

import java.io.File;
import java.util.ArrayList;

/**
 * Video tab of the album: the videos of Movies/InstaSaver in a grid, kept like FragmentPohto's
 * photos. A tap outside multi-select plays the video in VideoPlayAc.
 */
public class FragmentVideo extends Fragment {

    /**
     * Read by the click handler at tap time; the adapter holds a copy made when the view was
     * created.
     */
    public static boolean isMultiSelectvideo = false;
    public static ArrayList<SampleModel> multiselect_listvideo = new ArrayList<SampleModel>();
    public static ArrayList<SampleModel> user_listvideo = new ArrayList<SampleModel>();
    public static videoadapter simpleadaptervideo;
    public static File file;
    public static File[] listFile;
    public static String[] FilePathStrings;
    public static String[] FileNameStrings;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + "/InstaSaver");
        // A missing folder gives an empty array, so the tab shows an empty grid.
        listFile = file.isDirectory() ? file.listFiles() : new File[0];
        FilePathStrings = new String[listFile.length];
        FileNameStrings = new String[listFile.length];
        // Reuses the photo tab's scan, so user_listvideo ends up in reverse listing order while
        // the two arrays keep the listing order.
        FragmentPohto.scan(listFile, FilePathStrings, FileNameStrings, user_listvideo);

        simpleadaptervideo = new videoadapter(getActivity(), user_listvideo, multiselect_listvideo);
        // The adapter starts in whatever mode is current when the view is created.
        simpleadaptervideo.isMultiSelectvideo = isMultiSelectvideo;
        GridView grid = (GridView) inflater.inflate(R.layout.fragment_grid, container, false);
        grid.setAdapter(simpleadaptervideo);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isMultiSelectvideo) {
                    // Uses the same identity-based toggle, so only objects from user_listvideo are
                    // added or removed.
                    FragmentPohto.toggle(multiselect_listvideo, user_listvideo.get(position));
                    simpleadaptervideo.notifyDataSetChanged();
                } else {
                    Intent intent = new Intent(getActivity(), VideoPlayAc.class);
                    // The player receives the list index under "post" and the file name under
                    // "ItemPosition".
                    intent.putExtra("post", position);
                    intent.putExtra("ItemPosition", user_listvideo.get(position).getName());
                    startActivity(intent);
                }
            }
        });
        return grid;
    }
}
