// Stand-in for Minecraft 26.x (not the real game): only what the mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class DamageSources {
    /**
     * Each call builds a new source named by a plain string, whereas the game's sources hold
     * registered damage types.
     */
    public DamageSource dragonBreath() { return new DamageSource("dragon_breath", null); }
    public DamageSource fallingBlock(Entity entity) { return new DamageSource("falling_block", entity); }
    public DamageSource genericKill() { return new DamageSource("generic_kill", null); }
    public DamageSource hotFloor() { return new DamageSource("hot_floor", null); }
    public DamageSource lava() { return new DamageSource("lava", null); }
    public DamageSource lightningBolt() { return new DamageSource("lightning_bolt", null); }
    public DamageSource magic() { return new DamageSource("magic", null); }
    public DamageSource mobAttack(LivingEntity mob) { return new DamageSource("mob", mob); }
}
