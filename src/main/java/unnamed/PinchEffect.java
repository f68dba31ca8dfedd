package unnamed;

/**
 * Pinch: inside the circle that fits the image, the picture is drawn in towards the centre; a
 * pixel at distance d from the centre shows the one at sqrt(d * radius).
 */
public class PinchEffect implements PixelEffect {

    @Override
    public int[] applyTo(int[] srcPixels, int width, int height) {
        int[] result = new int[width * height];
        float centerX = width / 2f;
        float centerY = height / 2f;
        float radius = Math.min(width, height) / 2f;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float dx = x - centerX;
                float dy = y - centerY;
                float distance = (float) Math.sqrt(dx * dx + dy * dy);
                int srcX = x;
                int srcY = y;
                // Distance 0 is skipped to avoid dividing by zero. The centre pixel and everything
                // outside the circle are copied unchanged.
                if (distance > 0 && distance < radius) {
                    // With radius 100 and distance 25 the scale is 2, so the source lies at
                    // distance 50.
                    float scale = (float) Math.sqrt(radius / distance);
                    // The clamp keeps truncated coordinates inside the image.
                    srcX = Math.min(width - 1, Math.max(0, (int) (centerX + dx * scale)));
                    srcY = Math.min(height - 1, Math.max(0, (int) (centerY + dy * scale)));
                }
                result[y * width + x] = srcPixels[srcY * width + srcX];
            }
        }
        return result;
    }
}
