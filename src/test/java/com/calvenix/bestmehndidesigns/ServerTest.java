package com.calvenix.bestmehndidesigns;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.calvenix.bestmehndidesigns.util.utility;
import com.squareup.picasso.PicassoProvider;

import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

/**
 * Test helper: a MockWebServer on 127.0.0.1 that utility.BASE_URL points at. Each action's answer
 * comes from answers (given the request's url; null drops the connection, a network failure), an
 * action without one gets a 404, any other path answers its own name as the file; every request is
 * kept in requests.
 */
public abstract class ServerTest {
    protected MockWebServer server;
    protected final Map<String, Function<HttpUrl, String>> answers = new ConcurrentHashMap<>();
    protected final List<HttpUrl> requests = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                HttpUrl url = request.getRequestUrl();
                requests.add(url);
                if (!url.encodedPath().endsWith("/api.php")) {
                    return new MockResponse().setBody("media:" + url.encodedPath());
                }
                Function<HttpUrl, String> answer = answers.get(url.queryParameter("action"));
                if (answer == null) return new MockResponse().setResponseCode(404);
                String body = answer.apply(url);
                return body == null ? new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST) : new MockResponse().setBody(body);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        utility.BASE_URL = server.url("/apps/sabkeshyam/").toString();
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /** Runs the main looper until the condition holds, for at most about ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The requests made with this action, in order. */
    protected List<HttpUrl> sent(String action) {
        return requests.stream().filter(u -> action.equals(u.queryParameter("action"))).collect(Collectors.toList());
    }

    protected boolean fetched(String path) {
        return requests.stream().anyMatch(u -> u.encodedPath().endsWith(path));
    }

    /** A page of n items as JSON objects made by item(index), numbered from first. */
    protected static String items(int first, int n, Function<Integer, String> item) {
        StringBuilder json = new StringBuilder("[");
        for (int i = first; i < first + n; i++) {
            json.append(i > first ? "," : "").append(item.apply(i));
        }
        return json.append(']').toString();
    }

    /** The ranges {start, count} that the list's adapter reports as inserted from now on. */
    protected static List<List<Integer>> insertions(RecyclerView list) {
        List<List<Integer>> ranges = new ArrayList<>();
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                ranges.add(List.of(start, count));
            }
        });
        return ranges;
    }
}
