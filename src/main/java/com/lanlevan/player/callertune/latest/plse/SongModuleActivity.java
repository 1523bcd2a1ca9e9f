/*
 * Shows the song list for one picture category chosen in SongImageAdapter. The name comes in as an
 * intent extra, or from saved state under STRING_I_NEED, and is checked against the eight known
 * titles. A match is sent to a remote endpoint, and the JSON reply fills a RecyclerView through
 * PopularAdapter. The flow mirrors RingtoneModuleActivity but uses its own endpoint and list.
 * Leaving stops and releases the static PopularAdapter.mp before finishing.
 */
package com.lanlevan.player.callertune.latest.plse;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SongModuleActivity extends Activity {

    public RecyclerView song_data_list;

    /**
     * Appended to only by the response listener. It starts empty and ends up holding one string
     * per element of the reply's data array.
     */
    ArrayList<String> songData_list;
    String category;

    /**
     * catname is appended directly to this base, so the base must end with the query parameter.
     */
    private String JSON_URL = "https://ringtone-data.example/app/app/JustCallSubCatData.php?catname=";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_module);

        Share.loadBannerGoogle(this);

        findViewById(R.id.tvBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SongModuleActivity.this.onBackPressed();
            }
        });

        songData_list = new ArrayList<>();

        song_data_list = findViewById(R.id.song_data_list);

        // On a fresh start the category comes from the launching intent, or is empty without one.
        // After recreation it is read back from saved state under the same key.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                category = "";
            } else {
                category = extras.getString("STRING_I_NEED", "");
            }
        } else {
            category = (String) savedInstanceState.getSerializable("STRING_I_NEED");
        }

        // category is the regular expression here and must match the whole literal. These names
        // must equal the entries of SongImageAdapter.str_name, case included; anything else shows
        // the toast.
        if ("Shivay".matches(category)) {
            loadFeturedList("Shivay");
        } else if ("Navratri".matches(category)) {
            loadFeturedList("Navratri");
        } else if ("Birthday".matches(category)) {
            loadFeturedList("Birthday");
        } else if ("Diwali".matches(category)) {
            loadFeturedList("Diwali");
        } else if ("Deshbhakti".matches(category)) {
            loadFeturedList("Deshbhakti");
        } else if ("Love".matches(category)) {
        loadFeturedList("Love");
        } else if ("Ganesh".matches(category)) {
            loadFeturedList("Ganesh");
        } else if ("HappyNewYear".matches(category)) {
            loadFeturedList("HappyNewYear");
        } else {
            // Reached when the activity starts without a matching extra; an empty category matches
            // none of the literals.
            Toast.makeText(this, "No Data Available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * POSTs to JSON_URL plus catname on a fresh Volley queue, and the reply arrives on the main
     * thread. For {"data":["x","y"]}, two strings are added and then the adapter is set. Bad JSON
     * or a missing data key is printed and leaves the list empty. Network errors reach an empty
     * listener, so nothing is shown.
     */
    private void loadFeturedList(final String catname) {
        try {
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, JSON_URL+catname,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                JSONArray jsonArray = jsonObject.getJSONArray("data");

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // toString gives the text of each element, so an object
                                    // element becomes its JSON text.
                                    songData_list.add(jsonArray.get(i).toString());
                                }
                                PopularAdapter adapter = new PopularAdapter(SongModuleActivity.this, songData_list);
                                song_data_list.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                                song_data_list.setItemAnimator(new DefaultItemAnimator());
                                song_data_list.setAdapter(adapter);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            requestQueue.add(stringRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /** Keeps the category for a recreation, which reads it back under the same key. */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("STRING_I_NEED", category);
    }

    /**
     * Never calls super. The cleanup exception is caught and printed, so finish runs even when the
     * cleanup throws.
     */
    @Override
    public void onBackPressed() {
        try {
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
}
