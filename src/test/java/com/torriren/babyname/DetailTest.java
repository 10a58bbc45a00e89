/*
 * Drives the Detail screen under Robolectric from an intent that carries the name, meaning,
 * religion and sex extras. The tests check the shown text, the icon picked by the sex code, saving
 * and deleting through the two floating buttons against BabyNameDatabase, and closing from the
 * bar's back button.
 */
package com.torriren.babyname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torriren.babyname.Helper.BabyNameDatabase;
import com.torriren.babyname.Helper.Detail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    /**
     * Every opened screen gets the same meaning and religion, so only the name and sex differ
     * between cases. setup() runs create, start and resume, so the views exist before the test
     * reads them.
     */
    static Detail open(String name, String sex) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Detail.class)
                .putExtra("name", name).putExtra("mean", "Champion").putExtra("re", "Christian").putExtra("sex", sex);
        return Robolectric.buildActivity(Detail.class, intent).setup().get();
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void showsTheNameAndSavesThenDeletesIt() {
        Detail detail = open("O'Neil", "1");
        assertEquals("O'Neil", text(detail.findViewById(R.id.name)));
        assertEquals("Champion", text(detail.findViewById(R.id.mean)));
        assertEquals("Christian", text(detail.findViewById(R.id.religion)));
        assertEquals("O'Neil", text(detail.getSupportActionBar().getCustomView().findViewById(R.id.title)));
        // Sex "1" gives the bbg icon. The other test covers "0" and "3".
        assertEquals(R.drawable.bbg, iconOf(detail));

        detail.findViewById(R.id.fab).performClick();
        assertEquals(View.GONE, detail.findViewById(R.id.fab).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.fab1).getVisibility());
        // A second database helper on the same context reads the row the click just wrote, so the
        // check goes through storage and not through the screen.
        BabyNameDatabase database = new BabyNameDatabase(detail);
        assertEquals("O'Neil", database.getSavedNames().get(0).getName());

        // A fresh screen for the same name opens with the save button hidden, so the saved state
        // is read back when it opens. Deleting then closes the screen and leaves the table empty.
        Detail again = open("O'Neil", "1");
        assertEquals(View.GONE, again.findViewById(R.id.fab).getVisibility());
        again.findViewById(R.id.fab1).performClick();
        assertTrue(again.isFinishing());
        assertEquals(0, database.countSaved());
    }

    @Test
    public void iconFollowsTheSexAndTheBarsBackButtonCloses() {
        assertEquals(R.drawable.bbb, iconOf(open("Noah", "0")));
        Detail unisex = open("Alex", "3");
        assertEquals(R.drawable.uni, iconOf(unisex));
        assertFalse(unisex.isFinishing());
        unisex.getSupportActionBar().getCustomView().findViewById(R.id.back).performClick();
        assertTrue(unisex.isFinishing());
    }

    /** The drawable resource that the screen's icon view shows. */
    static int iconOf(Activity screen) {
        // Robolectric's drawable shadow records the resource id the drawable was created from, and
        // that id is compared with R.drawable constants.
        return shadowOf(((ImageView) screen.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId();
    }
}
