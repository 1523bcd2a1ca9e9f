/*
 * Offers eight carrier entries, and each one opens SetCallertuneActivity. No extra is added to the
 * intent, so every entry leads to the same screen and the choice is not passed on. The back view
 * routes through onBackPressed, which ends the activity.
 */
package com.lanlevan.player.callertune.latest.plse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Holds no state of its own; all its work happens in the click handlers set up in onCreate.
 */
public class SimSelectionActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sim_select);

        // Sends the on-screen back view through onBackPressed, so both ways out behave the same.
        findViewById(R.id.tvBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimSelectionActivity.this.onBackPressed();
            }
        });


        // Each of these ids must exist in activity_sim_select. findViewById returns null for a
        // missing id, and the matching setOnClickListener call below would then throw
        // NullPointerException.
        LinearLayout img_docomo = findViewById(R.id.img_docomo);
        LinearLayout img_idea = findViewById(R.id.img_idea);
        LinearLayout img_airtel = findViewById(R.id.img_airtel);
        LinearLayout img_bsnal = findViewById(R.id.img_bsnal);
        LinearLayout img_jio = findViewById(R.id.img_jio);
        LinearLayout img_mts = findViewById(R.id.img_mts);
        LinearLayout img_videocon = findViewById(R.id.img_videocon);
        LinearLayout img_vodafone = findViewById(R.id.img_vodafone);

        img_vodafone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent is built on the application context. Each of the eight handlers below
                // builds an identical intent, so changing the target means changing all eight.
                Intent intent = new Intent(getApplicationContext(), SetCallertuneActivity.class);
                startActivity(intent);
            }
        });

        img_docomo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SetCallertuneActivity.class);
                startActivity(intent);
            }
        });

        img_idea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SetCallertuneActivity.class);
                startActivity(intent);
            }
        });

        img_airtel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SetCallertuneActivity.class);
                startActivity(intent);
            }
        });

        img_bsnal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SetCallertuneActivity.class);
                startActivity(intent);
            }
        });

        img_jio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SetCallertuneActivity.class);
                startActivity(intent);
            }
        });

        img_mts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SetCallertuneActivity.class);
                startActivity(intent);
            }
        });

        img_videocon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SetCallertuneActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
