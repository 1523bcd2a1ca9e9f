/*
 * Tests the tune rows of PopularActivity and of MainActivity's bundled list, and the
 * SetRingtoneActivity that a row's detail button opens. The static helpers downloads,
 * failsToDownload, cancels and playsPausesAndSwitches run the same checks on either list. They
 * take its RecyclerView and, where needed, the adapter's viewHoldersAList queue, its downloadvalue
 * or its static MediaPlayer. Popular tunes are expected under Ringtunes and bundled ones under
 * TuneBox in external storage.
 */
package com.lanlevan.player.callertune.latest.plse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.LongSupplier;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import standin.ContentServer;

/** Download, play and set a tune, from both tune lists. */
@RunWith(RobolectricTestRunner.class)
public class TunesTest {

    static final String MISSING = "Plaease Download Ringtone First.";

    @Before
    public void setUp() throws Exception {
        ContentServer.startForTests();
        // Every data source reports a 60000 ms duration and no preparation delay, so playback
        // starts at once and ends after one minute of looper time.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /**
     * Where the app is expected to keep a tune: a folder under the external storage root, named
     * for the list.
     */
    static File stored(String folder, String name) {
        return new File(Environment.getExternalStorageDirectory(), folder + "/" + name);
    }

    /**
     * Writes a one-byte file there, which is enough for a row to treat the tune as downloaded
     * without any network.
     */
    static File downloaded(String folder, String name) throws Exception {
        File file = stored(folder, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[] {1});
        return file;
    }

    static boolean shows(RecyclerView list, int position, int viewId) {
        return TestSupport.row(list, position).itemView.findViewById(viewId).getVisibility() == View.VISIBLE;
    }

    /**
     * The loop has no bound; a name found in no row ends when row gives null past the list's end
     * and the lookup throws.
     */
    static int position(RecyclerView list, String name) {
        for (int i = 0; ; i++) {
            if (((TextView) TestSupport.row(list, i).itemView.findViewById(R.id.myring_list_name)).getText().toString().equals(name)) {
                return i;
            }
        }
    }

    static PopularActivity popular() throws Exception {
        PopularActivity activity = Robolectric.buildActivity(PopularActivity.class).setup().get();
        ListsTest.loaded(activity, R.id.popular_list);
        return activity;
    }

    /**
     * A row without its file downloads it, shows its progress, then turns to play; a tap on another
     * missing row meanwhile is not left in the queue.
     */
    static void downloads(RecyclerView list, int position, File file, File served, int waiting) throws Exception {
        // Only a row whose file is missing shows the download icon.
        assertTrue(shows(list, position, R.id.myring_list_dwnld));
        View row = TestSupport.row(list, position).itemView;
        row.findViewById(R.id.relative_controller).performClick();
        // The tap swaps the controller for the progress bar at once, before any byte arrives, so
        // the bar starts at 00 %.
        assertEquals(View.GONE, row.findViewById(R.id.relative_controller).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.lnr_progress).getVisibility());
        assertEquals("00 %", ((TextView) row.findViewById(R.id.txtprogress)).getText().toString());
        // The row at waiting also lacks its file; tapping it while the first download runs must
        // leave nothing queued, which the later queue-size checks rely on.
        TestSupport.row(list, waiting).itemView.findViewById(R.id.relative_controller).performClick();

        // The "Ringtone Downloaded" toast is the sign that the download has finished.
        TestSupport.idleUntil(() -> "Ringtone Downloaded".equals(ShadowToast.getTextOfLatestToast()));
        // The stored file must match, byte for byte, the file the server sent from stubs/content.
        assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(file.toPath()));
        assertTrue(shows(list, position, R.id.myring_list_play));
        assertFalse(shows(list, position, R.id.myring_list_dwnld));
        assertFalse(shows(list, position, R.id.lnr_progress));
    }

    /** A URL that the server doesn't have ends in the failure branch; the row leaves the queue and can be tapped again. */
    static void failsToDownload(RecyclerView list, int position, File file, List<?> queue) throws Exception {
        View row = TestSupport.row(list, position).itemView;
        row.findViewById(R.id.relative_controller).performClick();
        // One tap queues exactly one holder, and the queue empties only once the failure has been
        // handled.
        assertEquals(1, queue.size());
        TestSupport.idleUntil(queue::isEmpty);
        assertEquals(View.VISIBLE, row.findViewById(R.id.relative_controller).getVisibility());
        assertFalse(shows(list, position, R.id.lnr_progress));
        // Nothing is written for a URL that the server answers with 404.
        assertFalse(file.exists());
        assertTrue(shows(list, position, R.id.myring_list_dwnld));
    }

    /** A download cancelled from its notification crashes nothing, leaves the queue and frees the row. */
    static void cancels(RecyclerView list, int position, List<?> queue, LongSupplier id) throws Exception {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // A throwable from any thread, including a background download handler, is collected here
        // instead of being lost, and the list must end empty.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        TestSupport.row(list, position).itemView.findViewById(R.id.relative_controller).performClick();
        assertEquals(1, queue.size());
        ((DownloadManager) list.getContext().getSystemService(Context.DOWNLOAD_SERVICE)).remove(id.getAsLong());
        TestSupport.idleUntil(queue::isEmpty);
        // A short wait after the queue empties lets any late throwable reach the handler before
        // the handler is removed.
        Thread.sleep(200);
        Thread.setDefaultUncaughtExceptionHandler(null);
        assertEquals(List.of(), crashes);
        assertTrue(shows(list, position, R.id.relative_controller));
        assertTrue(shows(list, position, R.id.myring_list_dwnld));
    }

    /** A tap plays, a second pauses, a third resumes, and a tap on another row switches. */
    static void playsPausesAndSwitches(RecyclerView list, Supplier<MediaPlayer> player) {
        // Each tap goes to relative_controller. The supplier reads the static player afresh each
        // time, because a switch or a replay puts a new one there.
        TestSupport.row(list, 0).itemView.findViewById(R.id.relative_controller).performClick();
        MediaPlayer first = player.get();
        assertTrue(first.isPlaying());
        assertTrue(shows(list, 0, R.id.myring_list_pause));
        TestSupport.row(list, 0).itemView.findViewById(R.id.relative_controller).performClick();
        assertFalse(first.isPlaying());
        TestSupport.row(list, 0).itemView.findViewById(R.id.relative_controller).performClick();
        assertTrue(first.isPlaying());

        TestSupport.row(list, 1).itemView.findViewById(R.id.relative_controller).performClick();
        assertTrue(player.get().isPlaying());
        // The second row must get a different player, not reuse the first.
        assertTrue(player.get() != first);
        assertTrue(shows(list, 1, R.id.myring_list_pause));
        assertTrue(shows(list, 0, R.id.myring_list_play));

        // Played to its end, the row plays again on the next tap, through a new player.
        MediaPlayer ended = player.get();
        // 61 seconds of looper time pass the 60-second length, so the player completes; END shows
        // that the row released it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(ended).getState());
        TestSupport.row(list, 1).itemView.findViewById(R.id.relative_controller).performClick();
        // Replaying needs a new player, because a released one cannot be started again.
        assertTrue(player.get() != ended);
        assertTrue(player.get().isPlaying());
    }

    @Test
    public void popularDownloadsAMissingTuneAndDequeuesAFailedOne() throws Exception {
        PopularActivity activity = popular();
        RecyclerView list = activity.findViewById(R.id.popular_list);
        // The server sorts by file name but the rows are matched by name, so the position is
        // looked up. With two rows, the other one is 1 - position.
        int position = position(list, "let_me_love_you");
        downloads(list, position, stored("Ringtunes", "let_me_love_you.mp3"),
                new File("stubs/content/app/images/JustCallPopular/let_me_love_you.mp3"), 1 - position);

        int other = 1 - position;
        // Points the other row at a file the server lacks, so its download fails;
        // notifyDataSetChanged rebinds the rows to the new URL.
        activity.popular_mp3_list.set(other, "http://media-host.example/app/images/JustCallPopular/gone.mp3");
        list.getAdapter().notifyDataSetChanged();
        PopularAdapter adapter = (PopularAdapter) list.getAdapter();
        failsToDownload(list, other, stored("Ringtunes", "gone.mp3"), adapter.viewHoldersAList);
        // The same row, freed by the failure, is tapped again and then cancelled.
        cancels(list, other, adapter.viewHoldersAList, () -> adapter.downloadvalue);
    }

    @Test
    public void bundledTunesDownloadIntoTuneBoxAndDequeueAFailedOne() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.offline_list);
        // Bundled row 0 is sare_jaha_achha_instrumental, which the server holds in the Deshbhakti
        // folder; row 1 is the row tapped while it downloads.
        downloads(list, 0, stored("TuneBox", "sare_jaha_achha_instrumental.mp3"),
                new File("stubs/content/app/images/JustCallcategorycallertuneLatest/Deshbhakti/sare_jaha_achha_instrumental.mp3"), 1);
        OfflineDataAdapter adapter = (OfflineDataAdapter) list.getAdapter();
        // The server has no file for row 1, so its download must fail and leave no file in
        // TuneBox.
        failsToDownload(list, 1, stored("TuneBox", "bekheyali_kabir_singh.mp3"), adapter.viewHoldersAList);
        // Row 2 gives the cancel case a row that no earlier step has touched.
        cancels(list, 2, adapter.viewHoldersAList, () -> adapter.downloadvalue);
    }

    @Test
    public void popularPlaysPausesAndSwitches() throws Exception {
        // Both popular rows need files so that they show play icons instead of download icons.
        downloaded("Ringtunes", "let_me_love_you.mp3");
        downloaded("Ringtunes", "tera_ban_jaunga.mp3");
        playsPausesAndSwitches(popular().findViewById(R.id.popular_list), () -> PopularAdapter.mp);
    }

    @Test
    public void bundledTunesPlayPauseAndSwitch() throws Exception {
        // Only rows 0 and 1 get files, because playsPausesAndSwitches taps only those two.
        downloaded("TuneBox", "sare_jaha_achha_instrumental.mp3");
        downloaded("TuneBox", "bekheyali_kabir_singh.mp3");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        playsPausesAndSwitches(activity.findViewById(R.id.offline_list), () -> OfflineDataAdapter.mp);
    }

    @Test
    public void detailStopsPlaybackAndOpensSetRingtoneWithTheLocalFile() throws Exception {
        downloaded("Ringtunes", "let_me_love_you.mp3");
        PopularActivity activity = popular();
        RecyclerView list = activity.findViewById(R.id.popular_list);
        int position = position(list, "let_me_love_you");
        // Starts playback so that the detail tap can be seen stopping it.
        TestSupport.row(list, position).itemView.findViewById(R.id.relative_controller).performClick();
        assertTrue(PopularAdapter.mp.isPlaying());

        TestSupport.row(list, position).itemView.findViewById(R.id.btn_click_detail).performClick();
        // END shows that the detail tap released the static player rather than just pausing it.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(PopularAdapter.mp).getState());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetRingtoneActivity.class.getName(), next.getComponent().getClassName());
        // The extra is the local File, which is Serializable, not a URL string.
        assertEquals(stored("Ringtunes", "let_me_love_you.mp3"), next.getSerializableExtra("STRING_I_NEED"));
        assertTrue(activity.isFinishing());
    }

    static SetRingtoneActivity setRingtone(File file) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetRingtoneActivity.class).putExtra("STRING_I_NEED", file);
        return Robolectric.buildActivity(SetRingtoneActivity.class, intent).setup().get();
    }

    @Test
    public void setsRingtoneAlarmAndNotificationSoundAlsoAfterRecreation() throws Exception {
        File file = downloaded("Ringtunes", "let_me_love_you.mp3");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetRingtoneActivity.class).putExtra("STRING_I_NEED", file);
        // recreate makes the screen read its extra a second time, and the buttons below must still
        // work with the file.
        SetRingtoneActivity activity = Robolectric.buildActivity(SetRingtoneActivity.class, intent).setup().recreate().get();
        assertEquals(file.getName(), ((TextView) activity.findViewById(R.id.ring_name)).getText().toString());
        // Each pair is a button and the RingtoneManager type it must set; that type's default must
        // then become the file's URI.
        int[][] cases = {{R.id.img_ringtone, RingtoneManager.TYPE_RINGTONE}, {R.id.img_alarm, RingtoneManager.TYPE_ALARM},
                {R.id.img_notification, RingtoneManager.TYPE_NOTIFICATION}};
        String[] toasts = {"Set As Ringtone Succesfully", "Set As Alarm Succesfully", "Set As Notifications Succesfully"};
        for (int i = 0; i < cases.length; i++) {
            activity.findViewById(cases[i][0]).performClick();
            assertEquals(Uri.fromFile(file), RingtoneManager.getActualDefaultRingtoneUri(activity, cases[i][1]));
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aTuneNotDownloadedIsNeitherSetNorSentOn() {
        // The File points where a download would go, but nothing is written there, so every action
        // must stop at the MISSING toast.
        SetRingtoneActivity activity = setRingtone(stored("Ringtunes", "let_me_love_you.mp3"));
        // The callertune button is checked too: without the file it must not start
        // SimSelectionActivity.
        for (int id : new int[] {R.id.img_ringtone, R.id.img_alarm, R.id.img_notification, R.id.img_se_callertune}) {
            ShadowToast.reset();
            activity.findViewById(id).performClick();
            assertEquals(MISSING, ShadowToast.getTextOfLatestToast());
        }
        // Neither a ringtone nor a started screen may result.
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void sharesTheSoundFile() throws Exception {
        File file = downloaded("Ringtunes", "let_me_love_you.mp3");
        SetRingtoneActivity activity = setRingtone(file);
        activity.findViewById(R.id.img_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void callerTuneGoesThroughTheOperatorsToSetCallertune() throws Exception {
        SetRingtoneActivity activity = setRingtone(downloaded("Ringtunes", "let_me_love_you.mp3"));
        activity.findViewById(R.id.img_se_callertune).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SimSelectionActivity.class.getName(), next.getComponent().getClassName());

        SimSelectionActivity operators = Robolectric.buildActivity(SimSelectionActivity.class, next).setup().get();
        for (int id : new int[] {R.id.img_docomo, R.id.img_idea, R.id.img_airtel, R.id.img_bsnal, R.id.img_jio,
                R.id.img_mts, R.id.img_videocon, R.id.img_vodafone}) {
            // getNextStartedActivity pops each intent, so each operator tile is checked on its
            // own.
            operators.findViewById(id).performClick();
            assertEquals(SetCallertuneActivity.class.getName(), shadowOf(operators).getNextStartedActivity().getComponent().getClassName());
        }
        // Built with no intent, as the operator tiles send none.
        Activity callertune = Robolectric.buildActivity(SetCallertuneActivity.class).setup().get();
        callertune.findViewById(R.id.tvBack).performClick();
        assertTrue(callertune.isFinishing());
    }

    @Test
    public void adsLoadOnResumeAndTheLoadingDialogShowsAndCloses() throws Exception {
        YourApplication application = YourApplication.getInstance();
        // No interstitial exists until a screen asks for one.
        assertNull(application.mInterstitialAdfb);
        SetRingtoneActivity activity = setRingtone(downloaded("Ringtunes", "let_me_love_you.mp3"));
        // Opening SetRingtoneActivity created an ad, but in this build the ad never fills, so
        // isLoaded stays false.
        assertTrue(application.mInterstitialAdfb != null);
        assertFalse(application.isLoaded());

        // With no ad loaded, nextActivityFB still starts the screen at once.
        RingtoneActivity.nextActivityFB(activity, SimSelectionActivity.class);
        assertEquals(SimSelectionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The dialog is shown through the static startLoadingDialog and closed through a new
        // loadadsshow instance, so the two must share it through state that does not belong to any
        // one instance.
        loadadsshow.startLoadingDialog(activity);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        new loadadsshow(activity).dismissDialog();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
