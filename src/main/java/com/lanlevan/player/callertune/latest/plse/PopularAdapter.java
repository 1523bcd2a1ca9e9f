/*
 * Lists ringtone download URLs, naming each row by its file name without the extension. A row
 * either downloads its file into the Ringtunes folder or plays the copy already there. Playback
 * uses the single static MediaPlayer mp, and SellectPos marks the row whose file it holds. A click
 * toggles pause and start on that row, or releases mp and builds a new player for another row. A
 * download click queues the row's holder in viewHoldersAList and calls Download, which enqueues a
 * DownloadManager request, registers downloadReceiver and starts a thread polling progress into
 * the head holder; the receiver ends that state and clears downloadingFlag.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PopularAdapter extends RecyclerView.Adapter<PopularAdapter.ViewHolder> {

    /**
     * Activity used to inflate rows, reach the download service, register the receiver, post to
     * the UI thread and start or finish screens.
     */
    public Activity context;
    public List<String> list;
    /**
     * Holders of rows waiting on a download; Download, the poller and the receiver all work on the
     * entry at index 0, and the receiver removes it when the download ends.
     */
    public List<ViewHolder> viewHoldersAList;
    private File mediaStorageDir;
    /**
     * Position of the row whose progress block is shown, or -1 for none; set by a download click
     * and reset by the receiver.
     */
    int DownloadPos = -1;
    /**
     * Position of the row whose file is loaded in mp, or -1 for none; bind shows the pause icon
     * for it.
     */
    int SellectPos = -1;

    boolean currentDownloadingFlag = false;

    /**
     * Each list entry is a download URL; everything after its last '/' is used as the file name on
     * disk.
     */
    public PopularAdapter(Activity context, List<String> list) {
        this.context = context;
        this.list = list;
        viewHoldersAList = new ArrayList<ViewHolder>();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The parent is passed so the row layout's parameters apply, and attach is false because
        // RecyclerView adds the row itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.single_item_music, parent, false));
    }

    /**
     * Caches one row's views; bind always leaves exactly one of the download, play and pause icons
     * visible.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView myring_list_name,
                txtprogress;
        public ImageView myring_list_dwnld,
                myring_list_play,
                myring_list_pause, btn_click_detail;
        public ProgressBar myring_list_progress;
        public RelativeLayout relative_controller;
        public LinearLayout lnr_progress;

        public ViewHolder(View view) {
            super(view);
            myring_list_name = view.findViewById(R.id.myring_list_name);
            myring_list_dwnld = view.findViewById(R.id.myring_list_dwnld);
            myring_list_play = view.findViewById(R.id.myring_list_play);
            myring_list_pause = view.findViewById(R.id.myring_list_pause);
            myring_list_progress = view.findViewById(R.id.myring_list_progress);
            btn_click_detail = view.findViewById(R.id.btn_click_detail);
            relative_controller = view.findViewById(R.id.relative_controller);
            txtprogress = view.findViewById(R.id.txtprogress);
            lnr_progress = view.findViewById(R.id.lnr_progress);
        }
    }

    /**
     * Static so RingtoneActivity can stop it on back; null until the first downloaded row is
     * played.
     */
    public static MediaPlayer mp;

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position) {
        // Example: a URL ending in /tones/bell.mp3 gives dwnName bell.mp3 and shortdwnName bell; a
        // URL with no '/' gives lastIndexOf -1, so the whole string is kept.
        String dwnName = list.get(position).substring(list.get(position).lastIndexOf('/') + 1);
        // Splits on a literal dot and keeps the first piece, so my.song.mp3 shows as my.
        String shortdwnName = dwnName.split("\\.")[0];

        String root = String.valueOf(Environment.getExternalStorageDirectory());
        // Whether this file exists under the external storage root decides if the row offers
        // download or play.
        File file = new File(root + "/Ringtunes/" + dwnName);
        if (file.exists()) {
            viewHolder.myring_list_dwnld.setVisibility(View.GONE);
            viewHolder.myring_list_pause.setVisibility(View.GONE);
            viewHolder.myring_list_play.setVisibility(View.VISIBLE);
            // The row whose file is in mp gets the pause icon, and every other downloaded row gets
            // play.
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


        // Bind runs again after every notifyDataSetChanged, so setting DownloadPos to -1 hides
        // this block on every row.
        if (DownloadPos == position) {
            viewHolder.lnr_progress.setVisibility(View.VISIBLE);
        } else {
            viewHolder.lnr_progress.setVisibility(View.GONE);
        }

        viewHolder.myring_list_name.setText(shortdwnName);

        viewHolder.relative_controller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file is checked again at click time because it may have been downloaded
                // since this row was bound.
                String root = String.valueOf(Environment.getExternalStorageDirectory());
                String filepath = list.get(position).substring(list.get(position).lastIndexOf('/') + 1);
                File file = new File(root + "/Ringtunes/" + filepath);
                if (file.exists()) {
                    try {
                        // Same row as the current player: mp is reused and only toggled between
                        // pause and start.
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
                                    // Rebinding all rows makes every other downloaded row show
                                    // play again.
                                    notifyDataSetChanged();


                                    // Setting the listener again replaces the one set when this
                                    // player was created.
                                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mp) {
                                            // On completion the player is released, no row is
                                            // selected, and this row shows play again.
                                            mp.release();
                                            // With no row selected, the next click on any row
                                            // builds a fresh player instead of touching the
                                            // released one.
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
                            // A different row was clicked. The old player, playing or paused, is
                            // released.
                            if (mp != null) {
                                // Calls on a player that its completion listener already released
                                // throw here, and the catch lets a new player be built anyway.
                                try {
                                    if (mp.isPlaying()) {
                                        mp.pause();
                                    }
                                    mp.release();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            mp = new MediaPlayer();
                            mp.setDataSource(file.getAbsolutePath());
                            // prepare runs before any icon change, so if setDataSource or prepare
                            // throws, the outer catch leaves the row's icons as they were.
                            mp.prepare();
                            viewHolder.myring_list_pause.setVisibility(View.VISIBLE);
                            viewHolder.myring_list_play.setVisibility(View.GONE);
                            viewHolder.myring_list_dwnld.setVisibility(View.GONE);
                            mp.start();
                            SellectPos = position;
                            // Rebinding moves the pause icon off the previously selected row.
                            notifyDataSetChanged();

                            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    // Here mp is the listener's parameter, the player that
                                    // finished, not the static field.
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
                    // Only a click made while no download is running queues the holder and starts
                    // a download.
                    if (!downloadingFlag) {
                        // The holder is added before Download runs, because Download reads index 0
                        // at once.
                        viewHoldersAList.add(viewHolder);
                        DownloadPos = position;
                        downloadingFlag = true;
                        // Passes the URL and the same file name bind checks for, so a finished
                        // download turns this row into a playable one.
                        Download(list.get(position), list.get(position).substring(list.get(position).lastIndexOf('/') + 1));
                    }
                }
            }
        });
        viewHolder.btn_click_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Stopping a player that completion already released throws, and the catch
                    // lets navigation go on.
                    if (mp != null) {
                        mp.stop();
                        mp.reset();
                        mp.release();
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                // A running download's receiver and poller go with this screen.
                if (downloadingFlag) {
                    // The interrupt makes the poll loop exit at its next check.
                    thread.interrupt();
                    context.unregisterReceiver(downloadReceiver);
                }

                String root = String.valueOf(Environment.getExternalStorageDirectory());
                String filepath = list.get(position).substring(list.get(position).lastIndexOf('/') + 1);
                File file = new File(root + "/Ringtunes/" + filepath);
                // The File is passed as a Serializable extra; it points at the Ringtunes path even
                // if the file was never downloaded.
                Intent in = new Intent(context, SetRingtoneActivity.class);
                in.putExtra("STRING_I_NEED", file);
                context.startActivity(in);
                // The list screen closes once the ringtone screen is started.
                context.finish();
            }
        });

    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    DownloadManager downloadManager;
    DownloadManager.Request request;
    /**
     * Id returned by enqueue; both the receiver and the poller filter their queries by it.
     */
    long downloadvalue;
    Thread thread;

    /**
     * On each download-complete broadcast it looks up its own download by downloadvalue rather
     * than the broadcast's id. In its success, failure and missing-row branches it restores the
     * head row, dequeues it, clears downloadingFlag and unregisters itself.
     */
    public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent i) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadvalue);
            Cursor c1 = downloadManager.query(query);

            try {
                // The poller is stopped first so it no longer writes into the head holder that is
                // about to be dequeued.
                thread.interrupt();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The next rebind hides the progress block on every row.
            DownloadPos = -1;

            if (c1.moveToFirst()) {
                int columnIndex = c1.getColumnIndex(DownloadManager.COLUMN_STATUS);
                // Status is read from the single row returned by the id filter.
                if (DownloadManager.STATUS_SUCCESSFUL == c1.getInt(columnIndex)) {
                    try {
                        request.setDescription("Please Wait ...");
                        request.setDescription("Download Complete");
                        Toast.makeText(context, "Ringtone Downloaded", Toast.LENGTH_SHORT).show();
                        // Rebinding makes bind find the new file, so the row switches from
                        // download to play.
                        notifyDataSetChanged();
                        try {
                            currentDownloadingFlag = false;

                            // The head row gets its controls back and is removed, so a later
                            // download's holder becomes index 0.
                            viewHoldersAList.get(0).relative_controller.setVisibility(View.VISIBLE);
                            viewHoldersAList.get(0).lnr_progress.setVisibility(View.GONE);
                            viewHoldersAList.remove(0);
                            notifyDataSetChanged();


                            downloadingFlag = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                            viewHoldersAList.get(0).relative_controller.setVisibility(View.VISIBLE);
                            viewHoldersAList.get(0).lnr_progress.setVisibility(View.GONE);
                            viewHoldersAList.remove(0);
                            notifyDataSetChanged();

                            downloadingFlag = false;
                        }
                        // Unregistering here keeps the receiver registered only while a download
                        // runs; Download registers it again for the next one.
                        context.unregisterReceiver(downloadReceiver);


                    } catch (Exception e) {
                        e.printStackTrace();
                        context.unregisterReceiver(downloadReceiver);
                    } catch (Throwable e) {
                        viewHoldersAList.get(0).relative_controller.setVisibility(View.VISIBLE);
                        viewHoldersAList.get(0).lnr_progress.setVisibility(View.GONE);
                        viewHoldersAList.remove(0);
                        notifyDataSetChanged();

                        downloadingFlag = false;
                        context.unregisterReceiver(downloadReceiver);
                        throw e;
                    }
                } else if (DownloadManager.STATUS_FAILED == c1.getInt(columnIndex)) {
                    request.setDescription("Download failed");

                    // On failure the head row gets its controls back before it is dequeued.
                    viewHoldersAList.get(0).relative_controller.setVisibility(View.VISIBLE);
                    viewHoldersAList.get(0).lnr_progress.setVisibility(View.GONE);
                    viewHoldersAList.remove(0);
                    notifyDataSetChanged();

                    downloadingFlag = false;
                    context.unregisterReceiver(downloadReceiver);
                }
            } else {
                // A download cancelled from its notification has no row left; it ends as a failure.
                viewHoldersAList.get(0).relative_controller.setVisibility(View.VISIBLE);
                viewHoldersAList.get(0).lnr_progress.setVisibility(View.GONE);
                viewHoldersAList.remove(0);
                notifyDataSetChanged();

                downloadingFlag = false;
                context.unregisterReceiver(downloadReceiver);
            }
            c1.close();
        }
    };

    /**
     * True from a download click until the receiver ends that download; while it is set, clicks on
     * rows not yet downloaded do nothing.
     */
    boolean downloadingFlag = false;

    /**
     * Precondition: the row's holder is already at index 0 of viewHoldersAList, because the first
     * steps switch that row to its progress view at 0 %.
     */
    public void Download(String url, String filname) {
        viewHoldersAList.get(0).relative_controller.setVisibility(View.GONE);
        viewHoldersAList.get(0).lnr_progress.setVisibility(View.VISIBLE);
        viewHoldersAList.get(0).txtprogress.setText("00 %");
        viewHoldersAList.get(0).myring_list_progress.setProgress(0);
        String root = String.valueOf(Environment.getExternalStorageDirectory());
        mediaStorageDir = new File(root + "/Ringtunes");
        // The folder is made so the download's destination directory exists; mkdirs' result is not
        // checked.
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri downloadUri = Uri.parse(url);
        request = new DownloadManager.Request(downloadUri);
        // Wi-Fi or mobile data is allowed but not roaming, and the file goes to Ringtunes under
        // the given name.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false).setTitle("Ringtone Downloading")
                .setDescription("Something useful. Please Wait.")
                .setDestinationInExternalPublicDir("/Ringtunes", filname);
        // The system notification stays visible after the download completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The id is stored before the receiver is registered and the poller starts, since both
        // depend on it.
        downloadvalue = downloadManager.enqueue(request);
        context.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        // Polls the download row in a loop and posts each percentage to the UI thread.
        // STATUS_SUCCESSFUL or STATUS_FAILED, a cancelled download or the receiver's interrupt ends
        // the loop.
        thread = new Thread(new Runnable() {   //creating a background thread
            @Override
            public void run() {
                // The running flag lets a terminal status still pass through one more update, so
                // the last percentage, 100 on success, is posted before the loop ends.
                boolean running = true;
                while (running && !Thread.currentThread().isInterrupted()) {
                    DownloadManager.Query query;
                    query = new DownloadManager.Query();
                    query.setFilterById(downloadvalue);
                    Cursor cursor = downloadManager.query(query);
                    // The cursor is closed before break because the close at the end of the loop
                    // body is skipped.
                    if (!cursor.moveToFirst()) {
                        cursor.close();
                        break;
                    }
                    int bytes_downloaded = cursor.getInt(cursor
                            .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                        running = false;
                    }
                    // The long multiply keeps bytes times 100 from overflowing int for files above
                    // about 21 MB. Example: 150000 of 600000 bytes gives 15000000 / 600000 = 25.
                    final int dl_progress = (int) ((bytes_downloaded * 100l) / bytes_total);


                    //update the progressbar    //
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("P ", "" + dl_progress);
                            try {
                                // Index 0 is read when the post runs; if the receiver has already
                                // emptied the list, the catch absorbs the error.
                                viewHoldersAList.get(0).txtprogress.setText(dl_progress + " %");
                                viewHoldersAList.get(0).myring_list_progress.setProgress(dl_progress);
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
}
