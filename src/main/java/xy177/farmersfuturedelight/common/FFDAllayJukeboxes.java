/*
 * Tracks which jukeboxes in each server world are playing a record, counts each song down in
 * ticks, and tells nearby allays to start or stop dancing. Each server world gets one instance
 * when it loads, but only while local allays are enabled. The instance is kept in a weak map and
 * registered as that world's event listener. Record play events and block changes feed start and
 * stop, and the end-of-tick handler drives the countdown. The count is stored in each jukebox's
 * tile data, so loading a chunk rebuilds the in-memory map and unloading one only drops the map
 * entries.
 */
package xy177.farmersfuturedelight.common;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.block.BlockJukebox;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.item.ItemRecord;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IWorldEventListener;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;
import net.minecraftforge.event.world.ChunkEvent;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import xy177.farmersfuturedelight.common.entity.EntityAllay;
import xy177.farmersfuturedelight.common.registry.FFDEntities;

@Mod.EventBusSubscriber(modid = "farmers_future_delight")
public final class FFDAllayJukeboxes implements IWorldEventListener {
    /**
     * This is a squared distance, so the dance radius is 10 blocks, which matches the 10-block box
     * grown in notifyAllays.
     */
    public static final double DANCE_RADIUS_SQUARED = 100.0;
    /**
     * Allays are re-notified every 20 ticks during playback rather than on every tick.
     */
    private static final int PLAY_EVENT_INTERVAL = 20;
    /**
     * Weak keys let a world be collected even if its Unload event never removed the entry.
     */
    private static final Map<World, FFDAllayJukeboxes> WORLDS = new WeakHashMap<>();
    private static final Map<String, Integer> SONG_LENGTHS = createSongLengths();
    /**
     * The presence of this tile-data key marks a jukebox as playing, and its value is the ticks
     * left. A value of -1 marks a song of unknown length.
     */
    private static final String REMAINING_TICKS = "farmers_future_delight:jukebox_song_ticks";
    /**
     * This field is read reflectively and cast to the record item's SoundEvent in start.
     */
    private static final Field RECORD_SOUND =
            ObfuscationReflectionHelper.findField(ItemRecord.class, "field_185076_b");

    private final WorldServer world;
    private final Map<BlockPos, BlockJukebox.TileEntityJukebox> playing =
            new HashMap<>();

    private FFDAllayJukeboxes(WorldServer world) {
        this.world = world;
    }

    /**
     * Keys are the last dot-separated segment of a record's sound path, and values are lengths in
     * ticks.
     */
    private static Map<String, Integer> createSongLengths() {
        Map<String, Integer> lengths = new HashMap<>();
        addLength(lengths, "11", 71);
        addLength(lengths, "13", 178);
        addLength(lengths, "5", 178);
        addLength(lengths, "blocks", 345);
        addLength(lengths, "cat", 185);
        addLength(lengths, "chirp", 185);
        addLength(lengths, "far", 174);
        addLength(lengths, "mall", 197);
        addLength(lengths, "mellohi", 96);
        addLength(lengths, "stal", 150);
        addLength(lengths, "strad", 188);
        addLength(lengths, "wait", 238);
        addLength(lengths, "ward", 251);
        addLength(lengths, "otherside", 195);
        addLength(lengths, "pigstep", 149);
        addLength(lengths, "relic", 218);
        addLength(lengths, "creator", 176);
        addLength(lengths, "creator_music_box", 73);
        addLength(lengths, "lava_chicken", 134);
        addLength(lengths, "flurry", 154);
        addLength(lengths, "bounce", 234);
        addLength(lengths, "precipice", 299);
        addLength(lengths, "tears", 175);
        return Collections.unmodifiableMap(lengths);
    }

    private static void addLength(Map<String, Integer> lengths, String name, int seconds) {
        // For example, "11" at 71 seconds becomes 71 * 20 + 20 = 1440 ticks, which adds 20 ticks
        // past the listed length.
        lengths.put(name, seconds * 20 + 20);
    }

    @SubscribeEvent
    public static void onWorldLoad(WorldEvent.Load event) {
        // Client worlds are skipped. While the feature is off no listener is created, so every
        // other handler finds nothing and returns.
        if (!(event.getWorld() instanceof WorldServer) || !FFDEntities.isLocalAllayEnabled()) return;
        WorldServer world = (WorldServer) event.getWorld();
        // This guard keeps a second Load for the same world from registering a duplicate listener.
        if (!WORLDS.containsKey(world)) {
            FFDAllayJukeboxes listener = new FFDAllayJukeboxes(world);
            WORLDS.put(world, listener);
            world.func_72954_a(listener);
        }
    }

    @SubscribeEvent
    public static void onWorldUnload(WorldEvent.Unload event) {
        // If the world was never registered, remove returns null and nothing is unregistered.
        FFDAllayJukeboxes listener = WORLDS.remove(event.getWorld());
        if (listener != null) event.getWorld().func_72848_b(listener);
    }

    @SubscribeEvent
    public static void onChunkUnload(ChunkEvent.Unload event) {
        FFDAllayJukeboxes listener = WORLDS.get(event.getWorld());
        if (listener == null || listener.playing.isEmpty()) return;
        // Only the map entries are dropped here. The tile data keeps its count, so onChunkLoad can
        // restore playback when the chunk returns.
        for (BlockPos position : event.getChunk().func_177434_r().keySet()) listener.playing.remove(position);
    }

    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load event) {
        FFDAllayJukeboxes listener = WORLDS.get(event.getWorld());
        if (listener != null) listener.loadChunk(event.getChunk());
    }

    @SubscribeEvent
    public static void onWorldTick(TickEvent.WorldTickEvent event) {
        // Filtering to the END phase makes the countdown run once per tick rather than twice.
        if (event.phase != TickEvent.Phase.END || !(event.world instanceof WorldServer)) return;
        FFDAllayJukeboxes listener = WORLDS.get(event.world);
        if (listener != null && !listener.playing.isEmpty()) listener.tickPlayback();
    }

    /**
     * Returns false for any world without a listener, including client worlds.
     */
    public static boolean isPlaying(World world, BlockPos position) {
        FFDAllayJukeboxes listener = WORLDS.get(world);
        return listener != null && listener.playing.containsKey(position);
    }

    private void loadChunk(Chunk chunk) {
        // A jukebox is re-added only if it still carries the countdown key and holds a non-empty
        // record.
        for (TileEntity tile : chunk.func_177434_r().values()) {
            if (tile instanceof BlockJukebox.TileEntityJukebox
                    && tile.getTileData().func_74764_b(REMAINING_TICKS)
                    && !((BlockJukebox.TileEntityJukebox) tile).func_145856_a().func_190926_b()) {
                playing.put(tile.func_174877_v().func_185334_h(), (BlockJukebox.TileEntityJukebox) tile);
            }
        }
    }

    private void tickPlayback() {
        Iterator<Map.Entry<BlockPos, BlockJukebox.TileEntityJukebox>> iterator = playing.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<BlockPos, BlockJukebox.TileEntityJukebox> entry = iterator.next();
            BlockPos position = entry.getKey();
            BlockJukebox.TileEntityJukebox jukebox = entry.getValue();
            int ticks = jukebox.getTileData().func_74762_e(REMAINING_TICKS);
            // If the tile is invalid or its position is unloaded, the entry is dropped without
            // clearing its data, so the countdown resumes after a reload.
            if (jukebox.func_145837_r() || !world.func_175667_e(position)) {
                iterator.remove();
            } else if (ticks == 0 || jukebox.func_145856_a().func_190926_b()) {
                iterator.remove();
                clearPlayback(position, jukebox);
            } else {
                // A negative count marks a song of unknown length that plays until stopped
                if (ticks > 0 ? ticks % PLAY_EVENT_INTERVAL == 0
                        : world.func_82737_E() % PLAY_EVENT_INTERVAL == 0L) {
                    // With 1440 ticks left, allays are notified at 1440, 1420 and so on down to
                    // 20. Negative counts use world time modulo 20 instead.
                    notifyAllays(position, true);
                }
                if (ticks > 0) {
                    // The count is decremented and the tile is marked changed so the new value
                    // gets saved.
                    jukebox.getTileData().func_74768_a(REMAINING_TICKS, ticks - 1);
                    world.func_175646_b(position, jukebox);
                }
            }
        }
    }

    private void start(BlockPos position, int itemId) {
        Item item = Item.func_150899_d(itemId);
        // The event's item id must resolve to a record item, and the position must be loaded.
        if (!(item instanceof ItemRecord) || !world.func_175667_e(position)) return;
        TileEntity tile = world.func_175625_s(position);
        if (!(tile instanceof BlockJukebox.TileEntityJukebox)) return;
        BlockJukebox.TileEntityJukebox jukebox = (BlockJukebox.TileEntityJukebox) tile;
        ItemStack record = jukebox.func_145856_a();
        // If the disc in the slot differs from the event's item, the event is ignored.
        if (record.func_190926_b() || record.func_77973_b() != item) return;
        ResourceLocation sound;
        try {
            // Looks up the registry name of the record's sound event.
            sound = SoundEvent.field_187505_a.func_177774_c((SoundEvent) RECORD_SOUND.get(item));
        } catch (IllegalAccessException exception) {
            throw new IllegalStateException("Cannot read jukebox record sound", exception);
        }
        // For example, the path "records.cat" yields "cat". A path with no dot is used whole, and
        // a null sound gives an empty name.
        String path = sound == null ? "" : sound.func_110623_a();
        String name = path.substring(path.lastIndexOf('.') + 1);
        // Names missing from the table get -1, which tickPlayback treats as playing until stopped.
        jukebox.getTileData().func_74768_a(REMAINING_TICKS, SONG_LENGTHS.getOrDefault(name, -1));
        world.func_175646_b(position, jukebox);
        playing.put(position.func_185334_h(), jukebox);
    }

    /**
     * A position that is not playing is ignored, so a repeated stop does nothing.
     */
    private void stop(BlockPos position) {
        BlockJukebox.TileEntityJukebox jukebox = playing.remove(position);
        if (jukebox != null) clearPlayback(position, jukebox);
    }

    private void clearPlayback(BlockPos position, BlockJukebox.TileEntityJukebox jukebox) {
        // Removing the key keeps loadChunk from reviving this jukebox later.
        jukebox.getTileData().func_82580_o(REMAINING_TICKS);
        world.func_175646_b(position, jukebox);
        notifyAllays(position, false);
    }

    private void notifyAllays(BlockPos position, boolean active) {
        // The box reaches 10 blocks in every direction, and the squared-distance check below trims
        // it to a sphere.
        AxisAlignedBB bounds = new AxisAlignedBB(position).func_186662_g(10.0D);
        for (EntityAllay allay : world.func_72872_a(EntityAllay.class, bounds)) {
            if (allay.func_174831_c(position) < DANCE_RADIUS_SQUARED)
                allay.setJukeboxPlaying(position, active);
        }
    }

    @Override
    public void func_184376_a(World world, BlockPos position, IBlockState before, IBlockState after, int flags) {
        // Playback stops when the jukebox block is replaced or its has-record property turns
        // false. Other changes to the jukebox state are ignored.
        if (before.func_177230_c() == Blocks.field_150421_aI
                && (after.func_177230_c() != Blocks.field_150421_aI
                    || !after.func_177229_b(BlockJukebox.field_176432_a)))
            stop(position);
    }

    /**
     * The remaining listener callbacks are not used and are left empty.
     */
    @Override public void func_174959_b(BlockPos position) {}
    @Override public void func_147585_a(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {}
    @Override public void func_184375_a(EntityPlayer player, SoundEvent sound, SoundCategory category,
            double positionX, double positionY, double positionZ, float volume, float pitch) {}
    @Override public void func_184377_a(SoundEvent sound, BlockPos position) {}
    @Override public void func_180442_a(int particle, boolean ignoreRange, double positionX, double positionY,
            double positionZ, double speedX, double speedY, double speedZ, int... parameters) {}
    @Override public void func_190570_a(int particle, boolean ignoreRange, boolean minimiseParticleLevel,
            double positionX, double positionY, double positionZ, double speedX, double speedY, double speedZ,
            int... parameters) {}
    @Override public void func_72703_a(Entity entity) {}
    @Override public void func_72709_b(Entity entity) {}
    @Override public void func_180440_a(int sound, BlockPos position, int data) {}

    @Override
    public void func_180439_a(EntityPlayer player, int type, BlockPos position, int data) {
        // 1010 is the record play event; data carries the record item id, 0 when stopped
        if (type != 1010) return;
        // A zero data value stops playback, and any other value is treated as a record item id.
        if (data == 0) stop(position);
        else start(position, data);
    }

    @Override public void func_180441_b(int breaker, BlockPos position, int progress) {}
}
