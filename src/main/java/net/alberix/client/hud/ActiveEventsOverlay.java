package net.alberix.client.hud;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.alberix.client.ClientEventState;

/**
 * Draws one 22-pixel slot per active card, stacked leftward from the hotbar.
 */
public class ActiveEventsOverlay {

    public static void render(GuiGraphicsExtractor guiGraphics, float tickDelta) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.gui.hud.isHidden()) return;

        ClientEventState state = ClientEventState.getInstance();
        if (state.activeCards.isEmpty()) return;

        int screenWidth = mc.getWindow().getGuiScaledWidth();
        int screenHeight = mc.getWindow().getGuiScaledHeight();

        // Posisikan pas di kiri hotbar
        int hotbarLeft = screenWidth / 2 - 91;
        // Bottom-aligned with the 22-pixel hotbar row.
        int slotY = screenHeight - 22;
        int offhandSpacing = 34; // Spasi agar aman dari visual slot offhand

        Font font = mc.font;

        // Each card steps 24 pixels further left, a 22-pixel slot plus a 2-pixel gap. At 320
        // pixels wide, hotbarLeft is 69, the first slot sits at 5 and the second at -19.
        for (int i = 0; i < state.activeCards.size(); i++) {
            ClientEventState.ActiveEventCard card = state.activeCards.get(i);

            // Susun ke kiri secara dinamis
            int slotX = hotbarLeft - offhandSpacing - 6 - (i + 1) * 24;

            // --- KOTAK SLOT (HITAM TRANSPARAN + BORDER ABU-ABU TIPIS) ---
            guiGraphics.fill(slotX, slotY, slotX + 22, slotY + 22, 0x99000000); // Hitam 60% opasitas
            guiGraphics.outline(slotX, slotY, 22, 22, 0x88AAAAAA); // Border abu-abu tipis
            guiGraphics.outline(slotX + 1, slotY + 1, 20, 20, 0x44FFFFFF); // Garis dalam redup

            // --- RENDER ITEM ---
            if (!card.icon().isEmpty()) {
                guiGraphics.item(card.icon(), slotX + 3, slotY + 3);
            }

            // --- RENDER TIMER ---
            String timeText;
            int textColor;
            // A negative time means no end and shows the infinity sign. Zero still shows as "0s"
            // in red.
            if (card.remainingSeconds() < 0) {
                timeText = "∞";
                textColor = 0xFFFFD700; // Emas Infinite
            } else {
                timeText = card.remainingSeconds() + "s";
                textColor = card.remainingSeconds() <= 5 ? 0xFFFF3333 : 0xFFFFFFFF; // Merah jika <= 5s
            }

            // Teks 0.75x skalanya biar proporsional dan elegan
            guiGraphics.pose().pushMatrix();
            guiGraphics.pose().translate(slotX + 2, slotY + 1);
            guiGraphics.pose().scale(0.75f, 0.75f);
            guiGraphics.text(font, timeText, 0, 0, textColor, true);
            guiGraphics.pose().popMatrix();
        }
    }
}
