// Stand-in for Minecraft 26.x (not the real game): only what the mod calls.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

/** A mob keeps its target, drop chances and path goal; no AI acts on them. */
public abstract class Mob extends LivingEntity {
    private LivingEntity target;
    private boolean noAi;
    private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);
    private final PathNavigation navigation = new PathNavigation();

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    public LivingEntity getTarget() { return target; }
    public void setTarget(LivingEntity target) { this.target = target; }
    public boolean isNoAi() { return noAi; }
    public void setNoAi(boolean noAi) { this.noAi = noAi; }
    public void setDropChance(EquipmentSlot slot, float chance) { dropChances.put(slot, chance); }
    public PathNavigation getNavigation() { return navigation; }

    /** The difficulty and group data are passed through untouched. */
    public Object finalizeSpawn(ServerLevel level, Object difficulty, EntitySpawnReason reason, Object groupData) {
        return groupData;
    }
}
