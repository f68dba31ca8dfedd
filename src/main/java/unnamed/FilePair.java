/*
 * Mutable holder for two File references, where the second one may be absent. hasSecond reports
 * whether it is set.
 */
package unnamed;

import java.io.File;

/**
 * Class to hold a pair of files
 */
public class FilePair {

    public FilePair() {

    }

    /**
     * Shallow copy: both holders point to the same File objects.
     */
    public FilePair(FilePair filePair) {
        this.first = filePair.first;
        this.second = filePair.second;
    }

    private File first;
    private File second;

    public boolean hasSecond() {
        return second != null;
    }

    public void setFirst(File file) {
        this.first = file;
    }

    public void setSecond(File file) {
        this.second = file;
    }

    public File getFirst() {
        return first;
    }

    public File getSecond() {
        return second;
    }
}
