/*
 * Sends a scripted ender dragon on repeated straight strafing runs past one player. onStart spawns
 * it with AI off and calls resetDragonPass to place it. onTick moves it 1.2 blocks along flyDir,
 * draws its trail and ground shadow, and strikes the player once per pass when close. It starts a
 * new pass when the dragon is far away, and onEnd removes it. The dragon, direction and hit flag
 * live in fields, so all hooks share one pass state.
 */
package net.alberix.event.impl;

import java.util.Random;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.alberix.event.ActiveEventInstance;
import net.alberix.event.ModEvent;
import net.alberix.event.ModEventType;

public class DragonStrafeEvent extends ModEvent {
    private final Random random = new Random();
    /**
     * Null before onStart, if creation fails, and after onEnd; onTick does nothing while it is
     * null or dead.
     */
    private EnderDragon shadowDragon = null;
    private Vec3 flyDir = new Vec3(1, 0, 0);
    /**
     * Limits each pass to one hit on the player; cleared whenever a new pass begins.
     */
    private boolean hitPlayerThisPass = false;

    public DragonStrafeEvent() {
        super(ModEventType.DRAGON_STRAFE);
    }

    @Override
    public void onStart(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        ServerLevel level = player.level(); 
        hitPlayerThisPass = false;

        shadowDragon = EntityTypes.ENDER_DRAGON.create(level, EntitySpawnReason.EVENT);
        if (shadowDragon != null) {
            shadowDragon.setNoAi(true); 
            shadowDragon.setCustomName(Component.literal("§5§lSHADOW OF THE DRAGON"));
            shadowDragon.setCustomNameVisible(true);
            shadowDragon.setGlowingTag(true);

            // Placement comes before addFreshEntity, so the dragon enters the world already at the
            // start of its run.
            resetDragonPass(player);
            level.addFreshEntity(shadowDragon);
        }

        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
            SoundEvents.ENDER_DRAGON_GROWL, SoundSource.HOSTILE, 2.5f, 0.7f);
    }

    private void resetDragonPass(ServerPlayer player) {
        if (shadowDragon == null) return;
        hitPlayerThisPass = false;
        
        double angle = random.nextDouble() * Math.PI * 2;
        flyDir = new Vec3(Math.cos(angle), 0, Math.sin(angle)).normalize();

        // Starts 35 blocks back along flyDir and 11 blocks up, so the run crosses the player's
        // position at reset time. At 1.2 blocks per tick, it arrives after about 29 ticks.
        double sx = player.getX() - flyDir.x * 35.0;
        double sz = player.getZ() - flyDir.z * 35.0;
        double sy = player.getY() + 11.0;

        // Yaw is derived from flyDir; for flyDir (1, 0, 0), atan2(1, -0) gives 90 degrees.
        float yaw = (float) Math.toDegrees(Math.atan2(flyDir.x, -flyDir.z));
        shadowDragon.setYRot(yaw);
        shadowDragon.setYHeadRot(yaw);
        shadowDragon.setYBodyRot(yaw);
        
        shadowDragon.setDeltaMovement(flyDir.scale(1.2));
        shadowDragon.snapTo(sx, sy, sz, yaw, 0.0f);
    }

    @Override
    public void onTick(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        ServerLevel level = player.level();

        if (shadowDragon == null || !shadowDragon.isAlive()) return;

        Vec3 curPos = shadowDragon.position();
        // curPos keeps the position before this step, and the far-away check at the end measures
        // from it.
        Vec3 nextPos = curPos.add(flyDir.scale(1.2));

        float yaw = (float) Math.toDegrees(Math.atan2(flyDir.x, -flyDir.z));
        shadowDragon.setYRot(yaw);
        shadowDragon.setYHeadRot(yaw);
        shadowDragon.setYBodyRot(yaw);

        shadowDragon.setDeltaMovement(flyDir.scale(1.2));
        shadowDragon.snapTo(nextPos.x, nextPos.y, nextPos.z, yaw, 0.0f);

        level.sendParticles(ParticleTypes.WITCH, shadowDragon.getX(), shadowDragon.getY() + 2.0, shadowDragon.getZ(),
            4, 1.5, 0.5, 1.5, 0.05);
        level.sendParticles(ParticleTypes.PORTAL, shadowDragon.getX(), shadowDragon.getY() + 1.0, shadowDragon.getZ(),
            6, 2.0, 1.0, 2.0, 0.1);

        // Takes the top motion-blocking surface under the dragon, so the eight ink points, 45
        // degrees apart on a 4-block circle, mark a shadow on the ground.
        int groundY = level.getHeight(Heightmap.Types.MOTION_BLOCKING, (int) shadowDragon.getX(), (int) shadowDragon.getZ());
        for (int i = 0; i < 8; i++) {
            double rad = (Math.PI * 0.25) * i;
            double gx = shadowDragon.getX() + Math.cos(rad) * 4.0;
            double gz = shadowDragon.getZ() + Math.sin(rad) * 4.0;
            level.sendParticles(ParticleTypes.SQUID_INK, gx, groundY + 0.1, gz, 1, 0.1, 0.02, 0.1, 0.01);
        }

        // Only horizontal distance counts, so the 11-block height of the run does not prevent the
        // hit.
        double distH = Math.sqrt(Math.pow(shadowDragon.getX() - player.getX(), 2) + Math.pow(shadowDragon.getZ() - player.getZ(), 2));
        
        if (!hitPlayerThisPass && distH < 6.5) {
            hitPlayerThisPass = true;

            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.ENDER_DRAGON_GROWL, SoundSource.HOSTILE, 2.5f, 0.8f);

            Vec3 push = new Vec3(flyDir.x * 0.9, 0.45, flyDir.z * 0.9);
            player.setDeltaMovement(player.getDeltaMovement().add(push));
            // The packet sends the server-side velocity change to the client, so the knockback
            // takes effect there.
            player.connection.send(new ClientboundSetEntityMotionPacket(player));

            player.hurtServer(level, player.damageSources().mobAttack(shadowDragon), 3.0f);

            level.sendParticles(ParticleTypes.EXPLOSION, player.getX(), player.getY() + 1, player.getZ(),
                5, 0.5, 0.5, 0.5, 0.0);
        }

        // This distance is three-dimensional. At the start of a run it is about sqrt(35² + 11²) ≈
        // 36.7, under 45. For a still player it passes 45 once the dragon is about 43.6 blocks
        // beyond them horizontally, roughly 79 blocks or 66 ticks into the run.
        double distTravel = curPos.distanceTo(player.position());
        // Distance is measured from the position before this tick's step. A new pass starts once
        // the dragon is more than 45 blocks away, whether this one hit or missed.
        if (distTravel > 45.0) {
            resetDragonPass(player);
        }
    }

    @Override
    public void onEnd(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        if (shadowDragon != null) {
            shadowDragon.discard();
            shadowDragon = null;
        }
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
            SoundEvents.ENDER_DRAGON_DEATH, SoundSource.HOSTILE, 1.2f, 1.2f);
    }
}
