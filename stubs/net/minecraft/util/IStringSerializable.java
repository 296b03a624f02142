// Stand-in for Minecraft 1.12.2's net.minecraft.util.IStringSerializable: a value with a name for block states and data.
package net.minecraft.util;

public interface IStringSerializable {
    String func_176610_l();
}
