/*
 * Hosts the game. It sets up the screen, the notification channel, the reminder jobs and an
 * adaptive banner ad, then adds a WayRoom view to game_layout. The room's play loop runs on
 * gameThread: onStart starts it and onStop ends it through room.stop. The subclassed room fades
 * out the overlay three seconds after the welcome is removed and hides the ad layout when ads are
 * removed. Both go through runOnUiThread, so the view changes happen on the UI thread whichever
 * thread calls them.
 */
package se.meltenix.summable;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class MainActivity extends AppCompatActivity {
    /**
     * NotificationIntentService posts its reminders on this channel id, so it must match the
     * channel created in createNotificationChannel.
     */
    public static final String CHANNEL_ID = "SUMMABLE_CHANNEL";
    // System UI flags for immersive sticky fullscreen
    private static final int FULL_SCREEN_SETTINGS = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            | View.SYSTEM_UI_FLAG_IMMERSIVE
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LOW_PROFILE;
    /**
     * Holds the banner; onRemoveAds hides this whole layout rather than the ad view.
     */
    private RelativeLayout adLayout;

    /**
     * Kept so onStart can tell whether the previous play loop is still running.
     */
    private Thread gameThread;
    private RelativeLayout game_layout;
    private WayRoom room;
    private RelativeLayout overlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        createNotificationChannel();

        ((TextView)findViewById(R.id.title)).setTypeface(ResourcesCompat.getFont(this, R.font.alegreya_sans_sc_medium_italic));

        // The completion listener is empty, so the banner below is built without waiting for
        // initialization to finish.
        MobileAds.initialize(this, initializationStatus -> {
        });

        adLayout = findViewById(R.id.ad_layout);

        AdView banner = new AdView(this);
        banner.setAdUnitId(getString(R.string.banner_ad));
        adLayout.addView(banner);

        AdRequest adRequest = new AdRequest.Builder().build();

        // The size must be set before loadAd; it comes from the screen width in dp, see getAdSize.
        banner.setAdSize(getAdSize());
        banner.loadAd(adRequest);

        game_layout = findViewById(R.id.game_layout);
        overlay = findViewById(R.id.overlay);
        // Fades the overlay from opaque to invisible over 800 ms; setFillAfter keeps it invisible
        // once the animation ends instead of snapping back.
        final AlphaAnimation playAnimation = new AlphaAnimation(1f, 0f);
        playAnimation.setDuration(800);
        playAnimation.setFillAfter(true);

        // The reminder jobs are scheduled again each time the activity is created.
        NotificationEventReceiver.setupAlarm(getApplicationContext());

        room = new WayRoom(this, this) {
            @Override
            protected void removeWelcome() {
                super.removeWelcome();
                // The 3000 ms wait runs on its own thread so the caller is not blocked; the
                // finally block starts the fade even if the sleep is interrupted.
                new Thread(() -> {
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        MainActivity.this.runOnUiThread(() -> MainActivity.this.overlay.startAnimation(playAnimation));
                    }
                }).start();
            }

            @Override
            protected void onRemoveAds() {
                MainActivity.this.runOnUiThread(() -> MainActivity.this.adLayout.setVisibility(View.GONE));
            }
        };

        game_layout.addView(room);
        // The fullscreen flags are also reapplied in onStart and onResume so the fullscreen state
        // comes back when the activity returns.
        getWindow().getDecorView().setSystemUiVisibility(FULL_SCREEN_SETTINGS);
    }

    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Summable";
            String description = "Summable notifications";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // A new thread is made only when none exists or the previous play() has returned, so a
        // loop that is still running is never started twice.
        if (gameThread == null || !gameThread.isAlive()) {
            gameThread = new Thread(() -> room.play());
            gameThread.start();
            getWindow().getDecorView().setSystemUiVisibility(FULL_SCREEN_SETTINGS);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Asks the room to end its loop; onStart relies on that thread having finished before it
        // starts another.
        room.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().getDecorView().setSystemUiVisibility(FULL_SCREEN_SETTINGS);
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp for the adaptive size; e.g. 1080 pixels at density 2.625 gives
        // 411.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
}
