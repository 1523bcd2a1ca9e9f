/*
 * Shows and hides a single dialog built from activity_showads. The dialog field is static, so
 * dismissDialog closes whichever dialog was started last.
 */
package com.lanlevan.player.callertune.latest.plse;

import android.app.Activity;
import android.view.LayoutInflater;

import androidx.appcompat.app.AlertDialog;

public class loadadsshow {

    private Activity activity;
    private static AlertDialog dialog;

    public loadadsshow(Activity myactivity)
    {
        activity = myactivity;
    }

    public static void startLoadingDialog(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        LayoutInflater inflater = activity.getLayoutInflater();
        builder.setView(inflater.inflate(R.layout.activity_showads,null));
        builder.setCancelable(true);

        dialog = builder.create();
        dialog.show();
        // setLayout takes pixels, so the box is 250 by 250 pixels whatever the screen density.
        dialog.getWindow().setLayout(250,250);
    }

    /**
     * startLoadingDialog must have run first; otherwise dialog is null and this call throws.
     */
    void dismissDialog()
    {
        dialog.dismiss();
    }
}
