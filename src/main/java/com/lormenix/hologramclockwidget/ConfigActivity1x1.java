/*
 * Adds nothing to ConfigActivity; its class is passed to WidgetHelper for settings lookup.
 */
package com.lormenix.hologramclockwidget;

public class ConfigActivity1x1 extends ConfigActivity {

}
