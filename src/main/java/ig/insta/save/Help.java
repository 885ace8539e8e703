/*
 * Only inflates the help layout; the main screen's menu opens it, and it holds no logic of its
 * own.
 */
package ig.insta.save;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The steps of use: switch on, open Instagram, copy a post's link, find the post in the album.
 */
public class Help extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
    }
}
