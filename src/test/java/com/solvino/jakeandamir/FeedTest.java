/*
 * Checks the podcast feed download against a MockWebServer. Each test queues responses, and the
 * client's proxy is set to the server, so it answers requests for the feed host. The tests cover a
 * first download that is shown and saved, the five-minute wait before a refresh, an error status
 * and an empty feed.
 */
package com.solvino.jakeandamir;

import static com.solvino.jakeandamir.AppTest.page;
import static com.solvino.jakeandamir.AppTest.rows;
import static com.solvino.jakeandamir.AppTest.settle;
import static com.solvino.jakeandamir.AppTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * New podcasts from the feed host, played here by a local server that the client reaches as its proxy.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {
    MockWebServer server = new MockWebServer();
    DataManager dm;

    @Before
    public void setUp() throws Exception {
        // Clears the managers' shared instances before getInstance, so this test's DataManager is
        // the one MainActivity will use.
        new AppTest().resetInstances();
        server.start();
        dm = DataManager.getInstance(RuntimeEnvironment.getApplication());
        // With the proxy pointed at the local server, requests go to it whatever host they name.
        // The request line then keeps the full feed address.
        dm.client.setProxy(server.toProxyAddress());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static String feed() throws Exception {
        // Read from the stubs folder under the working directory. The same text is queued as the
        // response and compared with the saved file.
        return new String(Files.readAllBytes(Paths.get("stubs/podcasts.txt")), "UTF-8");
    }

    @Test
    public void startDownloadsTheFeedShowsAndSavesIt() throws Exception {
        server.enqueue(new MockResponse().setBody(feed()));
        MainActivity activity = start();
        assertEquals("GET http://www.feedhost.example/jakeandamir/podcasts.txt HTTP/1.1",
                server.takeRequest().getRequestLine());
        assertEquals(Arrays.asList("Episode One", "Episode Two", "Episode Three"), rows(page(activity, 1)));
        assertEquals(feed(), dm.cm.getFileContents("podcasts.txt"));
    }

    @Test
    public void refreshWaitsFiveMinutesAfterADownload() throws Exception {
        server.enqueue(new MockResponse().setBody(feed()));
        server.enqueue(new MockResponse().setBody(feed()));
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.refresh);
        settle();
        // The refresh right after the start's download makes no request.
        assertEquals(1, server.getRequestCount());

        // Moving the last update back exactly five minutes is enough for the next refresh to
        // download again.
        dm.setLastUpdateTime(System.currentTimeMillis() - 5 * 60 * 1000);
        shadowOf(activity).clickMenuItem(R.id.refresh);
        settle();
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void anErrorPageKeepsTheListAndLeavesRefreshOpen() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500).setBody("<html>Server error</html>"));
        server.enqueue(new MockResponse().setBody(feed()));
        MainActivity activity = start();
        // After the error status the bundled two episodes still show. A refresh straight away
        // still downloads the queued feed, unlike after a good download.
        assertEquals(Arrays.asList("Episode One", "Episode Two"), rows(page(activity, 1)));
        shadowOf(activity).clickMenuItem(R.id.refresh);
        settle();
        assertEquals(Arrays.asList("Episode One", "Episode Two", "Episode Three"), rows(page(activity, 1)));
    }

    @Test
    public void anEmptyFeedKeepsTheShownListAndSavesNothing() throws Exception {
        server.enqueue(new MockResponse().setBody("[]"));
        assertEquals(Arrays.asList("Episode One", "Episode Two"), rows(page(start(), 1)));
        // Nothing is written to podcasts.txt in the app's files folder.
        assertFalse(new File(RuntimeEnvironment.getApplication().getFilesDir(), "podcasts.txt").exists());
    }
}
