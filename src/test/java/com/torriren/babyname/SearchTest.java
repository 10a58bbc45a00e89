/*
 * Covers search in two places: the toolbar drop-down on MainActivity, and the Search screen that
 * lists every match page by page. Both are answered by the Backend server. It also calls the
 * filter of SearchableNameAdapter directly, and checks that destroying Search ends its Volley
 * threads. toolbarSearch and openSearch are the two entry points, and waitForToast drains the main
 * looper until a given toast is the latest one.
 */
package com.torriren.babyname;

import static com.torriren.babyname.MainActivityTest.rowName;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.torriren.babyname.Helper.Detail;
import com.torriren.babyname.Helper.Search;
import com.torriren.babyname.a.SearchableNameAdapter;
import com.torriren.babyname.model.BabyName;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * Tapping search shows the key field. With the focus and text set, search1 sends the query.
     */
    static void toolbarSearch(MainActivity activity, String key) {
        activity.findViewById(R.id.search).performClick();
        // Robolectric keeps the focused view in its activity shadow, not in the views.
        shadowOf(activity).setCurrentFocus(activity.findViewById(R.id.key));
        ((AutoCompleteTextView) activity.findViewById(R.id.key)).setText(key);
        activity.findViewById(R.id.search1).performClick();
    }

    static void waitForToast(String text) throws InterruptedException {
        Backend.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void toolbarSearchDropsDownSevenNamesAndSeeMore() throws Exception {
        MainActivity activity = ListsTest.onlineMain();
        // The key "A n" comes back later as "an" in the See more intent, so the query is
        // lowercased and its space dropped.
        toolbarSearch(activity, "A n");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.key).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.title).getVisibility());
        AutoCompleteTextView key = activity.findViewById(R.id.key);
        Backend.waitFor(() -> key.getAdapter() != null && key.isPopupShowing());
        // Eight entries: seven names plus a See more... row in last place.
        assertEquals(8, key.getAdapter().getCount());
        assertEquals("Adrian", ((BabyName) key.getAdapter().getItem(0)).getName());
        assertEquals("See more...", ((BabyName) key.getAdapter().getItem(7)).getMore());

        // The listener is called directly with null parent and view, so it must work from the
        // position alone.
        key.getOnItemClickListener().onItemClick(null, null, 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Detail.class.getName(), detail.getComponent().getClassName());
        assertEquals("Adrian", detail.getStringExtra("name"));
        // Position 7 is the See more row, and it opens Search instead of Detail.
        key.getOnItemClickListener().onItemClick(null, null, 7, 7);
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(Search.class.getName(), more.getComponent().getClassName());
        assertEquals("an", more.getStringExtra("name"));
    }

    @Test
    public void toolbarSearchToastsWhenNothingMatchesOrTheRequestFails() throws Exception {
        MainActivity activity = ListsTest.onlineMain();
        // "zzz" matches nothing and toasts Can't find!. After the server stops, the same button
        // toasts the load error.
        toolbarSearch(activity, "zzz");
        waitForToast("Can't find!");
        backend.stop();
        activity.findViewById(R.id.search1).performClick();
        waitForToast("Can't load data, please check your internet!");
    }

    static Search openSearch(String key) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Search.class).putExtra("name", key);
        return Robolectric.buildActivity(Search.class, intent).setup().get();
    }

    @Test
    public void searchScreenPagesTheKeyTellsTheCountAndRestartsForASex() throws Exception {
        Search search = openSearch("a");
        RecyclerView list = search.findViewById(R.id.list);
        // The first page of at least ten rows comes before the count toast is awaited. 65 is the
        // total the server reports for "a".
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 10);
        waitForToast("Found 65 baby names!");
        assertEquals("Aaron", rowName(list, 0));
        assertEquals(1, ((AdView) search.findViewById(R.id.adView)).getChildCount());

        // After one long scroll the test waits for growth, then polls every 400 ms until a whole
        // interval passes with no change, so the list has settled before the spinner changes.
        int shown = list.getAdapter().getItemCount();
        list.scrollBy(0, 3000);
        Backend.waitFor(() -> list.getAdapter().getItemCount() > shown);
        int settled;
        do {
            settled = list.getAdapter().getItemCount();
            Thread.sleep(400);
            shadowOf(Looper.getMainLooper()).idle();
        } while (list.getAdapter().getItemCount() != settled);

        // The choice comes while the scroll's request for the next page is on its way.
        Spinner sex = search.getSupportActionBar().getCustomView().findViewById(R.id.spin);
        // Index 2 of the sex spinner gives girls, as the first row, Abigail, and its sex extra "1"
        // show.
        sex.setSelection(2, false);
        list.scrollBy(0, 3000);
        // The test waits for exactly 20 rows starting at Abigail. The extra 300 ms then shows that
        // no late page for the old choice makes the list grow.
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 20 && "Abigail".equals(rowName(list, 0)));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20, list.getAdapter().getItemCount());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals("Abigail", detail.getStringExtra("name"));
        assertEquals("1", detail.getStringExtra("sex"));
    }

    @Test
    public void closingTheSearchScreenStopsItsRequestThreads() throws Exception {
        // Threads whose class is in Volley's package are counted before the screen opens. After
        // destroy, the test waits until no more than that number remain.
        int before = volleyThreads();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Search.class).putExtra("name", "a");
        ActivityController<Search> controller = Robolectric.buildActivity(Search.class, intent).setup();
        waitForToast("Found 65 baby names!");
        controller.destroy();
        Backend.waitFor(() -> volleyThreads() <= before);
    }

    static int volleyThreads() {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().startsWith("com.android.volley")) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void aQueryDoesNotChangeTheResultsOfTheOneBefore() throws Exception {
        // Two names with different first letters, so each query below matches exactly one of them.
        ArrayList<BabyName> names = new ArrayList<>();
        names.add(new BabyName("Adam", "", "0", "Muslim", ""));
        names.add(new BabyName("Zara", "", "1", "Muslim", ""));
        Filter filter = new SearchableNameAdapter(RuntimeEnvironment.getApplication(), R.layout.custom_search, names).getFilter();
        // performFiltering is protected, so reflection calls it directly and gets each result
        // synchronously, without the filter's background thread.
        Method perform = Filter.class.getDeclaredMethod("performFiltering", CharSequence.class);
        perform.setAccessible(true);
        Object first = perform.invoke(filter, "ad");
        // The second query runs on the same filter. The first result's values must still hold
        // Adam, so the two results cannot share one list that the filter changes.
        perform.invoke(filter, "za");
        Field values = first.getClass().getDeclaredField("values");
        values.setAccessible(true);
        assertEquals("Adam", ((ArrayList<BabyName>) values.get(first)).get(0).getName());
    }

    @Test
    public void searchScreenAsksForAKey() {
        Search search = openSearch("a");
        EditText key = search.findViewById(R.id.key);
        // An empty key toasts the same prompt from the search button and from the keyboard's done
        // action.
        key.setText("");
        search.findViewById(R.id.search).performClick();
        assertEquals("Enter your key, please!", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        key.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Enter your key, please!", ShadowToast.getTextOfLatestToast());
    }
}
