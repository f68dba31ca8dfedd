package unnamed;

import java.util.Map;
import java.util.Set;

/**
 * An object that is able to find handlers for events on the class of a target.
 */
interface EventHandlerFinder {
    /**
     * Default implementation delegating to {@link AnnotatedHandlers}.
     */
    static final EventHandlerFinder DEFAULT = new EventHandlerFinder() {
        // Both lookups delegate to static methods of AnnotatedHandlers. This instance therefore
        // holds no state of its own and can be shared.
        @Override
        public Map<Class<?>, EventProducer> findProducers(Object o) {
            return AnnotatedHandlers.findProducers(o);
        }

        @Override
        public Map<Class<?>, Set<EventSubscriber>> findSubscribers(Object o) {
            return AnnotatedHandlers.findSubscribers(o);
        }
    };

    /**
     * Finds and returns the producer methods on the supplied object.
     *
     * @param o the object whose methods to search
     * @return the producer methods found keyed by event type
     */
    Map<Class<?>, EventProducer> findProducers(Object o);

    /**
     * Finds and returns the subscriber methods on the supplied object.
     *
     * @param o the object whose methods to search
     * @return the subscriber methods found keyed by event type
     */
    Map<Class<?>, Set<EventSubscriber>> findSubscribers(Object o);
}
