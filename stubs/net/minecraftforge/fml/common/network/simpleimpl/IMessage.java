// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.fml.common.network.simpleimpl.IMessage: a message that writes and reads its payload.
package net.minecraftforge.fml.common.network.simpleimpl;

import io.netty.buffer.ByteBuf;

public interface IMessage {
    void fromBytes(ByteBuf buf);

    void toBytes(ByteBuf buf);
}
