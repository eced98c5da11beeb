/*
 * Tablet main screen, mirroring SGActivitySmartphone but binding containers from the tablet
 * layout. After the base onCreate it checks the intent for a push id and registers lifecycle
 * tracking. In debug mode it either shows the server-config dialog, deferring the version report
 * to its confirm callback, or applies the stored configuration.
 */
package com.telbero.android.view;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.telbero.android.app10138.R;
import com.telbero.android.lib.controller.Interface.SGMainActivityInterface;
import com.telbero.android.lib.controller.SGActivityLifecycleHandler;
import com.telbero.android.lib.view.custom.dialog.SGServerConfigDialog;

public class SGActivityTablet extends SGActivityMain implements SGMainActivityInterface {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //we load the default layout template
        setContentView(R.layout.a_tablet_main_layout);

        // setContentView must come first; otherwise these tablet ids cannot be found.
        mainContentContainer = findViewById(R.id.flMainContentTablet);
        navigationBarContainer = findViewById(R.id.flNavigationBarTablet);
        menuBarContainer = findViewById(R.id.flMenuBarTablet);
        navigationBarAndContentContainer = findViewById(R.id.navigationBarAndContentContainerTablet);
        splashScreenContainer = findViewById(R.id.sgSplashScreenContainerTablet);
        pushOverlayContainer = findViewById(R.id.sgPushOverlayContainerTablet);

        // The push check runs once the tablet containers are bound.
        checkPushMessage();

        //register lifeCycle listener to track app "in/active" status
        this.getApplication().registerActivityLifecycleCallbacks(new SGActivityLifecycleHandler(this));

        //only show server configuration dialog if we are in debug mode
        if(this.isDebugMode()) {
            //check if we should show server configuration dialog
            int showConfigDialog = this.getIntConfig("show_server_config_dialog", 1);
            // Shown only on the first creation and only while the config stays at its default of
            // 1.
            if(showConfigDialog == 1 && savedInstanceState == null) {
                FragmentManager fm = getSupportFragmentManager();
                SGServerConfigDialog dialog = new SGServerConfigDialog();
                dialog.show(fm, "SGServerConfigDialog");
                // The early return means reportAppVersion runs later from onServerConfigConfirmed,
                // or not at all if the dialog is cancelled.
                return;
            } else {
                // Without the dialog, the saved URL and identifier configuration values are
                // applied.
                SGServerConfigDialog.setServerUrl(this, this.getStringConfig("sg_api_server_url"));
                SGServerConfigDialog.setAppIdentifier(this.getStringConfig("sg_app_identifier"));
            }
        }
        reportAppVersion();
    }

}
