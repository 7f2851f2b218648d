// Stand-in for Minecraft 26.x (not the real game): only what the mod calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

/**
 * One dimension: a plain default terrain (the ground block below SURFACE_Y, air above) plus every
 * block set, and the entities in it by UUID. Sounds, explosions and particles are only recorded.
 */
public class Level {
    public static final ResourceKey<Level> OVERWORLD = dimension("overworld");
    public static final ResourceKey<Level> NETHER = dimension("the_nether");
    public static final ResourceKey<Level> END = dimension("the_end");
    public static final int SURFACE_Y = 64;
    public static final int MAX_Y = 320;

    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT, TRIGGER }

    public record Sound(SoundEvent sound, SoundSource source, double x, double y, double z, float volume, float pitch) {}
    public record Explosion(double x, double y, double z, float power, boolean fire, ExplosionInteraction interaction) {}
    public record Particle(SimpleParticleType type, double x, double y, double z, int count) {}

    public final List<Sound> sounds = new ArrayList<>();
    public final List<Explosion> explosions = new ArrayList<>();
    public final List<Particle> particles = new ArrayList<>();

    private final ResourceKey<Level> dimension;
    private final BlockState ground;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Map<UUID, Entity> entities = new LinkedHashMap<>();
    private final Random random = new Random();
    private final DamageSources damageSources = new DamageSources();

    public Level(ResourceKey<Level> dimension, Block ground) {
        this.dimension = dimension;
        this.ground = ground.defaultBlockState();
    }

    private static ResourceKey<Level> dimension(String name) {
        return new ResourceKey<>(Identifier.withDefaultNamespace("dimension"), Identifier.withDefaultNamespace(name));
    }

    public ResourceKey<Level> dimension() { return dimension; }
    public Random getRandom() { return random; }
    public DamageSources damageSources() { return damageSources; }

    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos);
        if (state != null) return state;
        return pos.getY() < SURFACE_Y ? ground : Blocks.AIR.defaultBlockState();
    }

    /** As in the game, setting the state that is already there changes nothing. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored, so no neighbour updates or block changes sent to clients happen,
        // whereas the game uses them to choose such updates.
        if (getBlockState(pos).equals(state)) return false;
        blocks.put(pos, state);
        // Anger is summed per UUID without the game's cap, and playSound is ignored here, while
        // the game's warden can play a sound.
        if (blockEntities.remove(pos) instanceof ChestBlockEntity chest) chest.dropContents(this);
        BlockEntity created = BlockEntity.create(pos, state);
        if (created != null) blockEntities.put(pos, created);
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        // Always leaves air and ignores isMoving, while the game leaves the block's fluid, so a
        // waterlogged block turns into water.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }
    public void setBlockEntity(BlockEntity blockEntity) { blockEntities.put(blockEntity.getBlockPos(), blockEntity); }

    /** The y just above the highest block that is not air in the column. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        // The heightmap type is ignored and any block that is not air counts, unlike the game,
        // where MOTION_BLOCKING skips blocks that neither block motion nor hold fluid.
        for (int y = MAX_Y; y > -64; y--) {
            if (!getBlockState(new BlockPos(x, y - 1, z)).isAir()) return y;
        }
        return -64;
    }

    /** Nothing but air above the position. */
    public boolean canSeeSky(BlockPos pos) {
        return pos.getY() >= getHeight(Heightmap.Types.MOTION_BLOCKING, pos.getX(), pos.getZ());
    }

    public Entity getEntity(UUID uuid) { return entities.get(uuid); }
    public List<Entity> getAllEntities() { return new ArrayList<>(entities.values()); }

    /**
     * Always true, and an entity with a UUID already present replaces the old one, whereas the
     * game refuses an entity whose UUID already exists.
     */
    public boolean addFreshEntity(Entity entity) {
        entity.setLevel(this);
        entities.put(entity.getUUID(), entity);
        return true;
    }

    public void removeEntity(Entity entity) { entities.remove(entity.getUUID()); }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area) {
        return getEntitiesOfClass(type, area, e -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities.values()) {
            if (type.isInstance(entity) && entity.getBoundingBox().intersects(area) && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public List<Entity> getEntities(Entity except, AABB area, Predicate<? super Entity> filter) {
        return getEntitiesOfClass(Entity.class, area, e -> e != except && filter.test(e));
    }

    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(new Sound(sound, source, x, y, z, volume, pitch));
    }

    public void explode(Entity source, double x, double y, double z, float power, ExplosionInteraction interaction) {
        explode(source, x, y, z, power, false, interaction);
    }

    public void explode(Entity source, double x, double y, double z, float power, boolean fire, ExplosionInteraction interaction) {
        explosions.add(new Explosion(x, y, z, power, fire, interaction));
    }

    /**
     * The velocity arguments are dropped and each call records a count of 1.
     */
    public void addParticle(SimpleParticleType type, double x, double y, double z, double dx, double dy, double dz) {
        particles.add(new Particle(type, x, y, z, 1));
    }
}
