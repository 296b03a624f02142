// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.event.ForgeEventFactory: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.event;

import net.minecraft.block.state.IBlockState;
import net.minecraft.util.math.BlockPos;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.passive.EntityAnimal;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingSpawnEvent;
import net.minecraftforge.fml.common.eventhandler.Event;

public class ForgeEventFactory {

    public static Event.Result canEntitySpawn(EntityLiving entity, World world, float x, float y, float z, boolean isSpawner) {
        LivingSpawnEvent.CheckSpawn event = new LivingSpawnEvent.CheckSpawn(entity, world, x, y, z, isSpawner);
        MinecraftForge.EVENT_BUS.post(event);
        return event.getResult();
    }

    public static Event.Result canEntitySpawn(EntityLiving entity, World world, float x, float y, float z, net.minecraft.tileentity.MobSpawnerBaseLogic spawner) {
        return canEntitySpawn(entity, world, x, y, z, spawner != null);
    }

    /** True when a listener took over the spawn's setup (cancelled the SpecialSpawn event). */
    public static boolean doSpecialSpawn(EntityLiving entity, World world, float x, float y, float z, net.minecraft.tileentity.MobSpawnerBaseLogic spawner) {
        return MinecraftForge.EVENT_BUS.post(new LivingSpawnEvent.SpecialSpawn(entity, world, x, y, z));
    }

    /** Posts PopulateChunkEvent.Pre before a chunk is populated, Post after. */
    public static void onChunkPopulate(boolean pre, net.minecraft.world.gen.IChunkGenerator gen, World world, java.util.Random rand, int x, int z, boolean hasVillageGenerated) {
        MinecraftForge.EVENT_BUS.post(pre ? new net.minecraftforge.event.terraingen.PopulateChunkEvent.Pre(gen, world, rand, x, z, hasVillageGenerated)
                : new net.minecraftforge.event.terraingen.PopulateChunkEvent.Post(gen, world, rand, x, z, hasVillageGenerated));
    }

    public static boolean getMobGriefingEvent(World world, Entity entity) {
        // This reads only the mobGriefing game rule, while Forge first posts
        // EntityMobGriefingEvent, which may override it.
        return world.func_82736_K().func_82766_b("mobGriefing");
    }

    public static boolean onAnimalTame(EntityAnimal animal, EntityPlayer tamer) {
        // This is always false, while Forge posts AnimalTameEvent and returns true if it is
        // cancelled.
        return false;
    }

    public static IBlockState fireFluidPlaceBlockEvent(World world, BlockPos pos, BlockPos liquidPos, IBlockState state) {
        // The state comes back as given, while Forge posts FluidPlaceBlockEvent, whose listeners
        // may replace it.
        return state;
    }

    public static float getBreakSpeed(EntityPlayer player, IBlockState state, float original, BlockPos pos) {
        return original;
    }
}
