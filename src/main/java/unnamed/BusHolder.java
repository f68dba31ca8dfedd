/*
 * Holds one SafeBus, created when the class loads, that getBus hands to every caller.
 */
package unnamed;

public class BusHolder {

    private static final SafeBus bus = new SafeBus();

    public static SafeBus getBus() {
        return bus;
    }
}
