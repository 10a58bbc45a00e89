/*
 * Shows boy names fetched page by page over HTTP with Volley and appends each page to one growing
 * list. The scroll listener asks for the next page when the view nears the end, while canLoadMore
 * keeps at most one request pending at a time. After each page the list gets a new adapter and is
 * scrolled back to where the user was. page, scrollPosition and canLoadMore are static, so they
 * carry across instances and view recreation.
 */
package com.torriren.babyname.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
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
import com.torriren.babyname.MainActivity;
import com.torriren.babyname.R;
import com.torriren.babyname.a.NameListAdapter;
import com.torriren.babyname.model.BabyName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BoyNamesFragment extends Fragment {

    private AdView adView;
    private AdRequest adRequest;
    private Context context;
    /**
     * Lives as long as the fragment instance, not its view, which is why resetList clears it when
     * the view is built again.
     */
    List<BabyName> names = new ArrayList<>();
    NameListAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Static, so page, scroll position and load flag are shared by every instance of this fragment
     * and outlive view recreation.
     */
    public static int page = 1;
    public static int scrollPosition = 0;
    int itemCount;
    int lastVisible;
    /**
     * Example: with 40 items loaded and item 30 last visible, 40 <= 30 + 10 holds and the next
     * page is requested.
     */
    int loadThreshold = 10;
    /**
     * Keeps a second request from starting while one page is pending. It is cleared when a load
     * starts and set again after a page parses or a request fails.
     */
    private static boolean canLoadMore = true;
    LinearLayoutManager layoutManager;
    // One request queue for this view's requests, cancelled and stopped in onDestroyView.
    private RequestQueue queue;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_boy, null);
        context = container.getContext();
        queue = Volley.newRequestQueue(context);
        progressBar = (ProgressBar) rootView.findViewById(R.id.pro);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list);
        layoutManager = new LinearLayoutManager(context);
        //admob
        adView = (AdView) rootView.findViewById(R.id.adView);
        AdRequest.Builder builder = new AdRequest.Builder();
        adRequest = builder.build();
        adView.loadAd(adRequest);

        // resetList runs first, so the first request asks for page 1 and appends to an empty list.
        resetList();
        loadNames();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) {
                    MainActivity.hideSearchInput();
                }
                itemCount = layoutManager.getItemCount();
                lastVisible = layoutManager.findLastVisibleItemPosition();

                // load the next page once the end of the list comes near
                if ((itemCount <= lastVisible + loadThreshold) && canLoadMore) {
                    Log.d("loaaaa", "" + page);
                    page++;
                    // Saved because onResponse installs a new adapter, which returns the list to
                    // the top; scrollToPosition then restores this position.
                    scrollPosition = layoutManager.findFirstVisibleItemPosition();
                    loadNames();
                    // Setting it after loadNames is enough: Volley delivers the response on the
                    // main thread, which is busy running this listener.
                    canLoadMore = false;
                }
            }
        });
        return rootView;
    }

    public void resetList() {
        // page and scrollPosition are static, so they start again even when the list is empty.
        page = 1;
        scrollPosition = 0;
        // An empty list returns early, which is the case on the first view, before any adapter
        // exists.
        if (names.isEmpty()) {
            return;
        } else {
            names.clear();
            adapter.notifyDataSetChanged();
        }

    }

    public void loadNames() {
        progressBar.setVisibility(View.VISIBLE);
        String urlName = "http://api.names.example/baby/show.php?sex=boy&page=" + page;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, urlName, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // A body of "over" means no pages remain; canLoadMore then stays false, so
                // scrolling requests no further page.
                if (!response.equals("over")) {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Each object must carry name, mean, sex and religion; a missing key
                            // throws JSONException, which leaves the rows added so far in names
                            // without rebuilding the adapter.
                            names.add(new BabyName(jsonObject.getString("name"), jsonObject.getString("mean"), jsonObject.getString("sex"), jsonObject.getString("religion"), "1"));
                        }
                        adapter = new NameListAdapter(context, names);
                        recyclerView.setAdapter(adapter);
                        recyclerView.setLayoutManager(layoutManager);
                        canLoadMore = true;
                        recyclerView.scrollToPosition(scrollPosition);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Runs for every response, including "over" and a parse failure.
                progressBar.setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, "Can't load data, please check your internet!", Toast.LENGTH_SHORT).show();
                // The failed page is asked for again by the next scroll.
                progressBar.setVisibility(View.GONE);
                // Undoes the increment made before this request.
                page--;
                canLoadMore = true;
            }
        });

        // Tagged, so that onDestroyView can cancel it.
        stringRequest.setTag(this);
        queue.add(stringRequest);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels requests tagged with this fragment so that no callback touches a view that is
        // gone, then stops the queue's dispatch threads.
        queue.cancelAll(this);
        queue.stop();
    }

}
