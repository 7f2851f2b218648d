/*
 * Each test starts from freshPlayer and then runs commands, triggers events or sends payloads
 * through the shared TestGame. It advances ticks and then checks the texts and draw records of the
 * client's last frame, the level's particles, or ScreenShakeController. Most checks compare exact
 * strings, so changing a HUD label, icon or time format breaks them.
 */
package net.alberix.client;

import static net.alberix.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.joml.Matrix3x2fStack;
import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.GuiGraphicsExtractor.Drawn;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.alberix.client.fx.ScreenShakeController;
import net.alberix.event.ModEventType;
import net.alberix.network.ModNetwork;
import net.alberix.util.RainbowUtil;

/** What the HUD layer draws, frame by frame, from what the server sends. */
class HudTest {
    /**
     * The client's most recent frame, which only reflects the ticks run before this call.
     */
    private static GuiGraphicsExtractor frame() {
        return Minecraft.getInstance().lastFrame;
    }

    private static List<String> texts() {
        return frame().texts();
    }

    @Test
    void theCountdownBarShowsTheTimeToTheNextEventAndGoesRainbowInChaosMode() {
        freshPlayer();
        // freshPlayer leaves the game just after a cycle, so 20 ticks later 580 ticks remain,
        // which is 29 whole seconds and shows as 00:29.
        tick(20);
        assertTrue(texts().contains("⏱ NEXT EVENT: 00:29"), texts().toString());
        run("/alberix chaos");
        tick(20);
        // The second toggle turns chaos mode off for later tests. No tick runs in between, so the
        // last frame is still the one drawn in chaos mode.
        run("/alberix chaos");
        assertFalse(texts().contains("⏱ NEXT EVENT: 00:28"));
        // In chaos mode the label is drawn one letter at a time. Exactly one C and one H must
        // appear, and their colours must differ.
        List<Drawn> letters = frame().drawn.stream().filter(d -> "C".equals(d.text()) || "H".equals(d.text())).toList();
        assertEquals(2, letters.size());
        assertNotEquals(letters.get(0).color(), letters.get(1).color());
    }

    @Test
    void bannersShowTheAnnouncementAndTheChaosComboSlots() {
        ServerPlayer player = freshPlayer();
        trigger(ModEventType.TIME_WARP);
        // Combo slots 1 and 2 get the combo and triple combo prefixes, while the triggered event's
        // own banner keeps its plain title.
        ModNetwork.sendAnnouncement(player, "a", "SECOND", "two", 0xFF0000, 1);
        ModNetwork.sendAnnouncement(player, "b", "THIRD", "three", 0x00FF00, 2);
        tick(1);
        assertTrue(texts().containsAll(List.of("★ TURBO MATRIX ★", "⚡ [CHAOS COMBO] SECOND ⚡", "\uD83D\uDCA5 [CHAOS TRIPLE COMBO] THIRD \uD83D\uDCA5")));
        // After ANNOUNCEMENT_MAX_TICKS more ticks the main banner must be gone.
        tick(ClientEventState.ANNOUNCEMENT_MAX_TICKS);
        assertFalse(texts().contains("★ TURBO MATRIX ★"));
    }

    @Test
    void activeEventCardsShowTheIconAndSecondsOrInfinity() {
        freshPlayer();
        trigger(ModEventType.TIME_WARP);
        trigger(ModEventType.EGG_HANDS);
        tick(20);
        // EGG_HANDS has no end time, so its card shows ∞ where a timed card shows seconds.
        assertTrue(texts().containsAll(List.of("24s", "∞")), texts().toString());
        assertTrue(frame().drawn.stream().anyMatch(d -> d.item() != null && d.item().is(Items.EGG)));
        assertTrue(frame().drawn.stream().anyMatch(d -> d.item() != null && d.item().is(Items.FEATHER)));
        // Hiding the HUD for one tick, as F1 does, must draw a frame without cards. The flag is
        // set back afterwards so later tests draw normally.
        Minecraft.getInstance().gui.hud.setHidden(true);
        tick(1);
        Minecraft.getInstance().gui.hud.setHidden(false);
        assertFalse(texts().contains("∞"), "hidden with F1");
    }

    @Test
    void theTrioBossBarShowsTheTimerAndEachBossesHealth() {
        freshPlayer();
        trigger(ModEventType.ZOMBIE_TRIO);
        tick(2);
        // Two ticks after the trigger the title's timer reads 01:59, and the bar lists each of the
        // three bosses by name.
        assertTrue(texts().containsAll(List.of("⚔ THE UNDEAD TRIUMVIRATE ⚔ [01:59]", "Zombie", "Drowned", "Husk")), texts().toString());
        end(ModEventType.ZOMBIE_TRIO);
        tick(1);
        assertFalse(texts().contains("Husk"));
    }

    @Test
    void theOreRadarListsOresWithDistanceAndGuidesWithParticles() {
        ServerPlayer player = freshPlayer();
        // freshPlayer clears entities, sounds, explosions and particles but not blocks, so the ore
        // placed here is removed at the end of the test.
        player.level().setBlock(new BlockPos(0, 60, 5), Blocks.DIAMOND_ORE.defaultBlockState(), 3);
        trigger(ModEventType.ORE_RADAR);
        tick(5);
        assertTrue(texts().containsAll(List.of("📡 ORE RADAR [30s]", "Diamond 7m", "▼")), texts().toString());
        assertTrue(player.level().particles.stream().anyMatch(p -> p.type() == ParticleTypes.END_ROD));
        end(ModEventType.ORE_RADAR);
        tick(1);
        assertFalse(texts().contains("Diamond 7m"));
        player.level().removeBlock(new BlockPos(0, 60, 5), false);
    }

    @Test
    void screenChaosShakesTheHotbarAndCameraWhileItIsOn() {
        freshPlayer();
        trigger(ModEventType.SCREEN_CHAOS);
        tick(1);
        assertTrue(ScreenShakeController.isActive());
        // A new Matrix3x2fStack is the identity, so any difference after applyHotbarChaos means
        // the hotbar was moved.
        Matrix3x2fStack pose = new Matrix3x2fStack(2);
        ScreenShakeController.applyHotbarChaos(pose, 40.0f, 213, 229);
        assertNotEquals(new Matrix3x2fStack(2), pose);
        assertNotEquals(0, ScreenShakeController.getCameraRoll(40.0f));
        end(ModEventType.SCREEN_CHAOS);
        // end runs onEnd within one tick, and the offset must be zero straight after that.
        assertEquals(0, ScreenShakeController.getHotbarOffsetX(40.0f));
    }

    @Test
    void rainbowMadnessTintsTheScreenAndSwaysTheCamera() {
        ServerPlayer player = freshPlayer();
        trigger(ModEventType.RAINBOW_MADNESS);
        tick(2);
        // The tint is picked out among the fills by its far corner at (427, 240); its alpha must
        // stay between 43 and 84.
        Drawn tint = frame().drawn.stream().filter(d -> "fill".equals(d.kind()) && d.x2() == 427 && d.y2() == 240).findFirst().orElseThrow();
        int alpha = tint.color() >>> 24;
        assertTrue(alpha >= 43 && alpha <= 84, "alpha " + alpha);
        float yaw = player.getYRot();
        tick(1);
        // The sway changes the player's yaw within one tick.
        assertNotEquals(yaw, player.getYRot());
    }

    @Test
    void theRainbowGoesOnceRoundTheColourWheelPerUnit() {
        // Hue 0 is pure red and 1/3 is pure green.
        assertEquals(0xFFFF0000, RainbowUtil.getRainbowRgb(0.0f));
        assertEquals(0xFF00FF00, RainbowUtil.getRainbowRgb(1.0f / 3.0f));
        // floor drops the whole part, so 1.25 and 0.25 give the same colour.
        assertEquals(RainbowUtil.getRainbowRgb(0.25f), RainbowUtil.getRainbowRgb(1.25f));
        // floor(-0.25) is -1, so the hue is -0.25 + 1 = 0.75.
        assertEquals(RainbowUtil.getRainbowRgb(0.75f), RainbowUtil.getRainbowRgb(-0.25f));
    }
}
