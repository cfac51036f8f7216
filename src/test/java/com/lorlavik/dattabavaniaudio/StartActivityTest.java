/*
 * Robolectric tests for the start screen's fetched app list, its two buttons and the open button's
 * route. serve runs a JDK HttpServer on a free localhost port and points applist.url at it;
 * tearDown stops the server and clears the property. AsyncTask work runs on the calling thread and
 * the main looper is idled, so when startAndFetch returns, the fetch and its handler have both
 * run.
 */
package com.lorlavik.dattabavaniaudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlavik.dattabavaniaudio.module.AppUtils;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    private HttpServer server;

    @Before
    public void setUp() {
        // AppUtils.apps is static and outlives a test; it is cleared so that one test's list
        // cannot appear in the next.
        AppUtils.apps = null;
        // The device's part: it creates the manifest's providers. The fetch runs on the calling
        // thread, so that a failure in it fails the test.
        Robolectric.setupContentProvider(PicassoProvider.class);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        if (server != null) {
            // stop(0) closes the server without waiting for exchanges in progress.
            server.stop(0);
        }
        // If left set, later runs would fetch from a port nobody listens on.
        System.clearProperty("applist.url");
    }

    /** Serves the body at /app_list.json on a free port of localhost and points the app at it. */
    private void serve(String body) throws Exception {
        final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port, which is read back below for the URL.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/app_list.json", exchange -> {
            // Sending the exact length lets the client read the whole body and stop.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty("applist.url", "http://localhost:" + server.getAddress().getPort() + "/app_list.json");
    }

    /** Starts the screen; the fetch has handed its result back on return. */
    private static StartActivity startAndFetch() {
        StartActivity activity = Robolectric.setupActivity(StartActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String buttonText(ListView list, int position) {
        // Builds a row straight from the adapter, with no layout pass needed.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.btnAdAppInstall)).getText().toString();
    }

    @Test
    public void listsFetchedAppsAndOpensTheirStorePages() throws Exception {
        serve(new String(Files.readAllBytes(Paths.get("stubs/applist/app_list.json")), StandardCharsets.UTF_8));
        StartActivity activity = startAndFetch();

        ListView list = activity.findViewById(R.id.lvApps);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Rate Us", buttonText(list, 0));
        assertEquals("DOWNLOAD", buttonText(list, 1));

        // The p_name of row 1 gives the store page address checked below.
        list.performItemClick(null, 1, 0);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.aartisangrah", store.getDataString());

        activity.findViewById(R.id.btnMoreApps).performClick();
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals(AppUtils.MORE_APPS, more.getDataString());
    }

    @Test
    public void showsNoListWhenTheServerRefusesOrIsAbsent() throws Exception {
        // A reply with no app list leaves AppUtils.apps null, so no adapter is set and the screen
        // stays open.
        serve("{\"success\":0}");
        StartActivity refused = startAndFetch();
        assertNull(((ListView) refused.findViewById(R.id.lvApps)).getAdapter());
        assertFalse(refused.isFinishing());

        // With the server stopped, the fetch finds nothing to connect to, and again no list is
        // set.
        server.stop(0);
        StartActivity offline = startAndFetch();
        assertNull(((ListView) offline.findViewById(R.id.lvApps)).getAdapter());
        assertFalse(offline.isFinishing());
    }

    @Test
    public void openButtonChoosesTheHymnAndReachesLanguages() throws Exception {
        StartActivity activity = Robolectric.setupActivity(StartActivity.class);

        activity.findViewById(R.id.btnOpenBavani).performClick();
        assertEquals("datta_bavani", AppUtils.Datta_Mp3);
        // The click only sets the hymn and starts the interstitial. The languages screen starts
        // once the ad's failed load is delivered, which follow does by idling the looper.
        assertNull(shadowOf(activity).getNextStartedActivity());

        LanguagesActivityTest.follow(activity, LanguagesActivity.class);
    }
}
