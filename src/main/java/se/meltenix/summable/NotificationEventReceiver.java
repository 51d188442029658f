/*
 * Schedules two one-shot reminder jobs, ids 0 and 1, that run NotificationIntentService through
 * JobScheduler. The first may run 22 to 24 hours after scheduling and the second 26 to 28 hours
 * after. Scheduling again under the same id replaces the earlier job. Below API 23 nothing is
 * scheduled.
 */
package se.meltenix.summable;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import java.util.List;

public class NotificationEventReceiver {
    private static final String ACTION_DELETE_NOTIFICATION = "ACTION_DELETE_NOTIFICATION";
    private static final String ACTION_START_NOTIFICATION_SERVICE = "ACTION_START_NOTIFICATION_SERVICE";
    private static final int NOTIFICATIONS_INTERVAL_IN_HOURS = 22;

    public static void setupAlarm(Context context) {
        ComponentName serviceName = new ComponentName(context,
                NotificationIntentService.class);
        // One hour is 3,600,000 ms, so the 22-hour period is 79,200,000 ms.
        long HOUR = 1000L * 60 * 60;
        long PERIOD = HOUR * NOTIFICATIONS_INTERVAL_IN_HOURS;
        JobInfo.Builder builder = new JobInfo.Builder(0, serviceName);
        builder.setMinimumLatency(PERIOD);
        builder.setOverrideDeadline(PERIOD + 2 * HOUR);
        JobInfo.Builder builder2 = new JobInfo.Builder(1, serviceName);
        // Starting four hours after the first window gives the second job a reminder attempt of
        // its own.
        builder2.setMinimumLatency(PERIOD + 4 * HOUR);
        builder2.setOverrideDeadline(PERIOD + 6 * HOUR);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            JobScheduler jobScheduler = context.getSystemService(JobScheduler.class);
            List<JobInfo> pendingJobs = jobScheduler.getAllPendingJobs();
            pendingJobs.clear();
            jobScheduler.schedule(builder.build());
            jobScheduler.schedule(builder2.build());
        }
    }

}
