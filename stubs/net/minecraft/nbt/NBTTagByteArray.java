// Stand-in for Minecraft 1.12.2's net.minecraft.nbt.NBTTagByteArray: only what the mod calls, doing the least that lets it run.
package net.minecraft.nbt;

public class NBTTagByteArray extends NBTBase {
}
