/*
 * Robolectric tests that build MainActivity through Steps and check, through Robolectric shadows,
 * what it starts, broadcasts, stores or shows. They pin down what the rest of the app relies on:
 * the start action the service needs, the cell sizes the album adapters read, the exit screen's
 * round trip, and the rate prompt's launch count.
 */
package ig.insta.save;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.widget.Switch;

import com.google.android.gms.ads.InterstitialAd;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The same literal as ForegroundService.STARTFOREGROUND_ACTION; onStartCommand sets up only
     * for this action.
     */
    private static final String START = "com.fashionart.foregroundservice.action.startforeground";

    @Test
    public void opensWithTheSaverOnAndStoresTheCellSizes() {
        MainActivity main = Steps.main();
        assertTrue(((Switch) main.findViewById(R.id.switch_selecter)).isChecked());
        assertTrue(main.findViewById(R.id.bt_insta).isEnabled());
        // The service started by onCreate must carry the start action, or it would never listen to
        // the clipboard.
        assertEquals(START, shadowOf(main).getNextStartedService().getAction());
        int width = main.getWindowManager().getDefaultDisplay().getWidth();
        SharedPreferences prefs = main.getSharedPreferences("MyPref", 0);
        // Integer division: for a display 1080 wide, Size_Imagew is 360 and Size_Imagewexit is
        // 540.
        assertEquals(width / 3, prefs.getInt("Size_Imagew", -1));
        assertEquals(width / 2, prefs.getInt("Size_Imagewexit", -1));
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void switchStopsAndStartsTheSaverAndTheCard() {
        MainActivity main = Steps.main();
        // Drains the start from onCreate, so the later null check sees only what the switch does.
        shadowOf(main).getNextStartedService();
        Switch saver = main.findViewById(R.id.switch_selecter);
        CardView card = main.findViewById(R.id.bt_insta);

        saver.setChecked(false);
        assertFalse(card.isEnabled());
        // Turning the switch off broadcasts the stop action, which the service's receiver handles,
        // and starts no service.
        Intent stop = shadowOf(main.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.fashionart.foregroundservice.action.stopforeground", stop.getAction());
        assertNull(shadowOf(main).getNextStartedService());

        saver.setChecked(true);
        assertTrue(card.isEnabled());
        // Turning it back on re-enables the card, sets its colour and sends the start action
        // again.
        assertEquals(ContextCompat.getColor(main, R.color.colorPrimaryDark), card.getCardBackgroundColor().getDefaultColor());
        assertEquals(START, shadowOf(main).getNextStartedService().getAction());
    }

    @Test
    public void menuOpensHelpAndTheAlbum() {
        MainActivity main = Steps.main();
        shadowOf(main).clickMenuItem(R.id.img_help);
        Steps.next(main, Help.class);
        shadowOf(main).clickMenuItem(R.id.img_album);
        Steps.next(main, GalleryActivity.class);
    }

    @Test
    public void instagramCardLaunchesInstagramOnlyWhenInstalled() throws Exception {
        MainActivity main = Steps.main();
        main.findViewById(R.id.bt_insta).performClick();
        // Without the package installed the click starts nothing; after installInstagram it opens
        // that package's launch activity.
        assertNull(shadowOf(main).getNextStartedActivity());

        Steps.installInstagram();
        main.findViewById(R.id.bt_insta).performClick();
        assertEquals("com.instagram.android", shadowOf(main).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void proCardOpensTheProAppsStorePage() {
        MainActivity main = Steps.main();
        main.findViewById(R.id.bt_proapp).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=ig.insta.save.proversion", store.getDataString());
    }

    @Test
    public void backAsksWhetherToExit() {
        MainActivity main = Steps.main();
        main.onBackPressed();
        // The main screen finishes before the exit screen runs, which is why the no button must
        // start a new one.
        assertTrue(main.isFinishing());
        ExitActivity exit = Steps.next(main, ExitActivity.class);
        exit.findViewById(R.id.btn_no).performClick();
        assertTrue(exit.isFinishing());
        // The new main screen handles back in the same way, so the round trip can repeat.
        MainActivity again = Steps.next(exit, MainActivity.class);

        again.onBackPressed();
        exit = Steps.next(again, ExitActivity.class);
        // Yes only finishes the exit screen.
        exit.findViewById(R.id.btn_yes).performClick();
        assertTrue(exit.isFinishing());
    }

    @Test
    public void rateDialogFromTheThirdLaunchUntilNoThanks() {
        Steps.main();
        Steps.main();
        // Launches one and two stay below the threshold of three, so no dialog exists yet.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        MainActivity third = Steps.main();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs work queued by the click before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // The store page is the one for the app's own package.
        assertEquals("http://play.google.com/store/apps/details?id=ig.insta.save",
                shadowOf(third).getNextStartedActivity().getDataString());

        // The fourth launch prompts again because the count keeps rising; no thanks then sets the
        // stop flag.
        Steps.main();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Steps.main();
        // The fifth launch creates no dialog, so the latest one is still the dialog from the
        // fourth.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void everyThirdActionShowsTheInterstitial() throws Exception {
        MainActivity main = Steps.main();
        // The field is private, so reflection is used to read the ad object and check its state.
        Field field = MainActivity.class.getDeclaredField("Interstitial");
        field.setAccessible(true);
        InterstitialAd ad = (InterstitialAd) field.get(main);

        shadowOf(main).clickMenuItem(R.id.img_help);
        main.findViewById(R.id.bt_insta).performClick();
        // The help menu item and the card tap are the first two actions, and the ad is loaded by
        // then.
        assertTrue(ad.isLoaded());
        ((Switch) main.findViewById(R.id.switch_selecter)).setChecked(false);
        // After the third action shows it, the shown ad is no longer loaded and the activity holds
        // a new ad object.
        assertFalse(ad.isLoaded());
        assertNotSame(ad, field.get(main));
    }
}
