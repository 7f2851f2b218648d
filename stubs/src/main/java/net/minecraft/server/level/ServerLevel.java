// Stand-in for Minecraft 26.x (not the real game): only what the mod calls.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public class ServerLevel extends Level {
    private final RegistryAccess registryAccess;

    public ServerLevel(ResourceKey<Level> dimension, Block ground, RegistryAccess registryAccess) {
        super(dimension, ground);
        this.registryAccess = registryAccess;
    }

    public RegistryAccess registryAccess() { return registryAccess; }

    /** Recorded as sent to the players in this level. */
    public int sendParticles(SimpleParticleType type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        particles.add(new Particle(type, x, y, z, count));
        return count;
    }

    /** The regional difficulty; here only a placeholder that finalizeSpawn passes on. */
    public Object getCurrentDifficultyAt(BlockPos pos) {
        return "normal";
    }
}
