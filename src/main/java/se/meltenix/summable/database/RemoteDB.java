/*
 * Talks to the HTTP service over Volley. updateUser sends a User as JSON in a PUT to /summable,
 * and getLevel fetches a Level by number from /summableLevel. Results arrive on Volley's
 * callbacks. updateUser only logs errors, while getLevel reports to gotNewLevel or
 * couldNotLoadLevel, which are empty protected hooks, so a caller sees results only by
 * subclassing.
 */
package se.meltenix.summable.database;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 * Sends user data to, and fetches levels from, the HTTP service at URL. The system property
 * summable.url points it elsewhere, e.g. at the level service stand-in on this machine.
 */
public class RemoteDB {
    public static final String URL = System.getProperty("summable.url", "http://api.example:8082");
    private static RequestQueue queue;

    /**
     * Every call shares one RequestQueue on the application context, so its threads are started once.
     */
    private static synchronized RequestQueue queue(Context context) {
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return queue;
    }

    public static void updateUser(User user, Context context) {
        StringRequest request = new StringRequest(
                Request.Method.PUT, URL + "/summable", s -> {

        }, error -> System.err.println(error.getMessage())) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                ObjectMapper mapper = new ObjectMapper();

                try {
                    // Jackson writes the user's getters as JSON, sent as UTF-8 bytes to match the
                    // content type below; if writing fails, the superclass body is sent instead.
                    return mapper.writeValueAsString(user).getBytes("utf-8");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return super.getBody();
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        try {
            queue(context).add(request);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getLevel(int newLevel, Context context) {
        StringRequest request = new StringRequest(
                Request.Method.GET, URL + "/summableLevel?level=" + newLevel, s -> {
            ObjectMapper mapper = new ObjectMapper();
            try {
                gotNewLevel(mapper.readValue(s, Level.class));
            } catch (IOException e) {
                couldNotLoadLevel(e.getMessage());
            }
        }, error -> couldNotLoadLevel(error.getMessage()));

        // A failure while queueing is reported through the same hook, so the caller hears back on
        // one of the two hooks.
        try {
            queue(context).add(request);
        } catch (Exception e) {
            couldNotLoadLevel(e.getMessage());
        }

    }

    protected void couldNotLoadLevel(String message) {
    }

    protected void gotNewLevel(Level l) {
    }
}
