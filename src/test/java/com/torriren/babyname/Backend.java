package com.torriren.babyname;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import backend.NameServer;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the backend stand-in for one test and points the app's requests at it through the JVM's
 * proxy setting, as the README's start does.
 */
public class Backend extends ExternalResource {

    private final String latestVersion = "11";
    private NameServer server;

    @Override
    protected void before() throws Throwable {
        serve(latestVersion);
    }

    /** (Re)starts the stand-in with this latest version code. */
    public void serve(String version) throws IOException {
        if (server != null) {
            server.stop();
        }
        server = new NameServer(0, version);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Stops the stand-in, so that the next request fails. */
    public void stop() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, as replies arrive on it. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }

    public static void goOffline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).clearAllNetworks();
    }
}
