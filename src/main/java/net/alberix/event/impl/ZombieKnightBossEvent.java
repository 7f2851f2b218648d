/*
 * Runs a mounted boss fight for one player. onStart empties a box of blocks above the player into
 * saved metadata, swaps the player's armour and offhand for a named temporary kit, and spawns a
 * zombie rider on an invulnerable horse with a boss bar. Each onTick call then drives a five-state
 * movement and attack machine, whose state, timer, orbit angle and blade-wave list live in the
 * ActiveEventInstance metadata between calls. When the knight is found dead, onVictory hands out
 * rewards, strips the kit, restores the blocks and expires the instance. onEnd discards the
 * entities and runs the same gear and block restoration.
 */
package net.alberix.event.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerScoreboard;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.Clearable;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.equine.Horse;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.alberix.event.ActiveEventInstance;
import net.alberix.event.ModEvent;
import net.alberix.event.ModEventType;
import net.alberix.network.ModNetwork;

/**
 * Zombie Knight rides a spectral warhorse, wielding a diamond sword. His signature attack is a Charge, where he smashes into the player and launches them into the air. Defeating him rewards the player with unique gear and bounty items.
 */
public class ZombieKnightBossEvent extends ModEvent {

    // ─────────────────────────────────────────────────────────────────────────────
    // AI STATES — Horse-and-knight combat state machine
    // ─────────────────────────────────────────────────────────────────────────────
    private enum KnightState {
        /**
         * When its timer runs out, each state moves on: CIRCLING to one of the three attacks,
         * CHARGING and BLADE_FLURRY to RETREATING, and BLADE_WAVE and RETREATING back to CIRCLING.
         */
        CIRCLING,     // Cantering around player at range, gathering momentum
        CHARGING,     // Barrelling directly toward the player at gallop speed
        BLADE_WAVE,   // Rears up and shoots a wide, short-range arc of blades
        BLADE_FLURRY, // Trots close and rapidly slashes in a short arc
        RETREATING    // Disengages and creates distance before the next approach
    }

    /** A wide, short-range wave of blade particles. */
    private static class BladeWave {
        Vec3 pos;       // Centre of front edge
        Vec3 dir;       // Travel direction (XZ only)
        int age;        // Ticks alive — expires after ~28 ticks
        /**
         * Vec3 is immutable, so tickBladeWaves advances a wave by assigning a new pos. age counts
         * the tickBladeWaves calls since the wave was created.
         */
        BladeWave(Vec3 pos, Vec3 dir) { this.pos = pos; this.dir = dir; this.age = 0; }
    }

    /**
     * Each start looks this team up on the server scoreboard and creates it only when it is
     * absent, so repeated fights share one team.
     */
    private static final String TEAM_NAME = "boss_knight_team";
    /**
     * Drives the attack roll, the orbit direction after a wave or retreat, the flurry's swing
     * pitch and every reward amount.
     */
    private final Random random = new Random();

    public ZombieKnightBossEvent() {
        super(ModEventType.ZOMBIE_KNIGHT);
    }

    /**
     * Must run before onTick, because every metadata key that onTick, onVictory and onEnd read is
     * written here, including arenaLevel, which onTick dereferences directly.
     */
    @Override
    public void onStart(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        ServerLevel level = player.level();
        BlockPos center = player.blockPosition();

        // Store and clear blocks in the arena (13 block radius, 5 block height) - strictly above player's feet
        Map<BlockPos, BlockState> savedBlocks = new HashMap<>();
        Map<BlockPos, CompoundTag> savedData = new HashMap<>();
        // With radius 13 the loops cover 27 by 27 columns and dy 1 to 5, so 3645 positions are
        // checked.
        int radius = 13;
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                for (int dy = 1; dy <= 5; dy++) { 
                    BlockPos p = center.offset(dx, dy, dz);
                    BlockState state = level.getBlockState(p);
                    // Only non-air blocks are recorded, so restoreArena writes back exactly these
                    // positions and no others.
                    if (!state.isAir()) {
                        savedBlocks.put(p, state);
                        // A block entity's data (a chest's items, a sign's text) is saved too, and
                        // emptied so that removing the block scatters nothing.
                        BlockEntity blockEntity = level.getBlockEntity(p);
                        if (blockEntity != null) {
                            savedData.put(p, blockEntity.saveWithFullMetadata(level.registryAccess()));
                            Clearable.tryClear(blockEntity);
                        }
                        // Flag 2 sends the change to clients without neighbour updates, so
                        // removing a block doesn't make adjacent blocks react.
                        level.setBlock(p, Blocks.AIR.defaultBlockState(), 2);
                    }
                }
            }
        }
        // These maps are the only record of the removed blocks and their data, and restoreArena
        // reads them back by the same keys.
        instance.setMetadata("savedBlocks", savedBlocks);
        instance.setMetadata("savedBlockData", savedData);
        instance.setMetadata("arenaCenter", center);
        // The knight and the arena stay in this level even if the player leaves it.
        instance.setMetadata("arenaLevel", level);

        // Save player's armor slots before giving them temporary gear
        instance.setMetadata("savedHelmet", player.getItemBySlot(EquipmentSlot.HEAD).copy());
        instance.setMetadata("savedChest", player.getItemBySlot(EquipmentSlot.CHEST).copy());
        instance.setMetadata("savedLegs", player.getItemBySlot(EquipmentSlot.LEGS).copy());
        instance.setMetadata("savedBoots", player.getItemBySlot(EquipmentSlot.FEET).copy());
        // The shield takes the offhand.
        instance.setMetadata("savedOffhand", player.getItemBySlot(EquipmentSlot.OFFHAND).copy());
        
        // Count and store apples currently in player inventory so we don't wipe them
        int preFightApples = countNormalGoldenApples(player);
        // cleanupCombatGear compares the count after the fight with this number and removes only
        // the surplus.
        instance.setMetadata("preFightApples", preFightApples);

        // Give player temporary combat gear
        giveTemporaryCombatKit(server, player);

        // Set up team with friendly fire disabled
        ServerScoreboard scoreboard = server.getScoreboard();
        // The team persists on the scoreboard after the fight, since nothing here removes it.
        PlayerTeam team = scoreboard.getPlayerTeam(TEAM_NAME);
        if (team == null) {
            team = scoreboard.addPlayerTeam(TEAM_NAME);
        }
        // Friendly fire off applies among team members, and setupKnight adds the knight to this
        // team.
        team.setAllowFriendlyFire(false);

        // Spawn phantom horse
        Horse horse = EntityTypes.HORSE.create(level, EntitySpawnReason.EVENT);
        // Either creation can return null. If one does, nothing spawns and no UUIDs are stored, so
        // onTick returns at its first check on every call, while the boss bar and gear swap still
        // happen.
        Zombie knight = EntityTypes.ZOMBIE.create(level, EntitySpawnReason.EVENT);
        
        if (horse != null && knight != null) {
            // The look vector is scaled by -12 on x and z only, so the pair spawns behind the
            // player. Looking along +Z, (0,0,1) becomes (0,0,-12), then 0.5 is added upward.
            // Looking steeply up or down shortens the horizontal part and brings the spawn closer.
            Vec3 spawnPos = player.position().add(player.getLookAngle().multiply(-12, 0, -12)).add(0, 0.5, 0);
            
            // Setup horse
            horse.snapTo(spawnPos.x, spawnPos.y, spawnPos.z, 0.0f, 0.0f);
            horse.setTamed(true);
            // Besides this flag, onTick resets the horse's health to 100 on every call while it is
            // alive.
            horse.setPermanentlyInvulnerable(true);
            horse.addTag("boss_knight_horse");
            horse.setItemSlot(EquipmentSlot.BODY, new ItemStack(Items.DIAMOND_HORSE_ARMOR));
            horse.setItemSlot(EquipmentSlot.SADDLE, new ItemStack(Items.SADDLE));
            horse.setCustomName(Component.literal("§b§lPhantom Warhorse"));
            horse.setCustomNameVisible(true);
            // The speed onTick actually uses is set directly as velocity through applyMovement,
            // 0.38 per call while circling.
            horse.getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0.38);
            horse.getAttribute(Attributes.MAX_HEALTH).setBaseValue(100.0);
            horse.setHealth(100.0f);
            
            // The horse and the knight are both added to the level before startRiding, so the
            // mount links two live entities.
            level.addFreshEntity(horse);

            // Setup knight rider
            knight.snapTo(spawnPos.x, spawnPos.y, spawnPos.z, 0.0f, 0.0f);
            setupKnight(server, knight, scoreboard, team);
            level.addFreshEntity(knight);

            // Knight mounts the horse
            knight.startRiding(horse);

            // Only UUIDs are kept, and each call of onTick and onEnd looks the entities up again
            // in arenaLevel.
            instance.setMetadata("horseUuid", horse.getUUID());
            instance.setMetadata("knightUuid", knight.getUUID());
        }

        // Create boss bar
        ServerBossEvent bossBar = new ServerBossEvent(
                UUID.randomUUID(),
                Component.literal("§b§lDread Knight Arthur §7[Mounted]"),
                BossEvent.BossBarColor.BLUE,
                BossEvent.BossBarOverlay.PROGRESS
        );
        bossBar.setProgress(1.0f);
        // Only this player sees the bar, and onVictory and onEnd remove all viewers.
        bossBar.addPlayer(player);
        instance.setMetadata("bossBar", bossBar);

        // Initialize AI state machine
        instance.setMetadata("aiState",            KnightState.CIRCLING);
        instance.setMetadata("stateTimer",         100);    // Ticks until first aggressive phase
        instance.setMetadata("orbitAngle",         0.0);    // Starting circling angle (radians)
        instance.setMetadata("orbitDir",           1.0);    // Orbit direction, +1 or -1
        // This list is stored once and mutated in place. BLADE_WAVE appends to it and
        // tickBladeWaves advances and removes entries, so the key is never set again.
        instance.setMetadata("bladeWaves",         new ArrayList<BladeWave>()); // Active waves

        // Play spawn effects
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.HORSE_ANGRY, SoundSource.HOSTILE, 1.5f, 0.8f);
        player.sendSystemMessage(Component.literal("§c§l⚔ DREAD KNIGHT ARTHUR HAS ENTERED THE ARENA!"));
    }

    /**
     * Turns the zombie into the boss with stats, a hidden fire-resistance effect, enchanted
     * diamond gear that never drops, and team membership.
     */
    private void setupKnight(MinecraftServer server, Zombie knight, ServerScoreboard scoreboard, PlayerTeam team) {
        knight.setCustomName(Component.literal("§b§lDread Knight Arthur"));
        knight.setCustomNameVisible(true);
        knight.setGlowingTag(true);
        // 75 is also the divisor for boss bar progress in onTick, so the two numbers must change
        // together.
        knight.getAttribute(Attributes.MAX_HEALTH).setBaseValue(75.0);
        knight.setHealth(75.0f);
        knight.getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0.35);
        knight.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(10.0);
        knight.getAttribute(Attributes.KNOCKBACK_RESISTANCE).setBaseValue(0.7);
        // 99999 ticks is over 83 minutes at 20 ticks per second, and the two false arguments make
        // the effect non-ambient and without particles.
        knight.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 99999, 0, false, false));

        // Give enchanted diamond gear
        ItemStack helmet = new ItemStack(Items.DIAMOND_HELMET);
        ItemStack chest = new ItemStack(Items.DIAMOND_CHESTPLATE);
        ItemStack legs = new ItemStack(Items.DIAMOND_LEGGINGS);
        ItemStack boots = new ItemStack(Items.DIAMOND_BOOTS);
        ItemStack sword = new ItemStack(Items.DIAMOND_SWORD);

        // If the enchantment registry or any single enchantment is missing, the matching ifPresent
        // is skipped and the items stay unenchanted or partly enchanted instead of failing.
        server.registryAccess().lookup(Registries.ENCHANTMENT).ifPresent(lookup -> {
            // One builder serves all four armour pieces, and toImmutable is called per piece so
            // each stack gets its own component value.
            ItemEnchantments.Mutable ench = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
            lookup.get(Enchantments.UNBREAKING).ifPresent(e -> ench.set(e, 3));
            helmet.set(DataComponents.ENCHANTMENTS, ench.toImmutable());
            chest.set(DataComponents.ENCHANTMENTS, ench.toImmutable());
            legs.set(DataComponents.ENCHANTMENTS, ench.toImmutable());
            boots.set(DataComponents.ENCHANTMENTS, ench.toImmutable());

            ItemEnchantments.Mutable swEnch = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
            lookup.get(Enchantments.SHARPNESS).ifPresent(e -> swEnch.set(e, 3));
            lookup.get(Enchantments.SWEEPING_EDGE).ifPresent(e -> swEnch.set(e, 2));
            lookup.get(Enchantments.UNBREAKING).ifPresent(e -> swEnch.set(e, 3));
            sword.set(DataComponents.ENCHANTMENTS, swEnch.toImmutable());
        });

        knight.setItemSlot(EquipmentSlot.HEAD, helmet);
        knight.setItemSlot(EquipmentSlot.CHEST, chest);
        knight.setItemSlot(EquipmentSlot.LEGS, legs);
        knight.setItemSlot(EquipmentSlot.FEET, boots);
        knight.setItemSlot(EquipmentSlot.MAINHAND, sword);

        // Knight's equipment never drops
        knight.setDropChance(EquipmentSlot.HEAD, 0.0f);
        knight.setDropChance(EquipmentSlot.CHEST, 0.0f);
        knight.setDropChance(EquipmentSlot.LEGS, 0.0f);
        knight.setDropChance(EquipmentSlot.FEET, 0.0f);
        knight.setDropChance(EquipmentSlot.MAINHAND, 0.0f);

        // The knight joins by its UUID string, the key scoreboards use for entities that are not
        // players.
        scoreboard.addPlayerToTeam(knight.getStringUUID(), team);
    }

    /**
     * Equips named diamond armour and a shield directly into slots and adds a sword and five
     * golden apples to the inventory. onStart saves the armour and offhand before calling this.
     */
    private void giveTemporaryCombatKit(MinecraftServer server, ServerPlayer player) {
        // Temporary Diamond Armor with Protection III
        ItemStack tempHelmet = new ItemStack(Items.DIAMOND_HELMET);
        // Every kit item's name is a colour code followed by "Temporary ", and cleanupCombatGear
        // finds kit items only by that pattern, so a kit item named otherwise would survive
        // cleanup.
        tempHelmet.set(DataComponents.CUSTOM_NAME, Component.literal("§bTemporary Combat Helmet"));
        ItemStack tempChest = new ItemStack(Items.DIAMOND_CHESTPLATE);
        tempChest.set(DataComponents.CUSTOM_NAME, Component.literal("§bTemporary Combat Chestplate"));
        ItemStack tempLegs = new ItemStack(Items.DIAMOND_LEGGINGS);
        tempLegs.set(DataComponents.CUSTOM_NAME, Component.literal("§bTemporary Combat Leggings"));
        ItemStack tempBoots = new ItemStack(Items.DIAMOND_BOOTS);
        tempBoots.set(DataComponents.CUSTOM_NAME, Component.literal("§bTemporary Combat Boots"));

        server.registryAccess().lookup(Registries.ENCHANTMENT).ifPresent(lookup -> {
            ItemEnchantments.Mutable armorEnch = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
            lookup.get(Enchantments.PROTECTION).ifPresent(e -> armorEnch.set(e, 3));
            lookup.get(Enchantments.UNBREAKING).ifPresent(e -> armorEnch.set(e, 3));
            
            tempHelmet.set(DataComponents.ENCHANTMENTS, armorEnch.toImmutable());
            tempChest.set(DataComponents.ENCHANTMENTS, armorEnch.toImmutable());
            tempLegs.set(DataComponents.ENCHANTMENTS, armorEnch.toImmutable());
            tempBoots.set(DataComponents.ENCHANTMENTS, armorEnch.toImmutable());
        });

        // These overwrite the armour slots outright. onStart copied the old items first, and
        // cleanupCombatGear puts them back.
        player.setItemSlot(EquipmentSlot.HEAD, tempHelmet);
        player.setItemSlot(EquipmentSlot.CHEST, tempChest);
        player.setItemSlot(EquipmentSlot.LEGS, tempLegs);
        player.setItemSlot(EquipmentSlot.FEET, tempBoots);

        // Temporary Diamond Sword with Sharpness IV
        ItemStack tempSword = new ItemStack(Items.DIAMOND_SWORD);
        tempSword.set(DataComponents.CUSTOM_NAME, Component.literal("§bTemporary Boss Slayer"));
        server.registryAccess().lookup(Registries.ENCHANTMENT).ifPresent(lookup -> {
            ItemEnchantments.Mutable sw = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
            lookup.get(Enchantments.SHARPNESS).ifPresent(e -> sw.set(e, 4));
            lookup.get(Enchantments.UNBREAKING).ifPresent(e -> sw.set(e, 3));
            tempSword.set(DataComponents.ENCHANTMENTS, sw.toImmutable());
        });
        // The sword goes into the inventory rather than a hand slot, and cleanupCombatGear later
        // removes it by its name.
        player.getInventory().add(tempSword);

        // Temporary Shield
        ItemStack tempShield = new ItemStack(Items.SHIELD);
        tempShield.set(DataComponents.CUSTOM_NAME, Component.literal("§bTemporary Boss Shield"));
        // The shield replaces whatever was in the offhand, which onStart copied into savedOffhand.
        player.setItemSlot(EquipmentSlot.OFFHAND, tempShield);

        // Temporary Golden Apples
        ItemStack tempApples = new ItemStack(Items.GOLDEN_APPLE, 5);
        tempApples.set(DataComponents.CUSTOM_NAME, Component.literal("§eTemporary Rations"));
        player.getInventory().add(tempApples);
    }

    /**
     * Reads the fight state from metadata, handles victory and pauses, then runs one step of the
     * state machine and writes aiState and stateTimer back at the end.
     */
    @Override
    public void onTick(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        ServerLevel level = instance.getMetadata("arenaLevel");
        
        UUID knightUuid = instance.getMetadata("knightUuid");
        UUID horseUuid = instance.getMetadata("horseUuid");
        ServerBossEvent bossBar = instance.getMetadata("bossBar");

        // Missing UUIDs mean onStart did not spawn the pair, and every call returns here.
        if (knightUuid == null || horseUuid == null) return;

        Entity knightEntity = level.getEntity(knightUuid);
        Entity horseEntity = level.getEntity(horseUuid);
        Zombie knight = knightEntity instanceof Zombie z ? z : null;
        Horse horse = horseEntity instanceof Horse h ? h : null;

        // getEntity returns null for a knight whose chunk is unloaded; the fight waits for it. A
        // knight that dies stays in the level while it falls, and is seen dead here.
        if (knight == null) return;
        // The death check comes before the level check, so the victory runs even while the player
        // is in another level.
        if (!knight.isAlive()) {
            // Knight died! Victory!
            onVictory(server, player, instance, horse);
            return;
        }
        // While the player is in another level, the knight waits for them.
        if (player.level() != level) return;

        // Update boss bar progress
        if (bossBar != null) {
            // Progress is health over 75, clamped to 0..1, so a knight at 37.5 health shows a half
            // bar.
            float progress = Math.max(0, Math.min(1.0f, knight.getHealth() / 75.0f));
            bossBar.setProgress(progress);
        }

        // Keep horse invulnerable and aligned with rider
        if (horse != null && horse.isAlive()) {
            // Health is reset on every call while the horse is alive, so damage never accumulates
            // between calls.
            horse.setHealth(100.0f);
            // A knight that has been dismounted is put back on the horse here.
            if (!knight.isPassenger()) {
                knight.startRiding(horse);
            }
            // Align yaw to prevent orientation jitter
            knight.setYRot(horse.getYRot());
            knight.setYHeadRot(horse.getYHeadRot());
            knight.setYBodyRot(horse.getYRot());
        }

        // ── Tick blade waves ──────────────────────────────────────────────────
        tickBladeWaves(level, player, instance);

        // ── AI State Machine ─────────────────────────────────────────────────────────────────
        KnightState state   = instance.getMetadata("aiState");
        // Missing values fall back to CIRCLING with 100, the same start that onStart writes.
        Integer stateTimer  = instance.getMetadata("stateTimer");
        if (state == null)      state      = KnightState.CIRCLING;
        if (stateTimer == null) stateTimer = 100;

        // The timer drops before the switch, so a state entered with 15 reads 14 on its first
        // call. A transition sets a fresh value that is stored unchanged at the end of this call.
        stateTimer--;

        // Vector to player
        Vec3 riderPos   = horse != null ? horse.position() : knight.position();
        Vec3 toPlayer   = player.position().subtract(riderPos);
        double distToPlayer = Math.sqrt(toPlayer.x * toPlayer.x + toPlayer.z * toPlayer.z);

        switch (state) {

            case CIRCLING -> {
                Double orbitAngle = instance.getMetadata("orbitAngle");
                Double orbitDir   = instance.getMetadata("orbitDir");
                if (orbitAngle == null) orbitAngle = 0.0;
                if (orbitDir   == null) orbitDir   = 1.0;

                // Rotate orbit point slowly ─────────────────────────────────────────────
                orbitAngle += 0.04 * orbitDir;
                instance.setMetadata("orbitAngle", orbitAngle);

                // The target point sits 12 blocks from the player at the orbit angle, and the
                // horse steers straight toward that point, so it closes in from any starting
                // position.
                double targetX = player.getX() + Math.cos(orbitAngle) * 12.0;
                double targetZ = player.getZ() + Math.sin(orbitAngle) * 12.0;

                Vec3 targetVec = new Vec3(targetX - riderPos.x, 0, targetZ - riderPos.z);
                // The 0.01 threshold on squared length, 0.1 blocks, avoids normalising a near-zero
                // vector once the rider sits on the target point.
                if (targetVec.lengthSqr() > 0.01) {
                    Vec3 dir = targetVec.normalize().scale(0.38);
                    applyMovement(horse, knight, dir, null);
                }

                // Ambient trot clop every 12 ticks
                if (player.tickCount % 12 == 0) {
                    level.playSound(null, riderPos.x, riderPos.y, riderPos.z,
                            SoundEvents.HORSE_GALLOP, SoundSource.HOSTILE, 0.7f, 1.1f);
                }
                level.sendParticles(ParticleTypes.CRIT,
                        riderPos.x, riderPos.y + 0.2, riderPos.z, 1, 0.2, 0.1, 0.2, 0.02);

                // State transitions when time is up ─────────────────────────────────────
                if (stateTimer <= 0) {
                    // roll is 0 to 99. Values 0-39 start a charge, 40-74 a blade wave and 75-99 a
                    // flurry, a split of 40, 35 and 25 percent.
                    int roll = random.nextInt(100);
                    if (roll < 40) {
                        // 40% — Charge
                        state      = KnightState.CHARGING;
                        stateTimer = 60; // up to 3s to land or miss
                        level.playSound(null, riderPos.x, riderPos.y, riderPos.z,
                                SoundEvents.HORSE_ANGRY, SoundSource.HOSTILE, 1.4f, 0.85f);
                    } else if (roll < 75) {
                        // 35% — Blade Wave
                        state      = KnightState.BLADE_WAVE;
                        stateTimer = 15; // wind-up before shooting
                    } else {
                        // 25% — Blade Flurry (go close)
                        state      = KnightState.BLADE_FLURRY;
                        stateTimer = 40;
                    }
                }
            }

            case CHARGING -> {
                // Drive directly toward the player at gallop speed ──────────────────────
                Vec3 chargeDir = toPlayer.horizontal().normalize();
                // Passing the player's position makes the mounts face the player while galloping
                // at 0.55 per call, faster than the 0.38 orbit.
                applyMovement(horse, knight, chargeDir.scale(0.55), player.position());

                // Gust trail while charging
                level.sendParticles(ParticleTypes.SMALL_GUST,
                        riderPos.x, riderPos.y + 0.3, riderPos.z, 1, 0.1, 0.1, 0.1, 0.01);
                level.sendParticles(ParticleTypes.CAMPFIRE_COSY_SMOKE,
                        riderPos.x, riderPos.y + 0.2, riderPos.z, 1, 0.1, 0.1, 0.1, 0.01);

                // Galloping audio
                if (player.tickCount % 6 == 0) {
                    level.playSound(null, riderPos.x, riderPos.y, riderPos.z,
                            SoundEvents.HORSE_GALLOP, SoundSource.HOSTILE, 0.9f, 1.3f);
                }

                // ── Impact: knight collides with the player ───────────────────────────
                if (distToPlayer < 2.5) {
                    player.hurtServer(level, player.damageSources().mobAttack(knight), 16.0f);

                    // Launch the player in the charge direction
                    Vec3 push = chargeDir.scale(1.2).add(0, 0.45, 0);
                    player.setDeltaMovement(player.getDeltaMovement().add(push));
                    // The client moves its own player, so the changed velocity is sent to it
                    // explicitly, and without this packet the launch would not show.
                    player.connection.send(new ClientboundSetEntityMotionPacket(player));

                    level.playSound(null, player.getX(), player.getY(), player.getZ(),
                            SoundEvents.RAVAGER_ATTACK, SoundSource.HOSTILE, 1.4f, 0.9f);
                    level.playSound(null, player.getX(), player.getY(), player.getZ(),
                            SoundEvents.PLAYER_ATTACK_STRONG, SoundSource.HOSTILE, 1.2f, 0.8f);
                    level.sendParticles(ParticleTypes.EXPLOSION,
                            player.getX(), player.getY() + 1.0, player.getZ(), 3, 0.3, 0.3, 0.3, 0.05);
                    ModNetwork.sendScreenChaos(player, true, 15);

                    // Retreat briefly after a hit
                    state      = KnightState.RETREATING;
                    stateTimer = 40;
                    // break leaves the switch here, so the miss timeout below is skipped and
                    // RETREATING with 40 is what gets persisted.
                    break;
                }

                // Miss timeout ──────────────────────────────────────────────────────────
                if (stateTimer <= 0) {
                    state      = KnightState.RETREATING;
                    stateTimer = 35;
                }
            }

            case BLADE_WAVE -> {
                // Rear up and fire the wave when the timer reaches 10 ─────────────────────
                applyMovement(horse, knight, Vec3.ZERO, player.position());

                // Entered with 15, the timer reads 14 on the first call and 10 on the fifth, when
                // the single wave is launched. The state then ends on the fifteenth call.
                if (stateTimer == 10) {
                    level.playSound(null, riderPos.x, riderPos.y + 1.2, riderPos.z,
                            SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.HOSTILE, 1.5f, 0.7f);
                    level.playSound(null, riderPos.x, riderPos.y + 1.2, riderPos.z,
                            SoundEvents.WIND_CHARGE_THROW, SoundSource.HOSTILE, 1.2f, 1.4f);

                    Vec3 shootDir = toPlayer.horizontal().normalize();
                    // The wave starts 1.3 above the horse's position and 1 block ahead toward the
                    // player, and its direction stays fixed after launch.
                    Vec3 spawnPos = riderPos.add(0, 1.3, 0).add(shootDir.scale(1.0));

                    List<BladeWave> waves = instance.getMetadata("bladeWaves");
                    // If the list is missing, the launch is skipped but the state still times out
                    // normally.
                    if (waves != null) {
                        waves.add(new BladeWave(spawnPos, shootDir));
                    }
                }

                if (stateTimer <= 0) {
                    state      = KnightState.CIRCLING;
                    stateTimer = 90; // Longer orbit after using a wave
                    // A new random orbit direction is stored, but orbitAngle keeps its value, so
                    // circling resumes from the same angle.
                    instance.setMetadata("orbitDir", random.nextBoolean() ? 1.0 : -1.0); // Randomise orbit direction
                }
            }

            case BLADE_FLURRY -> {
                // Trot directly onto the player and swing rapidly ────────────────────────
                if (distToPlayer > 3.5) {
                    // Close the gap first
                    Vec3 approach = toPlayer.horizontal().normalize().scale(0.48);
                    applyMovement(horse, knight, approach, player.position());
                } else {
                    // Hold position and slash ────────────────────────────────────────────
                    applyMovement(horse, knight, Vec3.ZERO, player.position());

                    // Slashes fall on timer values that are multiples of 6. Over the 40-call state
                    // those are 36, 30, 24, 18, 12, 6 and 0, so there are at most seven, each only
                    // on a call spent within range.
                    if (stateTimer % 6 == 0) {
                        level.playSound(null, riderPos.x, riderPos.y + 1.2, riderPos.z,
                                SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.HOSTILE,
                                1.3f, 1.0f + random.nextFloat() * 0.4f);
                        level.playSound(null, riderPos.x, riderPos.y + 1.2, riderPos.z,
                                SoundEvents.IRON_GOLEM_ATTACK, SoundSource.HOSTILE, 0.8f, 1.5f);

                        // Sweep a short arc in front of the rider
                        double yawRad = Math.atan2(toPlayer.x, toPlayer.z);
                        // p from -2 to 2 spreads five points 0.25 radians apart, an arc of 1
                        // radian centred on the player's direction.
                        for (int p = -2; p <= 2; p++) {
                            double offsetAngle = yawRad + p * 0.25;
                            double px = riderPos.x + Math.sin(offsetAngle) * 2.5;
                            double pz = riderPos.z + Math.cos(offsetAngle) * 2.5;
                            level.sendParticles(ParticleTypes.SWEEP_ATTACK,
                                    px, riderPos.y + 1.1, pz, 1, 0.0, 0.0, 0.0, 0.0);
                            level.sendParticles(ParticleTypes.CRIT,
                                    px, riderPos.y + 1.1, pz, 2, 0.1, 0.1, 0.1, 0.05);
                        }

                        // Hit detection
                        if (distToPlayer <= 4.0) {
                            player.hurtServer(level, player.damageSources().mobAttack(knight), 8.0f);
                        }
                    }
                }

                if (stateTimer <= 0) {
                    state      = KnightState.RETREATING;
                    stateTimer = 40;
                }
            }

            case RETREATING -> {
                // Back off past 13 blocks or until the timer runs out, then circle again ──
                Vec3 fleeDir = riderPos.subtract(player.position()).horizontal().normalize();
                applyMovement(horse, knight, fleeDir.scale(0.48), null);

                level.sendParticles(ParticleTypes.CRIT,
                        riderPos.x, riderPos.y + 0.2, riderPos.z, 1, 0.1, 0.05, 0.1, 0.02);

                // The retreat ends on whichever comes first: passing 13 horizontal blocks, one
                // past the 12-block orbit radius, or the timer running out. A fresh 100-call orbit
                // with a random direction follows.
                if (distToPlayer > 13.0 || stateTimer <= 0) {
                    state      = KnightState.CIRCLING;
                    stateTimer = 100;
                    instance.setMetadata("orbitDir", random.nextBoolean() ? 1.0 : -1.0);
                }
            }
        }

        // Persist updated state ─────────────────────────────────────────────────────────
        instance.setMetadata("aiState",    state);
        instance.setMetadata("stateTimer", stateTimer);
    }

    /** Sets horse/knight velocity and rotation to match the desired movement direction. */
    private void applyMovement(Horse horse, Zombie knight, Vec3 velocity, Vec3 lookTarget) {
        // Yaw comes from the look target when one is given, otherwise from the velocity if it is
        // not nearly zero, otherwise the current yaw is kept so a stop doesn't snap the heading.
        float yaw;
        if (lookTarget != null) {
            Vec3 base = horse != null ? horse.position() : knight != null ? knight.position() : Vec3.ZERO;
            Vec3 diff = lookTarget.subtract(base);
            // This is yaw in degrees: facing +Z gives atan2(0, 1) = 0, and facing +X gives
            // atan2(-1, 0) = -90.
            yaw = (float) (Math.atan2(-diff.x, diff.z) * (180.0 / Math.PI));
        } else if (velocity.horizontalDistanceSqr() > 0.001) {
            yaw = (float) (Math.atan2(-velocity.x, velocity.z) * (180.0 / Math.PI));
        } else {
            yaw = horse != null ? horse.getYRot() : (knight != null ? knight.getYRot() : 0f);
        }

        if (horse != null && horse.isAlive()) {
            // Only the horizontal components are replaced, and the vertical motion is kept so
            // gravity and falling continue.
            horse.setDeltaMovement(velocity.x, horse.getDeltaMovement().y, velocity.z);
            horse.setYRot(yaw);
            horse.setYHeadRot(yaw);
            horse.setYBodyRot(yaw);
        }
        // The knight only gets rotation, because it rides the horse and moves with it.
        if (knight != null && knight.isAlive()) {
            knight.setYRot(yaw);
            knight.setYHeadRot(yaw);
            knight.setYBodyRot(yaw);
        }
    }

    /**
     * Advances all active {@link BladeWave} projectiles, rendering their visual pattern
     * and applying hit damage / knockback when they reach the player.
     */
    private void tickBladeWaves(ServerLevel level, ServerPlayer player, ActiveEventInstance instance) {
        // Called once per onTick before the state machine. A wave leaves the list when it hits the
        // player or when its age passes 28.
        List<BladeWave> waves = instance.getMetadata("bladeWaves");
        if (waves == null) return;

        // The explicit iterator lets waves be removed mid-loop without a concurrent modification
        // error.
        Iterator<BladeWave> it = waves.iterator();
        while (it.hasNext()) {
            BladeWave wave = it.next();
            wave.age++;
            // Each call moves the wave 0.85 blocks. A wave removed once its age passes 28 has
            // moved at most 29 × 0.85 = 24.65 blocks.
            wave.pos = wave.pos.add(wave.dir.scale(0.85)); // travel 0.85 blocks/tick

            // Render a wide arc of blade particles
            double perpX = -wave.dir.z;
            double perpZ =  wave.dir.x;
            // Offsets step by 0.8 from -1.6 toward 1.6, drawing a front about 3.2 blocks wide.
            for (double offset = -1.6; offset <= 1.6; offset += 0.8) {
                double wx = wave.pos.x + perpX * offset;
                double wz = wave.pos.z + perpZ * offset;
                level.sendParticles(ParticleTypes.SWEEP_ATTACK, wx, wave.pos.y, wz, 1, 0, 0, 0, 0.0);
                level.sendParticles(ParticleTypes.ELECTRIC_SPARK, wx, wave.pos.y, wz, 1, 0.05, 0.05, 0.05, 0.02);
            }

            // Hit test against the player's mid-body
            double dist = player.position().add(0, 1.0, 0).distanceTo(wave.pos);
            if (dist < 2.4) {
                // The hit deals 12 magic damage, and the wave is then removed, so one wave hits at
                // most once.
                player.hurtServer(level, player.damageSources().magic(), 12.0f);
                // Knockback along the wave direction
                Vec3 push = wave.dir.scale(0.7).add(0, 0.25, 0);
                player.setDeltaMovement(player.getDeltaMovement().add(push));
                player.connection.send(new ClientboundSetEntityMotionPacket(player));

                level.playSound(null, player.getX(), player.getY(), player.getZ(),
                        SoundEvents.PLAYER_ATTACK_CRIT, SoundSource.HOSTILE, 1.3f, 0.8f);
                level.sendParticles(ParticleTypes.EXPLOSION, wave.pos.x, wave.pos.y, wave.pos.z, 2, 0.2, 0.2, 0.2, 0.0);
                // continue skips the age check for a wave that was already removed, because a
                // second remove call on the iterator would throw.
                it.remove();
                continue;
            }

            // Expire stale waves
            if (wave.age > 28) {
                it.remove();
            }
        }
    }

    /**
     * Called from onTick on the first call that finds the knight dead. It rewards the player,
     * undoes the gear and block changes, and expires the instance.
     */
    private void onVictory(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance, Horse horse) {
        ServerLevel level = instance.getMetadata("arenaLevel");

        // Remove horse
        if (horse != null && horse.isAlive()) {
            level.sendParticles(ParticleTypes.POOF, horse.getX(), horse.getY() + 1.0, horse.getZ(), 20, 0.5, 0.5, 0.5, 0.05);
            // The horse is removed outright with a puff of particles instead of being killed.
            horse.discard();
        }

        // Remove boss bar
        ServerBossEvent bossBar = instance.getMetadata("bossBar");
        if (bossBar != null) bossBar.removeAllPlayers();

        // Victory effects
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, SoundSource.PLAYERS, 1.5f, 1.0f);
        
        // Five bursts of 30 firework particles each, scattered within 2 blocks sideways and 2 to 4
        // blocks above the player.
        for (int i = 0; i < 5; i++) {
            level.sendParticles(ParticleTypes.FIREWORK,
                    player.getX() + (random.nextDouble() - 0.5) * 4,
                    player.getY() + 2.0 + random.nextDouble() * 2,
                    player.getZ() + (random.nextDouble() - 0.5) * 4,
                    30, 0.5, 0.5, 0.5, 0.15);
        }

        player.sendSystemMessage(Component.literal("§6§l★ VICTORY! DREAD KNIGHT ARTHUR HAS FALLEN! ★"));

        // Bounty Drops
        // 4 to 8 diamonds
        int diamonds = 4 + random.nextInt(5);
        player.getInventory().add(new ItemStack(Items.DIAMOND, diamonds));

        // 1 Netherite ingot or 2 Netherite scraps
        if (random.nextBoolean()) {
            player.getInventory().add(new ItemStack(Items.NETHERITE_INGOT, 1));
        } else {
            player.getInventory().add(new ItemStack(Items.NETHERITE_SCRAP, 2));
        }

        // EXP bottles
        player.getInventory().add(new ItemStack(Items.EXPERIENCE_BOTTLE, 12 + random.nextInt(6)));

        // Grand Prize (unique gear or item)
        grantKnightGrandPrize(server, player);

        // Clean up combat gear and restore player inventory
        cleanupCombatGear(player, instance);

        // Restore arena blocks
        restoreArena(level, instance);

        instance.expire();
    }

    /**
     * roll 0 to 99 picks one of four prizes at 25 percent each: 0-24 the sword, 25-49 the shield,
     * 50-74 the chestplate and 75-99 a bundle of three items.
     */
    private void grantKnightGrandPrize(MinecraftServer server, ServerPlayer player) {
        int roll = random.nextInt(100);
        if (roll < 25) {
            // Prize 1: Knight's Solar Greatblade (Netherite Sword)
            ItemStack sword = new ItemStack(Items.NETHERITE_SWORD);
            sword.set(DataComponents.CUSTOM_NAME, Component.literal("§6§lKnight's Solar Greatblade"));
            server.registryAccess().lookup(Registries.ENCHANTMENT).ifPresent(lookup -> {
                ItemEnchantments.Mutable ench = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
                lookup.get(Enchantments.SHARPNESS).ifPresent(e -> ench.set(e, 4));
                lookup.get(Enchantments.SWEEPING_EDGE).ifPresent(e -> ench.set(e, 3));
                lookup.get(Enchantments.UNBREAKING).ifPresent(e -> ench.set(e, 3));
                sword.set(DataComponents.ENCHANTMENTS, ench.toImmutable());
            });
            player.getInventory().add(sword);
            player.sendSystemMessage(Component.literal("§e★ Grand Prize: §6Knight's Solar Greatblade§e!"));
        } else if (roll < 50) {
            // Prize 2: Aegis of the Dread Knight (Shield)
            ItemStack shield = new ItemStack(Items.SHIELD);
            shield.set(DataComponents.CUSTOM_NAME, Component.literal("§b§lAegis of the Dread Knight"));
            server.registryAccess().lookup(Registries.ENCHANTMENT).ifPresent(lookup -> {
                ItemEnchantments.Mutable ench = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
                lookup.get(Enchantments.UNBREAKING).ifPresent(e -> ench.set(e, 3));
                lookup.get(Enchantments.MENDING).ifPresent(e -> ench.set(e, 1));
                shield.set(DataComponents.ENCHANTMENTS, ench.toImmutable());
            });
            player.getInventory().add(shield);
            player.sendSystemMessage(Component.literal("§e★ Grand Prize: §bAegis of the Dread Knight§e!"));
        } else if (roll < 75) {
            // Prize 3: Imperial Knight's Cuirass (Netherite Chestplate)
            ItemStack chest = new ItemStack(Items.NETHERITE_CHESTPLATE);
            chest.set(DataComponents.CUSTOM_NAME, Component.literal("§5§lImperial Knight's Cuirass"));
            server.registryAccess().lookup(Registries.ENCHANTMENT).ifPresent(lookup -> {
                ItemEnchantments.Mutable ench = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
                lookup.get(Enchantments.PROTECTION).ifPresent(e -> ench.set(e, 4));
                lookup.get(Enchantments.UNBREAKING).ifPresent(e -> ench.set(e, 3));
                chest.set(DataComponents.ENCHANTMENTS, ench.toImmutable());
            });
            player.getInventory().add(chest);
            player.sendSystemMessage(Component.literal("§e★ Grand Prize: §5Imperial Knight's Cuirass§e!"));
        } else {
            // Prize 4: Royal Cavalier Treasury (Special collection)
            player.getInventory().add(new ItemStack(Items.NETHERITE_UPGRADE_SMITHING_TEMPLATE, 1));
            player.getInventory().add(new ItemStack(Items.EMERALD, 16));
            player.getInventory().add(new ItemStack(Items.ENCHANTED_GOLDEN_APPLE, 1));
            player.sendSystemMessage(Component.literal("§e★ Grand Prize: §dRoyal Cavalier Treasury§e!"));
        }
    }

    /**
     * Counts golden apples across every inventory slot, skipping stacks whose name contains
     * Temporary. Enchanted golden apples are a different item and are never counted.
     */
    private int countNormalGoldenApples(ServerPlayer player) {
        int count = 0;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (!stack.isEmpty() && stack.is(Items.GOLDEN_APPLE)) {
                Component name = stack.get(DataComponents.CUSTOM_NAME);
                // An unnamed stack counts, as does one renamed to anything without the word
                // Temporary.
                if (name == null || !name.getString().contains("Temporary")) {
                    count += stack.getCount();
                }
            }
        }
        return count;
    }

    /**
     * Removes kit items by name from the inventory and the offhand, removes golden apples beyond
     * the pre-fight count, empties the armour slots and puts back whatever onStart saved.
     */
    private void cleanupCombatGear(ServerPlayer player, ActiveEventInstance instance) {
        // Strip all temporary items from the player's inventory
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (!stack.isEmpty()) {
                Component name = stack.get(DataComponents.CUSTOM_NAME);
                if (name != null) {
                    String str = name.getString();
                    // Kit names are a colour code then "Temporary "; a name given in an anvil holds
                    // no colour code, and grand-prize names must never take that form.
                    if (str.matches("§.Temporary .*")) {
                        player.getInventory().setItem(i, ItemStack.EMPTY);
                    }
                }
            }
        }
        // Clear temporary shield in offhand
        ItemStack offhand = player.getItemBySlot(EquipmentSlot.OFFHAND);
        // The kit shield in the offhand is matched by the same name pattern as the inventory
        // items.
        if (!offhand.isEmpty()) {
            Component name = offhand.get(DataComponents.CUSTOM_NAME);
            if (name != null && name.getString().matches("§.Temporary .*")) {
                player.setItemSlot(EquipmentSlot.OFFHAND, ItemStack.EMPTY);
            }
        }
        // Strip any extra Golden Apples added during combat (leaving only original ones)
        Integer preFightApples = instance.getMetadata("preFightApples");
        // If onStart never stored a count, no apples are trimmed.
        if (preFightApples != null) {
            int currentApples = countNormalGoldenApples(player);
            if (currentApples > preFightApples) {
                // For example, 3 apples before and 8 now gives 5 to remove. With stacks of 2 then
                // 6, the first stack is emptied (3 left to remove) and the second shrinks to 3.
                int toRemove = currentApples - preFightApples;
                for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
                    ItemStack stack = player.getInventory().getItem(i);
                    if (!stack.isEmpty() && stack.is(Items.GOLDEN_APPLE)) {
                        // Stacks are taken in slot order. The temporary apples were already
                        // removed by name above, so this trims only apples that count as normal.
                        if (stack.getCount() <= toRemove) {
                            toRemove -= stack.getCount();
                            player.getInventory().setItem(i, ItemStack.EMPTY);
                        } else {
                            stack.shrink(toRemove);
                            toRemove = 0;
                        }
                        if (toRemove <= 0) break;
                    }
                }
            }
        }

        // Clear player's armor slots
        player.setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY);
        player.setItemSlot(EquipmentSlot.CHEST, ItemStack.EMPTY);
        player.setItemSlot(EquipmentSlot.LEGS, ItemStack.EMPTY);
        player.setItemSlot(EquipmentSlot.FEET, ItemStack.EMPTY);
        
        // Restore any original gear player had before starting the boss fight
        ItemStack savedHelmet = instance.getMetadata("savedHelmet");
        ItemStack savedChest = instance.getMetadata("savedChest");
        ItemStack savedLegs = instance.getMetadata("savedLegs");
        ItemStack savedBoots = instance.getMetadata("savedBoots");
        ItemStack savedOffhand = instance.getMetadata("savedOffhand");
        
        // An empty saved slot stays empty, which the clearing above ensures even when the player
        // wore nothing before.
        if (savedHelmet != null && !savedHelmet.isEmpty()) player.setItemSlot(EquipmentSlot.HEAD, savedHelmet);
        if (savedChest != null && !savedChest.isEmpty()) player.setItemSlot(EquipmentSlot.CHEST, savedChest);
        if (savedLegs != null && !savedLegs.isEmpty()) player.setItemSlot(EquipmentSlot.LEGS, savedLegs);
        if (savedBoots != null && !savedBoots.isEmpty()) player.setItemSlot(EquipmentSlot.FEET, savedBoots);
        if (savedOffhand != null && !savedOffhand.isEmpty()) player.setItemSlot(EquipmentSlot.OFFHAND, savedOffhand);
    }

    /**
     * Writes every saved block back with flag 2, then rebuilds its block entity from the saved tag
     * when one exists.
     */
    private void restoreArena(ServerLevel level, ActiveEventInstance instance) {
        Map<BlockPos, BlockState> savedBlocks = instance.getMetadata("savedBlocks");
        Map<BlockPos, CompoundTag> savedData = instance.getMetadata("savedBlockData");
        if (savedBlocks != null) {
            for (Map.Entry<BlockPos, BlockState> entry : savedBlocks.entrySet()) {
                level.setBlock(entry.getKey(), entry.getValue(), 2);
                CompoundTag data = savedData.get(entry.getKey());
                // loadStatic rebuilds the block entity from the full-metadata tag saved in
                // onStart, bringing back contents that were cleared before removal.
                if (data != null) level.setBlockEntity(BlockEntity.loadStatic(entry.getKey(), entry.getValue(), data, level.registryAccess()));
            }
            // Clearing the map makes any later call restore nothing, so the blocks are written
            // back only once.
            savedBlocks.clear();
        }
    }

    /**
     * Discards the knight and horse if they are still found, closes the boss bar and runs the same
     * gear and arena restoration as a victory.
     */
    @Override
    public void onEnd(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        ServerLevel level = instance.getMetadata("arenaLevel");
        UUID knightUuid = instance.getMetadata("knightUuid");
        UUID horseUuid = instance.getMetadata("horseUuid");

        // Remove entities
        if (knightUuid != null) {
            // getEntity finds nothing for an entity that is not loaded, and then no discard
            // happens here.
            Entity e = level.getEntity(knightUuid);
            if (e instanceof Zombie z) z.discard();
        }
        if (horseUuid != null) {
            Entity e = level.getEntity(horseUuid);
            if (e instanceof Horse h) h.discard();
        }

        // Cleanup boss bar
        ServerBossEvent bossBar = instance.getMetadata("bossBar");
        if (bossBar != null) bossBar.removeAllPlayers();

        cleanupCombatGear(player, instance);
        restoreArena(level, instance);
    }
}
