/*
 * Lists ten fixed ringtones, one per row, and lets each row either download its MP3 into a TuneBox
 * folder on external storage or play it once the file is there. Each bind checks whether the file
 * exists and picks the download icon or the play/pause icons. A tap on a row without a file adds
 * its ViewHolder to viewHoldersAList and calls Download. Download enqueues a DownloadManager
 * request, registers downloadReceiver and starts a polling thread that writes progress into the
 * head of that list. The receiver stops the poller, restores the head row, removes it and
 * unregisters itself. Playback goes through one static MediaPlayer, and SellectPos marks the row
 * that owns it.
 */
package com.lanlevan.player.callertune.latest.plse;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OfflineDataAdapter extends RecyclerView.Adapter<OfflineDataAdapter.ViewHolder> {

    public Activity context;
    /**
     * Rows waiting on a download. Download, the poller and the receiver only touch index 0. The
     * click handler appends only while downloadingFlag is false.
     */
    public List<ViewHolder> viewHoldersAList;

    DownloadManager downloadManager;
    /**
     * ID returned by enqueue. Both the receiver and the poller filter their queries by it, so they
     * follow whichever download was enqueued last.
     */
    long downloadvalue;
    /**
     * Poller started by Download. The receiver interrupts it, and so does the detail button when a
     * download is running.
     */
    Thread thread;

    /**
     * Position whose progress bar a bind shows, or -1 for none. A tap sets it and the receiver
     * clears it.
     */
    int DownloadPos = -1;
    /**
     * Static, so it outlives this adapter. It stays null until the first playback.
     */
    public static MediaPlayer mp;
    DownloadManager.Request request;
    /**
     * Position that owns mp. Binds show the pause icon on it, and playback completion resets it to
     * -1.
     */
    int SellectPos = -1;
    boolean currentDownloadingFlag = false;
     /**
      * Registered by Download for ACTION_DOWNLOAD_COMPLETE. It ignores the intent's extras and
      * queries downloadvalue, so any completion broadcast triggers this same lookup.
      */
     public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadvalue);
            Cursor cursor = downloadManager.query(query);

            try{
                // The poller checks isInterrupted at the top of each pass, so it stops after the
                // pass it is in. A null thread throws here, and the catch swallows it.
                thread.interrupt();
            }catch (Exception e){
                e.printStackTrace();
            }

            // Cleared before the notifyDataSetChanged calls below, so the rebind hides every row's
            // progress bar.
            DownloadPos =-1;


            // An empty cursor means DownloadManager no longer has the entry; the else branch
            // handles that.
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                int status = cursor.getInt(columnIndex);
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    try {
                        request.setDescription("Please Wait ...");
                        request.setDescription("Download Complete");
                        Toast.makeText(OfflineDataAdapter.this.context,"Ringtone Downloaded",Toast.LENGTH_SHORT).show();
                        notifyDataSetChanged();
                        try {
                            currentDownloadingFlag = false;
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        finally {
                            // The finally block runs even if the toast or refresh throws. It gives
                            // the head row its controls back, drops it from the queue, clears
                            // downloadingFlag so a new tap can download, and unregisters the
                            // receiver, so the receiver acts once per Download call.
                            viewHoldersAList.get(0).relative_controller.setVisibility(View.VISIBLE);
                            viewHoldersAList.get(0).lnr_progress.setVisibility(View.GONE);
                            viewHoldersAList.remove(0);
                            notifyDataSetChanged();
                            downloadingFlag = false;
                            OfflineDataAdapter.this.context.unregisterReceiver(downloadReceiver);
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                        OfflineDataAdapter.this.context.unregisterReceiver(downloadReceiver);
                    }
                }else
                if (status == DownloadManager.STATUS_FAILED) {
                    // On failure the head row gets its controls back and is removed, so a later
                    // tap can retry.
                    request.setDescription("Download failed");
                    viewHoldersAList.get(0).relative_controller.setVisibility(View.VISIBLE);
                    viewHoldersAList.get(0).lnr_progress.setVisibility(View.GONE);
                    viewHoldersAList.remove(0);
                    notifyDataSetChanged();
                    downloadingFlag = false;
                    OfflineDataAdapter.this.context.unregisterReceiver(downloadReceiver);
                }
            } else {
                // A download cancelled from its notification has no row left; it ends as a failure.
                viewHoldersAList.get(0).relative_controller.setVisibility(View.VISIBLE);
                viewHoldersAList.get(0).lnr_progress.setVisibility(View.GONE);
                viewHoldersAList.remove(0);
                notifyDataSetChanged();
                downloadingFlag = false;
                OfflineDataAdapter.this.context.unregisterReceiver(downloadReceiver);
            }
            cursor.close();
        }
    };
    boolean downloadingFlag = false;
    /**
     * Indexed by adapter position. The text after the last '/' becomes both the TuneBox file name
     * the binds check and the DownloadManager destination name.
     */
    String[] song_list = {
            "http://media-host.example/app/images/JustCallcategorycallertuneLatest/Deshbhakti/sare_jaha_achha_instrumental.mp3",
          "http://media-host.example/app/images/JustCallCallerTuneLatest/Bollywood/bekheyali_kabir_singh.mp3",
           "http://media-host.example/app/images/JustCallCallerTuneLatest/Bollywood/tera_fitoor_song.mp3",
            "http://media-host.example/app/images/JustCallCallerTuneLatest/Bollywood/mujhse_jo_najre_churane_lage_ho.mp3",
            "http://media-host.example/app/images/JustCallPopular/namo_namo-kedarnath_.mp3",
            "http://media-host.example/app/images/JustCallPopular/let_me_love_you.mp3",
            "http://media-host.example/app/images/JustCallPopular/yaara_teri_yaari_ko.mp3",
            "http://media-host.example/app/images/JustCallPopular/tera_ban_jaunga.mp3",
            "http://media-host.example/app/images/JustCallcategorycallertuneLatest/Love/ik_mulaqaat.mp3",
            "http://media-host.example/app/images/JustCallcategorycallertuneLatest/Love/ya_ali_sad.mp3"
    };
  /**
   * Must stay parallel to song_list and at least as long, since getItemCount uses song_list.length
   * and binds read song_name[position].
   */
  String[] song_name = {
            "Sare jaha Se Achha",
            "Bekheyali",
            "Tera Fitoor",
            "Mujhse jo Najre Churane Lage Ho",
            "Namo Namo",
            "Let Me Love You",
            "Yaara Teri Yaari Ko",
            "Tera Ban Jaunga",
            "Ik_ Mulaqaat",
            "Ya Ali Sad"
    };
    /**
     * Needs an Activity, not just a Context: the poller calls runOnUiThread and the detail button
     * calls finish.
     */
    public OfflineDataAdapter(Activity context) {
        this.context = context;
        viewHoldersAList = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.single_item_music, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        // Example: for ".../Bollywood/tera_fitoor_song.mp3" str is "tera_fitoor_song.mp3", and the
        // file checked is <external storage>/TuneBox/tera_fitoor_song.mp3.
        String str = song_list[position].substring(song_list[position].lastIndexOf('/') + 1);

        String root = String.valueOf(Environment.getExternalStorageDirectory());
        final File file = new File(root + "/TuneBox/" + str);

        if (file.exists()) {
            viewHolder.myring_list_dwnld.setVisibility(View.GONE);
            viewHolder.myring_list_pause.setVisibility(View.GONE);
            viewHolder.myring_list_play.setVisibility(View.VISIBLE);
            // Starting playback calls notifyDataSetChanged, so this rebind moves the pause icon to
            // the owning row and gives every other row the play icon.
            if (SellectPos == position) {
                viewHolder.myring_list_pause.setVisibility(View.VISIBLE);
                viewHolder.myring_list_play.setVisibility(View.GONE);
                viewHolder.myring_list_dwnld.setVisibility(View.GONE);
            } else {
                viewHolder.myring_list_pause.setVisibility(View.GONE);
                viewHolder.myring_list_play.setVisibility(View.VISIBLE);
                viewHolder.myring_list_dwnld.setVisibility(View.GONE);
            }
        } else {
            viewHolder.myring_list_dwnld.setVisibility(View.VISIBLE);
            viewHolder.myring_list_pause.setVisibility(View.GONE);
            viewHolder.myring_list_play.setVisibility(View.GONE);
        }
        if (DownloadPos == position) {
            viewHolder.lnr_progress.setVisibility(View.VISIBLE);
        } else {
            viewHolder.lnr_progress.setVisibility(View.GONE);
        }

        viewHolder.myring_list_name.setText(song_name[position]);


        // The listener keeps the position and viewHolder from this bind. It checks the file again
        // on tap because a download may have finished since the bind.
        viewHolder.relative_controller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String root = String.valueOf(Environment.getExternalStorageDirectory());
                String str = song_list[position].substring(song_list[position].lastIndexOf('/') + 1);
                File file = new File(root + "/TuneBox/" + str);

                if (file.exists()) {


                    try {


                        // A tap on the owning row toggles pause and resume on the same player
                        // without loading it again.
                        if (SellectPos == position) {
                            try {
                                if (mp.isPlaying()) {
                                    viewHolder.myring_list_pause.setVisibility(View.GONE);
                                    viewHolder.myring_list_play.setVisibility(View.VISIBLE);
                                    viewHolder.myring_list_dwnld.setVisibility(View.GONE);
                                    mp.pause();

                                } else {
                                    viewHolder.myring_list_pause.setVisibility(View.VISIBLE);
                                    viewHolder.myring_list_play.setVisibility(View.GONE);
                                    viewHolder.myring_list_dwnld.setVisibility(View.GONE);
                                    mp.start();
                                    SellectPos = position;
                                    notifyDataSetChanged();
                                    // The completion listener is set again on resume, with the
                                    // same behaviour as the one set for a new track.
                                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mp) {
                                            mp.release();
                                            SellectPos = -1;
                                            viewHolder.myring_list_pause.setVisibility(View.GONE);
                                            viewHolder.myring_list_play.setVisibility(View.VISIBLE);
                                            viewHolder.myring_list_dwnld.setVisibility(View.GONE);

                                        }
                                    });

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {

                            // The old player, playing or paused, is released before being replaced.
                            try {
                                // The previous player, if any, is released before a new one is
                                // made, so only one player holds audio resources.
                                if (mp != null) {
                                    if (mp.isPlaying()) {
                                        mp.pause();
                                    }
                                    mp.release();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            mp = new MediaPlayer();

                            // setDataSource or prepare can throw IOException on an unreadable
                            // file. The outer catch logs it, leaving mp as a new player that has
                            // not started.
                            mp.setDataSource(file.getAbsolutePath());

                            // Synchronous prepare on the main thread, reading a local file.
                            mp.prepare();

                            viewHolder.myring_list_pause.setVisibility(View.VISIBLE);
                            viewHolder.myring_list_play.setVisibility(View.GONE);
                            viewHolder.myring_list_dwnld.setVisibility(View.GONE);
                            mp.start();
                            // Recording the new owner and rebinding turns the previous owner's row
                            // back to the play icon.
                            SellectPos = position;
                            notifyDataSetChanged();
                            // When playback ends the player is released, no row is selected, and
                            // the row goes back to the play icon.
                            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    mp.release();
                                    SellectPos = -1;
                                    viewHolder.myring_list_pause.setVisibility(View.GONE);
                                    viewHolder.myring_list_play.setVisibility(View.VISIBLE);
                                    viewHolder.myring_list_dwnld.setVisibility(View.GONE);

                                }
                            });
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } else {

                    // Only a tap made while no download is active queues the row and starts
                    // Download(), which reads the head of this queue.
                    if (!downloadingFlag) {
                        viewHoldersAList.add(viewHolder);
                        // Set before Download so that any rebind in the meantime shows this row's
                        // progress bar.
                        DownloadPos = position;
                        downloadingFlag = true;

                        // The file name passed is the same last path segment the binds check, so a
                        // finished download turns this row into a play row.
                        Download(song_list[position], song_list[position].substring(song_list[position].lastIndexOf('/') + 1));

                    }


                }
            }
        });


        viewHolder.btn_click_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    if (mp != null) {



                        // stop, reset and release free the player. The static field still points
                        // at the released instance.
                        mp.stop();
                        mp.reset();
                        mp.release();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A running download's receiver and poller go with this screen.
                if (downloadingFlag) {
                    // The poller and receiver exist only while downloadingFlag is true, so the
                    // teardown is guarded by it.
                    thread.interrupt();
                    context.unregisterReceiver(downloadReceiver);
                }

                String root = String.valueOf(Environment.getExternalStorageDirectory());
                String str = song_list[position].substring(song_list[position].lastIndexOf('/') + 1);
                File file = new File(root + "/TuneBox/" + str);
                Intent intent = new Intent(context,SetRingtoneActivity.class);
                // The File goes in as a Serializable extra. It is sent whether or not the file
                // exists.
                intent.putExtra("STRING_I_NEED",file);
                context.startActivity(intent);
                // Finishing here removes this list from the back stack after opening the next
                // screen.
                context.finish();

            }
        });


    }

    @Override
    public int getItemCount() {
        return song_list.length;
    }

    private File mediaStorageDir;

    /**
     * Precondition: viewHoldersAList is non-empty and its head is the row to update. It is called
     * on the main thread from the row click handler.
     */
    public void Download(String url, String fileName) {

        // Swaps the row's controls for its progress area and resets it to 0 before any poll runs.
        viewHoldersAList.get(0).relative_controller.setVisibility(View.GONE);
        viewHoldersAList.get(0).lnr_progress.setVisibility(View.VISIBLE);
        viewHoldersAList.get(0).txtprogress.setText("00 %");
        viewHoldersAList.get(0).myring_list_progress.setProgress(0);

        String root = String.valueOf(Environment.getExternalStorageDirectory());
        mediaStorageDir = new File(root + "/TuneBox");
        // The folder is created before enqueuing. The return value of mkdirs is not checked.
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }


        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        request = new DownloadManager.Request(Uri.parse(url));
        // Allows Wi-Fi or mobile data but not roaming. The destination is the public "/TuneBox"
        // directory with fileName, the same path the binds check.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false).setTitle("Ringtone Downloading")
                .setDescription("Something useful. Please Wait.")
                .setDestinationInExternalPublicDir("/TuneBox", fileName);
        // The notification shows while the download runs and after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        //Start the download
        downloadvalue = downloadManager.enqueue(request);

        //Register the download receiver
        context.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        // Polls the download and shows its progress on the first queued row
        thread = new Thread(new Runnable() {
            @Override
            public void run() {

                boolean running = true;
                // Polls DownloadManager until the status is STATUS_SUCCESSFUL or STATUS_FAILED, the
                // download is cancelled, or the receiver interrupts this thread. Each pass opens
                // and closes its own cursor.
                while (running && !Thread.currentThread().isInterrupted()) {
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(downloadvalue);

                    Cursor cursor = downloadManager.query(query);
                    // No row for the ID means the download was removed, so polling ends without a
                    // UI update.
                    if (!cursor.moveToFirst()) {
                        cursor.close();
                        break;
                    }

                    int bytes_downloaded = cursor.getInt(cursor
                            .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    int bytes_total = cursor.getInt(cursor
                            .getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                    int dl_progress_status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    // A final status ends the loop after this pass, which still posts its last
                    // progress value.
                    if (dl_progress_status == DownloadManager.STATUS_SUCCESSFUL || dl_progress_status == DownloadManager.STATUS_FAILED) {
                        running = false;

                    }


                    // The 100L makes the product a long, so large byte counts do not overflow an
                    // int. Example: 150000 of 600000 bytes gives 15000000 / 600000 = 25.
                    final int progress = (int) ((bytes_downloaded * 100L) / bytes_total);

                    // Views may only change on the main thread, so each value is posted there;
                    // progress is final so the Runnable can capture it.
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            Log.e("P ", progress + "");

                            // The receiver may empty the queue before this Runnable runs. get(0)
                            // then throws, and the catch swallows it.
                            try {
                                viewHoldersAList.get(0).txtprogress.setText(progress + " %");
                                viewHoldersAList.get(0).myring_list_progress.setProgress(progress);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    cursor.close();

                }
            }

        });

        thread.start();


    }


    /**
     * Holds view references from single_item_music. While a download runs, relative_controller and
     * lnr_progress trade visibility.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {


        public TextView myring_list_name, txtprogress;
        public ImageView myring_list_dwnld, myring_list_play, myring_list_pause, btn_click_detail;
        public RelativeLayout relative_controller;
        public LinearLayout lnr_progress;

        public ProgressBar myring_list_progress;


        public ViewHolder(View itemView) {

            super(itemView);
            myring_list_name = itemView.findViewById(R.id.myring_list_name);
            myring_list_dwnld = itemView.findViewById(R.id.myring_list_dwnld);
            myring_list_play = itemView.findViewById(R.id.myring_list_play);
            myring_list_pause = itemView.findViewById(R.id.myring_list_pause);
            myring_list_progress = itemView.findViewById(R.id.myring_list_progress);
            btn_click_detail = itemView.findViewById(R.id.btn_click_detail);
            relative_controller = itemView.findViewById(R.id.relative_controller);
            txtprogress = itemView.findViewById(R.id.txtprogress);
            lnr_progress = itemView.findViewById(R.id.lnr_progress);


        }
    }


}
