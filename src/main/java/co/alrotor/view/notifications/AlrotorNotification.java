/*
 * Builds a local notification titled with the half message, whose chronometer counts up from a
 * given elapsed time. build returns a Notification.Builder, not a finished notification, so the
 * caller still has to build it. The context, timestamp and half message must all be set, through
 * the constructor or the setters, before build is called. Tapping the notification opens
 * MatchActivity as the launcher would, and dismissing it sends a notificationDeleted broadcast
 * limited to this package.
 */
package co.alrotor.view.notifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import co.alrotor.R;
import co.alrotor.activity.MatchActivity;

public class AlrotorNotification extends Notification {

    private Context context;
    private Long timestamp;
    private String halfMessage;

    public AlrotorNotification() {
    }

    public AlrotorNotification(Context context, Long timestamp, String halfMessage) {
        this.context = context;
        this.timestamp = timestamp;
        this.halfMessage = halfMessage;
    }

    public Builder build() {
        // Build intent for notification content
        Intent viewIntent = new Intent(context, MatchActivity.class);
        viewIntent.setAction(Intent.ACTION_MAIN);
        viewIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent viewPendingIntent =
                PendingIntent.getActivity(context, 0, viewIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Intent intent = new Intent("notificationDeleted").setPackage(context.getPackageName());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        // A negative elapsed time would put the start time in the future, so it is clamped to 0
        // and the chronometer starts from zero.
        if (timestamp < 0) {
            timestamp = 0l;
        }
        // setWhen gets now minus the elapsed milliseconds, so the chronometer starts at the
        // elapsed time. For example, 90000 shows 1:30 and keeps counting. setLocalOnly keeps the
        // notification from being bridged to other devices.
        return new Notification.Builder(context).setSmallIcon(R.mipmap.icon_notification_white)
                .setContentTitle(halfMessage).setContentText("").setContentIntent(viewPendingIntent)
                .setUsesChronometer(true).setWhen(System.currentTimeMillis() - timestamp)
                .setDeleteIntent(pendingIntent).setLocalOnly(true);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public void setHalfMessage(String halfMessage) {
        this.halfMessage = halfMessage;
    }
}
