/*
 * Opens the screens that fetch lists from ContentServer under Robolectric, waits on the main
 * looper until a list has its adapter, then reads row names or the intent a tap starts. TunesTest
 * also uses loaded. open and keepsItsCategory pass the category in the STRING_I_NEED extra, and a
 * category the server lacks, or no category at all, must end in the "No Data Available" toast.
 */
package com.lanlevan.player.callertune.latest.plse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.ContentServer;

/** The lists that load from the content server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    @Before
    public void startServer() throws Exception {
        ContentServer.startForTests();
    }

    /**
     * Waits until the screen has set an adapter on the list, which these tests take as the sign
     * that its data has arrived; it fails after TestSupport's 15-second limit.
     */
    static RecyclerView loaded(Activity activity, int listId) throws InterruptedException {
        RecyclerView list = activity.findViewById(listId);
        TestSupport.idleUntil(() -> list.getAdapter() != null);
        return list;
    }

    /**
     * Works only for lists whose rows are PopularAdapter.ViewHolder. The TreeSet drops order and
     * duplicates, so the result compares directly with Set.of.
     */
    static Set<String> names(RecyclerView list) {
        Set<String> names = new TreeSet<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((PopularAdapter.ViewHolder) TestSupport.row(list, i)).myring_list_name.getText().toString());
        }
        return names;
    }

    /**
     * setup takes the screen through create, start and resume before returning it.
     */
    static <T extends Activity> T open(Class<T> screen, String category) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("STRING_I_NEED", category);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void popularListsTheServersTunesNamedFromTheirUrls() throws Exception {
        PopularActivity activity = Robolectric.buildActivity(PopularActivity.class).setup().get();
        RecyclerView list = loaded(activity, R.id.popular_list);
        assertEquals(View.GONE, activity.findViewById(R.id.no_internet).getVisibility());
        // Row names are the server's file names without .mp3; let_me_love_you.mp3 is also the file
        // that TunesTest downloads.
        assertEquals(Set.of("let_me_love_you", "tera_ban_jaunga"), names(list));
    }

    @Test
    public void popularWithoutConnectionShowsOnlyNoInternet() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, Custom.checkInternetConnection returns false, so the screen must
        // set no adapter.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        PopularActivity activity = Robolectric.buildActivity(PopularActivity.class).setup().get();
        // There is no adapter to wait for, so a fixed pause and one idle give any stray reply time
        // to land before the check.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_internet).getVisibility());
        assertNull(((RecyclerView) activity.findViewById(R.id.popular_list)).getAdapter());
    }

    @Test
    public void ringtoneShowsItsTilesAndATileOpensItsCategory() throws Exception {
        RingtoneActivity activity = Robolectric.buildActivity(RingtoneActivity.class).setup().get();
        RecyclerView grid = loaded(activity, R.id.rington_list);
        // Position 4 of the twenty tiles is Bollywood.
        assertEquals(20, grid.getAdapter().getItemCount());
        RingtoneImageAdapter.ViewHolder tile = (RingtoneImageAdapter.ViewHolder) TestSupport.row(grid, 4);
        assertEquals("Bollywood", tile.img_txt_name.getText().toString());
        tile.im_item.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RingtoneModuleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Bollywood", next.getStringExtra("STRING_I_NEED"));
    }

    @Test
    public void ringtoneModuleListsItsCategoryAndKnowsEveryTile() throws Exception {
        RecyclerView list = loaded(open(RingtoneModuleActivity.class, "Bollywood"), R.id.ringtone_data_list);
        assertEquals(Set.of("tera_fitoor_song"), names(list));

        // The adapter is built only to read its str_name names, so every tile is checked to have a
        // server category: opening its screen must not toast "No Data Available".
        for (String tile : new RingtoneImageAdapter(RuntimeEnvironment.getApplication()).str_name) {
            // Resetting first keeps a toast from the previous open from deciding this check.
            ShadowToast.reset();
            open(RingtoneModuleActivity.class, tile);
            assertNotEquals(tile, "No Data Available", ShadowToast.getTextOfLatestToast());
        }
        open(RingtoneModuleActivity.class, "Unknown");
        // A name with no server folder yields an empty list, which the screen answers with this
        // toast.
        assertEquals("No Data Available", ShadowToast.getTextOfLatestToast());
    }

    /** A category screen lists its category again when recreated, and without a category shows the toast. */
    static void keepsItsCategory(Class<? extends Activity> screen, int listId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("STRING_I_NEED", "Deshbhakti");
        // recreate destroys the screen and builds a new one from the same intent, so the list has
        // to load a second time.
        loaded(Robolectric.buildActivity(screen, intent).setup().recreate().get(), listId);
        ShadowToast.reset();
        // There is no extra at all, so getStringExtra gives null; the screen must toast rather
        // than crash.
        Robolectric.buildActivity(screen).setup();
        assertEquals("No Data Available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void categoryScreensKeepTheirCategoryWhenRecreatedAndToastWithoutOne() throws Exception {
        keepsItsCategory(RingtoneModuleActivity.class, R.id.ringtone_data_list);
        keepsItsCategory(SongModuleActivity.class, R.id.song_data_list);
    }

    @Test
    public void songTileOpensSongModuleWhichListsItsTunes() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A device takes the intent as it is at the start, so keep a copy of it then.
        List<Intent> started = new ArrayList<>();
        RecyclerView grid = home.findViewById(R.id.song_list);
        // The wrapper records a copy of each intent instead of launching it, which catches the
        // intent that SongImageAdapter starts through its context.
        grid.setAdapter(new SongImageAdapter(new ContextWrapper(home) {
            @Override
            public void startActivity(Intent intent) {
                started.add(new Intent(intent));
            }
        }));
        // Position 4 of the song grid is Deshbhakti, whose server folder holds one tune.
        SongImageAdapter.ViewHolder tile = (SongImageAdapter.ViewHolder) TestSupport.row(grid, 4);
        assertEquals("Deshbhakti", tile.img_txt_name.getText().toString());
        tile.im_item.performClick();
        Intent next = started.get(0);
        SongModuleActivity songs = Robolectric.buildActivity(SongModuleActivity.class, next).setup().get();
        assertEquals(Set.of("sare_jaha_achha_instrumental"), names(loaded(songs, R.id.song_data_list)));

        open(SongModuleActivity.class, "Unknown");
        assertEquals("No Data Available", ShadowToast.getTextOfLatestToast());
    }
}
