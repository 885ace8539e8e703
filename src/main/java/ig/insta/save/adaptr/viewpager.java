/*
 * Reads FragmentPohto's static photo list on every call, so it shows whatever the last scan left
 * there. Each page is a plain ImageView that this adapter adds to the container and later removes.
 */
package ig.insta.save.adaptr;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ig.insta.save.fragment.FragmentPohto;

/**
 * Pages of the photo viewer: one photo of FragmentPohto.user_list a page, in the album's order.
 */
public class viewpager extends PagerAdapter {

    Context context;

    public viewpager(Context context, int position) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return FragmentPohto.user_list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so identity is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(context);
        // Decoding against the screen width halves large photos only while their shorter side
        // stays at least as wide as the screen.
        image.setImageBitmap(photoadapter.decode(FragmentPohto.user_list.get(position).getDataPath(),
                context.getResources().getDisplayMetrics().widthPixels));
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
