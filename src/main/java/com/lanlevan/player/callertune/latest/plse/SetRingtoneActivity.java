/*
 * Shows one audio file and lets the user apply it as the default ringtone, alarm or notification
 * sound through RingtoneManager. The user can also share the file through a chooser or move on to
 * SimSelectionActivity. The File arrives as a serializable intent extra under STRING_I_NEED and is
 * saved under the same key for recreation. The three apply buttons and the caller-tune button
 * first check that the file exists on disk and otherwise show a toast; the share button does not
 * check. onResume asks the application instance to call LoadAds whenever isLoaded reports false.
 */
package com.lanlevan.player.callertune.latest.plse;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

public class SetRingtoneActivity extends Activity {

    /**
     * Read in onCreate from the intent or the saved state, then used by every click handler below.
     * It is null when the activity starts without extras.
     */
    File ringtoneFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_ringtone);

        Share.loadBannerGoogle(this);

        // Empty VM policy so file:// URIs can be handed to other apps
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                ringtoneFile = null;
            } else {
                // extras.get returns the stored object as it is, and it must be a File; any other
                // type throws ClassCastException on this cast.
                ringtoneFile = (File) extras.get("STRING_I_NEED");
            }
        } else {
            ringtoneFile = (File) savedInstanceState.getSerializable("STRING_I_NEED");
        }

        findViewById(R.id.tvBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetRingtoneActivity.this.onBackPressed();
            }
        });

        ImageView img_se_callertune = findViewById(R.id.img_se_callertune);
        ImageView img_ringtone = findViewById(R.id.img_ringtone);
        ImageView img_alarm = findViewById(R.id.img_alarm);
        ImageView img_notification = findViewById(R.id.img_notification);
        ImageView img_share = findViewById(R.id.img_share);

        TextView ring_Name = findViewById(R.id.ring_name);
        // From here on ringtoneFile must be non-null, because its name is shown at once and every
        // handler below reads it.
        ring_Name.setText(ringtoneFile.getName());

        img_se_callertune.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ringtoneFile.exists()) {
                    // The call passes only this activity and the target class, not the file.
                    Share.nextActivityGoogle(SetRingtoneActivity.this, SimSelectionActivity.class);
                } else {
                    Toast.makeText(SetRingtoneActivity.this, "Plaease Download Ringtone First.", Toast.LENGTH_SHORT).show();
                }

            }
        });

        img_ringtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ringtoneFile.exists()) {
                    try {
                        RingtoneManager.setActualDefaultRingtoneUri(
                                SetRingtoneActivity.this, RingtoneManager.TYPE_RINGTONE, Uri.fromFile(ringtoneFile));

                        Toast.makeText(SetRingtoneActivity.this, "Set As Ringtone Succesfully", Toast.LENGTH_SHORT).show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(SetRingtoneActivity.this, "Plaease Download Ringtone First.", Toast.LENGTH_SHORT).show();
                }

            }
        });

        img_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ringtoneFile.exists()) {
                    try {
                        // Follows the same path as the ringtone button, with TYPE_ALARM as the
                        // sound type.
                        RingtoneManager.setActualDefaultRingtoneUri(
                                SetRingtoneActivity.this, RingtoneManager.TYPE_ALARM, Uri.fromFile(ringtoneFile));

                        Toast.makeText(SetRingtoneActivity.this, "Set As Alarm Succesfully", Toast.LENGTH_SHORT).show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(SetRingtoneActivity.this, "Plaease Download Ringtone First.", Toast.LENGTH_SHORT).show();
                }

            }
        });

        img_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ringtoneFile.exists()) {
                    try {
                        // Follows the same path again, with TYPE_NOTIFICATION as the sound type.
                        RingtoneManager.setActualDefaultRingtoneUri(
                                SetRingtoneActivity.this, RingtoneManager.TYPE_NOTIFICATION, Uri.fromFile(ringtoneFile));

                        Toast.makeText(SetRingtoneActivity.this, "Set As Notifications Succesfully", Toast.LENGTH_SHORT).show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(SetRingtoneActivity.this, "Plaease Download Ringtone First.", Toast.LENGTH_SHORT).show();
                }

            }
        });

        img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // There is no existence check here, so the chooser opens even for a file that has
                // not been downloaded.
                Uri uri = Uri.fromFile(ringtoneFile);

                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                // The wildcard audio type lets any app that accepts audio appear in the chooser,
                // and the file goes along as EXTRA_STREAM.
                sharingIntent.setType("audio/*");
                sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(sharingIntent, "Share Sound File"));
            }
        });
    }

    /** Keeps the file for a recreation, which reads it back under the same key. */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("STRING_I_NEED", ringtoneFile);
    }

    /**
     * Runs on every return to this screen, not only the first, so LoadAds is requested again each
     * time isLoaded reports false.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!YourApplication.getInstance().isLoaded()) {
            YourApplication.getInstance().LoadAds();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
