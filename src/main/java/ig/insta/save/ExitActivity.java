/*
 * Offers the choice after the main screen has already finished itself. Finishing here with nothing
 * started leaves no screen of the app behind.
 */
package ig.insta.save;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Started by the main screen's back, which has already finished MainActivity: yes closes the app,
 * no returns to the main screen.
 */
public class ExitActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);

        findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new MainActivity has to be started because the one that opened this screen no
                // longer exists. Finishing afterwards keeps this screen out of the back stack.
                startActivity(new Intent(ExitActivity.this, MainActivity.class));
                finish();
            }
        });
    }
}
