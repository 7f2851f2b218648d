// Stand-in for Minecraft 26.x (not the real game): only what the mod calls.
package net.minecraft.world.entity.animal.bee;

import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Bee extends Animal {
    public Bee(EntityType<? extends Bee> type, Level level) {
        super(type, level);
    }

    private int remainingPersistentAngerTime;

    public void startPersistentAngerTimer() { remainingPersistentAngerTime = 400 + tickCount % 400; }
    public int getRemainingPersistentAngerTime() { return remainingPersistentAngerTime; }
}
