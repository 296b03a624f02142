/*
 * Starts a StandInHost in a temporary game folder and checks the Deep Caves dimension from several
 * sides. It covers the config files and dimension registration made at start, and the entrance
 * room in the dimension's first chunk. It checks the cave biomes stored for, or worked out from
 * the seed at, the ancient city near the origin of seed 5. It also covers sneak-click travel from
 * the overworld's bottom bedrock into the caves and back through the roof's underside. Worlds are
 * built directly as WorldServer on the configured dimension id, and each test stops its host in a
 * finally block even when an assertion fails.
 */
package xy177.farmersfuturedelight.common.world.deep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.storage.WorldInfo;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fml.host.StandInHost;

import xy177.farmersfuturedelight.common.FFDConfig;
import xy177.farmersfuturedelight.common.world.biome.FFDVerticalBiome;
import xy177.farmersfuturedelight.common.world.biome.FFDVerticalBiomeManager;

public class DeepCavesTest {
    /**
     * Gives every test its own directory tree; newFolder without a name, as in deepCaves, makes a
     * unique one, so one test can hold several worlds at once.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    // With seed 5 the ancient city nearest the origin stands in chunk -14, 1, its anchor at y 37.
    private static final BlockPos CITY = new BlockPos(-224, 37, 16);

    @Test
    public void startRegistersTheDimensionWhoseFirstChunkHoldsTheEntranceRoom() throws Exception {
        File game = folder.newFolder("game");
        StandInHost host = StandInHost.start(game);
        try {
            // Both config files must already exist on disk when start returns, before any world is
            // made.
            assertTrue(new File(game, "config/farmers_future_delight/deep_caves/enabled.cfg").isFile());
            assertTrue(new File(game, "config/farmers_future_delight/deep_caves/world_types.cfg").isFile());
            int id = FFDConfig.deepCavesDimensionId;
            // The dimension id is read from FFDConfig, and the provider type registered under it
            // must be the very object DeepCaves.type() returns.
            assertSame(DeepCaves.type(), DimensionManager.getProviderType(id));

            WorldInfo info = new WorldInfo();
            info.setSeed(42L);
            File directory = folder.newFolder("world");
            WorldServer world = new WorldServer(host.server(), () -> directory, info, id);
            assertTrue(DeepCaves.isDeepCaves(world));
            // Requesting chunk 0, 0 makes the world produce it, and that chunk must contain the
            // entrance room around DeepCaves.ENTRANCE.
            Chunk chunk = world.func_72863_F().func_186025_d(0, 0);
            BlockPos feet = DeepCaves.ENTRANCE;
            // The room needs air at the feet and head positions over a stone block, with bedrock
            // at the ROOF height in the same column.
            assertSame(Blocks.field_150350_a, chunk.func_177435_g(feet).func_177230_c());
            assertSame(Blocks.field_150350_a, chunk.func_177435_g(feet.func_177984_a()).func_177230_c());
            assertSame(Blocks.field_150348_b, chunk.func_177435_g(feet.func_177977_b()).func_177230_c());
            assertSame(Blocks.field_150357_h, chunk.func_177435_g(
                    new BlockPos(feet.func_177958_n(), DeepCaves.ROOF, feet.func_177952_p())).func_177230_c());
        } finally {
            host.stop();
        }
    }

    private WorldServer deepCaves(StandInHost host, long seed) throws Exception {
        WorldInfo info = new WorldInfo();
        info.setSeed(seed);
        // Unnamed folder, so calling this twice with one seed gives two worlds with separate save
        // directories.
        File directory = folder.newFolder();
        return new WorldServer(host.server(), () -> directory, info, FFDConfig.deepCavesDimensionId);
    }

    @Test
    public void aGeneratedChunkStoresItsCaveBiomesAtWorldHeightWhereTheAncientCityFindsTheDeepDark() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        try {
            WorldServer world = deepCaves(host, 5L);
            // Shifting by 4 turns block coordinates into chunk ones: -224 >> 4 is -14 and 16 >> 4
            // is 1, the chunk named in the CITY comment.
            world.func_72863_F().func_186025_d(CITY.func_177958_n() >> 4, CITY.func_177952_p() >> 4);
            assertSame(FFDVerticalBiome.DEEP_DARK, FFDVerticalBiomeManager.getBiome(world, CITY));
            // The generated height of the anchor lies 64 blocks lower, under the dimension's floor.
            assertSame(FFDVerticalBiome.NONE, FFDVerticalBiomeManager.getBiome(world, CITY.func_177979_c(64)));
        } finally {
            host.stop();
        }
    }

    @Test
    public void aFreshWorldWorksOutTheCaveBiomesOfChunksItHasNotGeneratedFromTheSeed() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        try {
            WorldServer generated = deepCaves(host, 5L);
            generated.func_72863_F().func_186025_d(CITY.func_177958_n() >> 4, CITY.func_177952_p() >> 4);
            // This second world on the same seed has had no chunk requested, so its answers must
            // come from the seed alone.
            WorldServer fresh = deepCaves(host, 5L);
            assertSame(FFDVerticalBiome.DEEP_DARK, FFDVerticalBiomeManager.getBiome(fresh, CITY));
            // Samples one cell every 4 blocks on each axis: y runs 0, 4, 8 up to TOP, and the 16
            // indices cover a 4 by 4 grid over the chunk; index 6 gives an x offset of (6 & 3) * 4
            // = 8 and a z offset of (6 >> 2) * 4 = 4.
            for (int y = 0; y <= DeepCaves.TOP; y += 4) {
                for (int index = 0; index < 16; index++) {
                    BlockPos cell = new BlockPos(CITY.func_177958_n() + (index & 3) * 4, y, CITY.func_177952_p() + (index >> 2) * 4);
                    // Every sampled cell, not only the city anchor, must give the same biome
                    // object in both worlds.
                    assertSame(FFDVerticalBiomeManager.getBiome(generated, cell), FFDVerticalBiomeManager.getBiome(fresh, cell));
                }
            }
            // The collection checked here on the fresh world's provider must still be empty after
            // all the lookups above.
            assertTrue(fresh.func_72863_F().func_189548_a().isEmpty());
        } finally {
            host.stop();
        }
    }

    /**
     * Posts a main-hand right-click on the given face of pos and reports whether a listener
     * cancelled it; in these tests a true result goes with the player changing world and false
     * with staying put.
     */
    private static boolean click(EntityPlayerMP player, BlockPos pos, EnumFacing face) {
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, EnumHand.MAIN_HAND,
                pos, face, new Vec3d(pos));
        MinecraftForge.EVENT_BUS.post(event);
        return event.isCanceled();
    }

    @Test
    public void sneakClickingBottomBedrockEntersAndTheRoofsUndersideReturns() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        try {
            WorldServer overworld = host.server().field_71305_c[0];
            File directory = folder.newFolder("caves");
            WorldServer caves = new WorldServer(host.server(), () -> directory, new WorldInfo(),
                    FFDConfig.deepCavesDimensionId);
            // Replaces the server's world array so the caves world sits beside the overworld, at
            // index 1.
            host.server().field_71305_c = new WorldServer[] {overworld, caves};
            BlockPos bottom = new BlockPos(3, 0, 3);
            // Bedrock at y 0 lies within the bottom five layers (0 to 4); the second bedrock at y
            // 5 lies just outside them and must be refused.
            overworld.func_180501_a(bottom, Blocks.field_150357_h.func_176223_P(), 3);
            overworld.func_180501_a(new BlockPos(3, 5, 3), Blocks.field_150357_h.func_176223_P(), 3);
            // The player arrives one block above this stone at y 100, as the position check after
            // entry shows.
            caves.func_180501_a(new BlockPos(3, 100, 3), Blocks.field_150348_b.func_176223_P(), 3);
            caves.func_180501_a(new BlockPos(3, DeepCaves.ROOF, 3), Blocks.field_150357_h.func_176223_P(), 3);
            EntityPlayerMP player = new EntityPlayerMP(host.server(), overworld, new GameProfile(UUID.randomUUID(), "Alex"));
            player.func_70107_b(3.5, 1, 3.5);

            // Without sneaking, even a click on the right block does nothing.
            assertFalse(click(player, bottom, EnumFacing.UP));
            player.func_70095_a(true);
            // Only the five bottom layers lead down.
            assertFalse(click(player, new BlockPos(3, 5, 3), EnumFacing.UP));
            assertTrue(click(player, bottom, EnumFacing.UP));
            assertSame(caves, player.func_71121_q());
            // Entry keeps the x and z of the clicked column and lands at y 101.
            assertEquals(new BlockPos(3, 101, 3), player.func_180425_c());

            // The cooldown holds the player until it runs out; then only the roof's underside leads back.
            assertFalse(click(player, new BlockPos(3, DeepCaves.ROOF, 3), EnumFacing.DOWN));
            // Setting this field to 0 ends the cooldown, so the next two clicks are judged by face
            // alone.
            player.field_71088_bW = 0;
            assertFalse(click(player, new BlockPos(3, DeepCaves.ROOF, 3), EnumFacing.UP));
            assertTrue(click(player, new BlockPos(3, DeepCaves.ROOF, 3), EnumFacing.DOWN));
            assertSame(overworld, player.func_71121_q());
            // The return lands at y 1, just above the bottom bedrock at y 0 in the same column.
            assertEquals(new BlockPos(3, 1, 3), player.func_180425_c());
        } finally {
            host.stop();
        }
    }
}
