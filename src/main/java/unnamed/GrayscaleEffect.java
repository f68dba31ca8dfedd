/*
 * Converts each ARGB pixel to its weighted luminance, written into all three colour channels with
 * alpha unchanged.
 */
package unnamed;

/**
 * Grayscale: each pixel becomes its luminance (0.299 R + 0.587 G + 0.114 B).
 */
public class GrayscaleEffect implements PixelEffect {

    @Override
    public int[] applyTo(int[] srcPixels, int width, int height) {
        int[] result = new int[width * height];
        for (int i = 0; i < result.length; i++) {
            int p = srcPixels[i];
            // The integer weights are in thousandths and the division rounds down. Pure red 255
            // gives 299 * 255 / 1000 = 76, and white stays 255.
            int gray = (299 * ((p >> 16) & 0xFF) + 587 * ((p >> 8) & 0xFF) + 114 * (p & 0xFF)) / 1000;
            result[i] = (p & 0xFF000000) | (gray << 16) | (gray << 8) | gray;
        }
        return result;
    }
}
