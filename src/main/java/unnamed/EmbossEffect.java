/*
 * Embosses the image. Each pixel's luminance minus that of its upper-left neighbour is offset by
 * 128, clamped to 0..255 and written as gray with the source alpha.
 */
package unnamed;

/**
 * Emboss: the luminance difference to the upper-left neighbour, on a middle gray.
 */
public class EmbossEffect implements PixelEffect {

    @Override
    public int[] applyTo(int[] srcPixels, int width, int height) {
        int[] gray = new GrayscaleEffect().applyTo(srcPixels, width, height);
        int[] result = new int[width * height];
        for (int y = 0; y < height; y++) {
            int up = Math.max(y - 1, 0) * width;
            for (int x = 0; x < width; x++) {
                int i = y * width + x;
                // At the top-left corner the neighbour is the pixel itself, giving exactly 128. A
                // rise from 100 to 160 gives 188.
                int value = (gray[i] & 0xFF) - (gray[up + Math.max(x - 1, 0)] & 0xFF) + 128;
                value = Math.min(255, Math.max(0, value));
                result[i] = (srcPixels[i] & 0xFF000000) | (value << 16) | (value << 8) | value;
            }
        }
        return result;
    }
}
