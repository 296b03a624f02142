/*
 * Chooses the Nether chunk generator for each world and records which worlds use the modern one.
 * create returns the vanilla hell generator when the feature is off, when the provider is not
 * exactly WorldProviderHell, or when AUTO mode finds nether_api loaded. Otherwise it checks an
 * engine marker saved with the world and registers a NetherBiomeSource for it. isModern answers
 * from that registry on servers and from CLIENT_WORLDS on clients; activateClient fills
 * CLIENT_WORLDS on world load by asking a server in the same process. A per-world deadline limits
 * how long each player tick spends preparing Nether chunks.
 */
package xy177.farmersfuturedelight.common.world.nether;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.World;
import net.minecraft.world.WorldProviderHell;
import net.minecraft.world.gen.ChunkGeneratorHell;
import net.minecraft.world.gen.IChunkGenerator;
import net.minecraft.world.storage.MapStorage;
import net.minecraft.world.storage.WorldSavedData;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import xy177.farmersfuturedelight.common.FFDConfig;

@Mod.EventBusSubscriber(modid = "farmers_future_delight")
public final class NetherGeneration {
    public static final int MIN_Y = 0;
    public static final int BUILD_HEIGHT = 256;
    public static final int GENERATION_HEIGHT = 128;
    public static final int SEA_LEVEL = 32;
    private static final String DATA_NAME = "ffd_nether_generation";
    private static final String ENGINE = "modern_nether_v1";
    /**
     * Ten milliseconds, compared against System.nanoTime.
     */
    private static final long PLAYER_CHUNK_BUDGET_NANOS = 10_000_000L;
    /**
     * Weak keys let an unloaded world drop out without explicit removal.
     */
    private static final Map<World, NetherBiomeSource> SOURCES =
            Collections.synchronizedMap(new WeakHashMap<World, NetherBiomeSource>());
    private static final Set<World> CLIENT_WORLDS =
            Collections.newSetFromMap(Collections.synchronizedMap(new WeakHashMap<World, Boolean>()));
    private static final Map<World, Long> PLAYER_DEADLINES = new WeakHashMap<World, Long>();

    private NetherGeneration() {}

    public static IChunkGenerator create(World world, boolean structures, long seed) {
        if (FFDConfig.modernNetherGenerationMode == FFDConfig.FeatureMode.DISABLED
                || world.field_73011_w.getClass() != WorldProviderHell.class
                || FFDConfig.modernNetherGenerationMode == FFDConfig.FeatureMode.AUTO
                && Loader.isModLoaded("nether_api")) return new ChunkGeneratorHell(world, structures, seed);
        MapStorage storage = new MapStorage(world.func_72860_G());
        GenerationData data = (GenerationData) storage.func_75742_a(GenerationData.class, DATA_NAME);
        if (data == null) {
            data = new GenerationData(DATA_NAME);
            File region = new File(world.func_72860_G().func_75765_b(), "DIM-1/region");
            // A new marker records the modern engine only when the Nether region folder holds no
            // .mca files; otherwise it records "legacy".
            File[] existing = region.listFiles((d, n) -> n.endsWith(".mca"));
            data.engine = existing == null || existing.length == 0 ? ENGINE : "legacy";
            storage.func_75745_a(DATA_NAME, data);
            data.func_76185_a();
            storage.func_75744_a();
        }
        // A legacy save keeps vanilla generation unless the mode is ENABLED. ENABLED rewrites the
        // marker, so later loads treat the save as modern even in AUTO.
        if (!ENGINE.equals(data.engine) && FFDConfig.modernNetherGenerationMode != FFDConfig.FeatureMode.ENABLED)
            return new ChunkGeneratorHell(world, structures, seed);
        if (!ENGINE.equals(data.engine)) {
            data.engine = ENGINE;
            data.func_76185_a();
            storage.func_75744_a();
        }
        NetherBiomeSource source = new NetherBiomeSource(seed);
        SOURCES.put(world, source);
        return new ChunkGeneratorNether(world, structures, seed, source);
    }

    public static boolean isModern(World world) {
        return world != null && (world.field_72995_K ? CLIENT_WORLDS.contains(world) : SOURCES.containsKey(world));
    }

    public static NetherBiomeSource source(World world) { return SOURCES.get(world); }

    public static void beginPlayerTick(World world) {
        // Only a modern Nether gets a deadline; other worlds keep whatever entry they already
        // have.
        if (world.field_73011_w.getDimension() == -1 && isModern(world))
            PLAYER_DEADLINES.put(world, System.nanoTime() + PLAYER_CHUNK_BUDGET_NANOS);
    }

    /** Returns false once the current player tick has spent its share of the chunk budget. */
    public static boolean canPreparePlayerChunk(World world) {
        if (world.field_73011_w.getDimension() != -1) return true;
        Long deadline = PLAYER_DEADLINES.get(world);
        // No recorded deadline means no limit, and the deadline stays until the next
        // beginPlayerTick replaces it.
        return deadline == null || System.nanoTime() < deadline;
    }

    public static void activateClient(World world) {
        // Only a server in this process tells the client which engine its Nether uses.
        MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
        // A client world is marked modern only when the same process runs a server whose Nether is
        // modern; a client of a remote server has no server instance here.
        if (world.field_72995_K && world.field_73011_w.getDimension() == -1 && server != null
                && isModern(server.func_71218_a(-1))) CLIENT_WORLDS.add(world);
    }

    /** A client's Nether world is made when it loads; activateClient keeps only those. */
    @SubscribeEvent
    public static void load(WorldEvent.Load event) {
        activateClient(event.getWorld());
    }

    /**
     * Saved under DATA_NAME with the "Engine" key. The value is either ENGINE or "legacy".
     */
    public static final class GenerationData extends WorldSavedData {
        private String engine;

        public GenerationData(String name) { super(name); }

        public void func_76184_a(NBTTagCompound data) { engine = data.func_74779_i("Engine"); }

        public NBTTagCompound func_189551_b(NBTTagCompound data) {
            data.func_74778_a("Engine", engine);
            return data;
        }
    }
}
