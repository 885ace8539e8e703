/*
 * Shows saved images and videos in two tabs and lets the user select several items to share or
 * delete. Menu actions work on static state held by FragmentPohto or FragmentVideo, chosen by
 * ConstantHandler.selectedtab, which tab selection updates. Edit turns multi-select on and swaps
 * the visible menu items; close, delete and back turn it off, and delete rebuilds the item list
 * from the save folder on disk. Each change reaches the fragment's adapter by re-pointing its list
 * fields and calling notifyDataSetChanged. When ads are on, back shows an interstitial, and
 * closing it finishes the activity.
 */
package ig.insta.save;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

import ig.insta.save.adaptr.tabpager;
import ig.insta.save.fragment.FragmentPohto;
import ig.insta.save.fragment.FragmentVideo;
import ig.insta.save.model.SampleModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class GalleryActivity extends AppCompatActivity {
    /**
     * Loaded in onCreate when ads are on and shown by onBackPressed; its close listener finishes
     * the activity.
     */
    private InterstitialAd Interstitial;
    private AdRequest adRequest;
    /**
     * Menu kept from onCreateOptionsMenu so the item handlers can toggle close, delete, share and
     * edit; it is null until the menu has been created.
     */
    Menu mymenu;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_multi_select, menu);
        mymenu = menu;
        // Start outside multi-select: only edit is visible, and close, delete and share appear
        // once edit is chosen.
        MenuItem ac_close = mymenu.findItem(R.id.action_close);
        ac_close.setVisible(false);
        MenuItem ac_delete = mymenu.findItem(R.id.action_delet);
        ac_delete.setVisible(false);
        MenuItem ac_share = mymenu.findItem(R.id.action_share);
        ac_share.setVisible(false);
        MenuItem ac_edit = mymenu.findItem(R.id.action_edit);
        ac_edit.setVisible(true);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each case acts on the photo fragment's statics when selectedtab is 0 and on the video
        // fragment's for any other value. These cases read FragmentPohto and FragmentVideo static
        // fields directly, so the selected fragment's adapter and lists must already be set up.
        switch (item.getItemId()) {
            case R.id.action_close:

                if (ConstantHandler.selectedtab==0) {

                    // Close has no effect unless multi-select is on, so choosing it twice changes
                    // nothing the second time.
                    if (FragmentPohto.isMultiSelect) {
                        FragmentPohto.isMultiSelect = false;

                        // Return the menu to its idle layout: edit shown, selection actions
                        // hidden.
                        mymenu.findItem(R.id.action_close).setVisible(false);
                        mymenu.findItem(R.id.action_delet).setVisible(false);
                        mymenu.findItem(R.id.action_share).setVisible(false);
                        mymenu.findItem(R.id.action_edit).setVisible(true);

                        // Clearing empties the same list object the adapter holds, and the
                        // reassignments keep the adapter pointing at the fragment's current lists
                        // before it redraws with multi-select off.
                        FragmentPohto.multiselect_list.clear();
                        FragmentPohto.simpleadapter.selected_usersList = FragmentPohto.multiselect_list;
                        FragmentPohto.simpleadapter.usersList = FragmentPohto.user_list;
                        FragmentPohto.isMultiSelect = false;
                        FragmentPohto.simpleadapter.isMultiSelect = false;
                        FragmentPohto.simpleadapter.notifyDataSetChanged();
                    }


                }else {
                    // Same exit sequence for the video tab, using the video fragment's fields.
                    if (FragmentVideo.isMultiSelectvideo) {
                        FragmentVideo.isMultiSelectvideo = false;
                        mymenu.findItem(R.id.action_close).setVisible(false);
                        mymenu.findItem(R.id.action_delet).setVisible(false);
                        mymenu.findItem(R.id.action_share).setVisible(false);
                        mymenu.findItem(R.id.action_edit).setVisible(true);
                        FragmentVideo.multiselect_listvideo.clear();
                        FragmentVideo.simpleadaptervideo.selected_usersListvideo = FragmentVideo.multiselect_listvideo;
                        FragmentVideo.simpleadaptervideo.usersListvideo = FragmentVideo.user_listvideo;
                        FragmentVideo.isMultiSelectvideo = false;
                        FragmentVideo.simpleadaptervideo.isMultiSelectvideo = false;
                        FragmentVideo.simpleadaptervideo.notifyDataSetChanged();
                    }
                }
                return true;

            case R.id.action_edit:

                if (ConstantHandler.selectedtab==0) {

                    // Edit acts only while multi-select is off, which matches the menu, where edit
                    // is hidden while multi-select is on.
                    if (!FragmentPohto.isMultiSelect) {
                        // A new list replaces any list left from an earlier selection; the adapter
                        // is re-pointed to it below, and without that reassignment it would keep
                        // reading the old list.
                        FragmentPohto.multiselect_list = new ArrayList<SampleModel>();
                        FragmentPohto.isMultiSelect = true;

                        // Swap to the selection menu: close, delete and share shown, edit hidden.
                        mymenu.findItem(R.id.action_close).setVisible(true);
                        mymenu.findItem(R.id.action_delet).setVisible(true);
                        mymenu.findItem(R.id.action_share).setVisible(true);
                        mymenu.findItem(R.id.action_edit).setVisible(false);

                        FragmentPohto.multiselect_list.clear();
                        // Fragment and adapter now share one list object, so items added to the
                        // selection through either one are seen by both.
                        FragmentPohto.simpleadapter.selected_usersList = FragmentPohto.multiselect_list;
                        FragmentPohto.simpleadapter.usersList = FragmentPohto.user_list;
                        FragmentPohto.simpleadapter.isMultiSelect = true;
                        FragmentPohto.simpleadapter.notifyDataSetChanged();
                    }


                }else{
                    // Same entry sequence for the video tab.
                    if (!FragmentVideo.isMultiSelectvideo) {
                        FragmentVideo.multiselect_listvideo = new ArrayList<SampleModel>();
                        FragmentVideo.isMultiSelectvideo = true;

                        mymenu.findItem(R.id.action_close).setVisible(true);
                        mymenu.findItem(R.id.action_delet).setVisible(true);
                        mymenu.findItem(R.id.action_share).setVisible(true);
                        mymenu.findItem(R.id.action_edit).setVisible(false);

                        FragmentVideo.multiselect_listvideo.clear();
                        FragmentVideo.simpleadaptervideo.selected_usersListvideo = FragmentVideo.multiselect_listvideo;
                        FragmentVideo.simpleadaptervideo.usersListvideo = FragmentVideo.user_listvideo;
                        FragmentVideo.simpleadaptervideo.isMultiSelectvideo = true;
                        FragmentVideo.simpleadaptervideo.notifyDataSetChanged();
                    }

                }
                return true;

            case R.id.action_share:

                if (ConstantHandler.selectedtab==0) {


                    // Share needs multi-select on; with nothing selected it still starts the share
                    // intent, carrying an empty stream list.
                    if (FragmentPohto.isMultiSelect) {
                        ArrayList<Uri> files = new ArrayList<Uri>();
                        Uri uri;

                        // Each selected entry's data path becomes a file Uri, so two selected
                        // items give two entries in EXTRA_STREAM.
                        for (int i = 0; i < FragmentPohto.multiselect_list.size(); i++) {
                            File file = new File(FragmentPohto.multiselect_list.get(i).getDataPath());
                            uri = Uri.fromFile(file);
                            files.add(uri);
                        }
                        Intent intent = new Intent();
                        // ACTION_SEND_MULTIPLE lets the receiving app take the whole list of Uris
                        // from EXTRA_STREAM at once.
                        intent.setAction(android.content.Intent.ACTION_SEND_MULTIPLE);
                        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Here are some files.");
                        intent.setType("image/jpeg");
                        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                        startActivity(intent);

                        // Multi-select stays on after sharing, so the selection and the menu are
                        // kept as they were; the adapter is only refreshed.
                        FragmentPohto.simpleadapter.selected_usersList = FragmentPohto.multiselect_list;
                        FragmentPohto.simpleadapter.usersList = FragmentPohto.user_list;
                        FragmentPohto.simpleadapter.notifyDataSetChanged();
                    }


                }else{
                    if (FragmentVideo.isMultiSelectvideo) {
                        ArrayList<Uri> files = new ArrayList<Uri>();
                        Uri uri;

                        // Same Uri building as the photo branch, reading the video selection.
                        for (int i = 0; i < FragmentVideo.multiselect_listvideo.size(); i++) {
                            File file = new File(FragmentVideo.multiselect_listvideo.get(i).getDataPath());
                            uri = Uri.fromFile(file);
                            files.add(uri);
                        }
                            Intent intent = new Intent();
                        intent.setAction(android.content.Intent.ACTION_SEND_MULTIPLE);
                        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Here are some files.");
                        intent.setType("video/*");
                        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                        startActivity(intent);

                        FragmentVideo.simpleadaptervideo.selected_usersListvideo = FragmentVideo.multiselect_listvideo;
                        FragmentVideo.simpleadaptervideo.usersListvideo = FragmentVideo.user_listvideo;
                        FragmentVideo.simpleadaptervideo.notifyDataSetChanged();
                    }

                }

                return true;

            // Delete removes the selected files from storage, then rebuilds the list from the
            // folder and leaves multi-select.
            case R.id.action_delet:

                if (ConstantHandler.selectedtab==0) {

                    if(FragmentPohto.isMultiSelect){

                        // The menu returns to idle before the files are removed; the selection
                        // itself is cleared only after the loop below has read it.
                        mymenu.findItem(R.id.action_close).setVisible(false);
                        mymenu.findItem(R.id.action_delet).setVisible(false);
                        mymenu.findItem(R.id.action_share).setVisible(false);
                        mymenu.findItem(R.id.action_edit).setVisible(true);

                        // Deletes each selected file by path. A file that delete leaves in place
                        // is listed again by the rescan below, because the list is rebuilt from
                        // disk rather than edited.
                        for(int i=0;i<FragmentPohto.multiselect_list.size();i++) {
                            File file = new File(FragmentPohto.multiselect_list.get(i).getDataPath());
                            file.delete();
                        }

                        // The rescan runs only when the fragment's current folder is a directory;
                        // otherwise user_list keeps its old entries, including the ones just
                        // deleted.
                        if (FragmentPohto.file.isDirectory()) {

                            // The folder is reset to InstaSaver under the public Pictures
                            // directory before listing, whichever folder the check above looked
                            // at.
                            FragmentPohto.file = new File(Environment
                                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                                    + "/InstaSaver");
                            FragmentPohto.listFile = null;
                            FragmentPohto.FilePathStrings = null;
                            FragmentPohto.FileNameStrings = null;
                            // Old arrays are dropped and user_list emptied, so the rebuild below
                            // starts from nothing.
                            FragmentPohto.user_list.clear();

                            // listFile, FilePathStrings and FileNameStrings are parallel arrays:
                            // index i holds one file, its absolute path and its bare name.
                            FragmentPohto.listFile = FragmentPohto.file.listFiles();
                            // Create a String array for FilePathStrings
                            FragmentPohto.FilePathStrings = new String[FragmentPohto.listFile.length];
                            // Create a String array for FileNameStrings
                            FragmentPohto.FileNameStrings = new String[FragmentPohto.listFile.length];
                            for (int i = 0; i < FragmentPohto.listFile.length; i++) {
                                // Get the path of the image file
                                FragmentPohto.FilePathStrings[i] = FragmentPohto.listFile[i].getAbsolutePath();
                                // Get the name image file
                                FragmentPohto.FileNameStrings[i] = FragmentPohto.listFile[i].getName();
                            }
                            // One SampleModel is built per file from the matching path and name,
                            // so user_list gets one entry for every item in the folder, subfolders
                            // included.
                            for (int i = 0; i < FragmentPohto.FilePathStrings.length; i++) {
                                SampleModel mSample = new SampleModel(FragmentPohto.FilePathStrings[i], FragmentPohto.FileNameStrings[i]);
                                FragmentPohto.user_list.add(mSample);
                            }
                            // Reversing flips whatever order listFiles returned; listFiles itself
                            // promises no particular order.
                            Collections.reverse(FragmentPohto.user_list);

                        }

                        // The selection can be emptied now; the adapter is pointed at the rebuilt
                        // list, and multi-select is switched off on both fragment and adapter
                        // before the redraw.
                        FragmentPohto.multiselect_list.clear();
                        FragmentPohto.simpleadapter.selected_usersList = FragmentPohto.multiselect_list;
                        FragmentPohto.simpleadapter.usersList = FragmentPohto.user_list;
                        FragmentPohto.isMultiSelect = false;
                        FragmentPohto.simpleadapter.isMultiSelect = false;
                        FragmentPohto.simpleadapter.notifyDataSetChanged();
                    }


                }else{

                    // Video delete mirrors the photo branch step by step.
                    if(FragmentVideo.isMultiSelectvideo){

                        mymenu.findItem(R.id.action_close).setVisible(false);
                        mymenu.findItem(R.id.action_delet).setVisible(false);
                        mymenu.findItem(R.id.action_share).setVisible(false);
                        mymenu.findItem(R.id.action_edit).setVisible(true);

                        for(int i=0;i<FragmentVideo.multiselect_listvideo.size();i++) {
                            File file = new File(FragmentVideo.multiselect_listvideo.get(i).getDataPath());
                            file.delete();
                        }
                        // As with photos, the video list is rebuilt only when the current folder
                        // is a directory.
                        if (FragmentVideo.file.isDirectory()) {

                            // Videos are rescanned from InstaSaver under the public Movies
                            // directory.
                            FragmentVideo.file = new File(Environment
                                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
                                    + "/InstaSaver");
                            FragmentVideo.listFile = null;
                            FragmentVideo.FilePathStrings = null;
                            FragmentVideo.FileNameStrings = null;
                            FragmentVideo.user_listvideo.clear();

                            FragmentVideo.listFile = FragmentVideo.file.listFiles();
                            // Create a String array for FilePathStrings
                            FragmentVideo.FilePathStrings = new String[FragmentVideo.listFile.length];
                            // Create a String array for FileNameStrings
                            FragmentVideo.FileNameStrings = new String[FragmentVideo.listFile.length];
                            for (int i = 0; i < FragmentVideo.listFile.length; i++) {
                                // Get the path of the video file
                                FragmentVideo.FilePathStrings[i] = FragmentVideo.listFile[i].getAbsolutePath();
                                // Get the name of the video file
                                FragmentVideo.FileNameStrings[i] = FragmentVideo.listFile[i].getName();
                            }
                            for (int i = 0; i < FragmentVideo.FilePathStrings.length; i++) {
                                SampleModel mSample = new SampleModel(FragmentVideo.FilePathStrings[i], FragmentVideo.FileNameStrings[i]);
                                FragmentVideo.user_listvideo.add(mSample);
                            }
                            Collections.reverse(FragmentVideo.user_listvideo);


                        }

                        // Final video reset, in the same order as the photo branch.
                        FragmentVideo.multiselect_listvideo.clear();
                        FragmentVideo.simpleadaptervideo.selected_usersListvideo = FragmentVideo.multiselect_listvideo;
                        FragmentVideo.simpleadaptervideo.usersListvideo = FragmentVideo.user_listvideo;
                        FragmentVideo.isMultiSelectvideo = false;
                        FragmentVideo.simpleadaptervideo.isMultiSelectvideo = false;
                        FragmentVideo.simpleadaptervideo.notifyDataSetChanged();
                    }

                }

                return true;

            default:
                // Any other item falls through to the default handling, and its result is
                // returned.
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mydownload);

        // Ad setup is skipped entirely when ads are off; onBackPressed checks the same flag before
        // touching Interstitial.
        if (ConstantHandler.isActive_adMob) {

            adRequest = new AdRequest.Builder().build();
            Interstitial = new InterstitialAd(getApplicationContext());
            Interstitial.setAdUnitId(ConstantHandler.INTRESTITIAL_AD_PUB_ID);
            Interstitial.loadAd(adRequest);
            // Closing the interstitial finishes the activity, completing the back press that
            // showed the ad in place of the default back handling.
            Interstitial.setAdListener(new AdListener() {
                                           @Override
                                           public void onAdClosed() {

                                               GalleryActivity.this.finish();
                                           }
                                       }
            );
        }




        // The native ad loads whatever the value of isActive_adMob.
        NativeExpressAdView AdNative = findViewById(R.id.adViewnative);
        AdNative.loadAd(new AdRequest.Builder().build());


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        TabLayout tabLayout = findViewById(R.id.tab_layout);
        // Tab order fixes the indexes: Images is 0 and Video is 1, matching the selectedtab checks
        // in the menu handler.
        tabLayout.addTab(tabLayout.newTab().setText("Images"));
        tabLayout.addTab(tabLayout.newTab().setText("Video"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // A new gallery opens on the image tab, whatever tab the last one was left on.
        ConstantHandler.selectedtab = 0;

        final ViewPager viewPager = findViewById(R.id.pager);

        // The pager adapter is given the tab count, which is 2 after the adds above.
        final tabpager adapter = new tabpager
                (getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // Swiping between pages moves the tab indicator through this listener.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        // Tapping a tab moves the pager and records the index that routes menu actions to the
        // photo or video fragment.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {


            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                ConstantHandler.selectedtab = tab.getPosition();

                Log.d("position",""+ tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Leaving clears both fragments' item lists and multi-select flags, so a reopened gallery
        // starts with neither old entries nor selection mode.
        FragmentPohto.user_list.clear();
        FragmentPohto.isMultiSelect=false;
        FragmentVideo.isMultiSelectvideo = false;
        FragmentVideo.user_listvideo.clear();
        if (ConstantHandler.isActive_adMob) {

            // A loaded ad is shown and the default back handling is skipped, leaving the close
            // listener to finish the activity; without a loaded ad, back proceeds at once.
            if (Interstitial.isLoaded()) {
                Interstitial.show();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }
}
