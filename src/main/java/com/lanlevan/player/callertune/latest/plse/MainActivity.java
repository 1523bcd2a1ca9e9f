/*
 * Builds the home screen. Two buttons start PopularActivity and RingtoneActivity through
 * Share.nextActivityGoogle, a four-column grid holds SongImageAdapter tiles, and a one-column list
 * holds OfflineDataAdapter rows. Back stops the player that OfflineDataAdapter keeps in its static
 * mp field before the screen finishes, so a tune does not keep sounding once the screen is gone.
 */
package com.lanlevan.player.callertune.latest.plse;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The launcher screen: ways to the popular tunes and the ringtone categories, the song-category
 * grid and the bundled tunes.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.btn_popular).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Share.nextActivityGoogle(MainActivity.this, PopularActivity.class);
            }
        });
        findViewById(R.id.btn_ringtone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Share.nextActivityGoogle(MainActivity.this, RingtoneActivity.class);
            }
        });

        RecyclerView song_list = findViewById(R.id.song_list);
        // Four tiles to a row; MainActivityTest checks the eight song tiles laid out in this grid.
        song_list.setLayoutManager(new GridLayoutManager(this, 4));
        song_list.setAdapter(new SongImageAdapter(this));

        RecyclerView offline_list = findViewById(R.id.offline_list);
        offline_list.setLayoutManager(new LinearLayoutManager(this));
        offline_list.setAdapter(new OfflineDataAdapter(this));
    }

    /**
     * Stops and releases the bundled tunes' shared player before finishing.
     */
    @Override
    public void onBackPressed() {
        // MediaPlayer.stop throws IllegalStateException when called in a state that does not allow
        // it; the catch keeps finish reachable whatever state mp is in.
        try {
            if (OfflineDataAdapter.mp != null) {
                OfflineDataAdapter.mp.stop();
                OfflineDataAdapter.mp.reset();
                OfflineDataAdapter.mp.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }
}
