// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.common.EnumPlantType: the kinds of ground a plant grows on.
package net.minecraftforge.common;

public enum EnumPlantType {
    Plains,
    Desert,
    Beach,
    Cave,
    Water,
    Nether,
    Crop
}
