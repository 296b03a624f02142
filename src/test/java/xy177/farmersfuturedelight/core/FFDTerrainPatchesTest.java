/*
 * Checks that FFDHeightTransformer rewrites game classes so their methods call the mod's hooks,
 * both by reading the patched bytecode and by running scenarios inside a started host.
 * PatchingLoader, built from the test class path, sends the classes in PATCHED through patched().
 * patched() reads each class from the class path, or for three names builds small bytecode in
 * game(), and then transforms it. The host is started once in start() before any test and stopped
 * in stop(). Each scenario is a public static method of Inside, found by name through the patching
 * loader so that its game types resolve to the patched classes.
 */
package xy177.farmersfuturedelight.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.EnumSkyBlock;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.ChunkPrimer;
import net.minecraft.world.gen.structure.MapGenStronghold;
import net.minecraft.world.storage.WorldInfo;
import net.minecraftforge.fml.host.StandInHost;

import xy177.farmersfuturedelight.common.FFDConfig;
import xy177.farmersfuturedelight.common.world.FFDWorldTypes;
import xy177.farmersfuturedelight.common.world.modern.ModernLightAccess;

/**
 * The terrain patches, run as the game runs them: the stand-in and the mod are loaded again by a
 * class loader that passes the patched classes through FFDHeightTransformer, and the host is
 * started inside it.
 */
public class FFDTerrainPatchesTest {
    /**
     * These three names are built by game() instead of being read from the class path.
     */
    private static final String LIQUID = "net.minecraft.block.BlockDynamicLiquid";
    private static final String CHUNK_MAP = "net.minecraft.server.management.PlayerChunkMap";
    private static final String CHUNK_MAP_ENTRY = "net.minecraft.server.management.PlayerChunkMapEntry";
    /**
     * Only these binary names go through the transformer when loaded. CHUNK_MAP and
     * CHUNK_MAP_ENTRY are absent, so the tests only inspect their patched bytes through patched()
     * and hooks() and never load them.
     */
    private static final List<String> PATCHED = Arrays.asList("net.minecraft.world.WorldProviderHell",
            "net.minecraft.server.MinecraftServer", "net.minecraft.world.gen.structure.MapGenStronghold",
            "net.minecraft.world.World", "net.minecraft.world.chunk.Chunk", LIQUID);

    /**
     * This is a class rule, so one folder lasts for the whole class. The host takes a folder named
     * game, and each scenario asks for a fresh subfolder.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    /**
     * Both fields are set in start(). host is held as Object because its class belongs to the
     * patching loader, not to this test's loader, so it can only be handed back into Inside.
     */
    private static ClassLoader loader;
    private static Object host;

    /**
     * The parent is the platform loader, so game and mod classes are not delegated to the
     * application loader. findClass therefore runs for them, and they are defined again here from
     * the class path URLs.
     */
    private static final class PatchingLoader extends URLClassLoader {
        PatchingLoader(URL[] path) {
            super(path, ClassLoader.getPlatformClassLoader());
        }

        @Override
        protected Class<?> findClass(String name) throws ClassNotFoundException {
            // Names outside PATCHED are defined unchanged from the class path. Listed names get
            // the transformer's output instead.
            if (!PATCHED.contains(name)) return super.findClass(name);
            try {
                byte[] bytes = patched(name);
                return defineClass(name, bytes, 0, bytes.length);
            } catch (IOException exception) {
                // A read failure is rethrown as ClassNotFoundException, the checked exception
                // findClass is allowed to throw.
                throw new ClassNotFoundException(name, exception);
            }
        }
    }

    /** The patched bytes of a stand-in class, or of one the stand-in does not have. */
    private static byte[] patched(String name) throws IOException {
        byte[] bytes;
        // The three built classes come from game(). Every other name is read as a resource of the
        // test's own loader, which sees the same class path.
        if (name.equals(LIQUID) || name.equals(CHUNK_MAP) || name.equals(CHUNK_MAP_ENTRY)) {
            bytes = game(name);
        } else {
            try (InputStream in = FFDTerrainPatchesTest.class.getClassLoader().getResourceAsStream(name.replace('.', '/') + ".class")) {
                bytes = in.readAllBytes();
            }
        }
        return new FFDHeightTransformer().transform(name, name, bytes);
    }

    /**
     * The game's methods the stand-in has no class for, with just the calls the patches find
     * their places by: a flowing liquid's tick (empty), the player chunk map's tick (it sorts the
     * entries missing a chunk, then those to send) and an entry's chunk request.
     */
    private static byte[] game(String name) {
        String type = name.replace('.', '/');
        // COMPUTE_MAXS fills in the stack and local sizes, so visitMaxs(0, 0) below is a
        // placeholder. No frames are computed, and none are needed because no built method has a
        // branch.
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        // The liquid class extends the game's Block class. Both chunk map classes extend Object.
        writer.visit(Opcodes.V1_8, Opcodes.ACC_PUBLIC, type, null, name.equals(LIQUID) ? "net/minecraft/block/Block" : "java/lang/Object", null);
        // These lists are declared as fields of the chunk map, and the tick passes each one to
        // Collections.sort in this order.
        String[] lists = {"entriesWithoutChunks", "pendingSendToPlayers"};
        if (name.equals(CHUNK_MAP)) {
            // world is declared here but never read by the built tick. The later test expects the
            // patched tick to read it before the two lists.
            writer.visitField(Opcodes.ACC_PRIVATE, "world", "Lnet/minecraft/world/WorldServer;", null, null);
            for (String list : lists) writer.visitField(Opcodes.ACC_PRIVATE, list, "Ljava/util/List;", null, null);
        }
        MethodVisitor code;
        if (name.equals(LIQUID)) {
            code = writer.visitMethod(Opcodes.ACC_PUBLIC, "func_180650_b",
                    "(Lnet/minecraft/world/World;Lnet/minecraft/util/math/BlockPos;Lnet/minecraft/block/state/IBlockState;Ljava/util/Random;)V", null, null);
        } else if (name.equals(CHUNK_MAP)) {
            code = writer.visitMethod(Opcodes.ACC_PUBLIC, "func_72693_b", "()V", null, null);
            // For each list the tick loads this.list, pushes a null comparator and calls
            // Collections.sort. The tests only read these instructions and never run them.
            for (String list : lists) {
                code.visitVarInsn(Opcodes.ALOAD, 0);
                code.visitFieldInsn(Opcodes.GETFIELD, type, list, "Ljava/util/List;");
                code.visitInsn(Opcodes.ACONST_NULL);
                code.visitMethodInsn(Opcodes.INVOKESTATIC, "java/util/Collections", "sort", "(Ljava/util/List;Ljava/util/Comparator;)V", false);
            }
        } else {
            // The remaining name, the entry class, gets a method that calls func_186025_d on a
            // null receiver with chunk 0, 0 and pops the result.
            code = writer.visitMethod(Opcodes.ACC_PUBLIC, "providePlayerChunk", "(Z)V", null, null);
            code.visitInsn(Opcodes.ACONST_NULL);
            code.visitInsn(Opcodes.ICONST_0);
            code.visitInsn(Opcodes.ICONST_0);
            code.visitMethodInsn(Opcodes.INVOKEVIRTUAL, "net/minecraft/world/gen/ChunkProviderServer", "func_186025_d",
                    "(II)Lnet/minecraft/world/chunk/Chunk;", false);
            code.visitInsn(Opcodes.POP);
        }
        // This tail is shared, so every built class has exactly one method, and it ends in RETURN.
        code.visitInsn(Opcodes.RETURN);
        code.visitMaxs(0, 0);
        code.visitEnd();
        return writer.toByteArray();
    }

    /** The hooks the patched method calls. */
    private static List<String> hooks(String name, String method) throws IOException {
        ClassNode node = new ClassNode();
        new ClassReader(patched(name)).accept(node, 0);
        List<String> hooks = new ArrayList<>();
        for (MethodNode candidate : node.methods) {
            if (!candidate.name.equals(method)) continue;
            for (AbstractInsnNode instruction : candidate.instructions.toArray()) {
                // Only calls whose owner starts with xy177/ are counted, so game and JDK calls are
                // skipped. Names are kept in instruction order, once per call site, across every
                // method with the given name.
                if (instruction instanceof MethodInsnNode call && call.owner.startsWith("xy177/")) hooks.add(call.name);
            }
        }
        return hooks;
    }

    private static Object inside(String scenario, Object... arguments) throws Exception {
        // Inside is loaded through the patching loader rather than taken from this class's own
        // copy. The method is matched by name alone, so the first public method with that name
        // wins. An unknown name fails with the name as the message.
        for (Method method : Class.forName(Inside.class.getName(), true, loader).getMethods()) {
            if (method.getName().equals(scenario)) return method.invoke(null, arguments);
        }
        throw new AssertionError(scenario);
    }

    @BeforeClass
    public static void start() throws Exception {
        List<URL> path = new ArrayList<>();
        // Every class path entry becomes a URL, so the patching loader can define each game and
        // mod class itself.
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) path.add(new File(entry).toURI().toURL());
        loader = new PatchingLoader(path.toArray(new URL[0]));
        host = inside("start", folder.newFolder("game"));
    }

    @AfterClass
    public static void stop() throws Exception {
        inside("stop", host);
    }

    @Test
    public void theNetherProviderMakesTheModernGeneratorUnlessTheModeIsDisabled() throws Exception {
        // AUTO must produce the mod's generator class and DISABLED the game's own. Each call gets
        // a new folder, so the two worlds are built in separate directories.
        assertEquals("xy177.farmersfuturedelight.common.world.nether.ChunkGeneratorNether",
                inside("netherGenerator", host, folder.newFolder(), "AUTO"));
        assertEquals("net.minecraft.world.gen.ChunkGeneratorHell", inside("netherGenerator", host, folder.newFolder(), "DISABLED"));
    }

    @Test
    public void theInitialChunkLoadPreparesTheSpawnOfAnExtendedOverworld() throws Exception {
        // The number compared is the size of field_73244_f in the world's chunk provider, read
        // after the server's load method has run on this world alone.
        assertEquals(81, inside("spawnPreparation", host, folder.newFolder()));
    }

    @Test
    public void strongholdPositionsAreSkippedNearTheOriginAndTakenFromThePreparation() throws Exception {
        boolean[] result = (boolean[]) inside("strongholds", host, folder.newFolder());
        // Inside the ring the positions were not computed; outside they came from the preparation.
        assertFalse(result[0]);
        assertTrue(result[1]);
    }

    @Test
    public void anOpenModernLightWindowAnswersAreaAndSkyLightQueriesOfTheWorld() throws Exception {
        // hooks reads the patched bytes rather than the loaded class, and the list order matters:
        // skyVisible must come before neighborLight in that method.
        assertEquals(Arrays.asList("skyVisible", "neighborLight"), hooks("net.minecraft.world.World", "func_175638_a"));
        // Within the window: chunk 0, 0 is loaded, chunk 2, 0 is not; a block deep under the
        // surface sees no sky and holds no sky light. Outside it, the stand-in world counts every
        // area as loaded and lit.
        assertEquals(Arrays.asList(true, false, true, 0, true, 15, 15), inside("lightWindow", host, folder.newFolder()));
    }

    @Test
    public void lightChecksAndAFlowingLiquidsTickGoThroughTheModernHooks() throws Exception {
        // Each of these patched methods must call exactly one hook, and the list names it.
        assertEquals(Arrays.asList("checkInitial"), hooks("net.minecraft.world.chunk.Chunk", "func_150804_b"));
        assertEquals(Arrays.asList("checkColumn"), hooks("net.minecraft.world.chunk.Chunk", "func_150809_p"));
        // A light check refused for missing chunks is kept for the modern Nether's replay.
        assertEquals(Arrays.asList("defer"), hooks("net.minecraft.world.World", "func_180500_c"));
        assertEquals(Arrays.asList("deferFluidTick"), hooks(LIQUID, "func_180650_b"));
        assertEquals(Boolean.TRUE, inside("firstLightCheck", host, folder.newFolder()));
        // Loading and initialising the built liquid class in the patching loader defines its
        // transformed bytes, so they must pass the verifier.
        Class.forName(LIQUID, true, loader);
    }

    @Test
    public void playerChunksAreMadeWithinTheTicksBudgetOfTheModernEngines() throws Exception {
        assertEquals(Arrays.asList("beginPlayerTick"), hooks(CHUNK_MAP, "func_72693_b"));
        ClassNode map = new ClassNode();
        new ClassReader(patched(CHUNK_MAP)).accept(map, 0);
        List<String> read = new ArrayList<>();
        // Index 0 is the tick, the first and only method game() writes into this class.
        for (AbstractInsnNode instruction : map.methods.get(0).instructions.toArray()) {
            if (instruction instanceof FieldInsnNode field) read.add(field.name);
        }
        // Only the first three field reads are checked. The patch must read world before the first
        // list, and game() never reads world itself.
        assertEquals(Arrays.asList("world", "entriesWithoutChunks", "pendingSendToPlayers"), read.subList(0, 3));
        assertEquals(Arrays.asList("providePlayerChunk"), hooks(CHUNK_MAP_ENTRY, "providePlayerChunk"));
    }

    /** Runs in the patching class loader. */
    public static final class Inside {
        public static Object start(File directory) throws Exception {
            return StandInHost.start(directory);
        }

        public static void stop(Object host) throws Exception {
            ((StandInHost) host).stop();
        }

        /**
         * Every scenario world uses seed 42, the given folder and the given dimension. Extended
         * worlds also get FFDWorldTypes.EXTENDED.
         */
        private static WorldServer world(Object host, File directory, int dimension, boolean extended) {
            WorldInfo info = new WorldInfo();
            info.setSeed(42L);
            if (extended) info.func_76085_a(FFDWorldTypes.EXTENDED);
            return new WorldServer(((StandInHost) host).server(), () -> directory, info, dimension);
        }

        public static String netherGenerator(Object host, File directory, String mode) {
            // The mode is a static config field that every world sees, so finally resets it to
            // AUTO even if building the world throws. The result is the class name of the chunk
            // provider's field_186029_c.
            FFDConfig.modernNetherGenerationMode = FFDConfig.FeatureMode.valueOf(mode);
            try {
                return world(host, directory, -1, false).func_72863_F().field_186029_c.getClass().getName();
            } finally {
                FFDConfig.modernNetherGenerationMode = FFDConfig.FeatureMode.AUTO;
            }
        }

        /**
         * The server's world array is swapped for one that holds only the new world, and
         * func_71222_d is made accessible and invoked by reflection. finally restores the host's
         * array so that later scenarios see the original worlds.
         */
        public static int spawnPreparation(Object host, File directory) throws Exception {
            MinecraftServer server = ((StandInHost) host).server();
            WorldServer[] worlds = server.field_71305_c;
            WorldServer world = world(host, directory, 0, true);
            server.field_71305_c = new WorldServer[] {world};
            try {
                Method load = MinecraftServer.class.getDeclaredMethod("func_71222_d");
                load.setAccessible(true);
                load.invoke(server);
                return world.func_72863_F().field_73244_f.size();
            } finally {
                server.field_71305_c = worlds;
            }
        }

        public static List<Object> lightWindow(Object host, File directory) throws Exception {
            WorldServer world = world(host, directory, 0, true);
            // Chunk 0, 0 is fetched before the window opens. The window is opened on this chunk.
            Chunk chunk = world.func_72863_F().func_186025_d(0, 0);
            Method rawLight = World.class.getDeclaredMethod("func_175638_a", BlockPos.class, EnumSkyBlock.class);
            rawLight.setAccessible(true);
            // Both x and z are 8, so the block is in chunk 0, 0, which is inside the window. It
            // sits at y -40.
            BlockPos deep = new BlockPos(8, -40, 8);
            List<Object> answers = new ArrayList<>();
            try (ModernLightAccess ignored = ModernLightAccess.open(chunk)) {
                answers.add(world.func_175707_a(new BlockPos(0, 0, 0), new BlockPos(15, 0, 15)));
                // Block x 32 to 40 divided by 16 gives chunk x 2, which is not loaded within the
                // window.
                answers.add(world.func_175707_a(new BlockPos(32, 0, 0), new BlockPos(40, 0, 0)));
                answers.add((Integer) rawLight.invoke(world, deep, EnumSkyBlock.SKY) < 15);
                answers.add(world.func_175642_b(EnumSkyBlock.SKY, deep));
            }
            answers.add(world.func_175707_a(new BlockPos(32, 0, 0), new BlockPos(40, 0, 0)));
            answers.add(rawLight.invoke(world, deep, EnumSkyBlock.SKY));
            answers.add(world.func_175642_b(EnumSkyBlock.SKY, deep));
            return answers;
        }

        /**
         * The result is true only when func_177423_u is false on the fresh chunk and true after
         * func_177446_d(true) and func_150804_b(false) have run. The patch routes func_150804_b
         * through checkInitial.
         */
        public static boolean firstLightCheck(Object host, File directory) {
            Chunk chunk = world(host, directory, 0, true).func_72863_F().func_186025_d(0, 0);
            boolean unlit = !chunk.func_177423_u();
            chunk.func_177446_d(true);
            chunk.func_150804_b(false);
            return unlit && chunk.func_177423_u();
        }

        /**
         * The first call, at chunk 0, 0, must leave field_75056_f unset. The second, at chunk 200,
         * 0, must find it set with the first position filled.
         */
        public static boolean[] strongholds(Object host, File directory) throws Exception {
            WorldServer world = world(host, directory, 0, true);
            MapGenStronghold strongholds = new MapGenStronghold();
            Field computed = MapGenStronghold.class.getDeclaredField("field_75056_f");
            Field positions = MapGenStronghold.class.getDeclaredField("field_75057_g");
            computed.setAccessible(true);
            positions.setAccessible(true);
            strongholds.func_186125_a(world, 0, 0, new ChunkPrimer());
            boolean computedNearOrigin = computed.getBoolean(strongholds);
            // getAllStackTraces takes a snapshot of the live threads. If the preparation thread
            // has already ended it is absent, and nothing is joined.
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if ("FFD-Stronghold-Preparation".equals(thread.getName())) thread.join();
            }
            strongholds.func_186125_a(world, 200, 0, new ChunkPrimer());
            ChunkPos first = ((ChunkPos[]) positions.get(strongholds))[0];
            return new boolean[] {computedNearOrigin, computed.getBoolean(strongholds) && first != null};
        }
    }
}
