/*
 * Draws up to three stacked banners centred at heights 20, 48 and 76, each shown while its own
 * timer in ClientEventState is positive. After them it draws a full-screen rainbow tint when
 * rainbowMadnessActive is set. All three banners share the same timing: they fade as the timer
 * drops below 20, and while it is above 75 they scale with a sine pop worked out from
 * ANNOUNCEMENT_MAX_TICKS. The tint is drawn last, so it covers the banners too.
 */
package net.alberix.client.hud;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.alberix.client.ClientEventState;
import net.alberix.util.RainbowUtil;

public class EventAnnouncementRenderer {
    public static void render(GuiGraphicsExtractor guiGraphics, float tickDelta) {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null) return;

        int screenWidth = mc.getWindow().getGuiScaledWidth();
        Font font = mc.font;
        ClientEventState state = ClientEventState.getInstance();

        // --- 1. GAMBAR TEKS ATAS ---
        if (state.announcementTimer > 0) {
            int timer = state.announcementTimer;
            // Alpha scales linearly below 20 ticks, e.g. timer 10 gives 0.5 and an alpha byte of
            // 127; at 20 and above the text is opaque.
            float alpha = timer < 20 ? (timer / 20.0f) : 1.0f;
            float scale = 1.0f;
            // t advances by one for every 15 ticks counted down from ANNOUNCEMENT_MAX_TICKS. A t
            // of 0 gives scale 1.35 and a t of 0.5 gives 1.0; once the timer reaches 75, the scale
            // stays at 1.0.
            if (timer > 75) {
                float t = (ClientEventState.ANNOUNCEMENT_MAX_TICKS - timer) / 15.0f;
                scale = 1.35f - (float) Math.sin(t * Math.PI) * 0.35f;
            }
            int alphaInt = ((int) (alpha * 255.0f)) << 24;
            // The stored colour's own alpha is discarded and replaced with the fade value.
            int titleColor = alphaInt | (state.announcementColor & 0xFFFFFF);
            int subColor = alphaInt | 0xE0E0E0;

            int centerX = screenWidth / 2;
            int centerY = 20;
            guiGraphics.pose().pushMatrix();
            // Translating to the centre before scaling, then drawing at minus half the width,
            // makes the text grow and shrink about its midpoint rather than its left edge. The
            // description sits 12 units below the title inside the same transform, so it scales
            // with it.
            guiGraphics.pose().translate(centerX, centerY);
            guiGraphics.pose().scale(scale, scale);
            String title = "★ " + state.announcementTitle + " ★";
            int titleWidth = font.width(title);
            guiGraphics.text(font, title, -titleWidth / 2, 0, titleColor, true);
            String desc = state.announcementDesc;
            int descWidth = font.width(desc);
            guiGraphics.text(font, desc, -descWidth / 2, 12, subColor, true);
            guiGraphics.pose().popMatrix();
        }

        // --- 2. GAMBAR TEKS TENGAH (CHAOS COMBO) ---
        if (state.secondaryTimer > 0) {
            // Uses the same fade and pop as the top banner, driven by secondaryTimer and placed 28
            // pixels lower.
            int timer = state.secondaryTimer;
            float alpha = timer < 20 ? (timer / 20.0f) : 1.0f;
            float scale = 1.0f;
            if (timer > 75) {
                float t = (ClientEventState.ANNOUNCEMENT_MAX_TICKS - timer) / 15.0f;
                scale = 1.35f - (float) Math.sin(t * Math.PI) * 0.35f;
            }
            int alphaInt = ((int) (alpha * 255.0f)) << 24;
            int titleColor = alphaInt | (state.secondaryColor & 0xFFFFFF);
            int subColor = alphaInt | 0xE0E0E0;

            int centerX = screenWidth / 2;
            int centerY = 48;
            guiGraphics.pose().pushMatrix();
            guiGraphics.pose().translate(centerX, centerY);
            guiGraphics.pose().scale(scale, scale);
            String title = "⚡ [CHAOS COMBO] " + state.secondaryTitle + " ⚡";
            int titleWidth = font.width(title);
            guiGraphics.text(font, title, -titleWidth / 2, 0, titleColor, true);
            String desc = state.secondaryDesc;
            int descWidth = font.width(desc);
            guiGraphics.text(font, desc, -descWidth / 2, 12, subColor, true);
            guiGraphics.pose().popMatrix();
        }

        // --- 3. GAMBAR TEKS BAWAH (TRIPLE COMBO) ---
        if (state.tertiaryTimer > 0) {
            // A third copy of the banner logic, driven by tertiaryTimer.
            int timer = state.tertiaryTimer;
            float alpha = timer < 20 ? (timer / 20.0f) : 1.0f;
            float scale = 1.0f;
            if (timer > 75) {
                float t = (ClientEventState.ANNOUNCEMENT_MAX_TICKS - timer) / 15.0f;
                scale = 1.35f - (float) Math.sin(t * Math.PI) * 0.35f;
            }
            int alphaInt = ((int) (alpha * 255.0f)) << 24;
            int titleColor = alphaInt | (state.tertiaryColor & 0xFFFFFF);
            int subColor = alphaInt | 0xE0E0E0;

            int centerX = screenWidth / 2;
            int centerY = 76;
            guiGraphics.pose().pushMatrix();
            guiGraphics.pose().translate(centerX, centerY);
            guiGraphics.pose().scale(scale, scale);
            String title = "\uD83D\uDCA5 [CHAOS TRIPLE COMBO] " + state.tertiaryTitle + " \uD83D\uDCA5";
            int titleWidth = font.width(title);
            guiGraphics.text(font, title, -titleWidth / 2, 0, titleColor, true);
            String desc = state.tertiaryDesc;
            int descWidth = font.width(desc);
            guiGraphics.text(font, desc, -descWidth / 2, 12, subColor, true);
            guiGraphics.pose().popMatrix();
        }

        // --- 4. RAINBOW MADNESS OVERLAY LAYAR PENUH ---
        if (state.rainbowMadnessActive) {
            // Animation time falls back to 0 when there is no player, which freezes the tint
            // colour.
            float time = (mc.player != null ? mc.player.tickCount + tickDelta : 0.0f) * 0.05f;
            int rainbow = RainbowUtil.getRainbowRgb(time);
            // pulse stays within 0.17..0.33, so the overlay alpha byte ranges from 43 to 84 and
            // the screen is never fully covered.
            float pulse = (float) Math.sin(time * 3.0f) * 0.08f + 0.25f;
            int alpha = ((int) (pulse * 255.0f)) << 24;
            int color = alpha | (rainbow & 0xFFFFFF);
            guiGraphics.fill(0, 0, screenWidth, mc.getWindow().getGuiScaledHeight(), color);
        }
    }
}
