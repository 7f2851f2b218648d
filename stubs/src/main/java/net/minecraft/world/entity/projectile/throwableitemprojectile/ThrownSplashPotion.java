// Stand-in for Minecraft 26.x (not the real game): only what the mod calls.
package net.minecraft.world.entity.projectile.throwableitemprojectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ThrownSplashPotion extends Entity {
    private final ItemStack item;

    public ThrownSplashPotion(Level level, double x, double y, double z, ItemStack item) {
        super(EntityTypes.SPLASH_POTION, level);
        this.item = item;
        setPos(x, y, z);
    }

    public ItemStack getItem() { return item; }
}
