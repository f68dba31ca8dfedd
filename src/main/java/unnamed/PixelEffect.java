package unnamed;

/**
 * An image filter over ARGB pixels in row order; it returns a new array of width * height pixels.
 */
public interface PixelEffect {

    /**
     * The shown effects never write srcPixels and read only its first width * height entries.
     */
    int[] applyTo(int[] srcPixels, int width, int height);
}
