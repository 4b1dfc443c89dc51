/*
 * Turns each incoming GCM message into a system notification. onMessageReceived parses the
 * "message" value into a PushNotificationResult, stores title, description and image in fields,
 * and calls sendNotification. sendNotification downloads the optional image, builds the collapsed
 * notification and a custom expanded layout, and attaches a one-shot PendingIntent to HomeActivity
 * that carries the push as JSON. The share_status value chooses between a "DEFAULT" open action
 * and a "SHARE" action. sendNotification reads title and description from the fields, so it relies
 * on onMessageReceived setting them first.
 */
package in.android.ilios.sharekhan.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.google.android.gms.gcm.GcmListenerService;
import com.google.gson.Gson;

import in.android.ilios.sharekhan.R;
import in.android.ilios.sharekhan.activity.HomeActivity;
import in.android.ilios.sharekhan.application.LMSApplication;
import in.android.ilios.sharekhan.datatype.PushNotificationResult;
import in.android.ilios.sharekhan.utils.AppUtil;

import java.io.InputStream;
import java.util.Date;

public class MyGcmListenerService extends GcmListenerService {

    private static final String TAG = "MyGcmListenerService";
    /** Notification constants */
    private static final int NOTIFICATION_LARGE_ICON_SIZE_DP = 64;
    /**
     * Overwritten by each message and read by sendNotification, so they always hold the values
     * from the latest message.
     */
    String title;
    String description;
    String image;
    String related_id;
    String type;
    String api_name;
    InputStream inputStream;
    Bitmap myBitmap;
    /**
     * Called when message is received.
     *
     * @param from SenderID of the sender.
     * @param data Data bundle containing message data as key/value pairs.
     *             For Set of keys use data.keySet().
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        // The "message" value is the JSON text of a PushNotificationResult; a missing or empty
        // value parses to null, and such a message is dropped.
        String message = data.getString("message");
        Log.d(TAG, "From: " + from);
        Log.d(TAG, "Message: " + message);

        Gson gson = AppUtil.getCustomGson();
        AppUtil.LogMsg(TAG, "onMessage: " + gson.toJson(message));
        PushNotificationResult mPushNotificationResult = gson.fromJson(message, PushNotificationResult.class);
        if (mPushNotificationResult == null) {
            return;
        }
        title = mPushNotificationResult.getTitle();
        description = mPushNotificationResult.getDescription();
        image = mPushNotificationResult.getImage();
        AppUtil.LogMsg(TAG, "image: " + image +"title "+ title);

        sendNotification(mPushNotificationResult);
    }

    /**
     * Create and show a simple notification containing the received GCM message.
     *
     */
    private void sendNotification(PushNotificationResult mPushNotificationResult) {

        try {
            // Uses the application context; when it is null, nothing is built and no notification
            // appears.
            Context context = LMSApplication.getAppInstance().getApplicationContext();
            if (context != null) {

                String imgUrl = mPushNotificationResult.getImage();

                Bitmap bitmap = null;
                // The bitmap stays null for a missing or empty URL, and every image step below is
                // then skipped.
                if (imgUrl != null && imgUrl.length() > 0)
                    bitmap = AppUtil.loadBitmapFromUrl(imgUrl,
                            0, 0);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext());
                builder.setContentTitle(title);
                builder.setContentText(mPushNotificationResult.getDescription());
                builder.setSmallIcon(R.drawable.illios_notification);

                // Expanded layout with headline, publisher, image and share row views, filled
                // below and attached as the big content view.
                RemoteViews expandedLayout = new RemoteViews(getPackageName(),R.layout.plash_notification_layout);
                if(bitmap != null) {
                    final float densityMultiplier = getResources().getDisplayMetrics().density;
                    int h = (int) (NOTIFICATION_LARGE_ICON_SIZE_DP * densityMultiplier);
                    int w = (int) (NOTIFICATION_LARGE_ICON_SIZE_DP * densityMultiplier);
                    // Only the large icon gets the scaled copy; the expanded layout receives the
                    // bitmap at its downloaded size.
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, w, h, false);
                    builder.setLargeIcon(scaledBitmap);
                    expandedLayout.setImageViewBitmap(R.id.image,bitmap);
                }
                expandedLayout.setTextViewText(R.id.headline, title);
                expandedLayout.setTextViewText(R.id.publisher, description);

                Notification notification = builder.build();
                // bigContentView is assigned only on API levels above 15, that is Jelly Bean and
                // later, where expanded notifications exist.
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
                    notification.bigContentView = expandedLayout;
                }

                // The defaults are added to the already built notification, keeping any defaults
                // the builder had set.
                notification.defaults |= Notification.DEFAULT_LIGHTS;
                notification.defaults |= Notification.DEFAULT_VIBRATE;
                notification.defaults |= Notification.DEFAULT_SOUND;
                // "0" gives the open action and any other value gives the share action; a null
                // share_status throws, and the catch below then drops the notification.
                if(mPushNotificationResult.getShare_status().equals("0")){
                    Intent notificationIntent = new Intent(context, HomeActivity.class);
                    notificationIntent.putExtra("KEY_NOTIFICATION_DATA_JSON", AppUtil.getCustomGson().toJson(mPushNotificationResult));
                    notificationIntent.putExtra("DO", "DEFAULT");
                    // The same timestamp makes the action unique and, cast to int, serves as the
                    // notification id, so each push gets its own PendingIntent and its own
                    // notification instead of replacing an earlier one.
                    long time = new Date().getTime();
                    notificationIntent.setAction("in.android.ilios" + time);
                    AppUtil.LogMsg(TAG,"stay here");
                    // FLAG_ONE_SHOT lets this PendingIntent fire only once.
                    PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
                    // The share row is hidden, and tapping the headline or the notification body
                    // opens HomeActivity with "DEFAULT".
                    expandedLayout.setViewVisibility(R.id.llShare, View.GONE);
                    expandedLayout.setOnClickPendingIntent(R.id.headline, contentIntent);
                    // Assigning rather than OR-ing replaces any flags the builder set; auto-cancel
                    // removes the notification once it is tapped.
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    notification.contentIntent = contentIntent;
                    NotificationManager mNotificationManager =
                            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    mNotificationManager.notify((int) time, notification);
                }else{
                    Intent shareNotificationIntent = new Intent(context, HomeActivity.class);
                    shareNotificationIntent.putExtra("KEY_NOTIFICATION_DATA_JSON", AppUtil.getCustomGson().toJson(mPushNotificationResult));
                    shareNotificationIntent.putExtra("DO", "SHARE");
                    long time = new Date().getTime();
                    AppUtil.LogMsg(TAG,"jump here");
                    shareNotificationIntent.setAction("in.android.ilios" + time);
                    PendingIntent shareContentIntent = PendingIntent.getActivity(context, 0, shareNotificationIntent, PendingIntent.FLAG_ONE_SHOT);
                    // The share row is shown; the share button and the notification body both send
                    // the "SHARE" intent.
                    expandedLayout.setViewVisibility(R.id.llShare, View.VISIBLE);
                    expandedLayout.setOnClickPendingIntent(R.id.tvShare, shareContentIntent);
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    notification.contentIntent = shareContentIntent;
                    NotificationManager mNotificationManager =
                            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    mNotificationManager.notify((int) time, notification);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
