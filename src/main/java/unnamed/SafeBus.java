/*
 * An Otto Bus whose post and register catch any Exception and return quietly, so a failed dispatch
 * or registration never reaches the caller.
 */
package unnamed;

import com.squareup.otto.Bus;

public class SafeBus extends Bus {

    @Override
    public void post(Object obj) {
        try {
            super.post(obj);
        } catch (Exception exc) {
            // Do nothing
        }
    }

    @Override
    public void register(Object obj) {
        try {
            super.register(obj);
        } catch (Exception exc) {
            // Do nothing
        }
    }

}
