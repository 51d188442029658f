/*
 * Runs as the reminder job. On a background thread it opens the Room database, reads the first
 * user and, if the last try was more than 90 minutes ago, posts a level reminder and stores the
 * current time as the new last try. onStartJob returns true because the work continues on that
 * thread, which calls jobFinished without asking for a reschedule.
 */
package se.meltenix.summable;

import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.room.Room;

import java.util.Date;

import se.meltenix.summable.database.AppDatabase;
import se.meltenix.summable.database.User;
import se.meltenix.summable.entity.LevelContainer;

public class NotificationIntentService extends JobService {
    private static final int NOTIFICATION_ID = 1;

    @Override
    public boolean onStartJob(JobParameters params) {
        processStartNotification(params);
        return true;
    }

    private void processStartNotification(JobParameters params) {
        Thread thread = new Thread(() -> {
            // Migrations 1 to 2 and 2 to 3 are registered so an older database file opens at the
            // current schema.
            AppDatabase db = Room.databaseBuilder(getApplicationContext(),
                    AppDatabase.class, getResources().getString(R.string.database)).
                    addMigrations(AppDatabase.MIGRATION_1_2).addMigrations(AppDatabase.MIGRATION_2_3).build();
            try {
                User user = db.userDao().get();
                // 5400 * 1000 ms is 90 minutes. A user with no lastTry recorded gets no reminder.
                // Writing lastTry afterwards makes the next check count from this notification.
                if (user.getLastTry() != null && new Date().getTime() - user.getLastTry() > 5400 * 1000) {
                    notifyUser(user.getCurrentLevel());
                    user.setLastTry(new Date().getTime());
                    db.userDao().update(user);
                }
            } finally {
                // The database is closed and the job finished even if the query or update throws.
                db.close();
                jobFinished(params, false);
            }
        });
        thread.start();
    }


    public void notifyUser(int level) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, MainActivity.CHANNEL_ID);
        // The title picks one of two strings with even odds and appends the level number; the text
        // adds the tip for that level.
        builder.setContentTitle((Math.random() < 0.5 ? getResources().getString(R.string.completeLevel1) : getResources().getString(R.string.completeLevel2)) + " " + level)
                .setAutoCancel(true)
                .setColor(getResources().getColor(R.color.colorAccent))
                .setContentText(getResources().getString(R.string.hintIs) + " " + LevelContainer.getLevelContainer(level).getTip(getResources()))
                .setSmallIcon(R.drawable.ic_cubegreen);

        Intent mainIntent = new Intent(this, MainActivity.class);

        // The fixed request code with FLAG_UPDATE_CURRENT reuses one pending intent, and the fixed
        // NOTIFICATION_ID replaces an earlier reminder instead of stacking.
        PendingIntent contentPendingIntent = PendingIntent.getActivity(this, NOTIFICATION_ID, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentPendingIntent);

        NotificationManagerCompat.from(this).notify(NOTIFICATION_ID, builder.build());
    }

    private void processDeleteNotification(Intent intent) {
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning true asks the system to reschedule the job if it is stopped before it
        // finishes.
        return true;
    }
}
