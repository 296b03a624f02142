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

import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.ChunkPrimer;
import net.minecraft.world.gen.structure.MapGenStronghold;
import net.minecraft.world.storage.WorldInfo;
import net.minecraftforge.fml.host.StandInHost;

import xy177.farmersfuturedelight.common.FFDConfig;
import xy177.farmersfuturedelight.common.world.FFDWorldTypes;

/**
 * The terrain patches, run as the game runs them: the stand-in and the mod are loaded again by a
 * class loader that passes the patched classes through FFDHeightTransformer, and the host is
 * started inside it.
 */
public class FFDTerrainPatchesTest {
    private static final List<String> PATCHED = Arrays.asList("net.minecraft.world.WorldProviderHell",
            "net.minecraft.server.MinecraftServer", "net.minecraft.world.gen.structure.MapGenStronghold");

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    private static ClassLoader loader;
    private static Object host;

    private static final class PatchingLoader extends URLClassLoader {
        PatchingLoader(URL[] path) {
            super(path, ClassLoader.getPlatformClassLoader());
        }

        @Override
        protected Class<?> findClass(String name) throws ClassNotFoundException {
            if (!PATCHED.contains(name)) return super.findClass(name);
            try (InputStream in = getResourceAsStream(name.replace('.', '/') + ".class")) {
                byte[] bytes = new FFDHeightTransformer().transform(name, name, in.readAllBytes());
                return defineClass(name, bytes, 0, bytes.length);
            } catch (IOException exception) {
                throw new ClassNotFoundException(name, exception);
            }
        }
    }

    private static Object inside(String scenario, Object... arguments) throws Exception {
        for (Method method : Class.forName(Inside.class.getName(), true, loader).getMethods()) {
            if (method.getName().equals(scenario)) return method.invoke(null, arguments);
        }
        throw new AssertionError(scenario);
    }

    @BeforeClass
    public static void start() throws Exception {
        List<URL> path = new ArrayList<>();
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
        assertEquals("xy177.farmersfuturedelight.common.world.nether.ChunkGeneratorNether",
                inside("netherGenerator", host, folder.newFolder(), "AUTO"));
        assertEquals("net.minecraft.world.gen.ChunkGeneratorHell", inside("netherGenerator", host, folder.newFolder(), "DISABLED"));
    }

    @Test
    public void theInitialChunkLoadPreparesTheSpawnOfAnExtendedOverworld() throws Exception {
        assertEquals(81, inside("spawnPreparation", host, folder.newFolder()));
    }

    @Test
    public void strongholdPositionsAreSkippedNearTheOriginAndTakenFromThePreparation() throws Exception {
        boolean[] result = (boolean[]) inside("strongholds", host, folder.newFolder());
        // Inside the ring the positions were not computed; outside they came from the preparation.
        assertFalse(result[0]);
        assertTrue(result[1]);
    }

    /** Runs in the patching class loader. */
    public static final class Inside {
        public static Object start(File directory) throws Exception {
            return StandInHost.start(directory);
        }

        public static void stop(Object host) throws Exception {
            ((StandInHost) host).stop();
        }

        private static WorldServer world(Object host, File directory, int dimension, boolean extended) {
            WorldInfo info = new WorldInfo();
            info.setSeed(42L);
            if (extended) info.func_76085_a(FFDWorldTypes.EXTENDED);
            return new WorldServer(((StandInHost) host).server(), () -> directory, info, dimension);
        }

        public static String netherGenerator(Object host, File directory, String mode) {
            FFDConfig.modernNetherGenerationMode = FFDConfig.FeatureMode.valueOf(mode);
            try {
                return world(host, directory, -1, false).func_72863_F().field_186029_c.getClass().getName();
            } finally {
                FFDConfig.modernNetherGenerationMode = FFDConfig.FeatureMode.AUTO;
            }
        }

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

        public static boolean[] strongholds(Object host, File directory) throws Exception {
            WorldServer world = world(host, directory, 0, true);
            MapGenStronghold strongholds = new MapGenStronghold();
            Field computed = MapGenStronghold.class.getDeclaredField("field_75056_f");
            Field positions = MapGenStronghold.class.getDeclaredField("field_75057_g");
            computed.setAccessible(true);
            positions.setAccessible(true);
            strongholds.func_186125_a(world, 0, 0, new ChunkPrimer());
            boolean skipped = !computed.getBoolean(strongholds);
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if ("FFD-Stronghold-Preparation".equals(thread.getName())) thread.join();
            }
            strongholds.func_186125_a(world, 200, 0, new ChunkPrimer());
            ChunkPos first = ((ChunkPos[]) positions.get(strongholds))[0];
            return new boolean[] {!skipped, computed.getBoolean(strongholds) && first != null};
        }
    }
}
