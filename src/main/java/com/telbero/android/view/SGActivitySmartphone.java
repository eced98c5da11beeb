/*
 * Smartphone main screen. After the base setup it inflates the smartphone layout, binds the
 * inherited container fields, checks the intent for a push id, and registers a lifecycle callback.
 * In debug mode it may show the server-config dialog instead of reporting the app version right
 * away.
 */
package com.telbero.android.view;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.telbero.android.app10138.R;
import com.telbero.android.lib.controller.Interface.SGMainActivityInterface;
import com.telbero.android.lib.controller.SGActivityLifecycleHandler;
import com.telbero.android.lib.view.custom.dialog.SGServerConfigDialog;

public class SGActivitySmartphone extends SGActivityMain implements SGMainActivityInterface {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //we load the default layout template
        setContentView(R.layout.a_smartphone_main_layout);

        // The inherited container fields are filled from smartphone layout ids; this must follow
        // setContentView, or findViewById returns null.
        mainContentContainer = findViewById(R.id.flMainContentSmartphone);
        navigationBarContainer = findViewById(R.id.flNavigationBarSmartphone);
        menuBarContainer = findViewById(R.id.flMenuBarSmartphone);
        navigationBarAndContentContainer = findViewById(R.id.navigationBarAndContentContainerSmartphone);
        splashScreenContainer = findViewById(R.id.sgSplashScreenContainerSmartphone);
        pushOverlayContainer = findViewById(R.id.sgPushOverlayContainerSmartphone);


        // Runs after the containers are assigned.
        checkPushMessage();

        //register lifeCycle listener to track app "in/active" status
        this.getApplication().registerActivityLifecycleCallbacks(new SGActivityLifecycleHandler(this));

        //only show server configuration dialog if we are in debug mode
        if(this.isDebugMode()) {
            //check if we should show server configuration dialog
            int showConfigDialog = this.getIntConfig("show_server_config_dialog", 1);
            // The dialog appears only on a fresh start (savedInstanceState null), so a rotation
            // does not show it again. The config defaults to 1, which means it is shown unless
            // configured otherwise.
            if(showConfigDialog == 1 && savedInstanceState == null) {
                FragmentManager fm = getSupportFragmentManager();
                SGServerConfigDialog dialog = new SGServerConfigDialog();
                dialog.show(fm, "SGServerConfigDialog");
                // Returning here skips reportAppVersion; onServerConfigConfirmed runs it once the
                // user confirms.
                return;
            } else {
                // When the dialog is not shown, the stored server URL and app identifier are
                // applied directly.
                SGServerConfigDialog.setServerUrl(this, this.getStringConfig("sg_api_server_url"));
                SGServerConfigDialog.setAppIdentifier(this.getStringConfig("sg_app_identifier"));
            }
        }
        reportAppVersion();

    }
}
