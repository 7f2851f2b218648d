/*
 * Draws a timed title and three side-by-side health segments at the top centre of the screen
 * whenever ClientEventState.bossBarActive is set. Each segment's fill comes from a ratio held in
 * that shared state.
 */
package net.alberix.client.hud;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.alberix.client.ClientEventState;

public class BossTrioBarRenderer {

    public static void render(GuiGraphicsExtractor guiGraphics, float tickDelta) {
        ClientEventState state = ClientEventState.getInstance();
        if (!state.bossBarActive) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.gui.hud.isHidden()) return;

        int screenWidth = mc.getWindow().getGuiScaledWidth();
        Font font = mc.font;

        int totalWidth = 182;
        int barHeight = 8;
        int x = (screenWidth - totalWidth) / 2;
        int y = 12;

        // Timer format
        int minutes = state.bossBarSeconds / 60;
        // bossBarSeconds is split into minutes and seconds for the title, e.g. 125 becomes 02:05.
        int seconds = state.bossBarSeconds % 60;
        String title = String.format("⚔ THE UNDEAD TRIUMVIRATE ⚔ [%02d:%02d]", minutes, seconds);
        int titleWidth = font.width(title);
        guiGraphics.text(font, title, (screenWidth - titleWidth) / 2, y, 0xFFFF4444, true);

        int barY = y + 11;
        // Three 58-pixel segments with two 4-pixel gaps add up to exactly totalWidth (182), so the
        // row is centred on the same x as the layout.
        int segmentWidth = 58;
        int gap = 4;

        // --- ZOMBIE SEGMENT (Hijau) ---
        renderSegment(guiGraphics, font, x, barY, segmentWidth, barHeight, state.zombieHpRatio, 0xFF00E676, "Zombie");

        // --- DROWNED SEGMENT (Biru/Cyan) ---
        renderSegment(guiGraphics, font, x + segmentWidth + gap, barY, segmentWidth, barHeight, state.drownedHpRatio, 0xFF00B0FF, "Drowned");

        // --- HUSK SEGMENT (Oranye) ---
        renderSegment(guiGraphics, font, x + (segmentWidth + gap) * 2, barY, segmentWidth, barHeight, state.huskHpRatio, 0xFFFF9100, "Husk");
    }

    private static void renderSegment(GuiGraphicsExtractor guiGraphics, Font font, int x, int y, int width, int height, float ratio, int color, String label) {
        // Shadow Hitam
        guiGraphics.fill(x - 1, y - 1, x + width + 1, y + height + 1, 0x88000000);
        // Background Darkness
        guiGraphics.fill(x, y, x + width, y + height, 0xDD151518);

        // The ratio is clamped to 0..1 before scaling, so the fill never spills past the segment.
        // For example, 0.5 on width 58 fills 29 pixels, and a truncated width of 0 skips both the
        // fill and its 2-pixel gloss strip.
        int fillW = (int) (width * Math.max(0, Math.min(1, ratio)));
        if (fillW > 0) {
            guiGraphics.fill(x, y, x + fillW, y + height, color);
            guiGraphics.fill(x, y, x + fillW, y + 2, 0x55FFFFFF); // Glossy edge
        }
        guiGraphics.outline(x - 1, y - 1, width + 2, height + 2, 0x55FFFFFF);

        // Label HP kecil di bawah
        guiGraphics.pose().pushMatrix();
        // The label is drawn at 0.7 scale, so its scaled width is what centres it under the
        // segment; it turns grey once the ratio is zero or below.
        guiGraphics.pose().translate(x + (width - font.width(label) * 0.7f) / 2.0f, y + height + 2);
        guiGraphics.pose().scale(0.7f, 0.7f);
        guiGraphics.text(font, label, 0, 0, ratio > 0 ? 0xFFE0E0E0 : 0xFF666666, true);
        guiGraphics.pose().popMatrix();
    }
}
