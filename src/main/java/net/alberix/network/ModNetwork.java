/*
 * Defines server-to-client play payloads, each a record with its own identifier type and a
 * StreamCodec that writes and reads its fields in one fixed order, plus helpers that build a
 * payload and send it to one player. registerCommon must run before any send helper so each type
 * has its codec. The reader decodes strictly in write order, so a field added to a writer needs
 * the matching read at the same position. Payloads that carry lists send parallel lists as one
 * count followed by interleaved pairs.
 */
package net.alberix.network;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

/**
 * Centralized custom payloads.
 */
public class ModNetwork {

    /**
     * Carries an int tick count, active ids paired by index with remaining seconds, and a trailing
     * boolean.
     */
    public record SyncEventsPayload(int nextEventTicks, List<String> activeIds, List<Integer> remainingSeconds, boolean chaosMode) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<SyncEventsPayload> TYPE = new CustomPacketPayload.Type<>(
                Identifier.fromNamespaceAndPath("alberix", "sync_events"));
        public static final StreamCodec<FriendlyByteBuf, SyncEventsPayload> CODEC = StreamCodec.of(
                (buf, payload) -> {
                    buf.writeVarInt(payload.nextEventTicks);
                    // Only activeIds sets the count, so remainingSeconds must have at least as
                    // many entries or get(i) throws, and any extra entries are not sent. For ids
                    // ["a","b"] and seconds [30,5] the stream is 2, "a", 30, "b", 5.
                    buf.writeVarInt(payload.activeIds.size());
                    for (int i = 0; i < payload.activeIds.size(); i++) {
                        buf.writeUtf(payload.activeIds.get(i));
                        buf.writeVarInt(payload.remainingSeconds.get(i));
                    }
                    buf.writeBoolean(payload.chaosMode);
                },
                (buf) -> {
                    // Reads back in write order into new ArrayLists of exactly count entries, so
                    // both lists always have equal length on the receiving side.
                    int nextTicks = buf.readVarInt();
                    int count = buf.readVarInt();
                    List<String> ids = new ArrayList<>();
                    List<Integer> secs = new ArrayList<>();
                    for (int i = 0; i < count; i++) {
                        ids.add(buf.readUtf());
                        secs.add(buf.readVarInt());
                    }
                    // The flag comes after the list, so it can only be read once every pair has
                    // been consumed.
                    boolean chaos = buf.readBoolean();
                    return new SyncEventsPayload(nextTicks, ids, secs, chaos);
                }
        );

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    public record AnnouncementPayload(String eventId, String title, String description, int color, int comboSlot) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<AnnouncementPayload> TYPE = new CustomPacketPayload.Type<>(
                Identifier.fromNamespaceAndPath("alberix", "announcement"));
        public static final StreamCodec<FriendlyByteBuf, AnnouncementPayload> CODEC = StreamCodec.of(
                (buf, payload) -> {
                    buf.writeUtf(payload.eventId);
                    buf.writeUtf(payload.title);
                    buf.writeUtf(payload.description);
                    // writeInt always takes a fixed four bytes, so a value with the top bit set,
                    // such as 0xFF000000, costs no more than a small one; a varint needs five
                    // bytes for any negative int.
                    buf.writeInt(payload.color);
                    buf.writeVarInt(payload.comboSlot);
                },
                (buf) -> new AnnouncementPayload(buf.readUtf(), buf.readUtf(), buf.readUtf(), buf.readInt(), buf.readVarInt())
        );

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * Holds an active flag, a seconds count and three floats, each written as a raw four-byte
     * float.
     */
    public record BossBarPayload(boolean active, int remainingSeconds, float zombieHp, float drownedHp, float huskHp) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<BossBarPayload> TYPE = new CustomPacketPayload.Type<>(
                Identifier.fromNamespaceAndPath("alberix", "boss_bar"));
        public static final StreamCodec<FriendlyByteBuf, BossBarPayload> CODEC = StreamCodec.of(
                (buf, payload) -> {
                    buf.writeBoolean(payload.active);
                    buf.writeVarInt(payload.remainingSeconds);
                    buf.writeFloat(payload.zombieHp);
                    buf.writeFloat(payload.drownedHp);
                    buf.writeFloat(payload.huskHp);
                },
                (buf) -> new BossBarPayload(buf.readBoolean(), buf.readVarInt(), buf.readFloat(), buf.readFloat(), buf.readFloat())
        );

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * The duration is counted in ticks, not seconds; the three-argument send overload sets
     * rainbowMadness to false.
     */
    public record ScreenChaosPayload(boolean active, int remainingTicks, boolean rainbowMadness) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<ScreenChaosPayload> TYPE = new CustomPacketPayload.Type<>(
                Identifier.fromNamespaceAndPath("alberix", "screen_chaos"));
        public static final StreamCodec<FriendlyByteBuf, ScreenChaosPayload> CODEC = StreamCodec.of(
                (buf, payload) -> {
                    buf.writeBoolean(payload.active);
                    buf.writeVarInt(payload.remainingTicks);
                    buf.writeBoolean(payload.rainbowMadness);
                },
                (buf) -> new ScreenChaosPayload(buf.readBoolean(), buf.readVarInt(), buf.readBoolean())
        );

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * Ore positions are paired by index with integer type codes, and only ores sets the count.
     */
    public record OreRadarPayload(boolean active, int remainingSeconds, List<BlockPos> ores, List<Integer> types) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<OreRadarPayload> TYPE = new CustomPacketPayload.Type<>(
                Identifier.fromNamespaceAndPath("alberix", "ore_radar"));
        public static final StreamCodec<FriendlyByteBuf, OreRadarPayload> CODEC = StreamCodec.of(
                (buf, payload) -> {
                    buf.writeBoolean(payload.active);
                    buf.writeVarInt(payload.remainingSeconds);
                    buf.writeVarInt(payload.ores.size());
                    for (int i = 0; i < payload.ores.size(); i++) {
                        // writeBlockPos packs the position into one long; types needs at least
                        // ores.size() entries or get(i) throws.
                        buf.writeBlockPos(payload.ores.get(i));
                        buf.writeVarInt(payload.types.get(i));
                    }
                },
                (buf) -> {
                    boolean active = buf.readBoolean();
                    int secs = buf.readVarInt();
                    // An empty ores list is encoded as a single 0 and decodes to two empty lists.
                    int count = buf.readVarInt();
                    List<BlockPos> posList = new ArrayList<>();
                    List<Integer> typeList = new ArrayList<>();
                    for (int i = 0; i < count; i++) {
                        posList.add(buf.readBlockPos());
                        typeList.add(buf.readVarInt());
                    }
                    return new OreRadarPayload(active, secs, posList, typeList);
                }
        );

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * Registers all five payload types for the clientbound play phase only, so this registry lets
     * none of them travel from client to server.
     */
    public static void registerCommon() {
        PayloadTypeRegistry.clientboundPlay().register(SyncEventsPayload.TYPE, SyncEventsPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(AnnouncementPayload.TYPE, AnnouncementPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(BossBarPayload.TYPE, BossBarPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(ScreenChaosPayload.TYPE, ScreenChaosPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(OreRadarPayload.TYPE, OreRadarPayload.CODEC);
    }

    /**
     * The record keeps the caller's list references as given, so activeIds and remainingSeconds
     * must already line up by index when passed in.
     */
    public static void sendSync(ServerPlayer player, int nextTicks, List<String> activeIds, List<Integer> remainingSeconds, boolean chaosMode) {
        ServerPlayNetworking.send(player, new SyncEventsPayload(nextTicks, activeIds, remainingSeconds, chaosMode));
    }

    public static void sendAnnouncement(ServerPlayer player, String id, String title, String desc, int color, int comboSlot) {
        ServerPlayNetworking.send(player, new AnnouncementPayload(id, title, desc, color, comboSlot));
    }

    /**
     * Convenience overload that sends comboSlot 0.
     */
    public static void sendAnnouncement(ServerPlayer player, String id, String title, String desc, int color) {
        sendAnnouncement(player, id, title, desc, color, 0);
    }

    public static void sendBossBarState(ServerPlayer player, boolean active, int remainingSeconds, float zHp, float dHp, float hHp) {
        ServerPlayNetworking.send(player, new BossBarPayload(active, remainingSeconds, zHp, dHp, hHp));
    }

    public static void sendScreenChaos(ServerPlayer player, boolean active, int remainingTicks, boolean rainbowMadness) {
        ServerPlayNetworking.send(player, new ScreenChaosPayload(active, remainingTicks, rainbowMadness));
    }

    /**
     * Leaves rainbowMadness false.
     */
    public static void sendScreenChaos(ServerPlayer player, boolean active, int remainingTicks) {
        sendScreenChaos(player, active, remainingTicks, false);
    }

    /**
     * ores and types must pair up by index, with types at least as long as ores.
     */
    public static void sendOreRadarState(ServerPlayer player, boolean active, int remainingSeconds, List<BlockPos> ores, List<Integer> types) {
        ServerPlayNetworking.send(player, new OreRadarPayload(active, remainingSeconds, ores, types));
    }
}
