/*
 * Bundles three component kits into one kit that does no work of its own: it reports a fixed
 * version and identifier, lists the three kits as its dependencies, and its background task
 * returns null at once.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

public class CrashlyticsKit extends Kit<Void> implements DependentKit {

    public final Answers answers;
    public final Beta beta;
    public final CrashlyticsCore core;
    public final Collection<? extends Kit> kits;

    public CrashlyticsKit() {
        this(new CrashlyticsCore(), new Answers(), new Beta());
    }

    CrashlyticsKit(final CrashlyticsCore crashlyticsCore, final Answers answers, final Beta beta) {
        this.core = crashlyticsCore;
        this.answers = answers;
        this.beta = beta;

        // The dependency list is fixed at construction in core, answers, beta order and is
        // read-only, so getDependencies hands out the same unmodifiable view on every call.
        kits = Collections
                .unmodifiableCollection(Arrays.<Kit>asList(crashlyticsCore, answers, beta));
    }

    @Override
    public String getVersion() {
        return "2.5.5.97";
    }

    @Override
    public String getIdentifier() {
        return "com.crashlytics.sdk.android:crashlytics";
    }

    @Override
    public Collection<? extends Kit> getDependencies() {
        return kits;
    }

    @Override
    protected Void doInBackground() {
        return null;
    }
}
