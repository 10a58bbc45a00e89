/*
 * Covers MainActivity: the home tabs filled from names seeded into BabyNameDatabase, the tutorial
 * banner, the version check against the Backend server, the drawer's items and back handling, the
 * toolbar search and the saved-names list. Tests that need no network call offlineMain, which
 * clears Robolectric's networks before the activity is built, so connectivity checks report no
 * connection. ListsTest and SearchTest import the static helpers here (select, rowName, title)
 * statically. The drawer helpers pair select with settle so a closing slide has finished before
 * the next assertion.
 */
package com.torriren.babyname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.torriren.babyname.Helper.BabyNameDatabase;
import com.torriren.babyname.Helper.Detail;
import com.torriren.babyname.Helper.Random;

import devlight.io.library.ntb.NavigationTabBar;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public Backend backend = new Backend();

    static MainActivity offlineMain() {
        // Networks are cleared before the activity is built, so none of the activity's checks, at
        // start or later, sees a connection.
        Backend.goOffline();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void select(MainActivity activity, int item) {
        NavigationView navigation = activity.findViewById(R.id.nav_view);
        // performIdentifierAction with flags 0 runs the item as a tap would, through the
        // activity's navigation listener. The drawer then needs settle to finish closing.
        navigation.getMenu().performIdentifierAction(item, 0);
        settle(activity.findViewById(R.id.drawer_layout));
    }

    /** Lets the drawer's slide finish: a phone steps it on each drawn frame. */
    static void settle(View drawer) {
        // Ten steps of 100 ms advance one second of looper time, and computeScroll after each step
        // moves the drawer's slide forward.
        for (int frame = 0; frame < 10; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            drawer.computeScroll();
        }
    }

    /**
     * Depth-first search of the view tree for the first TextView whose text equals the given text
     * exactly. It returns null when none matches, and it is used below to find the tutorial banner
     * by its text.
     */
    static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Only bound, laid-out rows have a view holder. A position that is off screen makes
     * findViewHolderForAdapterPosition return null, and reading itemView then throws.
     */
    static String rowName(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.name)).getText().toString();
    }

    static String title(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void homeListsTheSeededNamesInTabsAndATapOpensDetail() {
        MainActivity activity = offlineMain();
        // The first start seeds 20 names, which the tabs below show ten per list.
        assertEquals("Top baby name", title(activity));
        assertEquals(20, new BabyNameDatabase(activity).countAll());

        ViewPager pager = activity.findViewById(R.id.vp_horizontal_ntb);
        // The pager's children are read by index as the two tab lists, with boys first and girls
        // second.
        RecyclerView boys = (RecyclerView) pager.getChildAt(0);
        RecyclerView girls = (RecyclerView) pager.getChildAt(1);
        assertEquals(10, boys.getAdapter().getItemCount());
        assertEquals("Noah", rowName(boys, 0));
        assertEquals(10, girls.getAdapter().getItemCount());

        NavigationTabBar tabs = activity.findViewById(R.id.ntb_horizontal);
        // Tapping the tab bar's second child moves the pager to page 1.
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Emma", rowName(girls, 0));

        // Tapping a row starts Detail, with the row's name and sex code passed as string extras.
        girls.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Detail.class.getName(), detail.getComponent().getClassName());
        assertEquals("Emma", detail.getStringExtra("name"));
        assertEquals("1", detail.getStringExtra("sex"));
    }

    @Test
    public void theSeedRunsOnlyOnTheFirstStart() {
        // The first build seeds the database. The second activity in the same test sees the same
        // stored data, so a count that is still 20 means the seed did not add its names again.
        offlineMain();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(20, new BabyNameDatabase(again).countAll());
    }

    @Test
    public void tutorialAlertShowsOnTheFirstOnlineLaunchOnly() {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        View decor = first.getWindow().getDecorView();
        // The banner must be absent at 1.9 s of looper time and present by 2.1 s, so it appears
        // between those two moments after setup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(findText(decor, "Hello!"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The click goes to the text's parent, the banner itself, and it opens Random.
        View banner = (View) findText(decor, "Hello!").getParent();
        banner.performClick();
        assertEquals(Random.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        // A second launch in the same test shows no banner even after three seconds, so the first
        // launch's showing is remembered.
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(findText(second.getWindow().getDecorView(), "Hello!"));
    }

    @Test
    public void aNewerVersionOffersTheUpgrade() throws Exception {
        // The server now reports 12, one above the Backend default of 11. The next test shows that
        // 11 produces no dialog.
        backend.serve("12");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button starts an ACTION_VIEW intent whose URI contains details?id= and
        // dismisses the dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getData().toString().contains("details?id="));
        assertFalse(dialog.isShowing());

        // A trailing newline after the number must still count as version 12.
        backend.serve("12\n");
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waiting for a dialog object other than the first one makes sure this launch produced its
        // own dialog.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != dialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button only dismisses the dialog and starts nothing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theCurrentVersionOrAnEmptyOrNonNumericAnswerOffersNothing() throws Exception {
        // Each answer restarts the server and builds a new activity, and half a second of real
        // time lets the reply arrive before the looper is drained. The equal version, an empty
        // body, non-numeric text and "1e3" must all leave no dialog at all.
        for (String version : new String[] {"11", "", "beta", "1e3"}) {
            backend.serve(version);
            Robolectric.buildActivity(MainActivity.class).setup();
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void drawerItemsOpenTheirScreensAndCloseTheDrawer() {
        MainActivity activity = offlineMain();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);

        // All four items need the network, so offline each one toasts and closes the drawer
        // without changing the title.
        for (int item : new int[] {R.id.random, R.id.girl, R.id.boy, R.id.religion}) {
            // Opening without animation puts the drawer fully open at once, so each select starts
            // from an open drawer.
            drawer.openDrawer(GravityCompat.START, false);
            select(activity, item);
            assertEquals("You have to turn on your internet!", ShadowToast.getTextOfLatestToast());
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
            // Resetting clears the latest toast, so every item has to raise its own.
            ShadowToast.reset();
        }
        assertEquals("Top baby name", title(activity));

        select(activity, R.id.save);
        assertEquals("My baby names", title(activity));
        select(activity, R.id.top);
        assertEquals("Top baby name", title(activity));
        // Going back to the top item rebuilds the screen that contains the tab bar.
        assertNotNull(activity.findViewById(R.id.ntb_horizontal));

        // About and share leave the screen: about views a details?id= URI, and share wraps its
        // intent in a chooser.
        select(activity, R.id.about);
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, about.getAction());
        assertTrue(about.getData().toString().contains("details?id="));
        select(activity, R.id.share);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void backClosesAnOpenDrawerBeforeLeaving() {
        MainActivity activity = offlineMain();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // With the drawer open, the first back press only closes it. The second back press
        // finishes the activity.
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void toolbarSearchNeedsAConnectionAndAKey() {
        MainActivity activity = offlineMain();
        // Offline, the search icon toasts and keeps the key field hidden. The second search button
        // with an empty key then asks for a key.
        activity.findViewById(R.id.search).performClick();
        assertEquals("You have to turn on your internet!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.key).getVisibility());

        activity.findViewById(R.id.search1).performClick();
        assertEquals("Enter your key, please!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myBabyNamesListsSavedNamesOrToastsWhenThereAreNone() {
        MainActivity activity = offlineMain();
        select(activity, R.id.save);
        assertEquals("You don't have any name here!", ShadowToast.getTextOfLatestToast());
        RecyclerView list = activity.findViewById(R.id.list);
        // With nothing saved the list still gets an adapter, with zero rows.
        assertEquals(0, list.getAdapter().getItemCount());

        ShadowToast.reset();
        // The name is stored with an asterisk, and the saved list must show it with an apostrophe.
        new BabyNameDatabase(activity).saveName("baby", "O*Neil", "Champion", 0, "Christian", 1);
        select(activity, R.id.save);
        list = activity.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("O'Neil", rowName(list, 0));
        // Because the toast was reset above, a null here shows that reloading a non-empty list
        // raised no empty-list toast.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
