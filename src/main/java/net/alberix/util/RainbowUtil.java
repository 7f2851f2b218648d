package net.alberix.util;

import java.awt.Color;

public class RainbowUtil {
    /** An opaque ARGB colour whose hue goes once round the colour wheel for each 1.0 of input. */
    public static int getRainbowRgb(float time) {
        float hue = time - (float) Math.floor(time);
        return 0xFF000000 | (Color.HSBtoRGB(hue, 1.0F, 1.0F) & 0xFFFFFF);
    }
}
