/*
 * Builds an alert dialog from two text fields prefilled from the app controller. The hosting
 * activity must implement SGServerConfigDialogListener, since onCreateDialog casts it
 * unconditionally. On OK the typed texts are written to the default shared preferences under
 * sg_api_server_url and sg_app_identifier, pushed into the controller through the static setters,
 * and then the listener is told; Cancel only tells the listener.
 */
package com.telbero.android.lib.view.custom.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.telbero.android.lib.controller.SGAppController;

/**
 * Debug-mode dialog that asks for the API server URL and the app identifier, filled in with the
 * current ones. OK stores both in the app's config and applies them. The activity, as
 * SGServerConfigDialogListener, is told of OK or Cancel.
 */
public class SGServerConfigDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity activity = getActivity();
        final SGServerConfigDialogListener listener = (SGServerConfigDialogListener) activity;
        SGAppController appController = SGAppController.getInstance(activity);

        final EditText serverUrlField = new EditText(activity);
        serverUrlField.setHint("API server URL");
        // A null value in the controller shows as an empty field with only the hint.
        serverUrlField.setText(appController.getServerUrl());
        final EditText appIdentifierField = new EditText(activity);
        appIdentifierField.setHint("App identifier");
        appIdentifierField.setText(appController.getAppIdentifier());
        LinearLayout fields = new LinearLayout(activity);
        fields.setOrientation(LinearLayout.VERTICAL);
        fields.addView(serverUrlField);
        fields.addView(appIdentifierField);

        return new AlertDialog.Builder(activity)
                .setTitle("Server configuration")
                .setView(fields)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String serverUrl = serverUrlField.getText().toString();
                    String appIdentifier = appIdentifierField.getText().toString();
                    // apply writes asynchronously, so the controller is updated at once without
                    // waiting for storage; an empty field stores an empty string, not null.
                    PreferenceManager.getDefaultSharedPreferences(activity).edit()
                            .putString("sg_api_server_url", serverUrl)
                            .putString("sg_app_identifier", appIdentifier)
                            .apply();
                    // The activity is passed along, so getInstance also refreshes the controller's
                    // main activity if the activity implements SGMainActivityInterface.
                    setServerUrl(activity, serverUrl);
                    setAppIdentifier(appIdentifier);
                    listener.onServerConfigConfirmed();
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> listener.onServerConfigCanceled())
                .create();
    }

    public static void setServerUrl(Context context, String serverUrl) {
        SGAppController.getInstance(context).setServerUrl(serverUrl);
    }

    public static void setAppIdentifier(String appIdentifier) {
        // A null context only fetches the shared controller and leaves its main activity
        // unchanged.
        SGAppController.getInstance(null).setAppIdentifier(appIdentifier);
    }
}
