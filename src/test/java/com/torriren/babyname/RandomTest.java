/*
 * Tests the Random screen, which asks the Backend server for one name of the chosen sex and shows
 * it in the kq result panel. pick taps a sex button, checks the loading state, waits for the panel
 * and checks that every field is filled and the religion is one of three values.
 */
package com.torriren.babyname;

import static com.torriren.babyname.DetailTest.iconOf;
import static com.torriren.babyname.DetailTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.torriren.babyname.Helper.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RandomTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * While the request is out, load is visible and the choose panel is hidden. Once kq shows,
     * load must be gone again.
     */
    static void pick(Random random, int button) throws InterruptedException {
        random.findViewById(button).performClick();
        assertEquals(View.VISIBLE, random.findViewById(R.id.load).getVisibility());
        assertEquals(View.GONE, random.findViewById(R.id.choose).getVisibility());
        Backend.waitFor(() -> random.findViewById(R.id.kq).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, random.findViewById(R.id.load).getVisibility());
        assertFalse(text(random.findViewById(R.id.name)).isEmpty());
        assertFalse(text(random.findViewById(R.id.mean)).isEmpty());
        assertFalse(text(random.findViewById(R.id.date)).isEmpty());
        assertTrue(text(random.findViewById(R.id.religion)).matches("Christian|Hindu|Muslim"));
    }

    @Test
    public void boyAndGirlEachShowANameOfThatSexAndResetGoesBack() throws Exception {
        Random random = Robolectric.buildActivity(Random.class).setup().get();
        assertEquals("Find a unique name", text(random.getSupportActionBar().getCustomView().findViewById(R.id.title)));
        pick(random, R.id.okb);
        // okb gives the boy icon bbb, and okg further down gives the girl icon bbg.
        assertEquals(R.drawable.bbb, iconOf(random));

        // Reset switches back to the choose panel, so the second pick starts from the same state
        // as the first.
        random.findViewById(R.id.reset).performClick();
        assertEquals(View.VISIBLE, random.findViewById(R.id.choose).getVisibility());
        assertEquals(View.GONE, random.findViewById(R.id.kq).getVisibility());

        pick(random, R.id.okg);
        assertEquals(R.drawable.bbg, iconOf(random));

        random.getSupportActionBar().getCustomView().findViewById(R.id.back).performClick();
        assertTrue(random.isFinishing());
    }

    @Test
    public void aFailedRequestSaysSo() throws Exception {
        Random random = Robolectric.buildActivity(Random.class).setup().get();
        // The server is stopped after setup, so the button's request fails. The screen still shows
        // kq, with the error text in the meaning field.
        backend.stop();
        random.findViewById(R.id.okg).performClick();
        Backend.waitFor(() -> random.findViewById(R.id.load).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, random.findViewById(R.id.kq).getVisibility());
        assertEquals("Can't load data, please check your internet!", text(random.findViewById(R.id.mean)));
    }
}
