/*
 * Connects the home-screen widget callbacks to the app. Updates pass the affected ids to
 * SWApplication as a WidgetRefList. Deletions drop each widget's stored settings, then either
 * disconnect the update service or report the remaining list. Static helpers turn a widget's tap
 * action into an Intent, then into a PendingIntent that is broadcast-based or activity-based.
 */
package com.lormenix.hologramclockwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import unnamed.WidgetSettings;
import unnamed.WidgetRefList;
import unnamed.WatchRepository;

public class SWAppWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        WidgetRefList widgets = WidgetRefList.fromIds(appWidgetIds, context);

        SWApplication.updateWidgets(widgets, null);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // Removes the stored settings of every deleted id before the remaining widgets are loaded.
        for (int appWidgetId : appWidgetIds) {
            WatchRepository.getInstance(context).deleteSettings(appWidgetId);
        }

        WidgetRefList widgets = WidgetRefList.loadAllWidgets(context);
        // When no widgets remain, the update service is disconnected; otherwise SWApplication
        // receives the remaining list.
        if (widgets.isEmpty()) {
            SWApplication.disconnectUpdateService();
        } else {
            // Notify App class that widget list changed
            SWApplication.notifyWidgetChanged(widgets);
        }
    }

    // Tap types: 0 opens the settings screen, 1 the wallpaper screen, 3 sends the alarm tap broadcast
    public static Intent createWidgetIntent(Context context, int widgetId, String widgetType, int tapAction) {
        // Tap action 2, and any value not listed, leaves activityClass null, so the method returns
        // null. Action 3 returns the tap broadcast early, with no widget id, data or extras.
        Class<?> activityClass = null;
        switch (tapAction) {
            case 0:
                activityClass = SplashSettingsActivity.class;
                break;

            case 1:
                activityClass = SplashWallpaperActivity.class;
                break;

            case 3:
                return createTapIntent();
        }

        if (activityClass != null) {
            Intent intent = new Intent(context, activityClass);
            // The widget id in the data URI makes the intents of different widgets unequal under
            // Intent.filterEquals, which ignores extras. For example, widgets 7 and 9 end in /id/7
            // and /id/9. So request code 0 with FLAG_UPDATE_CURRENT does not overwrite one
            // widget's extras with another's.
            Uri data = Uri.withAppendedPath(Uri.parse("com.lormenix.hologramclockwidget://widget/id/"),
                    String.valueOf(widgetId));
            intent.setData(data);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            intent.putExtra("EXTRA_WIDGET_TYPE", widgetType);

            // Both activity cases hide the back button; the wallpaper screen also gets
            // ShowSettingsButton set to true.
            switch (tapAction) {
                case 0:
                    intent.putExtra("ShowBackButton", false);
                    break;

                case 1:
                    intent.putExtra("ShowBackButton", false);
                    intent.putExtra("ShowSettingsButton", true);
                    break;
            }

            return intent;

        } else {
            return null;
        }
    }

    public static PendingIntent createPendingIntent(Context context, WidgetSettings settings) {

        // Uses the tap action stored in the widget's settings as the type.
        return createPendingIntentForType(context, settings, settings.getTapAction());

    }

    /**
     * Types 2 and 4 return null, so no PendingIntent is made for them. Type 3 wraps the tap
     * broadcast with getBroadcast, and every other type wraps the activity intent with
     * getActivity.
     */
    public static PendingIntent createPendingIntentForType(Context context, WidgetSettings settings, int type) {
        PendingIntent result = null;
        switch (type) {
            case 2:
                result = null;
                break;

            case 4:
                result = null;
                break;

            default: {
                Intent intent = createWidgetIntent(context, settings.getWidgetId(),
                        settings.getWidgetType(), type);
                if (type == 3) {
                    result = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                } else {
                    result = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                break;
            }
        }

        return result;
    }

    private static Intent createTapIntent() {
        Intent intent = new Intent();
        intent.setAction("com.lormenix.hologramclockwidget.ACTION_TAP");
        return intent;
    }
}
