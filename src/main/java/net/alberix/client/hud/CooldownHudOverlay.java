/*
 * Draws a countdown bar above the hotbar that shows how much of EventManager.CYCLE_TICKS remains
 * until the next event, with a timer string centred inside it. In chaos mode the bar widens, and
 * the fill, the border and each text character take RainbowUtil colours animated by player tick
 * time. Otherwise the fill moves from green to yellow to a pulsing red as time runs low.
 */
package net.alberix.client.hud;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.alberix.client.ClientEventState;
import net.alberix.event.EventManager;
import net.alberix.util.RainbowUtil;

public class CooldownHudOverlay {

    public static void render(GuiGraphicsExtractor guiGraphics, float tickDelta) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.gui.hud.isHidden()) return;

        ClientEventState state = ClientEventState.getInstance();

        int screenWidth = mc.getWindow().getGuiScaledWidth();
        int screenHeight = mc.getWindow().getGuiScaledHeight();

        int barWidth = state.chaosMode ? 130 : 110;
        int barHeight = 11;
        int x = (screenWidth - barWidth) / 2;
        int y = screenHeight - 56;

        // Kalkulasi progress bar (maksimal 30 detik = 600 ticks)
        float maxCycleTicks = EventManager.CYCLE_TICKS;
        // Progress is the remaining fraction of the cycle, clamped to 0..1, so the bar shrinks as
        // the countdown nears zero.
        float progress = Math.max(0, Math.min(1.0f, state.nextEventTicks / maxCycleTicks));
        // Adding 19 before dividing rounds ticks up to whole seconds, so 21 ticks shows 00:02 and
        // only 0 ticks shows 00:00.
        int totalSeconds = (state.nextEventTicks + 19) / 20;
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;

        float animTime = (mc.player.tickCount + tickDelta) * 0.04f;

        // Pilih warna progress bar
        int barColor;
        if (state.chaosMode) {
            barColor = RainbowUtil.getRainbowRgb(animTime);
        } else {
            int pulseAlpha = 255;
            if (totalSeconds > 10) barColor = 0xFF00E676; // Hijau Neon Normal
            else if (totalSeconds > 5) barColor = 0xFFFFD600; // Peringatan Kuning
            else {
                // Merah berkedip cepat kritis
                float pulse = (float) Math.sin((mc.player.tickCount + tickDelta) * 0.8f) * 0.5f + 0.5f;
                // pulse swings between 0 and 1, so green and blue range over 0..48 and the bar
                // flickers between pure red and a slightly paler red once 5 or fewer seconds
                // remain.
                int red = 255;
                int green = (int) (48 * pulse);
                int blue = (int) (48 * pulse);
                barColor = (pulseAlpha << 24) | (red << 16) | (green << 8) | blue;
            }
        }

        // Gambar background bar transparan gelap
        guiGraphics.fill(x - 1, y - 1, x + barWidth + 1, y + barHeight + 1, 0x88000000);
        guiGraphics.fill(x, y, x + barWidth, y + barHeight, 0xCC111115);

        // Gambar progress bar isi
        int fillWidth = (int) (barWidth * progress);
        if (fillWidth > 0) {
            // The fill and its gloss strip are inset by one pixel inside the dark background.
            guiGraphics.fill(x + 1, y + 1, x + fillWidth - 1, y + barHeight - 1, barColor);
            guiGraphics.fill(x + 1, y + 1, x + fillWidth - 1, y + 3, 0x55FFFFFF); // Efek glossy atas
        }

        // Gambar bingkai luar
        int borderOutline = state.chaosMode ? (RainbowUtil.getRainbowRgb(animTime + 0.5f) & 0x00FFFFFF) | 0xAA000000 : 0x66FFFFFF;
        guiGraphics.outline(x - 1, y - 1, barWidth + 2, barHeight + 2, borderOutline);

        // Render teks timer di tengah
        Font font = mc.font;
        String text = state.chaosMode
                ? String.format("⚡ CHAOS: %02d:%02d ⚡", minutes, seconds)
                : String.format("⏱ NEXT EVENT: %02d:%02d", minutes, seconds);

        int textWidth = font.width(text);
        int textX = x + (barWidth - textWidth) / 2;
        // Vertical placement assumes 8-pixel-tall glyphs, which gives an offset of 1 inside the
        // 11-pixel bar.
        int textY = y + (barHeight - 8) / 2;

        if (state.chaosMode) {
            // Efek pelangi bergerak di dalam teks huruf demi huruf
            for (int i = 0; i < text.length(); i++) {
                // Each character is placed by measuring the prefix before it, which keeps the
                // spacing the same as drawing the whole string at once. Its hue steps by 1/length
                // along the text.
                int charX = textX + font.width(text.substring(0, i));
                float hue = animTime + (float) i / text.length();
                int charColor = RainbowUtil.getRainbowRgb(hue);
                guiGraphics.text(font, String.valueOf(text.charAt(i)), charX, textY, charColor, true);
            }
        } else {
            guiGraphics.text(font, text, textX, textY, 0xFFFFFFFF, true);
        }
    }
}
