package com.torriren.babyname.Helper;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.torriren.babyname.R;
import com.torriren.babyname.a.ImageSpinnerAdapter;
import com.torriren.babyname.a.NameListAdapter;
import com.torriren.babyname.model.BabyName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Searches names on the server by keyword and sex, one page at a time, and appends each page to
 * the list as the user scrolls.
 */
public class Search extends AppCompatActivity {
    /**
     * These static fields (canLoadMore, scrollPosition, page and sexFilter below) are shared by
     * every Search instance and outlive the activity. Every new search must reset page and
     * scrollPosition, as the search paths below do.
     */
    private static boolean canLoadMore = true;
    public static int scrollPosition;
    /**
     * This is the gap used by the scroll check in onCreate to decide whether a scroll event may
     * request the next page.
     */
    int threshold = 10;
    public static int page = 1;
    public static String sexFilter = "all";

    List<BabyName> names = new ArrayList<>();
    NameListAdapter nameAdapter;

    private ProgressBar progressBar;
    private RecyclerView resultList;
    private EditText keyInput;
    private Spinner sexSpinner;
    private ImageButton searchButton;

    String[] sexLabels = { "Unisex", "Boy", "Girl"};

    int[] sexIcons = { R.drawable.ic_baby_pin, R.drawable.ic_baby, R.drawable.ic_baby_girl};

    ImageSpinnerAdapter spinnerAdapter;

    //Custom action bar
    private TextView titleView;
    private ImageButton backButton;

    //Item count & last visible
    int itemCount;
    int lastVisible;

    //RecyclerView LayoutManager
    LinearLayoutManager layoutManager;

    //Search keyword
    private String keyword;

    private AdView adView;
    private AdRequest adRequest;
    // One request queue for this screen's requests, stopped in onDestroy, where the name pages
    // still on their way are cancelled.
    private RequestQueue queue;

    /**
     * Needs a focused view in the activity, because the window token comes from getCurrentFocus().
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Asks the server how many names match keyword and shows its raw reply text in a toast.
     */
    public void showResultCount(String keyword) {
        String LINK = "http://server.example/baby/result.php?name=" + Uri.encode(keyword);

        StringRequest NameCounts = new StringRequest(Request.Method.GET, LINK, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Toast.makeText(Search.this, "Found " + response + " baby names!", Toast.LENGTH_LONG).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Search.this, "Can't load data, please check your internet!", Toast.LENGTH_SHORT).show();
            }
        });
        queue.add(NameCounts);
    }

    /**
     * Requests page number `page` for the current sexFilter and keyword, and appends the results
     * to names. canLoadMore is cleared while the page is on its way; a reply of "over" appends
     * nothing and leaves it false, so scrolling stops asking for more pages.
     */
    public void searchNames(final String keyword) {
        progressBar.setVisibility(View.VISIBLE);
        canLoadMore = false;

        String LINK = "http://server.example/baby/search.php?sex="+sexFilter+"&name=" + Uri.encode(keyword) + "&page=" + page;

        StringRequest NameCollection = new StringRequest(Request.Method.GET, LINK, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if(!response.equals("over")){
                    try {
                        JSONArray NameArray = new JSONArray(response);
                        JSONObject defObj;

                        for(int x=0; x<NameArray.length(); x++) {
                            defObj = NameArray.getJSONObject(x);
                            names.add(new BabyName(
                                    defObj.getString("name"),
                                    defObj.getString("mean"),
                                    defObj.getString("sex"),
                                    defObj.getString("religion"),
                                    "1"));
                        }

                        // The adapter and layout manager are set again for every page, each time
                        // with the full accumulated list.
                        nameAdapter = new NameListAdapter(Search.this, names);
                        resultList.setAdapter(nameAdapter);
                        resultList.setLayoutManager(layoutManager);

                        // Loading is re-enabled after a page has arrived and parsed, or after a
                        // network error. A parse failure leaves it false.
                        canLoadMore = true;
                        resultList.scrollToPosition(scrollPosition);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The count request goes out after every reply, including "over", so one count
                // toast appears per page.
                showResultCount(keyword);
                progressBar.setVisibility(View.GONE);
            }
        } , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Search.this, "Can't load data, please check your internet!", Toast.LENGTH_SHORT).show();
                // The failed page is asked for again by the next scroll.
                progressBar.setVisibility(View.GONE);
                page--;
                canLoadMore = true;
            }
        });
        // Tagged, so that clearResults and onDestroy can cancel a page still on its way.
        NameCollection.setTag(this);
        queue.add(NameCollection);
    }

    /**
     * Cancels the page still on its way, if any, so that it does not land in the new results. The
     * list itself is left alone when it is already empty.
     */
    public void clearResults() {
        queue.cancelAll(this);
        if(!names.isEmpty()) {
            names.clear();
            nameAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        progressBar = (ProgressBar) findViewById(R.id.pro);
        keyInput = (EditText) findViewById(R.id.key);
        searchButton = (ImageButton) findViewById(R.id.search);
        resultList = (RecyclerView) findViewById(R.id.list);
        layoutManager = new LinearLayoutManager(this);
        queue = Volley.newRequestQueue(this);
        adView = findViewById(R.id.adView);
        adRequest = new AdRequest.Builder().build( );
        adView.loadAd(adRequest);

        Bundle extras = getIntent().getExtras();
        if(extras!=null){
            keyword = extras.getString("name");
        }

        keyInput.setText(keyword);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //Create custom action bar
        getSupportActionBar().setTitle("");
        //Remove shadow
        getSupportActionBar().setElevation(0f);
        View v = LayoutInflater.from(this).inflate(R.layout.custom_bar, null);
        getSupportActionBar().setCustomView(v);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        titleView = v.findViewById(R.id.title);
        backButton = v.findViewById(R.id.back);
        sexSpinner = v.findViewById(R.id.spin);
        sexSpinner.setVisibility(View.VISIBLE);
        spinnerAdapter = new ImageSpinnerAdapter(this, sexIcons, sexLabels);
        sexSpinner.setAdapter(spinnerAdapter);
        sexSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The labels map to the query values "all", "boy" and "girl". Any selection
                // restarts from page 1.
                if(sexLabels[i].equals("Unisex")){
                    sexFilter = "all";
                }
                if(sexLabels[i].equals("Boy")){
                    sexFilter = "boy";
                }
                if(sexLabels[i].equals("Girl")){
                    sexFilter = "girl";
                }

                restartSearch();

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        titleView.setText(keyword);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(keyInput.getText().toString().equals("")){
                    Toast.makeText(Search.this, "Enter your key, please!", Toast.LENGTH_SHORT).show();
                }else{
                    clearResults();
                    page = 1;
                    scrollPosition = 0;
                    hideKeyboard(Search.this);
                    // The keyword is lowercased and all whitespace is removed. For example, "Anna
                    // Maria " becomes "annamaria".
                    keyword = keyInput.getText().toString().toLowerCase().trim().replaceAll("\\s", "");
                    searchNames(keyword);
                }
            }
        });

        keyInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action is consumed here. Other actions return false so the system
                // handles them.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if(keyInput.getText().toString().equals("")){
                        Toast.makeText(Search.this, "Enter your key, please!", Toast.LENGTH_SHORT).show();
                    }else{
                        clearResults();
                        page = 1;
                        scrollPosition = 0;
                        hideKeyboard(Search.this);
                        keyword = keyInput.getText().toString().toLowerCase().trim().replaceAll("\\s", "");
                        searchNames(keyword);
                    }
                    return true;
                }
                return false;
            }
        });

        // The first search, with the keyword from the "name" extra, starts from the spinner's
        // first selection, which it reports when it is first laid out.

        resultList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled( recyclerView, dx, dy );

                itemCount = layoutManager.getItemCount();
                lastVisible = layoutManager.findLastVisibleItemPosition();
                // When canLoadMore is set, each scroll event requests the next page unless
                // itemCount exceeds lastVisible by more than threshold. For example, with
                // threshold 10, itemCount 25 and lastVisible 14 skip the request.
                if ( canLoadMore ) {
                    if ( itemCount > lastVisible + threshold )
                        return;

                    Log.d("loaaaa", page + "");

                    // page is advanced before the call because searchNames reads the static page
                    // when it builds the URL.
                    page++;

                    scrollPosition = layoutManager.findFirstVisibleItemPosition();
                    searchNames(keyword);
                    // Cleared right after the request so further scroll events do not ask for
                    // another page before this reply arrives.
                    canLoadMore = false;
                }

            }
        } );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        queue.cancelAll(this);
        queue.stop();
    }

    public void restartSearch() {
        clearResults();
        page = 1;
        scrollPosition = 0;
        searchNames(keyword);
    }
}
