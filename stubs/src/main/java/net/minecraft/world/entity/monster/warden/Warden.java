// Stand-in for Minecraft 26.x (not the real game): only what the mod calls.
package net.minecraft.world.entity.monster.warden;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Warden extends Monster {
    public Warden(EntityType<? extends Warden> type, Level level) {
        super(type, level);
    }

    private final Map<UUID, Integer> anger = new HashMap<>();

    public void setAttackTarget(LivingEntity target) { setTarget(target); }

    /**
     * Anger here grows without cap and ignores playSound; Minecraft caps it at 150.
     */
    public void increaseAngerAt(Entity entity, int amount, boolean playSound) {
        anger.merge(entity.getUUID(), amount, Integer::sum);
    }

    public int getAngerAt(Entity entity) { return anger.getOrDefault(entity.getUUID(), 0); }
}
