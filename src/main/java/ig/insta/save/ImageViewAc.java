/*
 * Shows saved images full screen in a pager and offers share, repost and wallpaper actions on the
 * image on screen. The page index pos is set from the Position extra, updated on each page change
 * and used to index FragmentPohto.user_list, so every action applies to the entry at that index.
 * When ads are on, paging a set distance in either direction shows an interstitial and loads a
 * replacement, and back shows a second interstitial that finishes the activity when closed.
 */
package ig.insta.save;

import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

import ig.insta.save.adaptr.viewpager;
import ig.insta.save.fragment.FragmentPohto;

import java.io.File;

public class ImageViewAc extends AppCompatActivity {

    /**
     * Page indexes that trigger the next interstitial when paging forward and backward;
     * onPageSelected moves both after each ad.
     */
    int adCounter,  adCounterback;
    /**
     * Interstitial for the back press; closing it finishes the activity.
     */
    private InterstitialAd mInterstitial;
    private AdRequest mAdRequest;
    private Toolbar mToolbar;
    /**
     * Interstitial for paging thresholds; showIntertestialAds replaces it with a newly loading one
     * each time it runs.
     */
    private InterstitialAd Interstitial;
    private AdRequest adRequest;

    ViewPager pager;
    int pos;
    int startPosition;
    int adsavecounter = 2;
    int savecounter = 0;
    public static final int progress_bar_type = 0;
    ImageView Downtown;

    ProgressDialog progressDialog;

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.itemshare, menu);

        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {// Handle presses on the action bar items
            case R.id.imge_share:

                    // Shares the single file on screen as a file Uri through a chooser.
                    Intent share = new Intent(android.content.Intent.ACTION_SEND);
                    share.setType("image/jpeg");
                    share.putExtra(Intent.EXTRA_STREAM,  Uri.fromFile(new File(FragmentPohto.user_list.get(pos).getDataPath())));
                    startActivity(Intent.createChooser(share, "Share Image"));
                    return true;

            case R.id.imge_repost:
                // getLaunchIntentForPackage returns null when the target package is not installed,
                // so the null check picks between sending the file straight to it and opening its
                // store page.
                PackageManager packageManager = getPackageManager();
                Intent intent1 = packageManager.getLaunchIntentForPackage("com.instagram.android");

                if (intent1 != null) {

                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    // setPackage limits the send to that one app, so no chooser is shown.
                    shareIntent.setPackage("com.instagram.android");
                    File filenew = new File(FragmentPohto.user_list.get(pos).getDataPath());
                    Uri bmpUri = Uri.fromFile(filenew);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                    shareIntent.setType("image/jpeg");
                    startActivity(shareIntent);

                } else {
                    // Instagram is not installed: open its store page
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse("market://details?id=" + "com.instagram.android"));
                    startActivity(intent);
                }
                return true;


            case R.id.imge_wallpaper:

                File imageFile = new File(FragmentPohto.user_list.get(pos).getDataPath());
                // The whole image is decoded at full size before it is set as the wallpaper.
                Bitmap myBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                WallpaperManager wm = WallpaperManager.getInstance(getApplicationContext());
                try
                {   wm.setBitmap(myBitmap);
                    Toast.makeText(getApplicationContext(), "Set Wallpaper Succesfully", Toast.LENGTH_SHORT).show();
                }
                catch (Exception e)
                {
                    // Any exception from setting the wallpaper is shown to the user as its text in
                    // a toast.
                    Toast.makeText(getApplicationContext(),e.toString(), Toast.LENGTH_SHORT).show();

                }

                // Unlike share and repost, this case falls through to the default handler's result
                // and does not return true.
                break;


        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.second_activity);

        if (ConstantHandler.isActive_adMob) {

            adRequest = new AdRequest.Builder().build();
            Interstitial = new InterstitialAd(getApplicationContext());
            Interstitial.setAdUnitId(ConstantHandler.INTRESTITIAL_AD_PUB_ID);
            Interstitial.loadAd(adRequest);
            Interstitial.setAdListener(
                    new AdListener() {
                        @Override
                        public void onAdClosed() {

                        }
                    }
            );
        }

        if (ConstantHandler.isActive_adMob) {

            mAdRequest = new AdRequest.Builder().build();
            mInterstitial = new InterstitialAd(getApplicationContext());
            mInterstitial.setAdUnitId(ConstantHandler.INTRESTITIAL_AD_PUB_ID);
            mInterstitial.loadAd(mAdRequest);
            mInterstitial.setAdListener(
                    new AdListener() {
                        @Override
                        public void onAdClosed() {
                            finish();

                        }
                    }
            );
        }



        NativeExpressAdView AdNative = findViewById(R.id.adViewnative);
        AdNative.loadAd(new AdRequest.Builder().build());


        pager = findViewById(R.id.pagerimage);


        startPosition = getIntent().getIntExtra("Position", 0);

        pos = startPosition;

        // The first thresholds sit five pages on each side of the start: from page 10, ads fire at
        // 15 or 5. A start below 5 gives a negative backward threshold that no page can reach
        // until a forward ad resets it.
        adCounter = startPosition + 5;
        adCounterback = startPosition - 5 ;

        Log.i("MAin Lod", "" + startPosition);

        pager.setAdapter(new viewpager(getApplicationContext(),startPosition));
        pager.setCurrentItem(startPosition);

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int currentPage) {
                pos = currentPage;
                Log.i("Page Kyu Che", "" + pos);


                // Show an interstitial when paging reaches the next ad position in either direction
                if (currentPage == adCounter) {

                    // Starting from 10, a forward ad at page 15 moves the next forward threshold
                    // to 18 and the backward one to 12.
                    showIntertestialAds();
                    adCounterback = currentPage-3;
                    adCounter = adCounter+3;

                } else if (currentPage == adCounterback) {
                    showIntertestialAds();

                    // A backward ad at page 5 moves the thresholds to 8 forward and 2 backward.
                    adCounter = currentPage+3;
                    adCounterback = adCounterback-3;

                }

            }
        });

    }

    @SuppressWarnings("deprecation")
    public void showIntertestialAds() {

        // An ad still loading when a threshold is reached is not shown, and the replacement below
        // drops it and starts a new load.
        if (ConstantHandler.isActive_adMob) {
            if (Interstitial.isLoaded()) {
                Interstitial.show();
            }
        }
        if (ConstantHandler.isActive_adMob) {

            // Each call leaves a new instance loading, ready for the next threshold.
            adRequest = new AdRequest.Builder().build();
            Interstitial = new InterstitialAd(getApplicationContext());
            Interstitial.setAdUnitId(ConstantHandler.INTRESTITIAL_AD_PUB_ID);
            Interstitial.loadAd(adRequest);
            Interstitial.setAdListener(
                    new AdListener() {
                        @Override
                        public void onAdClosed() {
                        }
                    }
            );
        }
    }


    @Override
    public void onBackPressed() {
        if (ConstantHandler.isActive_adMob) {

            // With a loaded ad, back shows it and the listener set in onCreate finishes the
            // activity on close; otherwise back leaves at once.
            if (mInterstitial.isLoaded()) {
                mInterstitial.show();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }
}
