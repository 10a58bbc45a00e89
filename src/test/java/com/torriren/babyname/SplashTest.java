/*
 * Tests Splash: its logo animation, starting MainActivity after at least three seconds, and
 * starting nothing when the screen is left early. The second test joins Splash's own threads so
 * that any delayed start would already have run before the check.
 */
package com.torriren.babyname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.torriren.babyname.Helper.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void splashOpensMainActivityAfterThreeSecondsAndLeavesTheBackStack() throws Exception {
        long start = System.currentTimeMillis();
        ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class).create();
        Splash splash = controller.get();
        // The animation is already set on the logo after create, before start.
        assertNotNull(splash.findViewById(R.id.logo).getAnimation());
        controller.start().resume().visible();
        Backend.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // The three seconds are measured as real elapsed time from before the activity was built.
        assertTrue(System.currentTimeMillis() - start >= 3000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Pausing after the start finishes the splash, so it does not stay in the back stack.
        controller.pause();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void leavingTheSplashEarlyOpensNothingLater() throws Exception {
        ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class).setup();
        controller.pause();
        // Every thread whose class name starts with Splash's is joined, so any such thread has
        // ended before the check.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().startsWith(Splash.class.getName())) {
                thread.join();
            }
        }
        // peek leaves the queue unchanged, and null means nothing was started.
        assertNull(shadowOf(controller.get()).peekNextStartedActivity());
    }
}
