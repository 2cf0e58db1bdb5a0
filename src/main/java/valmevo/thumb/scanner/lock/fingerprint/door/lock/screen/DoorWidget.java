/*
 * Home-screen widget whose button sends an explicit broadcast, with no action, back to this
 * provider. onReceive treats that missing action as a click: it opens DoorSettings and applies the
 * button intent again to every instance. System widget broadcasts carry an action, so they go only
 * to the base class, which calls onUpdate.
 */
package valmevo.thumb.scanner.lock.fingerprint.door.lock.screen;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class DoorWidget extends AppWidgetProvider {
    private void updateWidget(Context ctx) {
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, 0, new Intent(ctx, DoorWidget.class), 0);
        RemoteViews remoteViews = new RemoteViews(ctx.getPackageName(), R.layout.widget_button_layout);
        remoteViews.setOnClickPendingIntent(R.id.widget_button, pendingIntent);
        Intent intent = new Intent(ctx, DoorSettings.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
        AppWidgetManager.getInstance(ctx).updateAppWidget(new ComponentName(ctx, getClass()), remoteViews);
    }

    public void onReceive(Context ctx, Intent intent) {
        // A null action marks the button's own broadcast, which updateWidget and onUpdate both
        // build without an action.
        if (intent.getAction() == null) {
            updateWidget(ctx);
        }
        super.onReceive(ctx, intent);
    }

    public void onUpdate(Context ctx, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, 0, new Intent(ctx, DoorWidget.class), 0);
        RemoteViews remoteViews = new RemoteViews(ctx.getPackageName(), R.layout.widget_button_layout);
        remoteViews.setOnClickPendingIntent(R.id.widget_button, pendingIntent);
        appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
    }
}
