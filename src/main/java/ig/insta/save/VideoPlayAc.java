/*
 * Plays one video from the static list FragmentVideo.user_listvideo, picked by the int extra
 * "post" used as an index, in a VideoView with a MediaController. The menu can share the file
 * through a chooser or send it straight to the com.instagram.android app, falling back to its
 * store page when that app is missing. The playback position survives recreation through the
 * instance state bundle and is applied when the player is prepared. When ads are enabled, back
 * shows a loaded interstitial, and closing that ad finishes the activity.
 */
package ig.insta.save;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.MediaController;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

import ig.insta.save.fragment.FragmentVideo;

import java.io.File;

public class VideoPlayAc extends AppCompatActivity {

    VideoView vidview;
    /**
     * Index into FragmentVideo.user_listvideo, read from the "post" extra in onCreate.
     */
    int pos;



    /**
     * Position in milliseconds to resume from. Zero means a fresh start, and only then does
     * playback start automatically.
     */
    private int position = 0;
    MediaController mediaController;

    private InterstitialAd Interstitial;
    private AdRequest adRequest;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.itemsharevid, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.imge_share:
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("video/*");
                // The file path is turned into a file URI for the chooser.
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(FragmentVideo.user_listvideo.get(pos).getDataPath())));
                startActivity(Intent.createChooser(share, "Share Image"));
                break;

            case R.id.imge_repost:

                // This is null when the app is not installed, which leads to the store fallback
                // below.
                Intent intent = getPackageManager().getLaunchIntentForPackage("com.instagram.android");
                if (intent != null) {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);

                    // setPackage limits delivery of the send intent to that single app.
                    shareIntent.setPackage("com.instagram.android");

                    Uri bmpUri = Uri.fromFile(new File(FragmentVideo.user_listvideo.get(pos).getDataPath()));

                    shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                    shareIntent.setType("video/*");
                    startActivity(shareIntent);
                } else {
                    Intent intent1 = new Intent(Intent.ACTION_VIEW);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The market scheme opens the app's listing in the store app.
                    intent1.setData(Uri.parse("market://details?id=com.instagram.android"));
                    startActivity(intent1);
                }
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;


    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        NativeExpressAdView AdNative = findViewById(R.id.adViewnative);

        AdNative.loadAd(new AdRequest.Builder().build());

        // Without ads enabled, Interstitial stays null. onBackPressed checks the same flag before
        // touching it.
        if (ConstantHandler.isActive_adMob) {
            adRequest = new AdRequest.Builder().build();
            Interstitial = new InterstitialAd(getApplicationContext());
            Interstitial.setAdUnitId(ConstantHandler.INTRESTITIAL_AD_PUB_ID);
            Interstitial.loadAd(adRequest);
            Interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Finishing on close makes the ad act as the last step of leaving this screen.
                    finish();
                }
            });
        }


        Intent intent = getIntent();
        String name = intent.getStringExtra("ItemPosition");
        // If the extra is missing, the index defaults to 5000.
        pos = intent.getIntExtra("post",5000);
        // The "ItemPosition" extra is only logged, not used to pick the video.
        Log.d("Videoname", name);

        vidview = findViewById(R.id.videoview);

        // The field is null on every new instance, so the controller is created and anchored once
        // per onCreate.
        if(mediaController == null)
        {
            mediaController = new MediaController(VideoPlayAc.this);

            // Set the videoView that acts as the anchor for the MediaController.
            mediaController.setAnchorView(vidview);

            // Set MediaController for VideoView
            vidview.setMediaController(mediaController);
        }

        vidview.setVideoPath(FragmentVideo.user_listvideo.get(pos).getDataPath());

        vidview.requestFocus();
        vidview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(final MediaPlayer mediaPlayer) {
                // Example: a restored position of 42000 seeks to 42 s and skips start(), so the
                // video waits paused there. A position of 0 plays from the beginning.
                vidview.seekTo(position);
                if (position == 0) {
                    vidview.start();
                }

                mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                        // Re-anchors the controller when the video's dimensions change, so it
                        // stays aligned with the resized view.
                        mediaController.setAnchorView(vidview);
                    }
                });
            }
        });


    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Stores the current playback time in milliseconds so onRestoreInstanceState can read it
        // back.
        savedInstanceState.putInt("CurrentPosition", vidview.getCurrentPosition());
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Updating the field also feeds onPrepared, which seeks again and holds playback for any
        // non-zero value.
        position = savedInstanceState.getInt("CurrentPosition");
        vidview.seekTo(position);
    }

    @Override
    public void onBackPressed() {
        if (ConstantHandler.isActive_adMob) {

            // A loaded ad takes the place of the back action, and its close listener finishes the
            // activity. Otherwise back proceeds normally.
            if (Interstitial.isLoaded()) {
                Interstitial.show();
            }else
            {
                super.onBackPressed();
            }
        }else
        {
            super.onBackPressed();
        }
    }
}
