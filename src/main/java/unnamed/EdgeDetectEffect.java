/*
 * Computes a Sobel edge map. The pixels are first reduced to luminance by GrayscaleEffect. For
 * each pixel, the 3x3 neighbourhood then gives a horizontal and a vertical gradient. Their
 * magnitude becomes the gray output, and the source alpha is kept.
 */
package unnamed;

/**
 * Edge: the Sobel gradient of the luminance, light edges on black. Border pixels use their
 * nearest neighbours inside the image.
 */
public class EdgeDetectEffect implements PixelEffect {

    @Override
    public int[] applyTo(int[] srcPixels, int width, int height) {
        // The gray array holds the luminance in every colour channel, so reading the low byte
        // alone is enough below.
        int[] gray = new GrayscaleEffect().applyTo(srcPixels, width, height);
        int[] result = new int[width * height];
        for (int y = 0; y < height; y++) {
            // Clamping the neighbour rows to 0 and height - 1 repeats the edge row at the top and
            // bottom. On a one-row image, up, row and down are equal, so gy is always 0.
            int up = Math.max(y - 1, 0) * width;
            int row = y * width;
            int down = Math.min(y + 1, height - 1) * width;
            for (int x = 0; x < width; x++) {
                int left = Math.max(x - 1, 0);
                int right = Math.min(x + 1, width - 1);
                // gx is the right column minus the left column, weighted 1, 2, 1. A jump from 0 to
                // 255 across the pixel gives 4 * 255 = 1020.
                int gx = (gray[up + right] & 0xFF) + 2 * (gray[row + right] & 0xFF) + (gray[down + right] & 0xFF)
                        - (gray[up + left] & 0xFF) - 2 * (gray[row + left] & 0xFF) - (gray[down + left] & 0xFF);
                int gy = (gray[down + left] & 0xFF) + 2 * (gray[down + x] & 0xFF) + (gray[down + right] & 0xFF)
                        - (gray[up + left] & 0xFF) - 2 * (gray[up + x] & 0xFF) - (gray[up + right] & 0xFF);
                // The magnitude can reach about 1442 when gx and gy are both 1020, so it is capped
                // at 255.
                int edge = Math.min(255, (int) Math.sqrt(gx * gx + gy * gy));
                result[row + x] = (srcPixels[row + x] & 0xFF000000) | (edge << 16) | (edge << 8) | edge;
            }
        }
        return result;
    }
}
