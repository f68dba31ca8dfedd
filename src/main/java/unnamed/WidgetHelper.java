/*
 * Static helpers for per-widget settings and text case. getWidgetData fetches settings from the
 * WatchRepository singleton, creating them and saving them with the widget type on first use, and
 * needsTicker scans a list of widgets through it. The two case helpers turn a numeric case mode
 * into a name and apply that name to a string.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

public class WidgetHelper {


    public static WidgetSettings getWidgetDataForClass(int widgetId, Class widgetClass, Context context) {
        // The class is first turned into a provider name, which becomes the widget type if
        // settings are created.
        return getWidgetData(widgetId, AppInstallUtils.getProviderName(widgetClass), context);
    }

    /**
     * Creates settings when none exist for this id. On creation the widget type is saved and
     * persisted.
     */
    public static WidgetSettings getWidgetData(int widgetId, String widgetType, Context context) {
        WatchRepository repository = WatchRepository.getInstance(context);
        // getSettings takes no id and is read right after ensureSettings for this id, so the two
        // calls must stay in this order.
        boolean needSave = repository.ensureSettings(widgetId);
        WidgetSettings result = repository.getSettings();
        if (needSave) {
            result.setWidgetType(widgetType);
            repository.saveSettings(result);
        }
        return result;
    }

    /**
     * Either argument may be null; the matching key is then left out of the bundle.
     */
    public static Bundle buildBundle(WidgetRefList widgetRefList, ArrayList<UpdateOption> elements) {
        Bundle b = new Bundle();
        if (widgetRefList != null)
            b.putSerializable("appWidgetIds", widgetRefList);
        if (elements != null)
            b.putSerializable("SW_UPDATE_OPTIONS_KEY", elements);
        return b;
    }

    /**
     * Returns true at the first widget with the second hand on. Because it calls getWidgetData, it
     * can create and save settings for widgets that have none yet.
     */
    public static boolean needsTicker(Context context, WidgetRefList widgetRefList) {
        // An empty list returns false without touching the repository.
        for (WidgetRef wr : widgetRefList) {
            WidgetSettings ws = getWidgetData(wr.getId(), wr.getType(), context);
            if (ws.isSecondHandToggleOn()) {
                return true;
            }
        }
        return false;
    }

    public static String getCaseModeName(int caseModeNo) {
        String caseModeType;
        // 1, 2 and 3 map to LOWERCASE, UPPERCASE and INITCAP; any other number, such as 0 or 4,
        // gives NONE.
        switch (caseModeNo) {
            case 1:
                caseModeType = "LOWERCASE";
                break;
            case 2:
                caseModeType = "UPPERCASE";
                break;
            case 3:
                caseModeType = "INITCAP";
                break;
            default:
                caseModeType = "NONE";
                break;

        }
        return caseModeType;
    }

    public static String applyCaseTransform(String item, String caseModeName) {
        // A null mode throws NullPointerException, since a switch on a String calls hashCode; NONE
        // and unknown names return the item unchanged. Mode 3 gives INITCAP, which goes through
        // AppInstallUtils.toTitleCase.
        switch (caseModeName) {
            case "LOWERCASE":
                item = item.toLowerCase();
                break;
            case "UPPERCASE":
                item = item.toUpperCase();
                break;
            case "INITCAP":
                item = AppInstallUtils.toTitleCase(item);
                break;
            default:
                break;
        }
        return item;
    }

}
