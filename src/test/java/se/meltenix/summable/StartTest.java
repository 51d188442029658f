/*
 * Launches the main activity once and checks the start screen. The title must sit inside the
 * overlay with a non-default typeface, and the ad layout must be visible and hold an AdView. A
 * game room must exist, the notification channel must be created, and exactly jobs 0 and 1 must be
 * pending. The test then lets the welcome overlay's animation run, sets a real drawing time and
 * renders the decor view into a bitmap saved as a PNG. Native graphics mode lets that draw
 * rasterize real pixels.
 */
package se.meltenix.summable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.stream.Collectors;

/** The app's start; also writes what the screen shows to target/summable-start.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends GameTest {

    @Test
    public void startShowsTitleBannerAndGameAndSchedulesReminders() throws Exception {
        MainActivity activity = launch();

        TextView title = activity.findViewById(R.id.title);
        assertEquals(activity.findViewById(R.id.overlay), title.getParent());
        assertTrue(title.getTypeface() != null && !title.getTypeface().equals(Typeface.DEFAULT));
        assertTrue(((ViewGroup) activity.findViewById(R.id.ad_layout)).getChildAt(0) instanceof AdView);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_layout).getVisibility());
        assertNotNull(room);
        assertNotNull(activity.getSystemService(NotificationManager.class).getNotificationChannel(MainActivity.CHANNEL_ID));
        // Sorting the ids keeps the check independent of the order in which the scheduler lists
        // them.
        assertEquals("[0, 1]", activity.getSystemService(JobScheduler.class).getAllPendingJobs().stream()
                .map(JobInfo::getId).sorted().collect(Collectors.toList()).toString());

        // The welcome overlay fades out 3 s after the level is laid out.
        waitFor(() -> activity.findViewById(R.id.overlay).getAnimation() != null);
        // Advances the main looper's clock by two seconds so the overlay animation runs forward
        // before the capture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        idle(300);
        View screen = activity.getWindow().getDecorView();
        // Robolectric's frames leave the drawing time at 0; a real frame draws at the current time.
        ReflectionHelpers.setField(ReflectionHelpers.getField(screen, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so a target folder must exist there; PNG
        // is lossless, so the quality value of 100 has no effect.
        try (FileOutputStream out = new FileOutputStream("target/summable-start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
