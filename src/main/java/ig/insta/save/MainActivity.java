/*
 * Sets up the main screen: it loads AdMob interstitial and native ads, asks for read access to
 * external storage, stores image sizes derived from the screen width, and wires a switch that
 * starts or stops ForegroundService and enables a card that launches the com.instagram.android
 * app. Menu items, the card click and switch toggles all increment the static counter
 * ConstantHandler.AddLoader. When the counter reaches 3 they call showIntertestialAds, which shows
 * the Interstitial ad if it has loaded and then starts loading a fresh one. Pressing back opens
 * ExitActivity.
 */
package ig.insta.save;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

public class MainActivity extends AppCompatActivity {

    /**
     * The switch's checked state decides whether bt_insta is enabled and whether the foreground
     * service is started or told to stop.
     */
    Switch switchselect;
    CardView bt_insta;
    CardView bt_proapp;
    TextView txt_cardtext;

    public static final String ACTION_CLOSE = "ACTION_CLOSE";

    /**
     * This ad is built in onCreate, and its close callback finishes this activity.
     */
    private InterstitialAd mInterstitial;
    private AdRequest mAdRequest;

    /**
     * This is the ad that showIntertestialAds shows. Every call to that method replaces it with a
     * new instance that is still loading.
     */
    private InterstitialAd Interstitial;
    private AdRequest adRequest;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu that holds the help and album items handled below.
        getMenuInflater().inflate(R.menu.itemgi, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.img_help:
                // The counter is static, so it is shared with every other place that increments
                // it. Example: if it is at 2, this press makes it 3, the ad is shown and the
                // counter resets to 0, so the next ad comes three counted actions later.
                ConstantHandler.AddLoader++;
                if (ConstantHandler.AddLoader==3){
                    showIntertestialAds();
                    ConstantHandler.AddLoader=0;
                }

                Intent iid = new Intent(this,Help.class);
                // With CLEAR_TOP, an existing Help instance in the task is reused and the
                // activities above it are cleared, instead of a duplicate being stacked.
                iid.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(iid);
                break;

            case R.id.img_album:
                ConstantHandler.AddLoader++;
                if (ConstantHandler.AddLoader==3){
                    showIntertestialAds();
                    ConstantHandler.AddLoader=0;
                }

                Intent ii = new Intent(this,GalleryActivity.class);
                ii.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(ii);
                break;

            default:
                // Ids not handled here fall through to the framework's default menu handling.
                return super.onOptionsItemSelected(item);
        }

        // Returning true marks the help or album item as consumed.
        return true;


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // These ad objects are created only when ads are enabled. Otherwise both interstitial
        // fields stay null, so every path that uses them first checks the same flag.
        if (ConstantHandler.isActive_adMob) {
            mAdRequest=new AdRequest.Builder().build();
            mInterstitial= new InterstitialAd(getApplicationContext());
            mInterstitial.setAdUnitId(ConstantHandler.INTRESTITIAL_AD_PUB_ID);
            mInterstitial.loadAd(mAdRequest);
            mInterstitial.setAdListener(new AdListener(){
                @Override
                public void onAdClosed() {
                    finish();
                }
            });
        }

        // This second interstitial has an empty close listener, so closing it leaves the activity
        // open. showIntertestialAds shows this one.
        if (ConstantHandler.isActive_adMob) {
            adRequest = new AdRequest.Builder().build();
            Interstitial = new InterstitialAd(getApplicationContext());
            Interstitial.setAdUnitId(ConstantHandler.INTRESTITIAL_AD_PUB_ID);
            Interstitial.loadAd(adRequest);
            Interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                }
            });
        }

        // The native ad loads whether or not isActive_adMob is set.
        NativeExpressAdView AdNative = findViewById(R.id.adViewnative);
        AdNative.loadAd(new AdRequest.Builder().build());

        AppRater.app_launched(this);
        // The result is ignored. On API 23 and above without the permission, this only triggers
        // the system prompt.
        isStoragePermissionGranted();

        SharedPreferences prefs = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        Display display = getWindowManager().getDefaultDisplay();
        // The width is in pixels. For example, 1080 stores 360 under Size_Imagew and 540 under
        // Size_Imagewexit.
        int wid = display.getWidth();

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("Size_Imagew", wid/3);
        editor.putInt("Size_Imagewexit", wid/2);
        // commit writes synchronously, so the sizes are saved before the views are set up.
        editor.commit();


        switchselect= findViewById(R.id.switch_selecter);
        bt_insta= findViewById(R.id.bt_insta);
        bt_proapp= findViewById(R.id.bt_proapp);
        txt_cardtext= findViewById(R.id.txt_cardtext);

        // The switch is forced on before its listener is attached. The check below therefore takes
        // the enabled branch on every creation and starts the service without counting toward an
        // ad.
        switchselect.setChecked(true);

        bt_insta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConstantHandler.AddLoader++;
                if (ConstantHandler.AddLoader==3){
                    showIntertestialAds();
                    ConstantHandler.AddLoader=0;
                }
                // This returns null when the package is not installed; the click then does nothing
                // beyond counting toward an ad.
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.instagram.android");
                if (launchIntent != null) {
                    try {
                        startActivity(launchIntent);
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(getApplicationContext(), "Please Install Instagram", Toast.LENGTH_SHORT).show();
                        ex.printStackTrace();
                    }
                }
            }
        });

        bt_proapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An ACTION_VIEW intent on a store page URL, handled by whatever app or browser
                // claims it.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=ig.insta.save.proversion"));
                startActivity(intent);
            }
        });
        if (switchselect.isChecked()){
            bt_insta.setEnabled(true);
            bt_insta.setCardBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
            txt_cardtext.setTextColor(Color.parseColor("#ffffff"));
            // Starting the service with this action is what puts it in its foreground mode.
            Intent startIntent = new Intent(this, ForegroundService.class);
            startIntent.setAction(ForegroundService.STARTFOREGROUND_ACTION);
            startService(startIntent);
        }
        else {
            bt_insta.setEnabled(false);
            bt_insta.setCardBackgroundColor(Color.parseColor("#f4f4f4"));
            txt_cardtext.setTextColor(Color.parseColor("#605f5f"));
        }
                    // Attached after the initial setChecked, so only user toggles reach this
                    // listener. Each toggle counts toward an ad.
                    switchselect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ConstantHandler.AddLoader++;
                if (ConstantHandler.AddLoader==3){
                    showIntertestialAds();
                    ConstantHandler.AddLoader=0;
                }

                if (isChecked){
                    bt_insta.setEnabled(true);
                    bt_insta.setCardBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                    txt_cardtext.setTextColor(Color.parseColor("#ffffff"));
                    // Start service
                    Intent startIntent = new Intent(MainActivity.this, ForegroundService.class);
                    startIntent.setAction(ForegroundService.STARTFOREGROUND_ACTION);
                    startService(startIntent);
                }
                else {
                    bt_insta.setEnabled(false);
                    bt_insta.setCardBackgroundColor(Color.parseColor("#f4f4f4"));
                    txt_cardtext.setTextColor(Color.parseColor("#605f5f"));
                    // Stopping is signalled by broadcasting STOPFOREGROUND_ACTION rather than by
                    // calling stopService.
                    Intent closeintent = new Intent(ForegroundService.STOPFOREGROUND_ACTION);
                    sendBroadcast(closeintent);
                }
            }
        });



    }

    /**
     * Returns true when READ_EXTERNAL_STORAGE is already held, or on API levels below 23.
     * Otherwise it requests the permission with request code 1 and returns false; the user's
     * answer arrives later, not through this return value.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("Permission", "Permission is granted");
                return true;
            } else {
                Log.v("permission", "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v("permission", "Permission is granted");
            return true;
        }
    }


    /**
     * Shows the current ad only if it has finished loading. Either way, the ad is then replaced by
     * a new request, so an ad that had not loaded yet is discarded and the next show depends on
     * the new one loading in time.
     */
    public void showIntertestialAds() {
        if (ConstantHandler.isActive_adMob) {

            if (Interstitial.isLoaded()) {
                Interstitial.show();
            }
        }
        if (ConstantHandler.isActive_adMob) {
            adRequest = new AdRequest.Builder().build();
            Interstitial = new InterstitialAd(getApplicationContext());
            Interstitial.setAdUnitId(ConstantHandler.INTRESTITIAL_AD_PUB_ID);
            Interstitial.loadAd(adRequest);
            Interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                }
            });
        }
    }





    @Override
    public void onBackPressed() {
        // The superclass call finishes this activity first, and ExitActivity is started
        // afterwards.
        super.onBackPressed();

        Intent i = new Intent(this,ExitActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

}
