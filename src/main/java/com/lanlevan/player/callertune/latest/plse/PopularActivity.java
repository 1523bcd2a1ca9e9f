/*
 * Shows a shuffled list of popular tracks fetched from a remote JSON endpoint. onCreate shows a
 * wait dialog that cannot be cancelled and closes itself after 2.5 seconds, and loads a banner. It
 * then fetches only if Custom.checkInternetConnection reports a connection; otherwise it shows the
 * no_internet view. The Volley response fills popular_mp3_list from the "data" array and gives it
 * to PopularAdapter. Leaving with back stops and releases PopularAdapter's static player.
 */
package com.lanlevan.player.callertune.latest.plse;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PopularActivity extends AppCompatActivity {
    public RecyclerView popular_list;
    private String JSON_URL = "http://media-host.example/app/app/JustCallPopular";
    /**
     * Holds the string form of each "data" element. The same list is passed to PopularAdapter.
     */
    public ArrayList<String> popular_mp3_list;
    ProgressDialog dialog;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popular);
        CreateDialogAds();

        Share.loadBannerGoogle(this);
        findViewById(R.id.tvBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        popular_mp3_list =new ArrayList<>();
        popular_list=findViewById(R.id.popular_list);
        // The connection is checked once. If it is offline, the screen shows no_internet and never
        // fetches.
        if(Custom.checkInternetConnection(this))
        {
            findViewById(R.id.no_internet).setVisibility(View.GONE);
            loadPopularList();
        }else{
            findViewById(R.id.no_internet).setVisibility(View.VISIBLE);

        }




    }
    private void loadPopularList() {
        try {
            // A new request queue is built on each call.
            com.android.volley.RequestQueue requestQueue = Volley.newRequestQueue(this);
            // POST request that overrides no body or parameters.
            StringRequest stringRequest = new StringRequest(
                    Request.Method.POST,
                    JSON_URL,
                    new com.android.volley.Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {

                            try {
                                //getting the whole json object from the response
                                JSONObject obj = new JSONObject(response);

                                JSONArray jsonArray = obj.getJSONArray("data");

                                //now looping through all the elements of the json array
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Each element is added through toString: strings as they are,
                                    // objects and arrays as JSON text.
                                    popular_mp3_list.add(jsonArray.get(i).toString());
                                }

                                //creating custom adapter object
                                PopularAdapter adapter = new PopularAdapter(PopularActivity.this, popular_mp3_list);

                                popular_list.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                                popular_list.setItemAnimator(new DefaultItemAnimator());

                                // The list is shuffled after the adapter is built from it and
                                // before the adapter is attached.
                                Collections.shuffle(popular_mp3_list);
                                popular_list.setAdapter(adapter);

                            } catch (JSONException e) {
                                // Malformed JSON or a missing "data" array is only logged, and the
                                // RecyclerView gets no adapter.
                                e.printStackTrace();
                            }

                        }
                    },
                    new com.android.volley.Response.ErrorListener() {
                        // Network errors are ignored, so a failed fetch leaves the list empty.
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    }
            );

            requestQueue.add(stringRequest);

        } catch (Exception e) {
            e.printStackTrace();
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
        // A Handler made on the main thread, so the dismiss runs there 2500 ms after the dialog is
        // shown.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                dialog.dismiss();
            }
        }, 2500);
    }

    @Override
    public void onBackPressed() {
        try {
            // Frees PopularAdapter's static player so audio stops when leaving. The field still
            // points at the released player.
            if (PopularAdapter.mp != null) {
                PopularAdapter.mp.stop();
                PopularAdapter.mp.reset();
                PopularAdapter.mp.release();
            }
        } catch (Exception e) {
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
