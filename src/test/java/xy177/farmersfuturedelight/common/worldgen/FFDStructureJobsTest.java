/*
 * Runs the mod's world-generation jobs inside a server that StandInHost starts once, and checks
 * what they produce. The jobs cover population and locate lookups in the extended overworld, the
 * deep-caves ancient city, modern-nether structures and soul sand valley fossils, and buried
 * suspicious sand in desert wells and pyramids. They also cover explorer maps, mansion allay
 * markers, a registered loot function and the coremod's ominous banner naming. Every test shares
 * the one host and the class-level temporary folder, so each test that saves a world asks for a
 * folder under its own name. The helpers extended, placed and buried build a seeded extended
 * world, populate the chunks around a located structure, and count loot-bearing blocks.
 */
package xy177.farmersfuturedelight.common.worldgen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.Arrays;
import java.util.Random;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodInsnNode;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.block.Block;
import net.minecraft.entity.EntityList;
import net.minecraft.init.Blocks;
import net.minecraft.init.Enchantments;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.gen.IChunkGenerator;
import net.minecraft.world.gen.feature.WorldGenDesertWells;
import net.minecraft.world.gen.structure.ComponentScatteredFeaturePieces;
import net.minecraft.world.gen.structure.StructureBoundingBox;
import net.minecraft.world.storage.WorldInfo;
import net.minecraft.world.storage.loot.conditions.LootCondition;
import net.minecraft.world.storage.loot.functions.LootFunctionManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.registry.GameRegistry;
import net.minecraftforge.fml.host.StandInHost;

import xy177.farmersfuturedelight.common.FFDConfig;
import xy177.farmersfuturedelight.common.raid.FFDRaidCaptains;
import xy177.farmersfuturedelight.common.registry.FFDBlocks;
import xy177.farmersfuturedelight.common.registry.FFDEntities;
import xy177.farmersfuturedelight.common.world.FFDWorldTypes;
import xy177.farmersfuturedelight.common.world.biome.FFDVerticalBiome;
import xy177.farmersfuturedelight.common.world.nether.NetherBiomeSource;
import xy177.farmersfuturedelight.common.world.nether.NetherGeneration;
import xy177.farmersfuturedelight.core.FFDHeightTransformer;

public class FFDStructureJobsTest {
    /**
     * Class-level rule, so the folder exists before start() runs and lasts until the last test
     * ends; the folders made from it are given distinct names across tests.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    /**
     * Set once in start() and read by every test that needs the server or its overworld.
     */
    private static StandInHost host;

    @BeforeClass
    public static void start() throws Exception {
        // Runs once before the first test; the game folder sits beside the per-test world folders.
        host = StandInHost.start(folder.newFolder("game"));
    }

    @Test
    public void populatingTheExtendedOverworldPlacesRuinedPortalsAndTrailRuins() throws Exception {
        // Seed 1234 makes the located positions the same on every run.
        WorldServer world = extended("extended");
        // The shipped templates are one block each: obsidian for the portals, stone bricks for the jigsaw pools.
        assertTrue(placed(world, MapGenFFDRuinedPortal.locate(world, BlockPos.field_177992_a, false), Blocks.field_150343_Z));
        assertTrue(placed(world, MapGenFFDTrailRuins.locate(world, BlockPos.field_177992_a, false), Blocks.field_150417_aV));
    }

    @Test
    public void locateInTheExtendedOverworldFindsRuinedPortalsTrailRuinsAndAncientCities() throws Exception {
        WorldServer world = extended("locate");
        // As /locate asks the world's chunk provider, which asks the extended generator.
        for (String name : new String[] {"Ruined_Portal", "Trail_Ruins", "Ancient_City"}) {
            // Searches from the origin with the last argument false; a null result fails with the
            // structure's name as the message.
            BlockPos found = world.func_72863_F().func_180513_a(world, name, BlockPos.field_177992_a, false);
            assertNotNull(name, found);
            // The jigsaw structures are found at their start piece, so the position lies inside them.
            if (!name.equals("Ruined_Portal")) assertTrue(name, world.func_72863_F().func_193413_a(world, name, found));
        }
    }

    /**
     * Builds a dimension-0 world of the extended type with the fixed seed 1234, saving into a new
     * folder of the given name, so each caller passes a name no other test uses.
     */
    private static WorldServer extended(String name) throws Exception {
        WorldInfo info = new WorldInfo();
        info.setSeed(1234L);
        info.func_76085_a(FFDWorldTypes.EXTENDED);
        File directory = folder.newFolder(name);
        return new WorldServer(host.server(), () -> directory, info, 0);
    }

    /**
     * Populates around a located structure and reports whether the wanted block now exists near
     * it. The position becomes chunk coordinates with >> 4, which floors for negatives: x = 100
     * gives chunk 6 and x = -1 gives chunk -1, so chunks 5 to 7 or -2 to 0 are populated. The scan
     * then covers 49 x 49 columns centred on the structure from y -64 to 319 and stops at the
     * first match.
     */
    private static boolean placed(WorldServer world, BlockPos structure, Block block) {
        assertNotNull(structure);
        for (int x = -1; x <= 1; x++) {
            // GameRegistry.generateWorld runs the registered world generators for each of the nine
            // chunks, with null for its last two arguments.
            for (int z = -1; z <= 1; z++) GameRegistry.generateWorld((structure.func_177958_n() >> 4) + x, (structure.func_177952_p() >> 4) + z, world, null, null);
        }
        // With no match the box holds 49 * 384 * 49 = 921,984 positions to read.
        for (BlockPos pos : BlockPos.func_177980_a(new BlockPos(structure.func_177958_n() - 24, -64, structure.func_177952_p() - 24),
                new BlockPos(structure.func_177958_n() + 24, 319, structure.func_177952_p() + 24))) {
            if (world.func_180495_p(pos).func_177230_c() == block) return true;
        }
        return false;
    }

    @Test
    public void populatingDeepCavesPlacesTheAncientCityAtItsAnchorAndKeepsItsGeneratorOn() throws Exception {
        WorldInfo info = new WorldInfo();
        info.setSeed(5L);
        File directory = folder.newFolder("deep_caves");
        // Uses the deep-caves dimension id from FFDConfig; seed 5 fixes where the city is located.
        WorldServer caves = new WorldServer(host.server(), () -> directory, info, FFDConfig.deepCavesDimensionId);
        BlockPos city = MapGenFFDAncientCity.locate(caves, BlockPos.field_177992_a, false);
        assertNotNull(city);
        // A chunk populates the 16 x 16 blocks 8 blocks past its corner; the anchor block is a
        // chunk's corner.
        caves.func_72863_F().field_186029_c.func_185931_b((city.func_177958_n() >> 4) - 1, (city.func_177952_p() >> 4) - 1);
        // After population the anchor must hold stone bricks, count as inside the city, and be
        // found again at the same place, so populating does not move the city.
        assertSame(Blocks.field_150417_aV, caves.func_180495_p(city).func_177230_c());
        assertTrue(MapGenFFDAncientCity.inside(caves, city));
        assertEquals(city, MapGenFFDAncientCity.locate(caves, BlockPos.field_177992_a, false));
    }

    @Test
    public void theModernNetherLocatesBastionsAndRuinedPortals() throws Exception {
        WorldInfo info = new WorldInfo();
        info.setSeed(42L);
        File directory = folder.newFolder("nether");
        WorldServer nether = new WorldServer(host.server(), () -> directory, info, -1);
        // Builds the nether generator directly with the world's seed and the flag true, without
        // going through the world's provider.
        IChunkGenerator generator = NetherGeneration.create(nether, true, 42L);
        // Both structures must be locatable from the origin; only a non-null result is checked.
        assertNotNull(generator.func_180513_a(nether, "Bastion_Remnant", BlockPos.field_177992_a, false));
        assertNotNull(generator.func_180513_a(nether, "Ruined_Portal", BlockPos.field_177992_a, false));
    }

    @Test
    public void theModernNethersSoulSandValleysHoldFossils() throws Exception {
        WorldInfo info = new WorldInfo();
        info.setSeed(42L);
        File directory = folder.newFolder("fossils");
        WorldServer nether = new WorldServer(host.server(), () -> directory, info, -1);
        IChunkGenerator generator = NetherGeneration.create(nether, true, 42L);
        NetherBiomeSource biomes = new NetherBiomeSource(42L);
        // Counts valley chunks generated, and both loops stop once 40 have been tried. The grid
        // steps by 2 over -40 to 40, 41 values per axis, so up to 1681 chunks are sampled for
        // their biome.
        int searched = 0;
        for (int cx = -40; cx <= 40 && searched < 40; cx += 2) {
            for (int cz = -40; cz <= 40 && searched < 40; cz += 2) {
                // The biome is read at the chunk's centre block at y 70; chunk 3, for example, is
                // sampled at x 56.
                if (biomes.get(cx * 16 + 8, 70, cz * 16 + 8) != FFDVerticalBiome.SOUL_SAND_VALLEY) continue;
                searched++;
                // The chunk is generated through the generator alone, not through the world.
                Chunk chunk = generator.func_185932_a(cx, cz);
                // Scans local positions 0 to 15 by 0 to 127 by 0 to 15, the lower 128 layers of
                // the chunk.
                for (BlockPos pos : BlockPos.func_177980_a(BlockPos.field_177992_a, new BlockPos(15, 127, 15))) {
                    // The first matching block ends the test with a pass.
                    if (chunk.func_177435_g(pos).func_177230_c() == Blocks.field_189880_di) return;
                }
            }
        }
        // Reached only when no scanned valley chunk held the block; the message names how many
        // were tried, which is 0 if no valley was sampled.
        fail("no fossil in " + searched + " soul sand valley chunks");
    }

    @Test
    public void desertWellsAndPyramidsBurySuspiciousSandWithTheirLoot() {
        // Uses the host's shared overworld, so the tests writing into it keep to separate areas
        // around 600, 700 and 800.
        WorldServer world = host.server().func_71218_a(0);
        BlockPos ground = new BlockPos(600, 63, 600);
        // Lays a 7 x 5 x 7 block of sand from y 59 to 63 around the ground point, with flag 2.
        for (BlockPos pos : BlockPos.func_177980_a(ground.func_177982_a(-3, -4, -3), ground.func_177982_a(3, 0, 3))) {
            world.func_180501_a(pos, Blocks.field_150354_m.func_176223_P(), 2);
        }
        // The well is started five blocks above the ground with seed 1, and the method must report
        // success.
        assertTrue(FFDArchaeology.generateDesertWell(new WorldGenDesertWells(), world, new Random(1L), ground.func_177981_b(5)));
        // At least one buried block with the well's loot table must lie inside the sand pad.
        assertTrue(buried(world, ground.func_177982_a(-3, -4, -3), ground.func_177982_a(3, 0, 3), FFDArchaeology.DESERT_WELL_LOOT) >= 1);

        ComponentScatteredFeaturePieces.DesertPyramid pyramid = new ComponentScatteredFeaturePieces.DesertPyramid(new Random(1L), 800, 800);
        // The excavation runs inside a box from 780 to 840 on x and z; at least five buried blocks
        // with the pyramid table must then be found up to y 120.
        assertTrue(FFDArchaeology.addPyramidExcavation(true, pyramid, world, new StructureBoundingBox(780, 0, 780, 840, 255, 840)));
        assertTrue(buried(world, new BlockPos(780, 0, 780), new BlockPos(840, 120, 840), FFDArchaeology.DESERT_PYRAMID_LOOT) >= 5);
    }

    /**
     * Counts the suspicious sand blocks in the box that carry a tile entity; blocks without one
     * are not counted. Each one found must have its saved LootTable string equal to loot, so a
     * block with another table fails the test at once instead of being skipped.
     */
    private static int buried(WorldServer world, BlockPos from, BlockPos to, ResourceLocation loot) {
        int buried = 0;
        for (BlockPos pos : BlockPos.func_177980_a(from, to)) {
            TileEntity tile = world.func_175625_s(pos);
            if (world.func_180495_p(pos).func_177230_c() != FFDBlocks.SUSPICIOUS_SAND || tile == null) continue;
            assertEquals(loot.toString(), tile.func_189515_b(new NBTTagCompound()).func_74779_i("LootTable"));
            buried++;
        }
        return buried;
    }

    @Test
    public void anExplorerMapFindsAVillageOfItsTypeAndSkipsItNextTime() throws Exception {
        WorldServer world = extended("villages");
        // Loading the world puts the modern village generator in place.
        MinecraftForge.EVENT_BUS.post(new WorldEvent.Load(world));
        // The rule names the plains village map tag as destination and gives no search radius.
        JsonObject rule = new JsonParser().parse("{\"destination\":\"#minecraft:on_plains_village_maps\"}").getAsJsonObject();
        BlockPos village = FFDExplorationMaps.find(world, BlockPos.field_177992_a, rule);
        assertNotNull(village);
        // A second search with the same rule must return a different village, since the first one
        // is skipped.
        assertTrue(!village.equals(FFDExplorationMaps.find(world, BlockPos.field_177992_a, rule)));
        // The same destination with search_radius 101 must find nothing.
        assertEquals(null, FFDExplorationMaps.find(world, BlockPos.field_177992_a,
                new JsonParser().parse("{\"destination\":\"#minecraft:on_plains_village_maps\",\"search_radius\":101}").getAsJsonObject()));
    }

    @Test
    public void aMansionsAllayMarkerSpawnsAllays() {
        WorldServer world = host.server().func_71218_a(0);
        // Entity count before the marker, so any spawn raises it.
        int before = world.field_72996_f.size();
        FFDMansionAllayHooks.onDataMarker("Group of Allays", new BlockPos(700, 64, 700), world, new Random(1L));
        assertTrue(world.field_72996_f.size() > before);
        // The newest loaded entity must be registered under the allay id.
        assertEquals(FFDEntities.ALLAY_ID, EntityList.func_191301_a(world.field_72996_f.get(world.field_72996_f.size() - 1)));
    }

    @Test
    public void theRegisteredStructureItemFunctionReadsItsJsonAndEnchantsABook() {
        // The game has its enchantments registered by now; the stand-in registers them as their class loads.
        assertNotNull(Enchantments.field_185305_q);
        // Looked up by its registered name and cast; if another serializer is registered under
        // that name, the cast throws.
        FFDModernStructureItemFunction.Serializer serializer = (FFDModernStructureItemFunction.Serializer)
                LootFunctionManager.func_186583_a(new ResourceLocation("farmers_future_delight", "modern_structure_item"));
        // One enchantment id, a null context and no conditions.
        FFDModernStructureItemFunction function = serializer.func_186530_b(new JsonParser()
                .parse("{\"enchantments\":[\"minecraft:efficiency\"]}").getAsJsonObject(), null, new LootCondition[0]);
        // Applied to Items.field_151122_aG with seed 1, the returned stack must hold
        // Items.field_151134_bR, so the function changes the item, not only its tags.
        assertSame(Items.field_151134_bR, function.func_186553_a(new ItemStack(Items.field_151122_aG), new Random(1L), null).func_77973_b());
    }

    @Test
    public void anOminousBannerIsNamedAsSuchUnlessRenamed() throws Exception {
        // The coremod names banners in Item's display name; the class holds the methods its patches look for.
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        // A minimal Item class with two public methods taking an ItemStack, one returning IRarity
        // and one returning String, each body just returning null.
        writer.visit(Opcodes.V1_8, Opcodes.ACC_PUBLIC, "net/minecraft/item/Item", null, "java/lang/Object", null);
        for (String[] method : new String[][] {{"getForgeRarity", "Lnet/minecraftforge/common/IRarity;"}, {"func_77653_i", "Ljava/lang/String;"}}) {
            MethodVisitor code = writer.visitMethod(Opcodes.ACC_PUBLIC, method[0], "(Lnet/minecraft/item/ItemStack;)" + method[1], null, null);
            code.visitCode();
            code.visitInsn(Opcodes.ACONST_NULL);
            code.visitInsn(Opcodes.ARETURN);
            code.visitMaxs(0, 0);
            code.visitEnd();
        }
        writer.visitEnd();
        // Run through FFDHeightTransformer under the Item class name.
        byte[] item = new FFDHeightTransformer().transform("net.minecraft.item.Item", "net.minecraft.item.Item", writer.toByteArray());
        ClassNode node = new ClassNode();
        new ClassReader(item).accept(node, 0);
        // The patched String method must contain a call to a method named itemName.
        assertTrue(node.methods.stream().filter(method -> method.name.equals("func_77653_i"))
                .flatMap(method -> Arrays.stream(method.instructions.toArray()))
                .anyMatch(call -> call instanceof MethodInsnNode named && named.name.equals("itemName")));
        // createBanner gives a banner that isOminous accepts, and itemName must not return the
        // plain name passed in for it.
        ItemStack banner = FFDRaidCaptains.createBanner();
        assertTrue(FFDStructureBanners.isOminous(banner));
        assertTrue(!"White Banner".equals(FFDStructureBanners.itemName("White Banner", banner)));
        // After a custom name is set, itemName returns the name passed in unchanged, and a
        // non-banner stack also keeps its name.
        banner.func_151001_c("Flag");
        assertEquals("Flag", FFDStructureBanners.itemName("Flag", banner));
        assertEquals("White Banner", FFDStructureBanners.itemName("White Banner", new ItemStack(Blocks.field_150354_m)));
    }
}
