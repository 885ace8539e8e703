/*
 * Keeps a launch counter and a stop flag in the private "apprater" preferences, and builds a
 * three-button dialog once the counter reaches LAUNCHES_UNTIL_PROMPT. The counter goes up on every
 * launch until the flag is set, so each launch from the threshold on shows the dialog again. Only
 * the negative button sets the flag.
 */
package ig.insta.save;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Counts the main screen's launches and, from the third on, asks the user to rate the app, until
 * the user chooses "No, thanks".
 */
public class AppRater {

    /**
     * The comparison is made after the increment: with 3, launches one and two (counts 1 and 2)
     * return early, and launch three (count 3) is the first to show the dialog.
     */
    private static final int LAUNCHES_UNTIL_PROMPT = 3;

    public static void app_launched(final Context mContext) {
        final SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        // Once the flag is set, the method returns before counting, so the stored count stops
        // changing.
        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        prefs.edit().putLong("launch_count", launch_count).commit();
        if (launch_count < LAUNCHES_UNTIL_PROMPT) {
            return;
        }

        // The neutral button has no listener, so it only closes the dialog. The count stays past
        // the threshold, and the next launch prompts again.
        new AlertDialog.Builder(mContext)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The store page is built from the running package's name, so it always
                        // points at the package the app is installed as.
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + mContext.getPackageName())));
                    }
                })
                .setNeutralButton(R.string.later, null)
                .setNegativeButton(R.string.no_thanks, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean("dontshowagain", true).commit();
                    }
                })
                .show();
    }
}
