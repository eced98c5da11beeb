/*
 * Launch activity that picks the tablet or smartphone main activity using the same three-part
 * tablet test, starts it without extras, and finishes itself.
 */
package com.telbero.android.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import com.telbero.android.app10138.R;

public class SGStartupPage extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean isLarge = (this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        boolean isTablet =  isLarge && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && this.getResources().getBoolean(R.bool.isTabletApp);

        //create and start activity depending on device configuration
        if (isTablet) {
            launchActivity(new Intent(getBaseContext(), SGActivityTablet.class), null);
        } else {
            launchActivity(new Intent(getBaseContext(), SGActivitySmartphone.class), null);
        }
    }

    private void launchActivity(Intent intent, Bundle bundle) {
        if (intent != null) {
            startActivityForResult(intent, 0);
            // Finishing right after starting keeps this screen out of the back stack, so pressing
            // back on the main screen does not return here.
            finish();
        }
    }
}
