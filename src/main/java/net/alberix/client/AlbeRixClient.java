/*
 * Wires up the client side of the mod. Five network receivers copy server payloads into the shared
 * ClientEventState instance. An end-of-tick hook counts that state's timers down and sways the
 * camera. A HUD element draws five overlays each frame. Every receiver passes its update to the
 * client thread through execute, so the state is written on the thread that also ticks it. Each
 * tick runs ClientEventState.clientTick before OreRadarRenderer.clientTick.
 */
package net.alberix.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.resources.Identifier;
import net.alberix.AlbeRixMod;
import net.alberix.client.fx.OreRadarRenderer;
import net.alberix.client.hud.ActiveEventsOverlay;
import net.alberix.client.hud.BossTrioBarRenderer;
import net.alberix.client.hud.CooldownHudOverlay;
import net.alberix.client.hud.EventAnnouncementRenderer;
import net.alberix.network.ModNetwork;

/**
 * Inicializador del lado del Cliente (Fabric ClientModInitializer).
 * Registra los receptores de red, el tick del cliente y el HUD.
 */
public class AlbeRixClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        // Fetched once, so every receiver and the tick hook below capture this same instance and
        // work on one set of fields.
        ClientEventState state = ClientEventState.getInstance();

        // Receptores de red del cliente; los cambios se aplican en el hilo del cliente.
        ClientPlayNetworking.registerGlobalReceiver(
                ModNetwork.SyncEventsPayload.TYPE,
                (payload, context) -> context.client().execute(() ->
                        state.updateSync(
                                payload.nextEventTicks(),
                                payload.activeIds(),
                                payload.remainingSeconds(),
                                payload.chaosMode()
                        )
                )
        );

        // The comboSlot value picks which of the three popup slots is filled, and any value other
        // than 1 or 2 lands in the main popup.
        ClientPlayNetworking.registerGlobalReceiver(
                ModNetwork.AnnouncementPayload.TYPE,
                (payload, context) -> context.client().execute(() ->
                        state.triggerAnnouncement(
                                payload.eventId(),
                                payload.title(),
                                payload.description(),
                                payload.color(),
                                payload.comboSlot()
                        )
                )
        );

        // Vida y tiempo restante del trío de jefes para la barra del HUD
        ClientPlayNetworking.registerGlobalReceiver(
                ModNetwork.BossBarPayload.TYPE,
                (payload, context) -> context.client().execute(() -> {
                    // All five fields are overwritten together, so a payload with active false
                    // still replaces the seconds and the three health ratios.
                    state.bossBarActive = payload.active();
                    state.bossBarSeconds = payload.remainingSeconds();
                    state.zombieHpRatio = payload.zombieHp();
                    state.drownedHpRatio = payload.drownedHp();
                    state.huskHpRatio = payload.huskHp();
                })
        );

        ClientPlayNetworking.registerGlobalReceiver(
                ModNetwork.ScreenChaosPayload.TYPE,
                (payload, context) -> context.client().execute(() -> {
                    state.screenChaosActive = payload.active();
                    state.screenChaosTicks = payload.remainingTicks();
                    state.rainbowMadnessActive = payload.rainbowMadness();
                    // The rainbow countdown takes the remaining ticks only when the rainbow flag
                    // is set. Otherwise it is zeroed, leaving clientTick nothing to count down for
                    // it.
                    state.rainbowMadnessTicks = payload.rainbowMadness() ? payload.remainingTicks() : 0;
                })
        );

        ClientPlayNetworking.registerGlobalReceiver(
                ModNetwork.OreRadarPayload.TYPE,
                (payload, context) -> context.client().execute(() -> {
                    state.oreRadarActive = payload.active();
                    state.oreRadarSeconds = payload.remainingSeconds();
                    // The payload's lists replace the previous ones outright instead of being
                    // merged with them.
                    state.orePositions = payload.ores();
                    state.oreTypes = payload.types();
                })
        );

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            state.clientTick();
            OreRadarRenderer.clientTick(client);

            // Balanceo de la cámara mientras dura Rainbow Madness
            if (state.rainbowMadnessActive && client.player != null) {
                // The phase comes from the player's own tick counter. For tickCount 10, time is
                // 1.2 and yaw gains sin(1.8) × 1.6 ≈ 1.56 degrees this tick.
                float time = client.player.tickCount * 0.12F;
                // The offsets are added to the current rotation each tick rather than setting an
                // absolute angle. Yaw moves by at most 1.6 degrees and pitch by at most 1.0 degree
                // per tick.
                client.player.setYRot(client.player.getYRot() + (float) Math.sin(time * 1.5F) * 1.6F);
                client.player.setXRot(client.player.getXRot() + (float) Math.cos(time * 1.1F) * 1.0F);
            }
        });

        // addLast places this element after the HUD elements already registered.
        HudElementRegistry.addLast(
                Identifier.fromNamespaceAndPath(AlbeRixMod.MOD_ID, "hud"),
                (guiGraphics, deltaTracker) -> {
                    // The partial-tick fraction is shared by all five renderers so their
                    // animations can interpolate between ticks.
                    float tickDelta = deltaTracker.getGameTimeDeltaPartialTick(false);
                    // The renderers are called in this fixed order, so later ones draw over
                    // earlier ones where they overlap.
                    CooldownHudOverlay.render(guiGraphics, tickDelta);
                    EventAnnouncementRenderer.render(guiGraphics, tickDelta);
                    ActiveEventsOverlay.render(guiGraphics, tickDelta);
                    BossTrioBarRenderer.render(guiGraphics, tickDelta);
                    OreRadarRenderer.renderHud(guiGraphics, tickDelta);
                }
        );
    }
}
