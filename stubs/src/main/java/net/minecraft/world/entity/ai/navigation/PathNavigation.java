// Stand-in for Minecraft 26.x (not the real game): only what the mod calls.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;

/** Keeps the goal it is given; no path finding. */
public class PathNavigation {
    private Entity goal;
    private double speed;

    public boolean moveTo(Entity entity, double speed) {
        this.goal = entity;
        this.speed = speed;
        return true;
    }

    public Entity getGoal() { return goal; }
}
