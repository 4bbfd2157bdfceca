/*
 * Home-screen widget provider that redraws each widget id the system asks it to update by calling
 * updateAppWidget once per id; enabling and disabling the widget do nothing.
 */
package com.dordalor.miraapp.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import dravavio.updateAppWidget

/**
 * Implementation of App Widget functionality.
 */
class PairProductListWidget : AppWidgetProvider() {
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        for (appWidgetId in appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId)
        }
    }

    override fun onEnabled(context: Context) {

    }

    override fun onDisabled(context: Context) {

    }
}
