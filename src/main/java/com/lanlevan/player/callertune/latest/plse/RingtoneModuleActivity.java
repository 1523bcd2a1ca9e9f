/*
 * Shows the ringtone list for one category. The category name arrives as an intent extra or from
 * saved state and is checked against a fixed set of names. A matching name is sent to a remote
 * endpoint, and the JSON reply fills a RecyclerView through PopularAdapter. onSaveInstanceState
 * and onCreate share the key STRING_I_NEED, so the category survives recreation. Leaving through
 * the system back button or the on-screen back view first stops and releases the static
 * PopularAdapter.mp, then finishes.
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

public class RingtoneModuleActivity extends Activity {

    /**
     * Bound in onCreate, but it gets its layout manager, animator and adapter only after the
     * server reply has been parsed, so it shows nothing until then.
     */
    public RecyclerView ringtone_data_list;

    /**
     * Created empty in onCreate and only appended to by the response listener, one string per
     * element of the reply's data array; a second load would add to the first.
     */
    ArrayList<String> ringtoneData_list;
    String category;
    /**
     * The category name is appended straight onto this base without encoding, so the base must end
     * with the query parameter.
     */
    private String JSON_URL = "https://ringtone-data.example/app/app/JustCallTuneData.php?catname=";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ringtone_module);

        Share.loadBannerGoogle(this);

        // Routes the on-screen back view through onBackPressed, so both exits run the same cleanup
        // before finishing.
        findViewById(R.id.tvBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RingtoneModuleActivity.this.onBackPressed();
            }
        });

        // Created before any request is queued, so the listener always has a list to append to.
        ringtoneData_list = new ArrayList<>();

        ringtone_data_list = findViewById(R.id.ringtone_data_list);

        // On a fresh start the category comes from the launching intent, or is empty without one.
        // After recreation it is read back from the saved state under the same key.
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

        // The literal is the receiver, so category acts as the regular expression and must match
        // the whole word. For plain category names this behaves like equals. Only these names
        // start a request; any other value shows a toast and leaves the list empty.
        if ("Message".matches(category)) {
            loadFeturedList("Message");
        } else if ("Instrument".matches(category)) {
            loadFeturedList("Instrument");
        } else if ("Punjabi".matches(category)) {
            loadFeturedList("Punjabi");
        } else if ("Funny".matches(category)) {
            loadFeturedList("Funny");
        } else if ("Bollywood".matches(category)) {
            loadFeturedList("Bollywood");
        } else if ("Hindi".matches(category)) {
            loadFeturedList("Hindi");
        } else if ("Tiktok".matches(category)) {
            loadFeturedList("Tiktok");
        } else if ("English".matches(category)) {
            loadFeturedList("English");
        } else if ("God".matches(category)) {
            loadFeturedList("God");
        } else if ("Diwali".matches(category)) {
            loadFeturedList("Diwali");
        } else if ("Newringtone2020".matches(category)) {
            loadFeturedList("newringtone2020");
        } else if ("Deshbhakti".matches(category)) {
            loadFeturedList("Deshbhakti");
        } else if ("Romantic".matches(category)) {
            loadFeturedList("Romantic");
        } else if ("Samsung".matches(category)) {
            loadFeturedList("Samsung");
        } else if ("Love".matches(category)) {
            loadFeturedList("Love");
        } else if ("Sad".matches(category)) {
            loadFeturedList("Sad");
        } else if ("Dialogue".matches(category)) {
            loadFeturedList("Dialogue");
        } else if ("Download".matches(category)) {
            loadFeturedList("Download");
        } else if ("Alarm".matches(category)) {
            loadFeturedList("Alarm");
        } else if ("Happynewyear".matches(category)) {
            loadFeturedList("Happynewyear");
        } else {
            // Reached when the category is empty, for example when the activity was started
            // without extras, because no literal matches the empty pattern.
            Toast.makeText(this, "No Data Available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Queues one POST to JSON_URL plus catname, and Volley delivers the raw body to the listener
     * on the main thread. For a body such as {"data":["a","b"]}, the list gains "a" and then "b",
     * and the adapter is attached. A body that is not a JSON object, or that has no data array,
     * throws JSONException, which is printed and leaves the list empty. Network and HTTP errors go
     * to an empty listener, so nothing is shown in that case either.
     */
    private void loadFeturedList(String catname) {
        try {
            // A new queue is built on each call; this activity makes only one call, from onCreate.
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, JSON_URL + catname,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                JSONArray jsonArray = jsonObject.getJSONArray("data");

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Each element is turned into text with toString, so an object
                                    // element arrives as its JSON text.
                                    ringtoneData_list.add(jsonArray.get(i).toString());
                                }
                                PopularAdapter adapter = new PopularAdapter(RingtoneModuleActivity.this, ringtoneData_list);
                                // The layout manager is given the application context, while the
                                // adapter receives the activity itself.
                                ringtone_data_list.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                                ringtone_data_list.setItemAnimator(new DefaultItemAnimator());
                                ringtone_data_list.setAdapter(adapter);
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
     * Replaces the default back handling: it never calls super and finishes directly after the
     * cleanup.
     */
    @Override
    public void onBackPressed() {
        try {
            // Stop, reset and release run in that order, and only when the static field is set.
            // Any exception is caught and printed, so finish still runs.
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
