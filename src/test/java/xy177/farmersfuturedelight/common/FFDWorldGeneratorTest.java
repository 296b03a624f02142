package xy177.farmersfuturedelight.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.minecraft.init.Blocks;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldProvider;
import net.minecraft.world.WorldServer;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.biome.BiomeProvider;
import net.minecraft.world.storage.WorldInfo;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;
import net.minecraftforge.fml.common.registry.GameRegistry;
import net.minecraftforge.fml.host.StandInHost;

import xy177.farmersfuturedelight.common.registry.FFDBiomes;
import xy177.farmersfuturedelight.common.registry.FFDBlocks;

public class FFDWorldGeneratorTest {
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    private static StandInHost host;

    @BeforeClass
    public static void start() throws Exception {
        host = StandInHost.start(folder.newFolder("game"));
    }

    @Test
    public void populatingANetherChunkLaysBlackstoneVeinsInItsNetherrack() throws Exception {
        File directory = folder.newFolder("nether");
        WorldServer nether = new WorldServer(host.server(), () -> directory, new WorldInfo(), -1);
        for (BlockPos pos : BlockPos.func_177980_a(new BlockPos(0, 1, 0), new BlockPos(31, 40, 31))) {
            nether.func_180501_a(pos, Blocks.field_150424_aL.func_176223_P(), 2);
        }
        boolean blackstone = false;
        for (int chunk = 0; chunk < 4 && !blackstone; chunk++) {
            GameRegistry.generateWorld(chunk % 2, chunk / 2, nether, null, null);
            for (BlockPos pos : BlockPos.func_177980_a(new BlockPos(0, 1, 0), new BlockPos(31, 40, 31))) {
                blackstone |= nether.func_180495_p(pos).func_177230_c() == FFDBlocks.BLACKSTONE;
            }
        }
        assertTrue(blackstone);
    }

    @Test
    public void populatingAMangroveSwampChunkGrowsMangroves() throws Exception {
        File directory = folder.newFolder("swamp");
        WorldServer world = new WorldServer(host.server(), () -> directory, new WorldInfo(), 0);
        ObfuscationReflectionHelper.setPrivateValue(WorldProvider.class, world.field_73011_w, new BiomeProvider() {
            @Override
            public Biome func_180631_a(BlockPos pos) {
                return FFDBiomes.MANGROVE_SWAMP;
            }
        }, "field_76578_c");
        Arrays.fill(world.func_72964_e(0, 0).func_76605_m(), (byte) Biome.func_185362_a(FFDBiomes.MANGROVE_SWAMP));
        for (BlockPos pos : BlockPos.func_177980_a(new BlockPos(0, 62, 0), new BlockPos(47, 62, 47))) {
            world.func_180501_a(pos, FFDBlocks.MUD.func_176223_P(), 2);
            world.func_180501_a(pos.func_177977_b(), Blocks.field_150348_b.func_176223_P(), 2);
        }
        FFDConfig.legacyMangroveSwampGeneration = true;
        try {
            GameRegistry.generateWorld(0, 0, world, null, null);
        } finally {
            FFDConfig.legacyMangroveSwampGeneration = false;
        }
        boolean log = false;
        for (BlockPos pos : BlockPos.func_177980_a(new BlockPos(0, 63, 0), new BlockPos(47, 90, 47))) {
            log |= world.func_180495_p(pos).func_177230_c() == FFDBlocks.MANGROVE_LOG;
        }
        assertTrue(log);
    }

    @Test
    public void aFlowerCountsWithinTwoBlocksSidewaysAndOneUpOrDown() {
        WorldServer world = host.server().func_71218_a(0);
        BlockPos base = new BlockPos(100, 64, 100);
        assertFalse(FFDWorldGenerator.hasNearbyFlower(world, base));
        world.func_180501_a(base.func_177982_a(3, 0, 0), Blocks.field_150328_O.func_176223_P(), 2);
        world.func_180501_a(base.func_177982_a(0, 2, 0), Blocks.field_150328_O.func_176223_P(), 2);
        assertFalse(FFDWorldGenerator.hasNearbyFlower(world, base));
        world.func_180501_a(base.func_177982_a(2, 1, -2), Blocks.field_150328_O.func_176223_P(), 2);
        assertTrue(FFDWorldGenerator.hasNearbyFlower(world, base));
    }
}
