package unnamed;

public final class ColorUtil {

    /**
     * Moves each channel of an 0xRRGGBB colour num/den of the way toward white.
     */
    public static int scale(int color, int num, int den) {
        int result = 0;
        for (int shift = 0; shift <= 16; shift += 8) {
            int channel = (color >> shift) & 0xff;
            channel += (255 - channel) * num / den;
            result |= channel << shift;
        }
        return result;
    }
}
