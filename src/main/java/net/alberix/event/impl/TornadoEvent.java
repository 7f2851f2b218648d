/*
 * Simulates a tornado whose position lives in the event instance's metadata under tornadoX,
 * tornadoY and tornadoZ. onStart seeds those keys ahead of the player, and onTick reads them back
 * and does nothing if any is missing, so the start hook must run before ticking has any effect.
 * Each tick the funnel drifts toward the player and is drawn as rotating rings of smoke and gust
 * particles. It also pushes every non-spectator entity in a box around it inward, sideways and
 * upward, and its height stays at the player's starting Y.
 */
package net.alberix.event.impl;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.alberix.event.ActiveEventInstance;
import net.alberix.event.ModEvent;
import net.alberix.event.ModEventType;

/**
 * Tornado Event — roaming upward suction funnel around the affected player zone.
 */
public class TornadoEvent extends ModEvent {

    public TornadoEvent() {
        super(ModEventType.TORNADO);
    }

    @Override
    public void onStart(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        // Multiplying by (16, 0, 16) drops the vertical part of the look vector, so the offset is
        // 16 times its horizontal length: a level gaze puts the funnel 16 blocks ahead, and a 45°
        // upward gaze puts it about 11.3 blocks ahead.
        Vec3 start = player.position().add(player.getLookAngle().multiply(16.0, 0.0, 16.0));
        instance.setMetadata("tornadoX", start.x);
        instance.setMetadata("tornadoY", player.getY());
        instance.setMetadata("tornadoZ", start.z);
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.WIND_CHARGE_BURST.value(), SoundSource.WEATHER, 0.6f, 0.8f);
    }

    @Override
    public void onTick(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        ServerLevel level = player.level();

        Double tx = instance.getMetadata("tornadoX");
        Double ty = instance.getMetadata("tornadoY");
        Double tz = instance.getMetadata("tornadoZ");
        if (tx == null || ty == null || tz == null) return;

        Vec3 tornadoPos = new Vec3(tx, ty, tz);
        Vec3 toPlayer = player.position().subtract(tornadoPos);
        // The funnel moves 0.09 blocks per tick along the horizontal direction to the player; only
        // X and Z are written back, so it never changes height.
        Vec3 drift = toPlayer.horizontal().normalize().scale(0.09);
        tornadoPos = tornadoPos.add(drift.x, 0.0, drift.z);
        instance.setMetadata("tornadoX", tornadoPos.x);
        instance.setMetadata("tornadoZ", tornadoPos.z);

        int tick = instance.getRemainingTicks();
        for (int h = 0; h < 24; h += 2) {
            // Twelve rings at h = 0, 2, ..., 22, each with six points, widen from radius 1.2 at
            // the base to about 7.6 at h = 22.
            double radius = 1.2 + (h / 24.0) * 7.0;
            int points = 6;
            for (int p = 0; p < points; p++) {
                // The tick term spins the whole funnel over time, and the h term twists each ring
                // relative to the one below.
                double angle = (tick * 0.25) + (h * 0.35) + (Math.PI * 2.0 * p / points);
                double px = tornadoPos.x + Math.cos(angle) * radius;
                double py = tornadoPos.y + h;
                double pz = tornadoPos.z + Math.sin(angle) * radius;
                level.sendParticles(ParticleTypes.CAMPFIRE_COSY_SMOKE, px, py, pz, 1, 0.05, 0.1, 0.05, 0.01);
                // Gust particles are added only on rings where h is a multiple of 4, which is six
                // of the twelve.
                if (h % 4 == 0) {
                    level.sendParticles(ParticleTypes.SMALL_GUST, px, py, pz, 1, 0.0, 0.0, 0.0, 0.0);
                }
            }
        }

        if (tick % 25 == 0) {
            level.playSound(null, tornadoPos.x, tornadoPos.y, tornadoPos.z,
                    SoundEvents.ELYTRA_FLYING, SoundSource.WEATHER, 0.45f, 0.6f);
        }

        AABB suctionBox = new AABB(
                tornadoPos.x - 14.0, tornadoPos.y - 2.0, tornadoPos.z - 14.0,
                tornadoPos.x + 14.0, tornadoPos.y + 24.0, tornadoPos.z + 14.0
        );

        // A null exclusion means the affected player is caught as well, along with any
        // non-spectator entity type, not just players.
        List<Entity> nearby = level.getEntities((Entity) null, suctionBox, e -> !e.isSpectator());

        for (Entity e : nearby) {
            Vec3 toCenter = tornadoPos.subtract(e.position());
            double distH = Math.sqrt(toCenter.x * toCenter.x + toCenter.z * toCenter.z);
            // Clamping keeps the unit vectors from blowing up near the axis; at the exact centre
            // toCenter is zero, so pull and spin are zero.
            if (distH < 0.2) distH = 0.2;

            Vec3 pull = new Vec3(toCenter.x / distH, 0.0, toCenter.z / distH).scale(0.22);
            // Spin is perpendicular to pull and gives the swirl; for an entity 10 blocks east of
            // the centre, toCenter x = -10, so pull = (-0.22, 0, 0) and spin = (0, 0, -0.32).
            Vec3 spin = new Vec3(-toCenter.z / distH, 0.0, toCenter.x / distH).scale(0.32);

            double lift = 0.22;
            // Only 40% of the current velocity is kept each tick before the fixed additions, so a
            // steady push levels off instead of growing; ignoring gravity, the vertical part
            // settles near 0.22 / 0.6 ≈ 0.37.
            e.setDeltaMovement(e.getDeltaMovement().scale(0.4).add(pull).add(spin).add(0.0, lift, 0.0));

            if (e instanceof ServerPlayer sp) {
                // Player movement is simulated by the client, so the changed velocity has to be
                // sent to that player in a motion packet to take effect.
                sp.connection.send(new ClientboundSetEntityMotionPacket(sp));
            }
        }
    }

    @Override
    public void onEnd(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.WIND_CHARGE_THROW, SoundSource.WEATHER, 0.5f, 1.2f);
    }
}
