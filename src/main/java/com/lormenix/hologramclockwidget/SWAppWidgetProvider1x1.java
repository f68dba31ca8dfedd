/*
 * Adds nothing to SWAppWidgetProvider; it gives a separate provider class that can be registered
 * on its own.
 */
package com.lormenix.hologramclockwidget;

public class SWAppWidgetProvider1x1 extends SWAppWidgetProvider {


}
