/*
 * Checks how the game gets levels past its prepared list and reports progress over HTTP. The level
 * server runs as a separate Java process from stubs/LevelServer.java or, in one test, as a bare
 * JDK HttpServer that answers with plain text. Both bind the port taken from RemoteDB.URL, so the
 * app's requests reach them unchanged. stopLevelService shuts down whichever server a test
 * started, which frees the port for the next test. The process's printed lines are collected in
 * served, and tests poll that list to see what the app sent.
 */
package se.meltenix.summable;

import static org.junit.Assert.assertEquals;

import com.android.volley.NetworkDispatcher;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.LongSupplier;

import se.meltenix.summable.database.AppDatabase;
import se.meltenix.summable.database.Level;
import se.meltenix.summable.database.RemoteDB;

/** Levels past the prepared list, and progress, through the level service stand-in (stubs/). */
@RunWith(RobolectricTestRunner.class)
public class RemoteLevelTest extends GameTest {
    /**
     * A level number past the prepared list, so the app has to ask the service for it.
     */
    private static final int PAST_PREPARED = 40;
    /**
     * Lines from the server process are appended by a reader thread while the test thread polls,
     * so the list must be safe to share between threads.
     */
    private final List<String> served = new CopyOnWriteArrayList<>();
    private Process levelService;
    private HttpServer textService;

    private void startLevelService() throws IOException {
        // Runs the server's source file with this JVM's own java launcher and passes it
        // RemoteDB.URL's port; stderr is merged, so error lines also land in served.
        levelService = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/LevelServer.java",
                String.valueOf(new URL(RemoteDB.URL).getPort())).redirectErrorStream(true).start();
        new Thread(() -> new BufferedReader(new InputStreamReader(levelService.getInputStream())).lines().forEach(served::add)).start();
        // The server prints its listening line only after start(), so the first collected line
        // means the port is bound.
        waitFor(() -> !served.isEmpty());
    }

    @After
    public void stopLevelService() {
        if (levelService != null) {
            levelService.destroy();
        }
        if (textService != null) {
            textService.stop(0);
        }
    }

    @Test
    public void levelPastThePreparedListComesFromTheService() throws IOException {
        startLevelService();
        storeUser(PAST_PREPARED, false, null);
        launch();
        // Fetches the same level straight from the server to learn the expected goal and cell
        // count: for 40, cols = 3 + 40 % 3 = 4, which gives 16 ones and goal highestOneBit(16) =
        // 16.
        Level level = new ObjectMapper().readValue(new URL(RemoteDB.URL + "/summableLevel?level=" + PAST_PREPARED), Level.class);
        // The app's level carries this goal only once its own request has returned.
        waitFor(() -> room.level.getGoal() == level.getGoal());
        assertEquals(level.getInts().length, room.cells.length);
    }

    @Test
    public void levelStaysTheFreeBoardWhenTheServiceIsDown() {
        storeUser(PAST_PREPARED, false, null);
        launch();
        // Gives the failing request time to finish; with no server the board should stay the free
        // 64-cell one with goal 0.
        idle(1500);
        assertEquals(0, room.level.getGoal());
        assertEquals(64, room.cells.length);
    }

    @Test
    public void unreadableLevelIsReportedAndRequestsShareOneQueue() throws IOException {
        // Binds the level server's port but answers with status 200 and a body that is not JSON,
        // so parsing fails rather than the connection.
        textService = HttpServer.create(new InetSocketAddress("127.0.0.1", new URL(RemoteDB.URL).getPort()), 0);
        textService.createContext("/summableLevel", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("Back soon".getBytes());
            exchange.close();
        });
        textService.start();
        List<String> failures = new CopyOnWriteArrayList<>();
        RemoteDB remote = new RemoteDB() {
            @Override
            protected void couldNotLoadLevel(String message) {
                failures.add(message);
            }
        };
        remote.getLevel(PAST_PREPARED, RuntimeEnvironment.getApplication());
        waitFor(() -> failures.size() == 1);
        // Counts live Volley dispatcher threads; if each getLevel built its own request queue, the
        // count would grow between the two calls.
        LongSupplier dispatchers = () -> Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
        long before = dispatchers.getAsLong();
        remote.getLevel(PAST_PREPARED, RuntimeEnvironment.getApplication());
        waitFor(() -> failures.size() == 2);
        assertEquals(before, dispatchers.getAsLong());
    }

    @Test
    public void winningALevelSendsTheUser() throws IOException {
        startLevelService();
        launch();
        drag(0, 1);
        AppDatabase db = openDatabase();
        String identifier = db.userDao().get().getIdentifier();
        db.close();
        // Winning level 1 with one drag moves the user to level 2, and the server prints exactly
        // this line for a valid PUT to /summable.
        waitFor(() -> served.contains("PUT user " + identifier + " currentLevel 2"));
    }
}
