/*
 * Shows a two-tab pager of baby names read from the local database, with boys on the first page
 * and girls on the second. A NavigationTabBar is bound to the pager for switching between them.
 * onCreateView creates the database helper and seeds it when it holds no names. Only then does it
 * build the tabs, because instantiating a page queries the helper. Each page gets its own
 * RecyclerView and NameListAdapter.
 */
package com.torriren.babyname.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import devlight.io.library.ntb.NavigationTabBar;

import com.torriren.babyname.Helper.BabyNameDatabase;
import com.torriren.babyname.Helper.NameSeeder;
import com.torriren.babyname.R;
import com.torriren.babyname.a.NameListAdapter;
import com.torriren.babyname.model.BabyName;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment {

    private Context context;
    private BabyNameDatabase databaseHelper;
    /**
     * pagerAdapter and names hold whichever page was instantiated last, since both pages write
     * them.
     */
    NameListAdapter pagerAdapter;
    List<BabyName> names = new ArrayList<>();

    private void setupTabs(final View rootView) {

        final ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.vp_horizontal_ntb);
        viewPager.setAdapter(new PagerAdapter() {


            @Override
            public boolean isViewFromObject(View view, Object o) {
                // A page's key object is its own root view, as returned by instantiateItem.
                return view.equals(o);
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {

                // Position 0 is boys and 1 is girls, matching the order of the tab models added
                // below.
                if (position == 0) {
                    View view = LayoutInflater.from(getActivity().getBaseContext())
                            .inflate(R.layout.boy_layout, null, false);
                    RecyclerView list = (RecyclerView) view.findViewById(R.id.list);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                    // The query runs each time the pager creates this page, so a page rebuilt
                    // after destroyItem reflects the database at that moment.
                    names = databaseHelper.getBoyNames();
                    pagerAdapter = new NameListAdapter(context, names);
                    list.setAdapter(pagerAdapter);
                    list.setLayoutManager(layoutManager);
                    container.addView(view);

                    return view;
                } else if (position == 1) {
                    View view = LayoutInflater.from(getActivity().getBaseContext())
                            .inflate(R.layout.girl_layout, null, false);
                    RecyclerView list = (RecyclerView) view.findViewById(R.id.list);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                    names = databaseHelper.getGirlNames();
                    pagerAdapter = new NameListAdapter(context, names);
                    list.setAdapter(pagerAdapter);
                    list.setLayoutManager(layoutManager);

                    container.addView(view);
                    return view;
                }
                // With getCount fixed at 2, no other position is requested.
                return null;
            }

            // Removes the page view, so instantiateItem can add a fresh one when the page comes
            // back.
            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView((View) object);
            }
        });
        // Both tabs take their color from the fourth entry, so this array needs at least four
        // parsable color strings.
        final String[] colors = getResources().getStringArray(R.array.default_preview);

        final NavigationTabBar navigationTabBar = (NavigationTabBar) rootView.findViewById(R.id.ntb_horizontal);
        final ArrayList<NavigationTabBar.Model> models = new ArrayList<>();
        models.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.drawable.ic_baby_logo),
                        Color.parseColor(colors[3]))
                        .title("Boys")
                        .build()
        );
        models.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.drawable.ic_baby_girl_logo),
                        Color.parseColor(colors[3]))
                        .title("Girls")
                        .build()
        );

        navigationTabBar.setModels(models);
        // Binds the bar to the pager and starts on index 0, the boys page.
        navigationTabBar.setViewPager(viewPager, 0);
        // Posted, so it runs after the current setup returns; the negative top margin then pulls
        // the pager up by the bar's badge margin.
        navigationTabBar.post(new Runnable() {
            @Override
            public void run() {
                final View viewP = rootView.findViewById(R.id.vp_horizontal_ntb);
                ((ViewGroup.MarginLayoutParams) viewP.getLayoutParams()).topMargin =
                        (int) -navigationTabBar.getBadgeMargin();
                viewP.requestLayout();
            }
        });

        navigationTabBar.setOnTabBarSelectedIndexListener(new NavigationTabBar.OnTabBarSelectedIndexListener() {
            @Override
            public void onStartTabSelected(NavigationTabBar.Model model, int index) {
                // Selecting a tab hides that tab's badge.
                model.hideBadge();
            }

            @Override
            public void onEndTabSelected(NavigationTabBar.Model model, int index) {
            }
        });


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.home_activity, null);
        context = container.getContext();
        databaseHelper = new BabyNameDatabase(context);
        // fill the database when it holds no names yet
        if (databaseHelper.countAll() <= 0) {
            // Seeding finishes before setupTabs, so the first page already finds names.
            NameSeeder.seedDatabase(context);
        }
        setupTabs(rootView);

        return rootView;
    }

}
