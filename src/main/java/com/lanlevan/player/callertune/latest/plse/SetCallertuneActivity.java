/*
 * Shows the set-callertune layout. Tapping tvBack calls onBackPressed, which on this plain
 * Activity finishes the screen, as TunesTest checks with isFinishing.
 */
package com.lanlevan.player.callertune.latest.plse;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Opened by every operator tile of SimSelectionActivity, with no extras.
 */
public class SetCallertuneActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_callertune);

        findViewById(R.id.tvBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetCallertuneActivity.this.onBackPressed();
            }
        });
    }
}
