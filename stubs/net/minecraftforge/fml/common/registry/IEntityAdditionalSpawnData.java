// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.fml.common.registry.IEntityAdditionalSpawnData: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.fml.common.registry;

import io.netty.buffer.ByteBuf;

public interface IEntityAdditionalSpawnData {
    void writeSpawnData(ByteBuf buffer);

    void readSpawnData(ByteBuf additionalData);
}
