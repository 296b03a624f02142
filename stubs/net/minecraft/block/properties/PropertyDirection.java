// Stand-in for Minecraft 1.12.2's net.minecraft.block.properties.PropertyDirection: only what the mod calls, doing the least that lets it run.
package net.minecraft.block.properties;

import net.minecraft.util.EnumFacing;

public class PropertyDirection extends PropertyEnum<EnumFacing> {
}
