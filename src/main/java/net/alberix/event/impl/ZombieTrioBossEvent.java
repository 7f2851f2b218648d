/*
 * Runs a timed three-boss fight around one player. onStart clears a box of blocks above the player
 * and saves them, snapshots the player's armour and plain golden-apple count, hands out a
 * temporary kit, and spawns three named bosses on one team. onTick keeps the bosses aimed at the
 * player, sends their health and the remaining time to the client, and drives the husk's pull. It
 * also drops the UUID of each boss seen dead; once none is left it pays out rewards, takes back
 * the kit, rebuilds the arena and expires the instance. onEnd clears the bar, takes back the kit,
 * kills the player if any boss still lives, and rebuilds the arena. The calls share state only
 * through the instance's metadata keys, so onStart must have stored them before onTick or onEnd
 * reads them.
 */
package net.alberix.event.impl;

import java.util.HashMap;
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
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Clearable;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.zombie.Drowned;
import net.minecraft.world.entity.monster.zombie.Husk;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.Item;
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

public class ZombieTrioBossEvent extends ModEvent {
    private static final String TEAM_NAME = "boss_trio";
    /**
     * Used only for the victory rewards: the diamond and experience-bottle counts, the netherite
     * coin flip and the grand-prize roll.
     */
    private final Random random = new Random();

    public ZombieTrioBossEvent() {
        super(ModEventType.ZOMBIE_TRIO);
    }

    @Override
    public void onStart(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        ServerLevel level = player.level();
        BlockPos center = player.blockPosition();
        Map<BlockPos, BlockState> savedBlocks = new HashMap<>();
        Map<BlockPos, CompoundTag> savedData = new HashMap<>();
        // The cleared box is 25 by 25 columns (dx and dz from -12 to 12) and five layers high (dy
        // 1 to 5), so 3125 positions are checked. The player's own block layer (dy 0) and
        // everything below it stay untouched, so the floor remains.
        int radius = 12;

        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                for (int dy = 1; dy <= 5; dy++) {
                    BlockPos p = center.offset(dx, dy, dz);
                    BlockState state = level.getBlockState(p);
                    if (!state.isAir()) {
                        savedBlocks.put(p, state);
                        // A block entity's data (a chest's items, a sign's text) is saved too, and
                        // emptied so that removing the block scatters nothing.
                        BlockEntity blockEntity = level.getBlockEntity(p);
                        if (blockEntity != null) {
                            savedData.put(p, blockEntity.saveWithFullMetadata(level.registryAccess()));
                            Clearable.tryClear(blockEntity);
                        }
                        // Flag 2 sends the change to clients without notifying neighbouring
                        // blocks, so clearing the box sets off no chain of block updates.
                        level.setBlock(p, Blocks.AIR.defaultBlockState(), 2);
                    }
                }
            }
        }

        // restoreArena reads these two maps back. Only positions that held a non-air block are
        // recorded.
        instance.setMetadata("savedBlocks", savedBlocks);
        instance.setMetadata("savedBlockData", savedData);
        instance.setMetadata("arenaCenter", center);
        // The bosses and the arena stay in this level even if the player leaves it.
        instance.setMetadata("arenaLevel", level);

        // Snapshot previous equipment
        instance.setMetadata("savedHelmet", player.getItemBySlot(EquipmentSlot.HEAD).copy());
        // Each snapshot is a copy, so later changes to the worn stacks do not alter it. An empty
        // slot is saved as an empty stack.
        instance.setMetadata("savedChest", player.getItemBySlot(EquipmentSlot.CHEST).copy());
        instance.setMetadata("savedLegs", player.getItemBySlot(EquipmentSlot.LEGS).copy());
        instance.setMetadata("savedBoots", player.getItemBySlot(EquipmentSlot.FEET).copy());

        // Save non-temporary golden apple count before fight starts
        instance.setMetadata("preFightApples", countNormalGoldenApples(player));

        // The kit is handed out only after the armour snapshot and the apple count, so neither of
        // them includes kit items.
        giveTemporaryCombatKit(server, player);

        // The team is reused if a previous run left it behind. With friendly fire off, the three
        // bosses cannot damage one another.
        ServerScoreboard scoreboard = server.getScoreboard();
        PlayerTeam team = scoreboard.getPlayerTeam(TEAM_NAME);
        if (team == null) {
            team = scoreboard.addPlayerTeam(TEAM_NAME);
        }
        team.setAllowFriendlyFire(false);

        // create may return null. If any of the three is null, no boss is spawned and no UUID is
        // stored. The first tick then finds all three keys null and counts the fight as won.
        Zombie zombie = EntityTypes.ZOMBIE.create(level, EntitySpawnReason.EVENT);
        Drowned drowned = EntityTypes.DROWNED.create(level, EntitySpawnReason.EVENT);
        Husk husk = EntityTypes.HUSK.create(level, EntitySpawnReason.EVENT);

        if (zombie != null && drowned != null && husk != null) {
            // All spawn points are one block above the player's block, inside the cleared space,
            // and two blocks from the centre.
            setupZombie(zombie, center.offset(2, 1, 0), player, scoreboard, team);
            setupDrowned(drowned, center.offset(-2, 1, 2), player, scoreboard, team);
            setupHusk(husk, center.offset(0, 1, -2), player, scoreboard, team);

            level.addFreshEntity(zombie);
            level.addFreshEntity(drowned);
            level.addFreshEntity(husk);

            instance.setMetadata("zombieUuid", zombie.getUUID());
            instance.setMetadata("drownedUuid", drowned.getUUID());
            instance.setMetadata("huskUuid", husk.getUUID());
        }

        level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.WITHER_SPAWN, SoundSource.HOSTILE, 1.5f, 0.7f);
        player.sendSystemMessage(Component.literal("§c§l⚔ THE UNDEAD TRIUMVIRATE HAS AWOKEN! ⚔\n§fYou have 2 minutes to eliminate all 3 bosses!"));
    }

    /**
     * The armour goes straight into the worn slots, replacing what is there; the originals were
     * copied before this call. The sword, axe and apples go into the inventory. Every name starts
     * with "§b" and then "Temporary ", which is the pattern cleanupCombatGear strips and
     * countNormalGoldenApples skips.
     */
    private void giveTemporaryCombatKit(MinecraftServer server, ServerPlayer player) {
        ItemStack helmet = createTempArmor(server, Items.DIAMOND_HELMET, "§bTemporary Boss Helmet");
        ItemStack chest = createTempArmor(server, Items.DIAMOND_CHESTPLATE, "§bTemporary Boss Chestplate");
        ItemStack legs = createTempArmor(server, Items.DIAMOND_LEGGINGS, "§bTemporary Boss Leggings");
        ItemStack boots = createTempArmor(server, Items.DIAMOND_BOOTS, "§bTemporary Boss Boots");

        player.setItemSlot(EquipmentSlot.HEAD, helmet);
        player.setItemSlot(EquipmentSlot.CHEST, chest);
        player.setItemSlot(EquipmentSlot.LEGS, legs);
        player.setItemSlot(EquipmentSlot.FEET, boots);

        ItemStack sword = new ItemStack(Items.DIAMOND_SWORD);
        sword.set(DataComponents.CUSTOM_NAME, Component.literal("§bTemporary Boss Blade"));
        enchantSharpness(server, sword, 5);
        player.getInventory().add(sword);

        ItemStack axe = new ItemStack(Items.DIAMOND_AXE);
        axe.set(DataComponents.CUSTOM_NAME, Component.literal("§bTemporary Boss Axe"));
        player.getInventory().add(axe);

        ItemStack gapples = new ItemStack(Items.GOLDEN_APPLE, 64);
        gapples.set(DataComponents.CUSTOM_NAME, Component.literal("§bTemporary Boss Apples"));
        player.getInventory().add(gapples);
    }

    /**
     * Protection IV is added only when both the enchantment registry and the Protection entry are
     * found. Otherwise the piece comes back named but without enchantment.
     */
    private ItemStack createTempArmor(MinecraftServer server, Item item, String name) {
        ItemStack stack = new ItemStack(item);
        stack.set(DataComponents.CUSTOM_NAME, Component.literal(name));
        server.registryAccess().lookup(Registries.ENCHANTMENT).ifPresent(lookup -> {
            lookup.get(Enchantments.PROTECTION).ifPresent(prot -> {
                ItemEnchantments.Mutable ench = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
                ench.set(prot, 4);
                stack.set(DataComponents.ENCHANTMENTS, ench.toImmutable());
            });
        });
        return stack;
    }

    /**
     * The enchantment component is replaced by one holding only Sharpness at the given level, so
     * any earlier enchantments on the stack are dropped. If the lookup fails, the stack is left
     * unchanged.
     */
    private void enchantSharpness(MinecraftServer server, ItemStack stack, int level) {
        server.registryAccess().lookup(Registries.ENCHANTMENT).ifPresent(lookup -> {
            lookup.get(Enchantments.SHARPNESS).ifPresent(sharp -> {
                ItemEnchantments.Mutable ench = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
                ench.set(sharp, level);
                stack.set(DataComponents.ENCHANTMENTS, ench.toImmutable());
            });
        });
    }

    private void setupZombie(Zombie zombie, BlockPos pos, ServerPlayer player, ServerScoreboard scoreboard, PlayerTeam team) {
        // The +0.5 puts the boss at the middle of the block, not at its corner.
        zombie.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 0.0F, 0.0F);
        zombie.setCustomName(Component.literal("§a§lUNDEAD BERSERKER"));
        zombie.setCustomNameVisible(true);
        // Max health is raised before setHealth because health is clamped to the current maximum;
        // in the other order, 150 would be cut to the default of 20.
        zombie.getAttribute(Attributes.MAX_HEALTH).setBaseValue(150.0D);
        zombie.setHealth(150.0F);
        zombie.getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0.33D);

        zombie.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.NETHERITE_HELMET));
        // A drop chance of 0 means the netherite helmet is never dropped on death.
        zombie.setDropChance(EquipmentSlot.HEAD, 0.0F);

        // A duration of -1 makes the effect last forever. The two false flags mark it as not
        // ambient and hide its particles.
        zombie.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, -1, 0, false, false));
        zombie.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.DIAMOND_AXE));
        zombie.setDropChance(EquipmentSlot.MAINHAND, 0.0F);
        zombie.setTarget(player);
        // A mob joins the team under its scoreboard name, so this ties the team to this particular
        // entity.
        scoreboard.addPlayerToTeam(zombie.getScoreboardName(), team);
    }

    private void setupDrowned(Drowned drowned, BlockPos pos, ServerPlayer player, ServerScoreboard scoreboard, PlayerTeam team) {
        drowned.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 0.0F, 0.0F);
        drowned.setCustomName(Component.literal("§b§lDROWNED SNIPER"));
        drowned.setCustomNameVisible(true);
        // The drowned keeps its default movement speed; only health and gear change.
        drowned.getAttribute(Attributes.MAX_HEALTH).setBaseValue(130.0D);
        drowned.setHealth(130.0F);

        drowned.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.NETHERITE_HELMET));
        drowned.setDropChance(EquipmentSlot.HEAD, 0.0F);

        drowned.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, -1, 0, false, false));
        drowned.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.TRIDENT));
        drowned.setDropChance(EquipmentSlot.MAINHAND, 0.0F);
        drowned.setTarget(player);
        scoreboard.addPlayerToTeam(drowned.getScoreboardName(), team);
    }

    /**
     * The husk gets no weapon and a slightly lower speed than the zombie (0.28 against 0.33). Its
     * threat comes from the periodic pull in onTick.
     */
    private void setupHusk(Husk husk, BlockPos pos, ServerPlayer player, ServerScoreboard scoreboard, PlayerTeam team) {
        husk.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 0.0F, 0.0F);
        husk.setCustomName(Component.literal("§6§lDESERT TYRANT"));
        husk.setCustomNameVisible(true);
        husk.getAttribute(Attributes.MAX_HEALTH).setBaseValue(140.0D);
        husk.setHealth(140.0F);
        husk.getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0.28D);

        husk.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.NETHERITE_HELMET));
        husk.setDropChance(EquipmentSlot.HEAD, 0.0F);

        husk.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, -1, 0, false, false));
        husk.setTarget(player);
        scoreboard.addPlayerToTeam(husk.getScoreboardName(), team);
    }

    @Override
    public void onTick(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        // The arena level saved at start is used, not the player's current level, so the bosses
        // are still found after the player changes dimension.
        ServerLevel level = instance.getMetadata("arenaLevel");
        // These keys are null when the spawn did not happen, or once the boss was seen dead.
        UUID zUuid = instance.getMetadata("zombieUuid");
        UUID dUuid = instance.getMetadata("drownedUuid");
        UUID hUuid = instance.getMetadata("huskUuid");

        // getEntity returns null for an entity that is not loaded in this level. A boss in an
        // unloaded chunk is skipped here, but it is not defeated until it is seen dead.
        Zombie zombie = (zUuid != null && level.getEntity(zUuid) instanceof Zombie z) ? z : null;
        Drowned drowned = (dUuid != null && level.getEntity(dUuid) instanceof Drowned d) ? d : null;
        Husk husk = (hUuid != null && level.getEntity(hUuid) instanceof Husk h) ? h : null;

        // The target is set again on every tick, so the boss returns to the player whenever its
        // own AI has switched to something else.
        if (zombie != null && zombie.isAlive() && zombie.getTarget() != player) zombie.setTarget(player);
        if (drowned != null && drowned.isAlive() && drowned.getTarget() != player) drowned.setTarget(player);
        if (husk != null && husk.isAlive() && husk.getTarget() != player) husk.setTarget(player);

        // Each ratio is health over max health, for example 75 / 150 = 0.5 for the zombie. A dead,
        // unloaded or forgotten boss reports 0, so the bar can show 0 for a boss that is not yet
        // counted as defeated.
        float zRatio = (zombie != null && zombie.isAlive()) ? zombie.getHealth() / zombie.getMaxHealth() : 0.0f;
        float dRatio = (drowned != null && drowned.isAlive()) ? drowned.getHealth() / drowned.getMaxHealth() : 0.0f;
        float hRatio = (husk != null && husk.isAlive()) ? husk.getHealth() / husk.getMaxHealth() : 0.0f;

        // The health ratios go to the client in the fixed order zombie, drowned, husk.
        ModNetwork.sendBossBarState(player, true, instance.getRemainingSeconds(), zRatio, dRatio, hRatio);

        // The husk reaches only a player in its own level.
        if (husk != null && husk.isAlive() && player.level() == level) {
            // The husk's own tick count drives a 300-tick cycle. Ticks 280 to 299 are a warning
            // with smoke around the husk, and the burst sound plays once, at 280. Ticks 0 to 29
            // are the pull.
            int cycle = husk.tickCount % 300;
            if (cycle >= 280) {
                level.sendParticles(ParticleTypes.CAMPFIRE_COSY_SMOKE, husk.getX(), husk.getY() + 1, husk.getZ(), 3, 0.3, 0.5, 0.3, 0.05);
                if (cycle == 280) level.playSound(null, husk.getX(), husk.getY(), husk.getZ(), SoundEvents.WIND_CHARGE_BURST.value(), SoundSource.HOSTILE, 1.5f, 0.6f);
            }
            if (cycle < 30) {
                // The vector runs from the player toward the husk, normalised and scaled to 0.1.
                // Only its x and z parts are used, plus 0.02 upward, so a height difference makes
                // the horizontal pull weaker. Example: a husk level with the player and due east
                // adds (0.1, 0.02, 0) on each of the 30 ticks.
                Vec3 dir = husk.position().subtract(player.position()).normalize().scale(0.1);
                player.setDeltaMovement(player.getDeltaMovement().add(dir.x, 0.02, dir.z));
                // The motion packet is needed because player movement runs on the client, which
                // would not see a velocity set only on the server.
                player.connection.send(new ClientboundSetEntityMotionPacket(player));
                if (cycle == 0) {
                    // Blindness lasts 40 ticks and is applied once per cycle, on its first tick.
                    player.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 40, 0, false, false));
                    level.playSound(null, husk.getX(), husk.getY(), husk.getZ(), SoundEvents.SAND_FALL, SoundSource.HOSTILE, 2.0f, 0.5f);
                }
                level.sendParticles(ParticleTypes.CAMPFIRE_COSY_SMOKE, player.getX(), player.getY() + 1, player.getZ(), 4, 0.3, 0.3, 0.3, 0.05);
            }
        }

        // A boss seen dead loses its UUID; the fight is won once none is left.
        if (zombie != null && !zombie.isAlive()) instance.setMetadata("zombieUuid", zUuid = null);
        if (drowned != null && !drowned.isAlive()) instance.setMetadata("drownedUuid", dUuid = null);
        if (husk != null && !husk.isAlive()) instance.setMetadata("huskUuid", hUuid = null);
        boolean allDead = zUuid == null && dUuid == null && hUuid == null;
        if (allDead) {
            triggerVictory(server, player, instance);
            instance.expire();
        }
    }

    /**
     * Rewards are added before the kit is stripped. None of them carries a "Temporary" name or is
     * a plain golden apple, so the cleanup leaves them alone.
     */
    private void triggerVictory(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        ServerLevel level = instance.getMetadata("arenaLevel");
        ModNetwork.sendBossBarState(player, false, 0, 0.0f, 0.0f, 0.0f);
        player.sendSystemMessage(Component.literal("§6§l★ VICTORY! ★ §aYou crushed the Undead Triumvirate!"));

        level.sendParticles(ParticleTypes.FIREWORK, player.getX(), player.getY() + 2, player.getZ(), 50, 1.0, 1.0, 1.0, 0.2);
        level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, SoundSource.PLAYERS, 2.0f, 1.0f);

        // nextInt(5) gives 0 to 4, so 4 to 8 diamonds. Likewise, 10 + nextInt(6) gives 10 to 15
        // experience bottles.
        int diamonds = 4 + random.nextInt(5);
        player.getInventory().add(new ItemStack(Items.DIAMOND, diamonds));

        if (random.nextBoolean()) player.getInventory().add(new ItemStack(Items.NETHERITE_INGOT, 1));
        else player.getInventory().add(new ItemStack(Items.NETHERITE_SCRAP, 2));

        player.getInventory().add(new ItemStack(Items.EXPERIENCE_BOTTLE, 10 + random.nextInt(6)));

        grantRandomGrandPrize(server, player);

        cleanupCombatGear(player, instance);
        restoreArena(level, instance);
    }

    private void grantRandomGrandPrize(MinecraftServer server, ServerPlayer player) {
        // roll is 0 to 99. The bands are: below 25 the sword (25%), 25 to 49 the pickaxe (25%), 50
        // to 69 the chestplate (20%), 70 to 84 the crossbow with arrows (15%), and 85 to 99 the
        // treasury (15%).
        int roll = random.nextInt(100);
        if (roll < 25) {
            ItemStack sword = new ItemStack(Items.NETHERITE_SWORD);
            sword.set(DataComponents.CUSTOM_NAME, Component.literal("§6§lBlade of the Triumvirate"));
            server.registryAccess().lookup(Registries.ENCHANTMENT).ifPresent(lookup -> {
                // Each enchantment is added only if the registry holds it. The component is set
                // whenever the registry lookup succeeds, even if some entries are missing.
                ItemEnchantments.Mutable ench = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
                lookup.get(Enchantments.SHARPNESS).ifPresent(e -> ench.set(e, 4));
                lookup.get(Enchantments.LOOTING).ifPresent(e -> ench.set(e, 3));
                lookup.get(Enchantments.UNBREAKING).ifPresent(e -> ench.set(e, 3));
                sword.set(DataComponents.ENCHANTMENTS, ench.toImmutable());
            });
            player.getInventory().add(sword);
            player.sendSystemMessage(Component.literal("§e★ Grand Prize: §6Blade of the Triumvirate§e!"));
        } else if (roll < 50) {
            ItemStack pick = new ItemStack(Items.NETHERITE_PICKAXE);
            pick.set(DataComponents.CUSTOM_NAME, Component.literal("§b§lTriumvirate Worldbreaker"));
            server.registryAccess().lookup(Registries.ENCHANTMENT).ifPresent(lookup -> {
                ItemEnchantments.Mutable ench = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
                lookup.get(Enchantments.EFFICIENCY).ifPresent(e -> ench.set(e, 4));
                lookup.get(Enchantments.FORTUNE).ifPresent(e -> ench.set(e, 3));
                lookup.get(Enchantments.UNBREAKING).ifPresent(e -> ench.set(e, 3));
                pick.set(DataComponents.ENCHANTMENTS, ench.toImmutable());
            });
            player.getInventory().add(pick);
            player.sendSystemMessage(Component.literal("§e★ Grand Prize: §bTriumvirate Worldbreaker§e!"));
        } else if (roll < 70) {
            ItemStack chest = new ItemStack(Items.NETHERITE_CHESTPLATE);
            chest.set(DataComponents.CUSTOM_NAME, Component.literal("§5§lTriumvirate Bulwark"));
            server.registryAccess().lookup(Registries.ENCHANTMENT).ifPresent(lookup -> {
                ItemEnchantments.Mutable ench = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
                lookup.get(Enchantments.PROTECTION).ifPresent(e -> ench.set(e, 4));
                lookup.get(Enchantments.UNBREAKING).ifPresent(e -> ench.set(e, 3));
                chest.set(DataComponents.ENCHANTMENTS, ench.toImmutable());
            });
            player.getInventory().add(chest);
            player.sendSystemMessage(Component.literal("§e★ Grand Prize: §5Triumvirate Bulwark§e!"));
        } else if (roll < 85) {
            ItemStack xbow = new ItemStack(Items.CROSSBOW);
            xbow.set(DataComponents.CUSTOM_NAME, Component.literal("§c§lTriumvirate Arbalest"));
            server.registryAccess().lookup(Registries.ENCHANTMENT).ifPresent(lookup -> {
                ItemEnchantments.Mutable ench = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
                lookup.get(Enchantments.QUICK_CHARGE).ifPresent(e -> ench.set(e, 3));
                lookup.get(Enchantments.MULTISHOT).ifPresent(e -> ench.set(e, 1));
                lookup.get(Enchantments.PIERCING).ifPresent(e -> ench.set(e, 4));
                xbow.set(DataComponents.ENCHANTMENTS, ench.toImmutable());
            });
            player.getInventory().add(xbow);
            player.getInventory().add(new ItemStack(Items.ARROW, 64));
            player.sendSystemMessage(Component.literal("§e★ Grand Prize: §cTriumvirate Arbalest§e!"));
        } else {
            // No enchantment lookup is needed in this band, so its three items are given without
            // any conditions.
            player.getInventory().add(new ItemStack(Items.NETHERITE_UPGRADE_SMITHING_TEMPLATE, 1));
            player.getInventory().add(new ItemStack(Items.EMERALD, 16));
            player.getInventory().add(new ItemStack(Items.ENCHANTED_GOLDEN_APPLE, 1));
            player.sendSystemMessage(Component.literal("§e★ Grand Prize: §dAncient Triumvirate Treasury§e!"));
        }
    }

    /**
     * Counts golden apples in every inventory slot, skipping any stack whose custom name contains
     * "Temporary" anywhere. Example: 64 kit apples plus a plain stack of 5 gives 5. Enchanted
     * golden apples are a different item and are not counted.
     */
    private int countNormalGoldenApples(ServerPlayer player) {
        int count = 0;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (!stack.isEmpty() && stack.is(Items.GOLDEN_APPLE)) {
                // Ignore items carrying the temporary tag
                Component name = stack.get(DataComponents.CUSTOM_NAME);
                if (name != null && name.getString().contains("Temporary")) continue;
                count += stack.getCount();
            }
        }
        return count;
    }

    private void cleanupCombatGear(ServerPlayer player, ActiveEventInstance instance) {
        // Purge by Name Signature
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (!stack.isEmpty()) {
                Component name = stack.get(DataComponents.CUSTOM_NAME);
                if (name != null) {
                    String str = name.getString();
                    // Any item whose custom name is a colour code then "Temporary " is removed: every
                    // kit piece. A name given in an anvil holds no colour code.
                    if (str.matches("§.Temporary .*")) {
                        player.getInventory().setItem(i, ItemStack.EMPTY);
                    }
                }
            }
        }
        // The offhand is checked on its own as well, with the same name pattern.
        ItemStack offhand = player.getItemBySlot(EquipmentSlot.OFFHAND);
        if (!offhand.isEmpty()) {
            Component name = offhand.get(DataComponents.CUSTOM_NAME);
            if (name != null && name.getString().matches("§.Temporary .*")) {
                player.setItemSlot(EquipmentSlot.OFFHAND, ItemStack.EMPTY);
            }
        }

        // Enforce secondary cleanup for Normal Golden Apples
        Integer preFightApples = instance.getMetadata("preFightApples");
        if (preFightApples != null) {
            int currentApples = countNormalGoldenApples(player);
            if (currentApples > preFightApples) {
                int toRemove = currentApples - preFightApples;
                for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
                    ItemStack stack = player.getInventory().getItem(i);
                    if (!stack.isEmpty() && stack.is(Items.GOLDEN_APPLE)) {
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

        // Restore original player gear
        player.setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY);
        player.setItemSlot(EquipmentSlot.CHEST, ItemStack.EMPTY);
        player.setItemSlot(EquipmentSlot.LEGS, ItemStack.EMPTY);
        player.setItemSlot(EquipmentSlot.FEET, ItemStack.EMPTY);

        ItemStack savedHelmet = instance.getMetadata("savedHelmet");
        ItemStack savedChest = instance.getMetadata("savedChest");
        ItemStack savedLegs = instance.getMetadata("savedLegs");
        ItemStack savedBoots = instance.getMetadata("savedBoots");

        if (savedHelmet != null && !savedHelmet.isEmpty()) player.setItemSlot(EquipmentSlot.HEAD, savedHelmet);
        if (savedChest != null && !savedChest.isEmpty()) player.setItemSlot(EquipmentSlot.CHEST, savedChest);
        if (savedLegs != null && !savedLegs.isEmpty()) player.setItemSlot(EquipmentSlot.LEGS, savedLegs);
        if (savedBoots != null && !savedBoots.isEmpty()) player.setItemSlot(EquipmentSlot.FEET, savedBoots);
    }

    /**
     * The block state goes back first, with flag 2 again. Then any saved block-entity data is
     * loaded onto that block, so chest contents and sign text return. Only recorded positions are
     * rewritten; a position that was air at start keeps whatever is there now.
     */
    private void restoreArena(ServerLevel level, ActiveEventInstance instance) {
        Map<BlockPos, BlockState> saved = instance.getMetadata("savedBlocks");
        Map<BlockPos, CompoundTag> savedData = instance.getMetadata("savedBlockData");
        if (saved != null) {
            for (Map.Entry<BlockPos, BlockState> entry : saved.entrySet()) {
                level.setBlock(entry.getKey(), entry.getValue(), 2);
                // savedData is stored at the same time as savedBlocks, so it is present whenever
                // saved is.
                CompoundTag data = savedData.get(entry.getKey());
                if (data != null) level.setBlockEntity(BlockEntity.loadStatic(entry.getKey(), entry.getValue(), data, level.registryAccess()));
            }
        }
    }

    @Override
    public void onEnd(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        ServerLevel level = instance.getMetadata("arenaLevel");
        ModNetwork.sendBossBarState(player, false, 0, 0.0f, 0.0f, 0.0f);

        UUID zUuid = instance.getMetadata("zombieUuid");
        UUID dUuid = instance.getMetadata("drownedUuid");
        UUID hUuid = instance.getMetadata("huskUuid");

        // A boss counts as alive only if its UUID is still set and its entity is loaded in the
        // arena level and alive. An unloaded boss therefore does not count here.
        boolean bossStillAlive = isAlive(level, zUuid) || isAlive(level, dUuid) || isAlive(level, hUuid);

        // The kit is taken back and the player's own armour put back before a death, which drops
        // what the player holds.
        cleanupCombatGear(player, instance);
        if (bossStillAlive) {
            player.sendSystemMessage(Component.literal("§4§lTIME EXPIRED! §cThe Undead Triumvirate eliminated you!"));
            // The player is killed in whatever level they are in now, while the bosses are removed
            // from the arena level.
            player.kill(player.level());
            discardEntity(level, zUuid);
            discardEntity(level, dUuid);
            discardEntity(level, hUuid);
        }

        restoreArena(level, instance);
    }

    /**
     * Returns false for a null UUID and for an entity not loaded in the given level.
     */
    private boolean isAlive(ServerLevel level, UUID uuid) {
        if (uuid == null) return false;
        Entity e = level.getEntity(uuid);
        return e != null && e.isAlive();
    }

    /**
     * discard removes the entity outright, with no death and so no drops. A null UUID or an
     * unloaded entity is ignored.
     */
    private void discardEntity(ServerLevel level, UUID uuid) {
        if (uuid == null) return;
        Entity e = level.getEntity(uuid);
        if (e != null) e.discard();
    }
}
