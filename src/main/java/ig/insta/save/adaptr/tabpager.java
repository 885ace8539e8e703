/*
 * Creates a new fragment each time the pager asks for a page. The page count comes from the
 * caller, and every position past 0 gives the Video tab.
 */
package ig.insta.save.adaptr;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import ig.insta.save.fragment.FragmentPohto;
import ig.insta.save.fragment.FragmentVideo;

/**
 * Pages of the album: the Images tab first, then the Video tab.
 */
public class tabpager extends FragmentStatePagerAdapter {

    int mNumOfTabs;

    public tabpager(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            // The state pager may ask again after it has destroyed a page, so every call returns a
            // fresh fragment.
            return new FragmentPohto();
        }
        return new FragmentVideo();
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
