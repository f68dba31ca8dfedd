/*
 * Static helpers that decide, from a list of UpdateOption values, what needs handling. In
 * shouldShow, General acts as a wildcard. defaultElements yields a list holding only General, and
 * expandDependencies widens any of Seconds, DialHSVA or BackplateHSVA to all three.
 */
package unnamed;

import java.util.ArrayList;
import java.util.EnumSet;

public class WatchElementUtils {
    /**
     * Returns false for a null or empty list and true if the list holds General. Otherwise it is
     * true only if the list holds at least one of updateOptions. For example, [Date] with
     * (Weather, Date) gives true, while [Date] with (Weather) gives false.
     */
    public static boolean shouldShow(ArrayList<UpdateOption> elements, UpdateOption... updateOptions) {
        boolean result = true;
        if (elements != null && elements.size() != 0) {
            if (!elements.contains(UpdateOption.General)) {
                // Loop through updateOptions
                result = false;
                for (UpdateOption option : updateOptions) {
                    if (elements.contains(option)) {
                        result = true;
                        break;
                    }
                }
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Unlike shouldShow, General is not a wildcard here, and a null list gives false.
     */
    public static boolean containsAny(ArrayList<UpdateOption> elements, UpdateOption... updateOptions) {
        boolean result = false;
        if (elements != null) {
            for (UpdateOption option : updateOptions) {
                if (elements.contains(option)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    public static ArrayList<UpdateOption> defaultElements() {
        ArrayList<UpdateOption> elements = new ArrayList<>();
        elements.add(UpdateOption.General);
        return elements;
    }

    /**
     * updateOptions must not be null, since addAll on it would throw. For example, [Seconds, Date]
     * becomes [Date, DialHSVA, BackplateHSVA, Seconds]: duplicates are dropped and the order
     * follows the enum.
     */
    public static ArrayList<UpdateOption> expandDependencies(ArrayList<UpdateOption> updateOptions) {
        EnumSet<UpdateOption> options = EnumSet.noneOf(UpdateOption.class);
        options.addAll(updateOptions);

        if (containsAny(updateOptions, UpdateOption.Seconds, UpdateOption.BackplateHSVA, UpdateOption.DialHSVA)) {
            options.add(UpdateOption.Seconds);
            options.add(UpdateOption.BackplateHSVA);
            options.add(UpdateOption.DialHSVA);
        }
        ArrayList<UpdateOption> result = new ArrayList<>(options);
        return result;
    }
}
