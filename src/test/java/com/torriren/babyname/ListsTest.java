/*
 * Exercises the paged lists that MainActivity opens from its drawer (boys, girls and by religion)
 * against the local server run by the Backend rule. Each test opens a list through
 * MainActivityTest's select and then uses waitForRows to wait until the adapter holds an expected
 * row count, because pages arrive later on the main looper. Scrolling the RecyclerView asks for
 * the next page. The tests check paging to the end, restarting on a new spinner choice, and
 * retrying after a failed request.
 */
package com.torriren.babyname;

import static com.torriren.babyname.MainActivityTest.rowName;
import static com.torriren.babyname.MainActivityTest.select;
import static com.torriren.babyname.MainActivityTest.title;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.torriren.babyname.fragment.BoyNamesFragment;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    @Rule
    public Backend backend = new Backend();

    static MainActivity onlineMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The count must match exactly and not just reach the target, so a list that keeps growing
     * past it is never accepted. The 300 ms idle afterwards lets delayed main-looper work run
     * before rows are read by position.
     */
    static RecyclerView waitForRows(MainActivity activity, int count) throws InterruptedException {
        Backend.waitFor(() -> {
            RecyclerView list = activity.findViewById(R.id.list);
            return list.getAdapter() != null && list.getAdapter().getItemCount() == count;
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return activity.findViewById(R.id.list);
    }

    /** Opens a paged list from the drawer and waits for its first two pages. */
    static RecyclerView openList(MainActivity activity, int item, String title) throws InterruptedException {
        select(activity, item);
        assertEquals(title, title(activity));
        return waitForRows(activity, 20);
    }

    static String religionOf(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.re)).getText().toString();
    }

    @Test
    public void boysListPagesUntilOverAndScrollingPutsTheTitleBack() throws Exception {
        MainActivity activity = onlineMain();
        RecyclerView list = openList(activity, R.id.boy, "Boys name");
        assertEquals("Aaron", rowName(list, 0));
        // The banner container must have exactly one child once the list is showing.
        assertEquals(1, ((AdView) activity.findViewById(R.id.adView)).getChildCount());

        // Opening the search field hides the title. Scrolling the list brings the title back and
        // hides the key field again.
        activity.findViewById(R.id.search).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.title).getVisibility());
        list.scrollBy(0, 1000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.title).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.key).getVisibility());
        // The boys list ends at 24 rows. The three further scrolls below must add none, and
        // BoyNamesFragment.page must stand at 4 afterwards.
        list = waitForRows(activity, 24);
        // Each scroll gets 300 ms of real time for its request before the looper is drained, so a
        // reply would be handled before the counts are checked.
        for (int i = 0; i < 3; i++) {
            list.scrollBy(0, 1000);
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(4, BoyNamesFragment.page);
        assertEquals(24, list.getAdapter().getItemCount());
    }

    @Test
    public void girlsListShowsGirlsPageByPage() throws Exception {
        MainActivity activity = onlineMain();
        RecyclerView list = openList(activity, R.id.girl, "Girl names");
        assertEquals("Abigail", rowName(list, 0));
        assertEquals("Grace", rowName(list, 3));
    }

    @Test
    public void religionSpinnerRestartsTheListForTheChosenReligion() throws Exception {
        MainActivity activity = onlineMain();
        RecyclerView list = openList(activity, R.id.religion, "Religion");
        assertEquals("Aaron", rowName(list, 0));
        assertEquals("Christian", religionOf(list, 0));

        // The choice comes while the scroll's request for the third Christian page is on its way.
        Spinner spinner = activity.findViewById(R.id.spin);
        // With animate set to false the selection changes at once. Index 2 is the Muslim choice,
        // as the first row's religion confirms below.
        spinner.setSelection(2, false);
        list.scrollBy(0, 1000);
        // The list must come back to exactly 20 rows, so a Christian page that lands after the
        // reset would make the wait or the count check fail.
        list = waitForRows(activity, 20);
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals("Adam", rowName(list, 0));
        assertEquals("Muslim", religionOf(list, 0));
    }

    @Test
    public void aFailedPageToastsAndTheNextScrollAsksForItAgain() throws Exception {
        MainActivity activity = onlineMain();
        RecyclerView list = openList(activity, R.id.girl, "Girl names");
        // With the server stopped, the scroll's page request fails: a toast appears and the
        // progress view pro is hidden again.
        backend.stop();
        list.scrollBy(0, 1000);
        Backend.waitFor(() -> "Can't load data, please check your internet!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, activity.findViewById(R.id.pro).getVisibility());

        // Restarting the server on a new port also updates the proxy properties. The next scroll
        // then takes the list from 20 to 24 rows.
        backend.serve("11");
        list.scrollBy(0, 1000);
        waitForRows(activity, 24);
    }
}
