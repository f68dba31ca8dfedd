/*
 * Collects this app's placed widgets as WidgetRef entries, each an id tagged with the name of the
 * provider that owns it. loadAllWidgets asks AppWidgetManager for the ids of all five providers.
 * fromIds keeps only the given ids that one of those providers owns, and fromRef wraps a single
 * entry. The list can be iterated without removal and turned into an array of ids.
 */
package unnamed;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;

import com.lormenix.hologramclockwidget.SWAppWidgetProvider1x1;
import com.lormenix.hologramclockwidget.SWAppWidgetProvider2x2;
import com.lormenix.hologramclockwidget.SWAppWidgetProvider3x3;
import com.lormenix.hologramclockwidget.SWAppWidgetProvider4x4;
import com.lormenix.hologramclockwidget.SWAppWidgetProvider5x4;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class WidgetRefList implements Serializable, Iterable<WidgetRef> {

    /**
     * Sets the search order. Both loaders walk the providers in this order, and findProviderName
     * returns the first provider whose id list contains the widget.
     */
    private static Class[] providerClasses = {SWAppWidgetProvider1x1.class,
            SWAppWidgetProvider2x2.class,
            SWAppWidgetProvider3x3.class,
            SWAppWidgetProvider4x4.class,
            SWAppWidgetProvider5x4.class,};

    private ArrayList<WidgetRef> widgetRefs;

    /**
     * Returns the ids in list order as a boxed array, and an empty list gives an empty array.
     */
    public Integer[] getWidgetIds() {
        if (widgetRefs == null) return null;
        Integer[] result = new Integer[widgetRefs.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = widgetRefs.get(i).getId();
        }
        return result;
    }

    public boolean isEmpty() {
        return widgetRefs == null || widgetRefs.size() == 0;
    }

    /**
     * Single-entry list, reached only through fromRef.
     */
    private WidgetRefList(WidgetRef widgetRef) {
        widgetRefs = new ArrayList<>();//singleton array
        widgetRefs.add(widgetRef);
    }

    private WidgetRefList() {
        widgetRefs = new ArrayList<>(16);
    }

    public static WidgetRefList fromRef(WidgetRef widgetRef) {
        return new WidgetRefList(widgetRef);
    }

    /**
     * Entries follow providerClasses order, then the order in which the manager reports ids. A
     * provider whose lookup throws SecurityException is skipped and the others still load. A null
     * manager gives an empty list.
     */
    public static WidgetRefList loadAllWidgets(Context context) {

        WidgetRefList result = new WidgetRefList();

        //Getting the AppWidgetManager instance
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        if (appWidgetManager != null) {
            for (Class providerClass : providerClasses) {
                ComponentName thisWidget = new ComponentName(context, providerClass);
                String providerName = AppInstallUtils.getProviderName(providerClass);
                try {
                    for (int widgetId : appWidgetManager.getAppWidgetIds(thisWidget))
                        result.widgetRefs.add(new WidgetRef(widgetId, providerName));
                } catch (SecurityException ex) {
                }
            }
        }
        return result;
    }

    /**
     * Checks each provider's ids one by one, querying the manager once per provider on every call.
     * Returns null when no provider owns widgetId.
     */
    public static String findProviderName(int widgetId, Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        if (appWidgetManager != null) {
            for (Class providerClass : providerClasses) {
                ComponentName thisWidget = new ComponentName(context, providerClass);
                try {
                    int[] widgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
                    for (int id : widgetIds) {
                        if (id == widgetId)
                            return AppInstallUtils.getProviderName(providerClass);
                    }
                } catch (SecurityException ex) {
                }
            }
        }
        return null;
    }

    /**
     * Calls findProviderName for each id, so n ids can cost up to 5n manager queries. Unowned ids
     * are dropped and duplicates are kept. For example, {3, 99} with only widget 3 placed gives
     * one entry. widgetIds must be non-null.
     */
    public static WidgetRefList fromIds(int[] widgetIds, Context context) {
        WidgetRefList result = new WidgetRefList();
        for (int id : widgetIds) {
            String typeName = findProviderName(id, context);
            if (typeName != null) {
                result.widgetRefs.add(new WidgetRef(id, typeName));
            }
        }
        return result;
    }

    @Override
    public Iterator<WidgetRef> iterator() {

        return new WidgetRefIterator();
    }

    /**
     * Walks the backing list by index with no check for concurrent changes. remove throws, so
     * iteration cannot change the list.
     */
    private class WidgetRefIterator implements Iterator<WidgetRef> {

        private int index = 0;

        public boolean hasNext() {
            return index < widgetRefs.size();
        }

        public WidgetRef next() {
            return widgetRefs.get(index++);
        }

        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
}
