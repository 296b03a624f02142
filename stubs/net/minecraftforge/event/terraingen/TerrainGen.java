// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.event.terraingen.TerrainGen: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.event.terraingen;

public class TerrainGen {

    /** Posts InitMapGenEvent and returns the generator the handlers leave. */
    public static net.minecraft.world.gen.MapGenBase getModdedMapGen(net.minecraft.world.gen.MapGenBase original, InitMapGenEvent.EventType type) {
        InitMapGenEvent event = new InitMapGenEvent(type, original);
        net.minecraftforge.common.MinecraftForge.TERRAIN_GEN_BUS.post(event);
        return event.getNewGen();
    }

    /** Posts a decoration event; false when a handler denies that decoration. */
    public static boolean decorate(net.minecraft.world.World world, java.util.Random rand, net.minecraft.util.math.BlockPos pos,
                                   DecorateBiomeEvent.Decorate.EventType type) {
        DecorateBiomeEvent.Decorate event = new DecorateBiomeEvent.Decorate(world, rand, pos, type);
        net.minecraftforge.common.MinecraftForge.TERRAIN_GEN_BUS.post(event);
        return event.getResult() != net.minecraftforge.fml.common.eventhandler.Event.Result.DENY;
    }

    /** Posts a population event; false when a handler denies that population step. */
    public static boolean populate(net.minecraft.world.gen.IChunkGenerator gen, net.minecraft.world.World world, java.util.Random rand,
                                   int chunkX, int chunkZ, boolean hasVillageGenerated, PopulateChunkEvent.Populate.EventType type) {
        PopulateChunkEvent.Populate event = new PopulateChunkEvent.Populate(gen, world, rand, chunkX, chunkZ, hasVillageGenerated, type);
        net.minecraftforge.common.MinecraftForge.TERRAIN_GEN_BUS.post(event);
        return event.getResult() != net.minecraftforge.fml.common.eventhandler.Event.Result.DENY;
    }

    /** Forge posts SaplingGrowTreeEvent here, which nothing in the mod handles; the tree may always grow. */
    public static boolean saplingGrowTree(net.minecraft.world.World world, java.util.Random rand, net.minecraft.util.math.BlockPos pos) {
        return true;
    }
}
