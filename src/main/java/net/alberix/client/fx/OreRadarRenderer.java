/*
 * Draws a top-right HUD panel that lists up to six positions from the shared ClientEventState,
 * each with a colour-coded label, its straight-line distance and a direction arrow. Separately,
 * clientTick adds a guide particle toward the first listed position. Both renderHud and clientTick
 * read the same orePositions list, and both return early unless oreRadarActive is set and the list
 * is non-empty. oreTypes is read in parallel with orePositions by index.
 */
package net.alberix.client.fx;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.player.Player;
import net.alberix.client.ClientEventState;

public class OreRadarRenderer {
    public static void renderHud(GuiGraphicsExtractor guiGraphics, float tickDelta) {
        ClientEventState state = ClientEventState.getInstance();
        if (!state.oreRadarActive || state.orePositions.isEmpty()) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.gui.hud.isHidden()) return;

        Player player = mc.player;
        Font font = mc.font;
        int screenWidth = mc.getWindow().getGuiScaledWidth();

        int radarX = screenWidth - 145;
        int startY = 40;

        guiGraphics.fill(radarX - 2, startY - 2, radarX + 142, startY + 12, 0xAA001122);
        guiGraphics.outline(radarX - 2, startY - 2, 144, 14, 0x6600E5FF);

        String header = String.format("📡 ORE RADAR [%02ds]", state.oreRadarSeconds);
        guiGraphics.text(font, header, radarX + 4, startY + 1, 0xFF00E5FF, true);

        int currentY = startY + 16;
        // Only the first six entries are drawn; rows start at startY + 16 and step by 13 pixels,
        // so the sixth row begins at y 121 and ends at 132.
        int displayed = Math.min(state.orePositions.size(), 6);

        for (int i = 0; i < displayed; i++) {
            BlockPos pos = state.orePositions.get(i);
            // A position with no matching oreTypes entry falls back to type 1, which the switch
            // below shows as Diamond, the same as any other unlisted code.
            int type = i < state.oreTypes.size() ? state.oreTypes.get(i) : 1;

            // Offsets run from the block centre to the player's eye height, and the distance is
            // the truncated Euclidean length; e.g. dx 3, dy 0, dz 4 gives 5m.
            double dx = pos.getX() + 0.5 - player.getX();
            double dy = pos.getY() + 0.5 - player.getEyeY();
            double dz = pos.getZ() + 0.5 - player.getZ();
            int distance = (int) Math.sqrt(dx * dx + dy * dy + dz * dz);

            // atan2(-dx, dz) gives the yaw that would face the block in the game's convention,
            // where yaw 0 looks along +Z. IEEEremainder then folds the difference into -180..180;
            // e.g. with player yaw 0, dx -5 and dz 5 give a target of 45 and the arrow ↗.
            double targetYaw = Math.toDegrees(Math.atan2(-dx, dz));
            double diffAngle = Math.IEEEremainder(targetYaw - player.getYRot(), 360.0);

            String arrow = getArrow(diffAngle, dy);

            String name;
            int color;
            switch (type) {
                case 2 -> { name = "Ancient Debris"; color = 0xFFFF5555; }
                case 3 -> { name = "Emerald"; color = 0xFF55FF55; }
                case 4 -> { name = "Gold"; color = 0xFFFFAA00; }
                case 5 -> { name = "Iron"; color = 0xFFCCCCCC; }
                default -> { name = "Diamond"; color = 0xFF55FFFF; }
            }

            guiGraphics.fill(radarX, currentY, radarX + 140, currentY + 11, 0x88111115);
            guiGraphics.fill(radarX, currentY, radarX + 2, currentY + 11, color);

            String info = String.format("%s %dm", name, distance);
            guiGraphics.text(font, info, radarX + 6, currentY + 1, color, true);

            guiGraphics.text(font, arrow, radarX + 126, currentY + 1, 0xFFFFFFFF, true);

            currentY += 13;
        }
    }

    /**
     * Maps the signed yaw difference to one of eight 45-degree sectors. Height matters only in the
     * forward sector, which shows ▲ or ▼ once the block is more than 2 blocks above or below eye
     * level. Values from -67.5 up to -22.5 fail every test and fall through to the final ↖.
     */
    private static String getArrow(double diffAngle, double dy) {
        if (Math.abs(diffAngle) < 22.5) return (dy > 2.0) ? "▲" : (dy < -2.0) ? "▼" : "↑";
        if (diffAngle >= 22.5 && diffAngle < 67.5) return "↗";
        if (diffAngle >= 67.5 && diffAngle < 112.5) return "→";
        if (diffAngle >= 112.5 && diffAngle < 157.5) return "↘";
        if (Math.abs(diffAngle) >= 157.5) return "↓";
        if (diffAngle <= -112.5 && diffAngle > -157.5) return "↙";
        if (diffAngle <= -67.5 && diffAngle > -112.5) return "←";
        return "↖";
    }

    public static void clientTick(Minecraft mc) {
        ClientEventState state = ClientEventState.getInstance();
        if (!state.oreRadarActive || state.orePositions.isEmpty() || mc.player == null || mc.level == null) return;

        // A particle is added only when tickCount is a multiple of 5.
        if (mc.player.tickCount % 5 == 0) {
            BlockPos closest = state.orePositions.get(0);
            double dx = closest.getX() + 0.5 - mc.player.getX();
            double dy = closest.getY() + 0.5 - mc.player.getEyeY();
            double dz = closest.getZ() + 0.5 - mc.player.getZ();
            double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);

            // Skipping distances of 0.5 or less keeps the normalising division away from zero. The
            // particle sits 1.2 blocks from the eye along the unit vector; e.g. dist 10 with dx 6
            // places it 0.72 blocks along X.
            if (dist > 0.5) {
                double step = 1.2;
                double px = mc.player.getX() + (dx / dist) * step;
                double py = mc.player.getEyeY() + (dy / dist) * step;
                double pz = mc.player.getZ() + (dz / dist) * step;
                mc.level.addParticle(ParticleTypes.END_ROD, px, py, pz, 0, 0, 0);
            }
        }
    }
}
