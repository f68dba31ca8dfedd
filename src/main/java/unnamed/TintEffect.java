/*
 * Scales each pixel's red, green and blue channels by the three factors given at construction,
 * keeping alpha.
 */
package unnamed;

/**
 * Multiplies the red, green and blue channels by their own factor, capped at 255.
 */
public class TintEffect implements PixelEffect {

    private float red;
    private float green;
    private float blue;

    public TintEffect(float red, float green, float blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    @Override
    public int[] applyTo(int[] srcPixels, int width, int height) {
        int[] result = new int[width * height];
        for (int i = 0; i < result.length; i++) {
            int p = srcPixels[i];
            // Each product is truncated, then capped. With red 1.5, a channel of 200 gives 300,
            // which becomes 255. A factor of 0.5 on 101 gives 50.
            int r = Math.min(255, (int) (((p >> 16) & 0xFF) * red));
            int g = Math.min(255, (int) (((p >> 8) & 0xFF) * green));
            int b = Math.min(255, (int) ((p & 0xFF) * blue));
            result[i] = (p & 0xFF000000) | (r << 16) | (g << 8) | b;
        }
        return result;
    }
}
