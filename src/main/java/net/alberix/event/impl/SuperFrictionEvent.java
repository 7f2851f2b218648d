package net.alberix.event.impl;

import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;
import net.alberix.event.ActiveEventInstance;
import net.alberix.event.ModEvent;
import net.alberix.event.ModEventType;

/**
 * Ice everywhere: on the ground, horizontal motion fades as on ice (0.98 a tick) instead of
 * stopping. The slide is kept on the instance and sent to the client.
 */
public class SuperFrictionEvent extends ModEvent {
    public SuperFrictionEvent() {
        super(ModEventType.SUPER_FRICTION);
    }

    @Override
    public void onStart(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        instance.setMetadata("slide", Vec3.ZERO);
        instance.setMetadata("lastPos", player.position());
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.PLAYERS, 1.0f, 1.6f);
    }

    @Override
    public void onTick(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        Vec3 motion = movedSinceLastTick(player, instance);
        Vec3 slide = instance.<Vec3>getMetadata("slide").scale(0.98);
        // The player's own push wins when it is faster than the slide it leaves behind.
        if (player.onGround() && slide.horizontalDistanceSqr() > motion.horizontalDistanceSqr() && slide.horizontalDistanceSqr() > 1.0E-4) {
            motion = slide;
            player.setDeltaMovement(slide.x, player.getDeltaMovement().y, slide.z);
            player.connection.send(new ClientboundSetEntityMotionPacket(player));
        }
        instance.setMetadata("slide", motion.horizontal());
    }

    @Override
    public void onEnd(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.STONE_STEP, SoundSource.PLAYERS, 1.0f, 1.0f);
    }
}
