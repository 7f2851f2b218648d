/*
 * Gives a player a timed ore radar: on start, and then whenever the event's remaining tick count
 * is a multiple of 10, scanAndSync reads every block in a box around the player and classifies
 * each one through getOreType. It keeps the 20 nearest ores and sends their positions and type
 * codes to the player through ModNetwork. A chime plays when the remaining count is a multiple of
 * 20, and onEnd sends an inactive state with empty lists. Nothing is stored between scans; each
 * scan rebuilds its results from the world.
 */
package net.alberix.event.impl;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.alberix.event.ActiveEventInstance;
import net.alberix.event.ModEvent;
import net.alberix.event.ModEventType;
import net.alberix.network.ModNetwork;

public class OreRadarEvent extends ModEvent {
    public OreRadarEvent() {
        super(ModEventType.ORE_RADAR);
    }

    @Override
    public void onStart(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
            SoundEvents.BEACON_ACTIVATE, SoundSource.PLAYERS, 1.5F, 1.4F);
        // Scanning here gives the player results at once, without waiting for the first tick whose
        // remaining count is divisible by 10.
        scanAndSync(player, instance);
    }

    @Override
    public void onTick(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        // Keyed to remaining ticks, so at counts of 200, 190 and 180 a scan runs; at 200 the chime
        // below also plays.
        if (instance.getRemainingTicks() % 10 == 0) {
            scanAndSync(player, instance);
        }

        if (instance.getRemainingTicks() % 20 == 0) {
            player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.PLAYERS, 0.4F, 1.8F);
        }
    }

    private void scanAndSync(ServerPlayer player, ActiveEventInstance instance) {
        ServerLevel level = player.level();
        BlockPos playerPos = player.blockPosition();
        // The box spans 33 by 33 blocks horizontally and 25 vertically, so each scan reads 27,225
        // block states.
        int radiusXZ = 16;
        int radiusY = 12;

        List<OreTarget> found = new ArrayList<>();

        for (int dx = -radiusXZ; dx <= radiusXZ; dx++) {
            for (int dz = -radiusXZ; dz <= radiusXZ; dz++) {
                for (int dy = -radiusY; dy <= radiusY; dy++) {
                    BlockPos p = playerPos.offset(dx, dy, dz);
                    Block block = level.getBlockState(p).getBlock();
                    int type = getOreType(block);
                    if (type > 0) {
                        // distSqr gives the squared distance, which is enough for ordering without
                        // a square root; an ore at offset (3, 4, 0) gets 25.
                        found.add(new OreTarget(p, type, p.distSqr(playerPos)));
                    }
                }
            }
        }

        // List.sort is stable, so ores at equal distance keep the dx, dz, dy order of the scan
        // loops.
        found.sort(Comparator.comparingDouble(OreTarget::distSq));

        List<BlockPos> posList = new ArrayList<>();
        List<Integer> typeList = new ArrayList<>();
        // Caps the payload at 20 entries; fewer are sent when fewer ores are found, and two empty
        // lists when none are found.
        int limit = Math.min(found.size(), 20);
        for (int i = 0; i < limit; i++) {
            posList.add(found.get(i).pos());
            typeList.add(found.get(i).type());
        }

        // posList and typeList are parallel: entry i of one list belongs to entry i of the other.
        ModNetwork.sendOreRadarState(player, true, instance.getRemainingSeconds(), posList, typeList);
    }

    /**
     * Returns a code from 1 to 5 for each ore family, with deepslate and nether variants sharing
     * their family's code, and 0 for any other block, which the scan skips.
     */
    private int getOreType(Block block) {
        if (block == Blocks.DIAMOND_ORE || block == Blocks.DEEPSLATE_DIAMOND_ORE) return 1;
        if (block == Blocks.ANCIENT_DEBRIS) return 2;
        if (block == Blocks.EMERALD_ORE || block == Blocks.DEEPSLATE_EMERALD_ORE) return 3;
        if (block == Blocks.GOLD_ORE || block == Blocks.DEEPSLATE_GOLD_ORE || block == Blocks.NETHER_GOLD_ORE) return 4;
        if (block == Blocks.IRON_ORE || block == Blocks.DEEPSLATE_IRON_ORE) return 5;
        return 0;
    }

    @Override
    public void onEnd(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        ModNetwork.sendOreRadarState(player, false, 0, List.of(), List.of());
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
            SoundEvents.BEACON_DEACTIVATE, SoundSource.PLAYERS, 1.2F, 1.2F);
    }
}
