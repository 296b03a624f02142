// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.event.terraingen.TerrainGen: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.event.terraingen;

public class TerrainGen {
}
