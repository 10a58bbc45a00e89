/*
 * Fetches one random name of the chosen sex from a web service and shows it. The screen has three
 * panels, choice, loading and result, and the handlers switch between them. Boy or Girl hides the
 * choice, shows loading and calls fetchRandomName, whose Volley listeners then hide loading and
 * show the result. Reset returns to the choice panel. The queue is created in onCreate before any
 * fetch can run.
 */
package com.torriren.babyname.Helper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.torriren.babyname.R;

import java.text.DateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Random extends AppCompatActivity {

    ImageButton boyButton;
    ImageButton girlButton;
    /**
     * chooseLayout, resultLayout and loadingLayout are the three panels; after each handler or
     * listener runs, at most one of them is visible.
     */
    RelativeLayout chooseLayout;
    RelativeLayout resultLayout;
    RelativeLayout loadingLayout;
    ImageView iconView;
    TextView nameView;
    TextView meanView;
    TextView dateView;
    TextView religionView;
    FloatingActionButton resetButton;

    //Custom action bar
    TextView titleView;
    ImageButton backButton;

    // One request queue for this screen's requests, stopped in onDestroy.
    private RequestQueue queue;

    public void fetchRandomName(String selectedSex){
        // The sex is appended as given; the only callers pass "Boy" or "Girl", giving for example
        // ...random.php?sex=Girl.
        String LINK = "http://server.example/baby/random.php?sex=" + selectedSex;

        StringRequest nameRequest = new StringRequest(Request.Method.GET, LINK, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray nameArray = new JSONArray(response);
                    JSONObject nameObj;
                    // Every element overwrites the same views, so with several elements only the
                    // last one stays on screen; an empty array leaves the views as they were.
                    for (int x = 0; x < nameArray.length(); x++) {
                        nameObj = nameArray.getJSONObject(x);
                        nameView.setText(nameObj.getString("name"));
                        meanView.setText(nameObj.getString("mean"));
                        // The server's sex field picks the icon: "0" boy, "1" girl, anything else
                        // unisex, so a Girl request answered with sex "1" shows the girl image.
                        if (nameObj.getString("sex").equals("0")) {
                            iconView.setImageResource(R.drawable.bbb);
                        }
                        else if(nameObj.getString("sex").equals("1")) {
                            iconView.setImageResource(R.drawable.bbg);
                        }
                        else {
                            iconView.setImageResource(R.drawable.uni);
                        }

                        religionView.setText(nameObj.getString("religion"));
                        // The date shown is when the reply was parsed on this device, in the
                        // default locale's date and time style, not a value from the server.
                        DateFormat df = DateFormat.getDateTimeInstance();
                        dateView.setText(df.format(new Date()));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after parsing whether or not it threw, so a reply that is not a JSON array
                // still reveals the result panel with the views' earlier text.
                loadingLayout.setVisibility(View.GONE);
                resultLayout.setVisibility(View.VISIBLE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingLayout.setVisibility(View.GONE);
                // The message stands in the result panel, the only one that can show it.
                resultLayout.setVisibility(View.VISIBLE);
                // Only the meaning view gets the message; name, icon, religion and date keep
                // whatever they showed before.
                meanView.setText("Can't load data, please check your internet!");
            }
        });
        queue.add(nameRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_random);
        // Created before any button can fire, since fetchRandomName adds to it.
        queue = Volley.newRequestQueue(this);

        boyButton = (ImageButton) findViewById(R.id.okb);
        girlButton = (ImageButton) findViewById(R.id.okg);
        chooseLayout = (RelativeLayout) findViewById(R.id.choose);
        resultLayout = (RelativeLayout) findViewById(R.id.kq);
        loadingLayout = (RelativeLayout) findViewById(R.id.load);
        iconView = findViewById(R.id.icon);
        nameView = findViewById(R.id.name);
        meanView = findViewById(R.id.mean);
        dateView = findViewById(R.id.date);
        religionView = findViewById(R.id.religion);
        resetButton = (FloatingActionButton) findViewById(R.id.reset);

        //Create custom action bar
        getSupportActionBar().setTitle("");
        //Remove shadow
        getSupportActionBar().setElevation(0f);
        View v = LayoutInflater.from(this).inflate(R.layout.custom_bar, null);
        getSupportActionBar().setCustomView(v);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        titleView = v.findViewById(R.id.title);
        backButton = v
                .findViewById(R.id.back);

        titleView.setText("Find a unique name");

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only switches panels; the old result stays in the views until the next reply
                // overwrites it.
                chooseLayout.setVisibility(View.VISIBLE);
                resultLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
            }
        });

        boyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseLayout.setVisibility(View.GONE);
                resultLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
                fetchRandomName("Boy");
            }
        });

        girlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resultLayout.setVisibility(View.GONE);
                chooseLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
                fetchRandomName("Girl");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers once the screen is gone.
        queue.stop();
    }
}
