// Stand-in for Fabric Loader / Fabric API (not the real thing): only what the mod calls.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

/** A loopback: the payload is encoded with its registered codec and decoded for the client. */
public class ServerPlayNetworking {
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void send(ServerPlayer player, T payload) {
        CustomPacketPayload.Type<T> type = (CustomPacketPayload.Type<T>) payload.type();
        StreamCodec<FriendlyByteBuf, T> codec = PayloadTypeRegistry.clientboundPlay().get(type);
        if (codec == null) throw new IllegalArgumentException("Payload type " + type.id() + " is not registered");
        FriendlyByteBuf out = new FriendlyByteBuf();
        codec.encode(out, payload);
        ClientPlayNetworking.receive(type, codec.decode(new FriendlyByteBuf(out.toByteArray())));
    }
}
