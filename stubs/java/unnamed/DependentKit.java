// Stand-in for Fabric's interface of a kit made of other kits.
package unnamed;

import java.util.Collection;

public interface DependentKit {

    Collection<? extends Kit> getDependencies();
}
