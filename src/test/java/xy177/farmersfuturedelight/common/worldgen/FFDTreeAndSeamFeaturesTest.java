/*
 * Drives three world features against the host's overworld or a hand-built extended world: bee
 * nest trees, podzol from grown mega spruce saplings, and the stripping of sculk vein faces that
 * point across a chunk seam at nothing. floor lays a grass pad and found searches a box for a
 * matching block state. The host is started once for the class.
 */
package xy177.farmersfuturedelight.common.worldgen;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Random;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.minecraft.block.BlockDirt;
import net.minecraft.init.Blocks;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;
import net.minecraft.world.gen.feature.WorldGenMegaPineTree;
import net.minecraft.world.storage.WorldInfo;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.ChunkEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.host.StandInHost;
import net.minecraftforge.fml.relauncher.Side;

import xy177.farmersfuturedelight.common.block.BlockSculkVein;
import xy177.farmersfuturedelight.common.registry.FFDBlocks;
import xy177.farmersfuturedelight.common.world.FFDWorldTypes;
import xy177.farmersfuturedelight.core.FFDHeightHooks;

public class FFDTreeAndSeamFeaturesTest {
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    private static StandInHost host;

    @BeforeClass
    public static void start() throws Exception {
        host = StandInHost.start(folder.newFolder("game"));
    }

    /**
     * Lays a 17 x 17 grass layer one block below centre, from -8 to 8 on x and z.
     */
    private static void floor(World world, BlockPos centre) {
        for (BlockPos pos : BlockPos.func_177980_a(centre.func_177982_a(-8, -1, -8), centre.func_177982_a(8, -1, 8))) {
            world.func_180501_a(pos, Blocks.field_150349_c.func_176223_P(), 2);
        }
    }

    /**
     * True at the first position in the box whose state passes wanted, and false for a box with no
     * match.
     */
    private static boolean found(World world, BlockPos from, BlockPos to, java.util.function.Predicate<net.minecraft.block.state.IBlockState> wanted) {
        for (BlockPos pos : BlockPos.func_177980_a(from, to)) if (wanted.test(world.func_180495_p(pos))) return true;
        return false;
    }

    @Test
    public void aTreeGrownWithItsNestChanceGetsABeeNestBelowItsLeaves() {
        WorldServer world = host.server().func_71218_a(0);
        BlockPos base = new BlockPos(300, 64, 300);
        floor(world, base);
        // Chance 1.0F and seed 1 make the run repeatable, and generate must report the tree grown.
        assertTrue(BeeNestTreeGeneration.generate(WorldGenCherryTree.INSTANCE, world, new Random(1L), base, 1.0F));
        // A nest must appear within 3 blocks sideways and 12 up from the base.
        assertTrue(found(world, base.func_177982_a(-3, 0, -3), base.func_177982_a(3, 12, 3),
                state -> state.func_177230_c() == FFDBlocks.BEE_NEST));
    }

    @Test
    public void aGrownMegaSpruceSaplingLaysPodzolAroundItsTrunk() {
        WorldServer world = host.server().func_71218_a(0);
        BlockPos base = new BlockPos(400, 64, 400);
        floor(world, base);
        // The tree's own placing method is replaced by one that returns true and places nothing,
        // so any podzol found comes from generateSapling.
        WorldGenMegaPineTree spruce = new WorldGenMegaPineTree(false, true) {
            @Override
            public boolean func_180709_b(World worldIn, Random rand, BlockPos position) {
                return true;
            }
        };
        assertTrue(BeeNestTreeGeneration.generateSapling(spruce, world, new Random(1L), base));
        // Podzol is looked for only in the floor layer, from -5 to 6 around the base.
        assertTrue(found(world, base.func_177982_a(-5, -1, -5), base.func_177982_a(6, -1, 6),
                state -> state.func_177230_c() == Blocks.field_150346_d
                        && state.func_177229_b(BlockDirt.field_176386_a) == BlockDirt.DirtType.PODZOL));
    }

    @Test
    public void aSculkVeinFaceOnAChunkSeamWithNothingBehindItIsStrippedWhenTheChunkLoads() throws Exception {
        WorldInfo info = new WorldInfo();
        // Extended world type, unseeded, saving to its own folder.
        info.func_76085_a(FFDWorldTypes.EXTENDED);
        File directory = folder.newFolder("extended");
        WorldServer world = new WorldServer(host.server(), () -> directory, info, 0);
        // x 15 is the last column of chunk 0, so the east face points into chunk 1 at x 16.
        BlockPos vein = new BlockPos(15, 40, 3);
        // Stone below backs the down face, which must stay.
        world.func_180501_a(vein.func_177977_b(), Blocks.field_150348_b.func_176223_P(), 2);
        world.func_180501_a(vein, BlockSculkVein.stateFor(BlockSculkVein.bit(EnumFacing.EAST) | BlockSculkVein.bit(EnumFacing.DOWN), false), 2);
        // A hand-built chunk 0,0 whose section based at y 32 holds the vein at local (15, 8, 3),
        // since 40 - 32 = 8; storageIndex picks the slot for y 40 in this world.
        Chunk chunk = new Chunk(world, 0, 0);
        ExtendedBlockStorage section = new ExtendedBlockStorage(32, true);
        section.func_177484_a(15, 8, 3, world.func_180495_p(vein));
        chunk.func_76587_i()[FFDHeightHooks.storageIndex(40, world)] = section;
        // Both chunks go straight into the provider's loaded map; chunk 1,0 is empty, so nothing
        // lies behind the east face.
        world.func_72863_F().field_73244_f.put(ChunkPos.func_77272_a(0, 0), chunk);
        world.func_72863_F().field_73244_f.put(ChunkPos.func_77272_a(1, 0), new Chunk(world, 1, 0));

        // The load event is posted first, then the end of a server world tick; afterwards the east
        // bit must be gone and only the down bit left.
        MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(chunk));
        MinecraftForge.EVENT_BUS.post(new TickEvent.WorldTickEvent(Side.SERVER, TickEvent.Phase.END, world));
        assertSame(BlockSculkVein.stateFor(BlockSculkVein.bit(EnumFacing.DOWN), false), world.func_180495_p(vein));
    }
}
