/*
 * The app's main screen. A navigation drawer swaps fragments into a single container or opens
 * other screens. A toolbar search box sends the typed name to a remote endpoint and shows up to
 * seven matches, plus a "See more..." row, in a dropdown. On startup it loads the home fragment,
 * checks for an update when online, and shows a one-time tutorial banner. The search views, the
 * result list and its adapter are static fields assigned in onCreate, so the static helpers below
 * only work after onCreate has run.
 */
package com.torriren.babyname;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.google.android.material.navigation.NavigationView;
import com.tapadoo.alerter.Alerter;
import com.tapadoo.alerter.OnHideAlertListener;
import com.torriren.babyname.Helper.Detail;
import com.torriren.babyname.Helper.Random;
import com.torriren.babyname.Helper.Search;
import com.torriren.babyname.a.SearchableNameAdapter;
import com.torriren.babyname.fragment.BoyNamesFragment;
import com.torriren.babyname.fragment.GirlNamesFragment;
import com.torriren.babyname.fragment.HomeFragment;
import com.torriren.babyname.fragment.ReligionFragment;
import com.torriren.babyname.fragment.SavedNamesFragment;
import com.torriren.babyname.model.BabyName;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the drawer's item listener in onCreate, so every drawer click arrives in
 * onNavigationItemSelected.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * These static view fields stay null until onCreate looks them up after setContentView.
     * setTitleText, showKeyboard and hideSearchInput dereference them directly.
     */
    public static TextView titleView;
    public static ImageButton searchButton;
    public static ImageButton submitButton;
    /**
     * Backing list for the search dropdown. searchNames refills it, and the item click listener
     * reads it by position, so each adapter must be built over this same list object.
     */
    public static ArrayList<BabyName> nameList = new ArrayList<>();
    public static AutoCompleteTextView keyInput;
    public static ProgressBar progressBar;
    /**
     * Stays null until the first successful search response, and is replaced with a new adapter on
     * every response.
     */
    public static SearchableNameAdapter nameAdapter;
    /**
     * Normalized query (lower case, no whitespace) saved just before searchNames runs; it becomes
     * the name carried by the trailing "See more..." entry.
     */
    public static String searchKey;
    // One request queue for this screen's requests, stopped in onDestroy.
    private RequestQueue queue;

    /**
     * Uses the window token of the currently focused view, which is the search field when called
     * after a submit.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Focuses keyInput before forcing the soft keyboard, so typing goes straight into the search
     * field.
     */
    public static void showKeyboard(Context context) {
        keyInput.requestFocus();
        InputMethodManager inputMgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Accepts a whole number that Integer.parseInt takes once trimmed, for example "12" or " 7\n",
     * but not "1e3" or "12.5". A null argument throws NullPointerException, which is not caught
     * here.
     */
    public static boolean isNumeric(String str) {
        try {
            // Parsing as int also bounds the range. For example, "2147483647" passes, but
            // "2147483648" overflows and returns false.
            Integer.parseInt(str.trim());
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    /**
     * Dispatches on the clicked item's id. Fragment items replace whatever is in containerView and
     * retitle the toolbar. Items needing the network check isOnline first and otherwise only show
     * a toast, leaving the current content in place.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        Intent i;
        DrawerLayout drawer;
        FragmentTransaction fm;
        // The random screen is a separate activity, opened only when a network is connected.
        if (id == R.id.random) {
            if (isOnline() == true) {
                i = new Intent(MainActivity.this, Random.class);
                startActivity(i);
            } else {
                Toast.makeText(MainActivity.this, "You have to turn on your internet!", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.top) {
            // Create new fragment and transaction
            HomeFragment newFragment = new HomeFragment();
            fm = getSupportFragmentManager().beginTransaction();
            fm.replace(R.id.containerView, newFragment);
// Commit the transaction
            fm.commit();
            setTitleText("Top baby name");
        } else if (id == R.id.girl) {
            if (isOnline() == false) {
                Toast.makeText(MainActivity.this, "You have to turn on your internet!", Toast.LENGTH_SHORT).show();
            } else {
                // page and scrollPosition are static, so they outlive earlier fragment instances.
                // Resetting them makes the new list start at page 1 scrolled to the top instead of
                // resuming an old position.
                GirlNamesFragment.page = 1;
                GirlNamesFragment.scrollPosition = 0;
                // Create new fragment and transaction
                GirlNamesFragment newFragment = new GirlNamesFragment();
                fm = getSupportFragmentManager().beginTransaction();
                fm.replace(R.id.containerView, newFragment);
// Commit the transaction
                fm.commit();
                setTitleText("Girl names");
            }

        } else if (id == R.id.boy) {
            if (isOnline() == false) {
                Toast.makeText(MainActivity.this, "You have to turn on your internet!", Toast.LENGTH_SHORT).show();
            } else {
                BoyNamesFragment.page = 1;
                BoyNamesFragment.scrollPosition = 0;
// Create new fragment and transaction
                BoyNamesFragment newFragment = new BoyNamesFragment();
                fm = getSupportFragmentManager().beginTransaction();
                fm.replace(R.id.containerView, newFragment);
// Commit the transaction
                fm.commit();
                setTitleText("Boys name");
            }

        } else if (id == R.id.religion) {
            if (isOnline() == false) {
                Toast.makeText(MainActivity.this, "You have to turn on your internet!", Toast.LENGTH_SHORT).show();
            } else {
                ReligionFragment.page = 1;
                ReligionFragment.scrollPosition = 0;
                // Also resets the static religion filter so the religion list always reopens on
                // "Christian".
                ReligionFragment.religion = "Christian";
// Create new fragment and transaction
                ReligionFragment newFragment = new ReligionFragment();
                fm = getSupportFragmentManager().beginTransaction();
                fm.replace(R.id.containerView, newFragment);
// Commit the transaction
                fm.commit();
                setTitleText("Religion");
            }

        } else if (id == R.id.save) {
            // Create new fragment and transaction
            SavedNamesFragment newFragment = new SavedNamesFragment();
            fm = getSupportFragmentManager().beginTransaction();
            fm.replace(R.id.containerView, newFragment);
// Commit the transaction
            fm.commit();
            setTitleText("My baby names");
        } else if (id == R.id.about) {
            // Opens the app's store listing in whatever app handles ACTION_VIEW for that URL.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.babyname"));
            startActivity(browserIntent);
        } else if (id == R.id.share) {
            // Plain-text ACTION_SEND wrapped in a chooser, so the user picks which app receives
            // the subject and link.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Top baby name hotest here!");
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Download top baby name here: https://play.google.com/store/apps/details?id=com.example.babyname");
            Intent shareIntent = Intent.createChooser(sendIntent, "Share with :");
            startActivity(shareIntent);
        }

        // Runs for every branch, including the offline toasts and unmatched ids, so the drawer
        // always closes and the click counts as handled.
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Sends a GET with sex=all, the encoded name and page 1, and shows the progress bar until
     * either listener runs. A body of exactly "over" means no match. Anything else is parsed as a
     * JSON array of name objects.
     */
    public void searchNames(String name) {
        progressBar.setVisibility(View.VISIBLE);
        StringBuilder sb = new StringBuilder("http://sv.babyname.example/baby/search.php");
        sb.append("?sex=all");
        // Uri.encode keeps characters such as & or # in the query from breaking the URL
        // parameters.
        sb.append("&name=").append(Uri.encode(name));
        sb.append("&page=").append("1");
        String url = sb.toString();
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response.equals("over")) {
                            Toast.makeText(MainActivity.this, "Can't find!", Toast.LENGTH_SHORT).show();
                        } else {
                            // Clears the previous results first so they are not mixed into the new
                            // dropdown.
                            clearNameList();
                            try {
                                JSONArray jsonArray = new JSONArray(response);
                                int i;
                                int values;
                                // Caps the dropdown rows. For example, 12 results give 7 rows plus
                                // the "See more..." row (8 in all), while 3 results give 3 + 1 =
                                // 4.
                                if (jsonArray.length() > 7) {
                                    values = 7;
                                } else {
                                    values = jsonArray.length();
                                }
                                for (i = 0; i < values; i++) {
                                    JSONObject baby = jsonArray.getJSONObject(i);
                                    // Each object needs string fields name, mean, sex and
                                    // religion. A missing key throws JSONException, which is
                                    // caught below, so the dropdown is not shown. The empty fifth
                                    // argument marks an ordinary result row.
                                    BabyName ele = new BabyName(baby.getString("name"),
                                            baby.getString("mean"),
                                            baby.getString("sex"),
                                            baby.getString("religion"),
                                            "");
                                    nameList.add(ele);
                                }
                                // The sentinel row has more set to "See more...". The item click
                                // listener uses that marker to send searchKey to the full search
                                // screen.
                                nameList.add(new BabyName(searchKey, "", "", "", "See more..."));
                                // Binds a fresh adapter over nameList, then calls showDropDown so
                                // the list opens without waiting for further typing.
                                nameAdapter = new SearchableNameAdapter(MainActivity.this, R.layout.custom_search, nameList);
                                keyInput.setAdapter(nameAdapter);
                                nameAdapter.notifyDataSetChanged();
                                keyInput.showDropDown();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                        // Runs after a match, an "over" reply or a parse failure, so the spinner
                        // never stays visible after a reply.
                        progressBar.setVisibility(View.GONE);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(MainActivity.this, "Can't load data, please check your internet!", Toast.LENGTH_SHORT).show();
                        progressBar.setVisibility(View.GONE);
                    }
                }
        );
        // Volley delivers both listeners on the main thread, which is why they can touch views
        // directly.
        queue.add(stringRequest);
    }

    // Asks the server for the latest version code and offers an upgrade when it is above 11
    public void checkForUpdate() {
        StringBuilder sb = new StringBuilder("http://sv.babyname.example/update.php?pro=baby");
        String url = sb.toString();
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The reply is trimmed before parsing. For example, "12\n" parses to 12
                        // and shows the dialog, "11" does nothing, and "abc" or an empty body is
                        // ignored.
                        if (response.length() > 0) {
                            if (isNumeric(response) == true) {
                                if (Integer.parseInt(response.trim()) > 11) {
                                    showUpdateDialog();
                                }
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failed update checks are ignored
                    }
                }
        );
        queue.add(stringRequest);
    }

    /**
     * Back first closes an open drawer; only when the drawer is already closed does the default
     * back handling run.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Order matters here. setContentView must precede every findViewById, and the queue must exist
     * before checkForUpdate adds to it. The home fragment is loaded as the initial content.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        queue = Volley.newRequestQueue(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle listens to the drawer so the toolbar icon follows it; syncState matches the
        // icon to the drawer's current state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // A null tint list keeps each menu icon in its own colors.
        navigationView.setItemIconTintList(null);
        HomeFragment newFragment = new HomeFragment();
        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        fm.replace(R.id.containerView, newFragment);
        fm.commit();

        // An empty "stt" value marks a first launch. The tutorial needs both a first launch and a
        // connection, but the flag is written even when offline, so an offline first launch does
        // not show it later.
        SharedPreferences pref = getSharedPreferences("baby", Context.MODE_PRIVATE);
        String checkInstall = pref.getString("stt", "");
        if (isOnline() == true) {
            checkForUpdate();
            if (checkInstall.equals("")) {
                showTutorial();
            }
        }

        if (checkInstall.equals("")) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("stt", "yes");
            // commit writes to disk synchronously and returns whether the write succeeded.
            editor.commit();
        }
        // The action bar's own title is blanked because titleView displays the screen title
        // instead.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setElevation(0.0F);
        titleView = (TextView) findViewById(R.id.title);
        keyInput = (AutoCompleteTextView) findViewById(R.id.key);
        searchButton = (ImageButton) findViewById(R.id.search);
        submitButton = (ImageButton) findViewById(R.id.search1);
        progressBar = (ProgressBar) findViewById(R.id.pro);

        // With a threshold of 1, the dropdown may open after a single typed character.
        keyInput.setThreshold(1);
        titleView.setText("Top baby name");
        // Swaps the title and search icon for the input field and submit button, then opens the
        // keyboard. When offline it only shows a toast.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOnline() == true) {
                    keyInput.setVisibility(View.VISIBLE);
                    searchButton.setVisibility(View.GONE);
                    submitButton.setVisibility(View.VISIBLE);
                    titleView.setVisibility(View.GONE);
                    showKeyboard(MainActivity.this);
                } else {
                    Toast.makeText(MainActivity.this, "You have to turn on your internet!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The empty test uses the raw text, so input of only spaces passes and is
                // normalized to an empty key. For example, "Anna Marie " becomes "annamarie".
                if (keyInput.getText().toString().equals("")) {
                    Toast.makeText(MainActivity.this, "Enter your key, please!", Toast.LENGTH_SHORT).show();
                } else {
                    // searchKey is set before the request is sent, so the "See more..." row
                    // carries the same normalized key that was searched.
                    searchKey = keyInput.getText().toString().toLowerCase().trim().replaceAll("\\s", "");
                    searchNames(keyInput.getText().toString().toLowerCase().trim().replaceAll("\\s", ""));
                    hideKeyboard(MainActivity.this);
                }
            }
        });

        // The keyboard's Done action follows the submit button's path. It returns true only for
        // Done, so other editor actions keep their default handling.
        keyInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (keyInput.getText().toString().equals("")) {
                        Toast.makeText(MainActivity.this, "Enter your key, please!", Toast.LENGTH_SHORT).show();
                    } else {
                        searchKey = keyInput.getText().toString().toLowerCase().trim().replaceAll("\\s", "");
                        searchNames(keyInput.getText().toString().toLowerCase().trim().replaceAll("\\s", ""));
                        hideKeyboard(MainActivity.this);
                    }
                    handled = true;
                }
                return handled;
            }
        });

        keyInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes nameList directly, which matches the dropdown because the
                // adapter was built over this list.
                BabyName obj = nameList.get(position);
                Intent i;
                // Rows marked "See more..." open the full search screen with the key. Other rows
                // open the detail screen with name, meaning, religion ("re") and sex extras.
                if (obj.getMore().equals("See more...")) {
                    i = new Intent(MainActivity.this, Search.class);
                    i.putExtra("name", obj.getName());
                } else {
                    i = new Intent(MainActivity.this, Detail.class);
                    i.putExtra("name", obj.getName());
                    i.putExtra("mean",obj.getMean());
                    i.putExtra("re", obj.getReligion());
                    i.putExtra("sex", obj.getSex());
                }
                startActivity(i);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers so requests still pending are not processed after the
        // activity is gone.
        queue.stop();
    }

    /**
     * The settings item is consumed without any action; every other item falls through to the
     * default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true as soon as any known network reports CONNECTED, and false when none do. API 21
     * and later walk getAllNetworks; older releases use the deprecated getAllNetworkInfo.
     */
    public boolean isOnline() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            for (Network network : connectivityManager.getAllNetworks()) {
                NetworkInfo info = connectivityManager.getNetworkInfo(network);
                if (info.getState().equals(NetworkInfo.State.CONNECTED)) {
                    return true;
                }
            }
        } else {
            if (connectivityManager != null) {
                //noinspection deprecation
                NetworkInfo[] networkInfoList = connectivityManager.getAllNetworkInfo();
                if (networkInfoList != null) {
                    for (NetworkInfo info : networkInfoList) {
                        if (info.getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public void showTutorial() {
        // The Handler is bound to the calling thread's looper (the main thread when called from
        // onCreate), delaying the banner by 2000 ms. runOnUiThread then shows it on the UI thread.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Alerter alert = Alerter.create(MainActivity.this);
                        alert.setTitle("Hello!");
                        alert.setText("Click here to find a unique name for your baby!");
                        alert.setBackgroundColorRes(R.color.colorAccent);
                        // The banner stays up for 10000 ms, and tapping it opens the random-name
                        // screen.
                        alert.setDuration(10000L);
                        alert.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent i = new Intent(MainActivity.this, Random.class);
                                startActivity(i);
                            }
                        });
                        // The hide listener is empty, so nothing happens when the banner
                        // disappears.
                        alert.setOnHideListener(new OnHideAlertListener() {
                            @Override
                            public void onHide() {
                            }
                        });
                        alert.show();

                    }
                });
            }
        }, 2000);

    }


    /**
     * "Yes" opens the store listing and dismisses the dialog; "No, thanks!" only dismisses it.
     */
    public void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Realize a new version, Do you want to upgrade?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface which, int i) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.babyname"));
                startActivity(browserIntent);
                which.dismiss();
            }
        });
        builder.setNegativeButton("No, thanks!", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Used after a drawer selection; titleView must already be assigned by onCreate.
     */
    public static void setTitleText(String s) {
        titleView.setText(s);
    }

    /**
     * Does nothing when the list is already empty. Otherwise it clears the list and notifies the
     * adapter so the dropdown drops the old rows.
     */
    public static void clearNameList() {
        if (!nameList.isEmpty()) {
            nameList.clear();
            nameAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reverses the search button's layout swap, showing the title and search icon again and hiding
     * the input field and submit button.
     */
    public static void hideSearchInput() {
        keyInput.setVisibility(View.GONE);
        searchButton.setVisibility(View.VISIBLE);
        submitButton.setVisibility(View.GONE);
        titleView.setVisibility(View.VISIBLE);
    }

}
