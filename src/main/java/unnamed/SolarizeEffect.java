/*
 * Solarizes each pixel channel by channel, keeping alpha and inverting every colour value above
 * 127.
 */
package unnamed;

/**
 * Solarize: every channel above the middle (127) is inverted.
 */
public class SolarizeEffect implements PixelEffect {

    @Override
    public int[] applyTo(int[] srcPixels, int width, int height) {
        int[] result = new int[width * height];
        for (int i = 0; i < result.length; i++) {
            int p = srcPixels[i];
            int pixel = p & 0xFF000000;
            // The shifts 0, 8 and 16 visit blue, green and red. A channel of 200 becomes 55, while
            // 127 stays 127.
            for (int shift = 0; shift <= 16; shift += 8) {
                int c = (p >> shift) & 0xFF;
                pixel |= (c > 127 ? 255 - c : c) << shift;
            }
            result[i] = pixel;
        }
        return result;
    }
}
