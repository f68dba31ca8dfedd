package unnamed;

/**
 * Invert: the colour channels are inverted, alpha is kept.
 */
public class InvertEffect implements PixelEffect {

    @Override
    public int[] applyTo(int[] srcPixels, int width, int height) {
        int[] result = new int[width * height];
        for (int i = 0; i < result.length; i++) {
            // XOR flips only the 24 colour bits: 0xFF102030 becomes 0xFFEFDFCF.
            result[i] = srcPixels[i] ^ 0x00FFFFFF;
        }
        return result;
    }
}
