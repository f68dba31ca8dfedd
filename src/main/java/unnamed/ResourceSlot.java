/*
 * Pairs one resource of type T with a processing flag, which start as null and false and change
 * only through the plain setters.
 */
package unnamed;

public class ResourceSlot<T> {
    // T is resource type
    // Init as false
    private boolean processing;
    private T resource;

    public boolean isProcessing() {
        return processing;
    }

    public void setProcessing(boolean processing) {
        this.processing = processing;
    }

    public T getResource() {
        return resource;
    }

    public void setResource(T resource) {
        this.resource = resource;
    }
}
