/*
 * Checks structure location in an extended-type overworld of seed 1234 and in a
 * ChunkProviderServer rewritten by FFDHeightTransformer. One host and one world serve the class.
 * The first two tests ask that world's generator for mineshafts, temples, villages and
 * strongholds, the last two only after a world load event and a generated chunk. The third test
 * defines the rewritten ChunkProviderServer in its own class loader and calls it by reflection. It
 * compares the outpost answers with FFDModernStructures and with the unmodified provider, then
 * inspects the rewritten bytecode.
 */
package xy177.farmersfuturedelight.common.worldgen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.gen.ChunkProviderServer;
import net.minecraft.world.gen.IChunkGenerator;
import net.minecraft.world.storage.WorldInfo;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.host.StandInHost;

import xy177.farmersfuturedelight.common.world.FFDWorldTypes;
import xy177.farmersfuturedelight.core.FFDHeightTransformer;

public class FFDModernStructuresTest {
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    private static StandInHost host;
    private static WorldServer world;

    @BeforeClass
    public static void start() throws Exception {
        host = StandInHost.start(folder.newFolder("game"));
        WorldInfo info = new WorldInfo();
        info.setSeed(1234L);
        info.func_76085_a(FFDWorldTypes.EXTENDED);
        File directory = folder.newFolder("extended");
        // World type EXTENDED selects the generator that the location tests query.
        world = new WorldServer(host.server(), () -> directory, info, 0);
    }

    @AfterClass
    public static void stop() throws Exception {
        host.stop();
    }

    @Test
    public void theExtendedGeneratorLocatesItsMineshaftsAndTemples() {
        IChunkGenerator generator = world.func_72863_F().field_186029_c;
        BlockPos shaft = generator.func_180513_a(world, "Mineshaft", BlockPos.field_177992_a, false);
        assertNotNull(shaft);
        // The located mineshaft must report 64 from func_177956_o.
        assertEquals(64, shaft.func_177956_o());
        assertNotNull(generator.func_180513_a(world, "Temple", BlockPos.field_177992_a, false));
        // This generator knows no fortress, so locating one returns null.
        assertNull(generator.func_180513_a(world, "Fortress", BlockPos.field_177992_a, false));
    }

    @Test
    public void afterTheWorldLoadsTheExtendedGeneratorLocatesModernVillagesAndStrongholds() {
        // Posting the load event lets FFDStructureHooks attach its village generator, which must
        // then be found for this generator.
        MinecraftForge.EVENT_BUS.post(new WorldEvent.Load(world));
        IChunkGenerator generator = world.func_72863_F().field_186029_c;
        assertNotNull(FFDStructureHooks.villages(generator));
        // Generating a chunk makes the structure starts around it, as vanilla binds the stronghold generator to the world.
        world.func_72863_F().func_186025_d(0, 0);
        assertNotNull(generator.func_180513_a(world, "Village", BlockPos.field_177992_a, false));
        assertNotNull(generator.func_180513_a(world, "Stronghold", BlockPos.field_177992_a, false));
    }

    @Test
    public void thePatchedChunkProviderLocatesAndTestsPillagerOutpostsByName() throws Exception {
        String name = "net.minecraft.world.gen.ChunkProviderServer";
        byte[] patched;
        try (InputStream input = World.class.getResourceAsStream("/net/minecraft/world/gen/ChunkProviderServer.class")) {
            // The transformer receives the class name twice along with the unchanged class bytes,
            // and returns the rewritten bytes.
            patched = new FFDHeightTransformer().transform(name, name, input.readAllBytes());
        }
        // Intercepts only ChunkProviderServer and defines it from the rewritten bytes, while every
        // other class comes from the parent, so the rewritten type still accepts the world and
        // generator types the test already holds; findLoadedClass avoids defining the same name
        // twice, which the loader would reject.
        ClassLoader loader = new ClassLoader(getClass().getClassLoader()) {
            @Override
            protected synchronized Class<?> loadClass(String wanted, boolean resolve) throws ClassNotFoundException {
                if (!wanted.equals(name)) return super.loadClass(wanted, resolve);
                Class<?> loaded = findLoadedClass(wanted);
                return loaded != null ? loaded : defineClass(wanted, patched, 0, patched.length);
            }
        };
        WorldServer overworld = host.server().func_71218_a(0);
        ChunkProviderServer plain = overworld.func_72863_F();
        Class<?> type = loader.loadClass(name);
        // The rewritten class is a different Class from the one compiled against, so it is built
        // and called through reflection; it wraps the overworld and the plain provider's
        // generator.
        Object provider = type.getConstructor(WorldServer.class, IChunkGenerator.class).newInstance(overworld, plain.field_186029_c);

        BlockPos outpost = (BlockPos) type.getMethod("func_180513_a", World.class, String.class, BlockPos.class, boolean.class)
                .invoke(provider, overworld, "Pillager_Outpost", BlockPos.field_177992_a, false);
        assertNotNull(outpost);
        // The rewritten provider must return exactly the position
        // FFDModernStructures.locateOutpost finds, while the unmodified provider knows no
        // Pillager_Outpost and returns null.
        assertEquals(FFDModernStructures.locateOutpost(overworld, BlockPos.field_177992_a, false), outpost);
        assertNull(plain.func_180513_a(overworld, "Pillager_Outpost", BlockPos.field_177992_a, false));
        // Asked about Pillager_Outpost at 0, 64, 0, the second reflected method must return false.
        assertFalse((Boolean) type.getMethod("func_193413_a", World.class, String.class, BlockPos.class)
                .invoke(provider, overworld, "Pillager_Outpost", new BlockPos(0, 64, 0)));
        // The rewritten method must now contain a call to a method named insideOutpost.
        assertTrue(calls(patched, "func_193413_a").contains("insideOutpost"));
    }

    /**
     * Returns the names of every method-call instruction in each method with the given name,
     * overloads included, in instruction order; a name that matches no method gives an empty list.
     */
    private static List<String> calls(byte[] bytes, String method) {
        ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, 0);
        List<String> calls = new ArrayList<>();
        for (MethodNode candidate : node.methods) {
            if (!candidate.name.equals(method)) continue;
            for (AbstractInsnNode instruction : candidate.instructions.toArray()) {
                if (instruction instanceof MethodInsnNode call) calls.add(call.name);
            }
        }
        return calls;
    }
}
