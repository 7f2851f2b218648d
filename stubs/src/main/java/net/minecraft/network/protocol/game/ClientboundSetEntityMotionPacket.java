// Stand-in for Minecraft 26.x (not the real game): only what the mod calls.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Tells the client an entity's motion, as it is when the packet is made. */
public record ClientboundSetEntityMotionPacket(int entityHash, Vec3 movement) implements Packet<Object> {
    public ClientboundSetEntityMotionPacket(Entity entity) {
        this(entity.getUUID().hashCode(), entity.getDeltaMovement());
    }
}
