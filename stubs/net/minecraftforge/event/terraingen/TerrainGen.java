// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.event.terraingen.TerrainGen: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.event.terraingen;

public class TerrainGen {

    /** Posts InitMapGenEvent and returns the generator the handlers leave. */
    public static net.minecraft.world.gen.MapGenBase getModdedMapGen(net.minecraft.world.gen.MapGenBase original, InitMapGenEvent.EventType type) {
        InitMapGenEvent event = new InitMapGenEvent(type, original);
        net.minecraftforge.common.MinecraftForge.TERRAIN_GEN_BUS.post(event);
        return event.getNewGen();
    }
}
