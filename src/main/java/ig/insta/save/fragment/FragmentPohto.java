/*
 * Each onCreateView lists the folder again, refills the static user_list through scan, and builds
 * a fresh adapter over user_list and multiselect_list. The static fields therefore describe the
 * grid created last. The click handler reads the static flag at tap time, while the adapter holds
 * its own copy of the flag from creation. The arrays keep the listing order and the list holds the
 * reverse, so list index i is array index length-1-i.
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

import ig.insta.save.ImageViewAc;
import ig.insta.save.R;
import ig.insta.save.adaptr.photoadapter;
import ig.insta.save.model.SampleModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Images tab of the album: the photos of Pictures/InstaSaver in a grid. The state is static, as
 * GalleryActivity's menu works on it. A tap toggles the photo in the selection while in
 * multi-select, else opens ImageViewAc at it.
 */
public class FragmentPohto extends Fragment {

    /**
     * Shared with GalleryActivity's menu. Changing it alone does not repaint the grid, because the
     * adapter holds its own flag.
     */
    public static boolean isMultiSelect = false;
    /**
     * Holds the same SampleModel objects as user_list; objects made by a later scan are new
     * instances and never match these.
     */
    public static ArrayList<SampleModel> multiselect_list = new ArrayList<SampleModel>();
    public static ArrayList<SampleModel> user_list = new ArrayList<SampleModel>();
    public static photoadapter simpleadapter;
    public static File file;
    public static File[] listFile;
    public static String[] FilePathStrings;
    public static String[] FileNameStrings;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/InstaSaver");
        // A missing folder gives an empty array, so the arrays and the grid are simply empty.
        listFile = file.isDirectory() ? file.listFiles() : new File[0];
        FilePathStrings = new String[listFile.length];
        FileNameStrings = new String[listFile.length];
        // scan clears user_list first, so repeated creates do not duplicate entries.
        scan(listFile, FilePathStrings, FileNameStrings, user_list);

        simpleadapter = new photoadapter(getActivity(), user_list, multiselect_list);
        simpleadapter.isMultiSelect = isMultiSelect;
        GridView grid = (GridView) inflater.inflate(R.layout.fragment_grid, container, false);
        grid.setAdapter(simpleadapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the static flag, so a mode change from the menu takes effect on the next
                // tap.
                if (isMultiSelect) {
                    toggle(multiselect_list, user_list.get(position));
                    simpleadapter.notifyDataSetChanged();
                } else {
                    Intent intent = new Intent(getActivity(), ImageViewAc.class);
                    // The position is an index into user_list, which the photo viewer's pager also
                    // reads, so both follow the same reversed order.
                    intent.putExtra("Position", position);
                    startActivity(intent);
                }
            }
        });
        return grid;
    }

    /**
     * Fills paths and names in listing order, as GalleryActivity's rescan does, and list with the
     * same files in reverse.
     */
    static void scan(File[] files, String[] paths, String[] names, ArrayList<SampleModel> list) {
        // Clearing keeps the list in step with the arrays when the same list is scanned again.
        list.clear();
        for (int i = 0; i < files.length; i++) {
            paths[i] = files[i].getAbsolutePath();
            names[i] = files[i].getName();
            list.add(new SampleModel(paths[i], names[i]));
        }
        // The list is reversed after it is filled. For files listed a, b, c the arrays stay a, b,
        // c and the list becomes c, b, a, which is the order tap positions refer to.
        Collections.reverse(list);
    }

    /** Adds the item to the selection, or takes it out when it is already in. */
    static void toggle(ArrayList<SampleModel> selection, SampleModel item) {
        // remove uses equals, which is identity here, and returns false when the item is absent.
        // Tapping the same cell twice leaves the selection as it was.
        if (!selection.remove(item)) {
            selection.add(item);
        }
    }
}
