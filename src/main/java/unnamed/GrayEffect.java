package unnamed;

/**
 * Gray: each pixel becomes the mean of its three channels.
 */
public class GrayEffect implements PixelEffect {

    @Override
    public int[] applyTo(int[] srcPixels, int width, int height) {
        int[] result = new int[width * height];
        for (int i = 0; i < result.length; i++) {
            int p = srcPixels[i];
            // Integer division truncates: channels 255, 255 and 254 give 254, not 255.
            int gray = (((p >> 16) & 0xFF) + ((p >> 8) & 0xFF) + (p & 0xFF)) / 3;
            result[i] = (p & 0xFF000000) | (gray << 16) | (gray << 8) | gray;
        }
        return result;
    }
}
