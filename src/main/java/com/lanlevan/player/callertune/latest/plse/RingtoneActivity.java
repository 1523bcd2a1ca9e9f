/*
 * Shows a two-column grid of ringtone categories and offers a static helper that starts an
 * activity, possibly after an interstitial ad. onCreate opens a timed wait dialog and calls
 * Share.loadBannerGoogle. If Custom.checkInternetConnection passes, it POSTs to JSON_URL with
 * Volley; otherwise it shows the no_internet view. The response's data array fills
 * ringtone_mp3_list, then the grid gets a RingtoneImageAdapter, whose cells come from its own
 * arrays, not from that list. Back stops and releases PopularAdapter's shared player before
 * finishing.
 */
package com.lanlevan.player.callertune.latest.plse;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RingtoneActivity extends AppCompatActivity {

    public RecyclerView rington_list;
    public ArrayList<String> ringtone_mp3_list;
    private String JSON_URL = " http://tunes-api.example/app/app/SetCallerTuneCatCallerInfo";
    /**
     * Shared by CreateDialogAds, the delayed dismiss and onDestroy.
     */
    ProgressDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ringtone);
        // Shows a non-cancelable wait dialog that dismissDialogLater dismisses after 2500 ms,
        // independent of the list request.
        CreateDialogAds();
        Share.loadBannerGoogle(this);
        findViewById(R.id.tvBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ringtone_mp3_list = new ArrayList<>();
        rington_list = findViewById(R.id.rington_list);
        // Connectivity is checked once at creation; with no connection the list request is never
        // made.
        if (Custom.checkInternetConnection(RingtoneActivity.this)) {
            findViewById(R.id.no_internet).setVisibility(View.GONE);
            loadRingtoneList();
        } else {
            findViewById(R.id.no_internet).setVisibility(View.VISIBLE);
        }
    }


    /**
     * Starts cls. If requestNewInterstitialfb returns true, the start waits for the interstitial to
     * be dismissed or to fail. Otherwise the start happens at once.
     */
    public static void nextActivityFB(Context activity, Class<?> cls) {
        boolean isLoadFull = YourApplication.getInstance().requestNewInterstitialfb();
        if (isLoadFull) {
            YourApplication.getInstance().mInterstitialAdfb.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    activity.startActivity(new Intent(activity, cls));
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    activity.startActivity(new Intent(activity, cls));
                }

                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });

        } else {
            activity.startActivity(new Intent(activity, cls));
        }
    }

    private void CreateDialogAds() {
        dialog = new ProgressDialog(this);
        dialog.setCancelable(false);
        dialog.setMessage("Please Wait...");
        dialog.show();
        dismissDialogLater();
    }

    private void dismissDialogLater() {
        // The Handler is made on the main thread here, so the dismiss also runs there, 2500 ms
        // later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }, 2500);
    }

    private void loadRingtoneList() {

        try{
            // A new request queue is built for each call.
            RequestQueue queue = Volley.newRequestQueue(RingtoneActivity.this);

            // A POST with no body or parameters set here; the listener runs on the main thread, so
            // it can set up the grid directly.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, JSON_URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        // Expects an object whose data key holds an array. A missing key or bad
                        // JSON throws JSONException, which is caught, and the grid then never gets
                        // an adapter.
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            ringtone_mp3_list.add(jsonArray.get(i).toString());
                        }
                        // The adapter is set only after a successful parse, and it is not given
                        // ringtone_mp3_list.
                        RingtoneImageAdapter ringtoneAdapter = new RingtoneImageAdapter(RingtoneActivity.this);
                        rington_list.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
                        rington_list.setItemAnimator(new DefaultItemAnimator());
                        rington_list.setAdapter(ringtoneAdapter);

                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            queue.add(stringRequest);
        }   catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try{
            // Stopping a player already released by its completion listener throws, and the catch
            // makes sure finish still runs.
            if(PopularAdapter.mp != null){
                PopularAdapter.mp.stop();
                PopularAdapter.mp.reset();
                PopularAdapter.mp.release();
            }
        }   catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    /** A dialog still showing goes with the screen, so the delayed dismiss finds it closed. */
    @Override
    protected void onDestroy() {
        dialog.dismiss();
        super.onDestroy();
    }

}
