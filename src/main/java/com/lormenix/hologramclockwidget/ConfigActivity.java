/*
 * A widget configuration entry point with no UI. It reads the widget id, loads the settings for
 * the concrete subclass, refreshes that widget, reports RESULT_OK with the id, and finishes. About
 * 10 ms later it starts the activity built for the widget's tap action.
 */
package com.lormenix.hologramclockwidget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import unnamed.WidgetHelper;
import unnamed.WidgetRef;
import unnamed.WidgetRefList;
import unnamed.WidgetSettings;

public abstract class ConfigActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Falls back to INVALID_APPWIDGET_ID when the launching intent has no id.
        int appWidgetId = intent.getIntExtra(
                AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

        // getClass() passes the concrete size subclass, so each subclass gets the settings for its
        // own widget type.
        final WidgetSettings settings = WidgetHelper.getWidgetDataForClass(appWidgetId, getClass(), getApplicationContext());

        SWApplication.updateWidgets(WidgetRefList.fromRef(new WidgetRef(settings.getWidgetId(), settings.getWidgetType())), null);

        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // The widget host keeps a newly added widget only when its configuration activity returns
        // RESULT_OK.
        setResult(Activity.RESULT_OK, resultValue);
        finish();
        // The Handler posts to this thread's looper; the start runs after finish has been
        // requested.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startWidgetActivity(settings);
            }
        }, 10);

    }

    private void startWidgetActivity(WidgetSettings settings) {
        final Intent intent = SWAppWidgetProvider.createWidgetIntent(
                getApplicationContext(), settings.getWidgetId(), settings.getWidgetType(), settings.getTapAction());
        // A null intent means the tap action has no activity, so nothing is started.
        if (intent != null) {
            startActivity(intent);
        }
    }
}
