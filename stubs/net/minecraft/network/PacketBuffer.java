// Stand-in for Minecraft 1.12.2's net.minecraft.network.PacketBuffer: a ByteBuf over the buffer it wraps.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.DuplicatedByteBuf;

/**
 * Has none of Minecraft's VarInt, string or NBT helpers.
 */
public class PacketBuffer extends DuplicatedByteBuf {
    public PacketBuffer(ByteBuf wrapped) {
        super(wrapped);
    }
}
