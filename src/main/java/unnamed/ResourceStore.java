/*
 * Keeps per-widget state keyed by integer id: a ResourceSlot holding a resource and a processing
 * flag, plus a set of pending UpdateOption values. putResource, markStartProcessing and
 * markEndProcessing create a slot on first use and reuse it afterwards, so a resource and its flag
 * share one slot. Pending options accumulate as a set until extractPendingOptions hands them out
 * and clears them. removeMissing drops slots for ids no longer listed but leaves pending options
 * untouched.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;

public class ResourceStore<T> {
    private HashMap<Integer, ResourceSlot<T>> resources;
    private HashMap<Integer, EnumSet<UpdateOption>> pendingOptions;

    public ResourceStore() {
        resources = new HashMap<Integer, ResourceSlot<T>>();
        pendingOptions = new HashMap<>();
    }

    /**
     * Iterates over a copy of the keys, so removing entries from the map inside the loop does not
     * throw ConcurrentModificationException.
     */
    public void removeMissing(Integer[] widgetIds) {
        for (Integer id : new ArrayList<>(this.resources.keySet())) {
            if (!Arrays.asList(widgetIds).contains(id)) {
                this.resources.remove(id);
            }
        }
        logEvent("removeMissing");
    }

    public boolean isProcessing(Integer widgetId) {
        if (!this.resources.containsKey(widgetId)) {
            return false;
        } else {
            ResourceSlot<T> slot = this.resources.get(widgetId);
            return slot.isProcessing();
        }
    }

    /**
     * Merges into an EnumSet, so duplicates collapse and repeated calls form a union. For example,
     * adding [Date, Date] and then [Weather] leaves {Date, Weather}.
     */
    public void addPendingOptions(int widgetId, ArrayList<UpdateOption> options) {
        if (this.pendingOptions.containsKey(widgetId)) {
           this.pendingOptions.get(widgetId).addAll(options);
        } else {
            EnumSet<UpdateOption> set = EnumSet.noneOf(UpdateOption.class);
            set.addAll(options);
            this.pendingOptions.put(widgetId, set);
        }
        logEvent("addPendingOptions");
    }

    public T getResource(int id) {
        if (resources.containsKey(id)) {
            return resources.get(id).getResource();
        } else {
            return null;
        }
    }

    /**
     * Only the resource is replaced, so a slot's existing processing flag survives.
     */
    public void putResource(int id, T resource) {
        ResourceSlot<T> slot = null;
        if (resources.containsKey(id)) {
            slot = resources.get(id);
        }
        if (slot == null) {
            slot = new ResourceSlot<T>();
        }
        slot.setResource(resource);
        resources.put(id, slot);
        logEvent("setResource");
    }

    public void markStartProcessing(int id) {
        ResourceSlot<T> slot = null;
        if (resources.containsKey(id)) {
            slot = resources.get(id);
        }
        if (slot == null) {
            slot = new ResourceSlot<T>();
        }
        slot.setProcessing(true);
        this.resources.put(id, slot);
        logEvent("markStartProcessing");
    }

    /**
     * If no slot exists, one is created with a null resource, so afterwards isProcessing gives
     * false and getResource gives null.
     */
    public void markEndProcessing(int id) {
        ResourceSlot<T> slot = null;
        if (resources.containsKey(id)) {
            slot = resources.get(id);
        }
        if (slot == null) {
            slot = new ResourceSlot<T>();
        }
        slot.setProcessing(false);
        this.resources.put(id, slot);
        logEvent("markEndProcessing");
    }

    public boolean hasPendingOptions(int id) {
        if (pendingOptions.containsKey(id)) {
            return pendingOptions.get(id).size() > 0;
        }
        return false;
    }

    private void logEvent(String eventName) {
    }

    /**
     * Returns the options in enum declaration order, not insertion order, and removes them. With
     * no entry for id, options is null and the ArrayList constructor throws NullPointerException,
     * so check hasPendingOptions first.
     */
    public ArrayList<UpdateOption> extractPendingOptions(int id) {
        EnumSet<UpdateOption> options = pendingOptions.get(id);
        pendingOptions.remove(id);
        logEvent("extractPendingOptions");
        return new ArrayList<>(options);
    }
}
