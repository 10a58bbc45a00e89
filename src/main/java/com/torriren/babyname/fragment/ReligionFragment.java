package com.torriren.babyname.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Spinner;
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
import com.torriren.babyname.a.StringSpinnerAdapter;
import com.torriren.babyname.model.BabyName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pages religion-filtered names from the server into one growing list. The page, scroll position
 * and selected religion are static, so every instance of this fragment shares them.
 */
public class ReligionFragment extends Fragment {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private Context context;
    private AdView adView;
    private AdRequest adRequest;

    int itemCount,lastVisible;
    int prefetchThreshold = 10;
    /**
     * Gate for paging. It is cleared as soon as a page is requested and set again after a page
     * parses or a request fails, so scrolling keeps at most one page request outstanding.
     */
    private static boolean loading = true;
    LinearLayoutManager layoutManager;
    // One request queue for this view's requests, cancelled and stopped in onDestroyView.
    private RequestQueue queue;
    public static int page = 1;
    public static int scrollPosition;
    NameListAdapter nameAdapter;

    private Spinner religionSpinner;
    public static String religion = "Christian";
    StringSpinnerAdapter spinnerAdapter;
    List<BabyName> names = new ArrayList<>();

    String [] religions = {"Christian","Hindu","Muslim"};
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_religion, null);

        context = container.getContext();
        queue = Volley.newRequestQueue(context);
        progressBar = (ProgressBar)view.findViewById(R.id.pro);
        religionSpinner = view.findViewById(R.id.spin);
        recyclerView = view.findViewById(R.id.list);
        layoutManager = new LinearLayoutManager(context);

        //create spinner list
        spinnerAdapter = new StringSpinnerAdapter(context,religions);
        religionSpinner.setAdapter(spinnerAdapter);

        //show ads
        adView = view.findViewById(R.id.adView);
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // The spinner reports its first selection when it is first laid out, and that loads the
        // first page, so no load is started here as well.


        //choose religion
        religionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position indexes religions, so the spinner adapter must be built
                // from this same array in the same order.
                religion = religions[position];
                refresh();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if(dy>0)
                {
                    MainActivity.hideSearchInput();
                }

                itemCount = layoutManager.getItemCount();
                lastVisible = layoutManager.findLastVisibleItemPosition();

                // load the next page once the list end comes within the threshold
                if(loading)
                {
                    if(itemCount <= lastVisible+ prefetchThreshold)
                    {

                        Log.d("loaaaa",""+page);
                        // Incremented before the request so the URL asks for the following page.
                        // For example, after page 1 has loaded, the next request sends page=2.
                        page++;
                        scrollPosition = layoutManager.findFirstVisibleItemPosition();
                        loadNames();
                        // The request is asynchronous, so this runs before the response arrives;
                        // the response handler sets it back to true.
                        loading = false;
                    }
                }
            }
        });

        return view;
    }

    public void resetList()
    {
        // A page of the previous list still on its way is cancelled, so it does not land in the
        // new one. page and scrollPosition are static, so they start again even with an empty list.
        queue.cancelAll(this);
        page = 1;
        scrollPosition = 0;
        if(!names.isEmpty())
        {
            names.clear();
            nameAdapter.notifyDataSetChanged();
        }
    }

    public void loadNames()
    {
        progressBar.setVisibility(View.VISIBLE);
        loading = false;
        String URL = "http://names-server.example/baby/religion.php?re=" + religion + "&page=" + page;
        // The tag lets resetList and onDestroyView cancel it
        queue.add(new StringRequest(Request.Method.GET, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A body of exactly "over" ends paging. Nothing is added and loading stays
                        // false, so further scrolling requests no more pages.
                        if(!response.equals("over"))
                        {
                            try {
                                JSONArray jsonArray = new JSONArray(response);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                                    names.add(new BabyName(jsonObject.getString("name")
                                            , jsonObject.getString("mean")
                                            , jsonObject.getString("sex")
                                            , jsonObject.getString("religion")
                                            ,"1"));
                                }
                                // Every page hands the whole accumulated list to a new adapter,
                                // and then the position saved before the request is applied again.
                                nameAdapter = new NameListAdapter(context,names);
                                recyclerView.setAdapter(nameAdapter);
                                recyclerView.setLayoutManager(layoutManager);
                                loading = true;
                                recyclerView.scrollToPosition(scrollPosition);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        progressBar.setVisibility(View.GONE);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the failed page is asked for again by the next scroll.
                Toast.makeText(context,"Can't load data, please check your internet!",Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
                page--;
                loading = true;
            }
        })).setTag(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        queue.cancelAll(this);
        queue.stop();
    }

    public void refresh()
    {
        // Clears before loading, so the next request starts from page 1.
        resetList();
        loadNames();
    }

}
