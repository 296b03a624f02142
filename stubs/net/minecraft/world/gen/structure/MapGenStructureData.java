// Stand-in for Minecraft 1.12.2's net.minecraft.world.gen.structure.MapGenStructureData: only what the mod calls, doing the least that lets it run.
package net.minecraft.world.gen.structure;

import net.minecraft.world.storage.WorldSavedData;

public class MapGenStructureData extends WorldSavedData {
}
