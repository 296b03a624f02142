// Stand-in for Minecraft 1.12.2's net.minecraft.block.properties.PropertyEnum: only what the mod calls, doing the least that lets it run.
package net.minecraft.block.properties;

import net.minecraft.util.IStringSerializable;

public class PropertyEnum<T extends Enum<T> & IStringSerializable> extends PropertyHelper<T> {
}
