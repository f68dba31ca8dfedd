package unnamed;

/**
 * A wavy distortion (the sharing screen's "Swim"): each pixel is taken from a point moved
 * sideways by up to intensity and up or down by up to spread pixels, along sine waves with a
 * period of radius pixels that are shifted by offset pixels.
 */
public class GlowEffect implements PixelEffect {

    private float radius;
    private float intensity;
    private float spread;
    private float offset;

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public void setSpread(float spread) {
        this.spread = spread;
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }

    @Override
    public int[] applyTo(int[] srcPixels, int width, int height) {
        int[] result = new int[width * height];
        for (int y = 0; y < height; y++) {
            // The sideways shift depends only on the row, so it is worked out once per row. With
            // intensity 10, radius 40 and y + offset 10, the shift is 10.
            int dx = (int) (intensity * Math.sin(2 * Math.PI * (y + offset) / radius));
            for (int x = 0; x < width; x++) {
                // With radius 0 the sine is NaN and the cast gives 0, so no pixel moves.
                int dy = (int) (spread * Math.sin(2 * Math.PI * (x + offset) / radius));
                // Clamped, so a pixel shifted past an edge repeats the edge pixel.
                int srcX = Math.min(width - 1, Math.max(0, x + dx));
                int srcY = Math.min(height - 1, Math.max(0, y + dy));
                result[y * width + x] = srcPixels[srcY * width + srcX];
            }
        }
        return result;
    }
}
