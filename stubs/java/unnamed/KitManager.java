// Stand-in for Fabric (Fabric.with): holds the kits it is given; starts and reports nothing.
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class KitManager {

    private static final List<Kit> kits = new ArrayList<>();

    public static synchronized void init(Context context, Kit... newKits) {
        kits.addAll(Arrays.asList(newKits));
    }
}
