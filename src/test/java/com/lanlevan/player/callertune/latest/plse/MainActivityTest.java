/*
 * Checks the home screen under Robolectric with no server started. The launcher intent must
 * resolve to MainActivity, the song grid and the bundled list must fill from their adapters, and
 * the two buttons must start PopularActivity and RingtoneActivity.
 */
package com.lanlevan.player.callertune.latest.plse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsSongTilesAndBundledTunesAndOpensBothLists() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // getLaunchIntentForPackage reads the manifest, so this fails if the launcher entry moves
        // to another activity.
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        RecyclerView songs = activity.findViewById(R.id.song_list);
        assertEquals(8, songs.getAdapter().getItemCount());
        // TestSupport.row lays the grid out first; position 7 is the last of the eight tiles.
        assertEquals("HappyNewYear", ((SongImageAdapter.ViewHolder) TestSupport.row(songs, 7)).img_txt_name.getText().toString());
        RecyclerView tunes = activity.findViewById(R.id.offline_list);
        assertEquals(10, tunes.getAdapter().getItemCount());
        assertEquals("Ya Ali Sad", ((TextView) TestSupport.row(tunes, 9).itemView.findViewById(R.id.myring_list_name)).getText().toString());

        activity.findViewById(R.id.btn_popular).performClick();
        // getNextStartedActivity pops the recorded intent, so the second click is checked on its
        // own.
        assertEquals(PopularActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.btn_ringtone).performClick();
        assertEquals(RingtoneActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
