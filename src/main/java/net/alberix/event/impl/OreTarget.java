/*
 * Holds one scanned ore: its position, its getOreType code and its squared distance, which is the
 * sort key.
 */
package net.alberix.event.impl;

import net.minecraft.core.BlockPos;

record OreTarget(BlockPos pos, int type, double distSq) {
}
