package net.alberix.event;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * Base of every event class: EventManager makes a new object for each run, so its fields hold
 * that one run's state.
 */
public abstract class ModEvent {
    private final ModEventType type;

    protected ModEvent(ModEventType type) {
        this.type = type;
    }

    public ModEventType getType() {
        return type;
    }

    public abstract void onStart(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance);

    /** Called every server tick while the event runs, before its countdown moves. */
    public void onTick(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
    }

    public abstract void onEnd(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance);

    /**
     * The player's change of position since the last call, from the "lastPos" that onStart sets: the
     * server keeps no motion for a player who moves by their own input.
     */
    protected static Vec3 movedSinceLastTick(ServerPlayer player, ActiveEventInstance instance) {
        Vec3 lastPos = instance.getMetadata("lastPos");
        instance.setMetadata("lastPos", player.position());
        return player.position().subtract(lastPos);
    }
}
