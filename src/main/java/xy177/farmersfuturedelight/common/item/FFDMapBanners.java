/*
 * Lets a player right-click a banner while holding a map to add or remove a marker for that banner
 * on the map. Each marker is kept both as an entry in the "Banners" compound of the map's saved
 * decoration NBT and as a live decoration on the map. onUseMap handles the click and calls toggle,
 * which edits the NBT and then calls put or remove to keep the live decorations and a per-map
 * index in step. The index is an instance stored on the map data through FFDMapDecorationData, and
 * sampleHeight uses it to recheck banners at the column being sampled. restore rebuilds everything
 * from NBT, and writeIcons serializes markers for the client sync.
 */
package xy177.farmersfuturedelight.common.item;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

import net.minecraft.block.BlockBanner;
import net.minecraft.init.Items;
import net.minecraft.item.ItemBanner;
import net.minecraft.item.ItemMap;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTUtil;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.tileentity.TileEntityBanner;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.storage.MapData;
import net.minecraft.world.storage.MapDecoration;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.Event;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

@Mod.EventBusSubscriber(modid = "farmers_future_delight")
public final class FFDMapBanners {

    public static final String BANNERS_KEY = "Banners";

    /**
     * Cap on tracked decorations, counting banner markers plus the vanilla types below; once it is
     * passed, toggle refuses to add new markers.
     */
    private static final int TRACKED_LIMIT = 256;
    /**
     * Banner names sent to clients are cut to this many chars in writeIcon.
     */
    private static final int MAX_LABEL_LENGTH = 1024;
    private static final EnumSet<MapDecoration.Type> TRACKED_TYPES = EnumSet.of(
            MapDecoration.Type.PLAYER, MapDecoration.Type.FRAME, MapDecoration.Type.RED_MARKER,
            MapDecoration.Type.BLUE_MARKER, MapDecoration.Type.PLAYER_OFF_MAP, MapDecoration.Type.PLAYER_OFF_LIMITS);

    /**
     * Index from an x/z column key to the markers of banners standing in that column; removeColumn
     * clears the map's reference to this instance once the last column is gone, and put creates a
     * new one on demand.
     */
    private final Long2ObjectOpenHashMap<List<Marker>> columns = new Long2ObjectOpenHashMap<>();

    private FFDMapBanners() {
    }

    /**
     * Lowest priority lets this handler see a DENY on item use set by earlier handlers and back
     * off.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onUseMap(PlayerInteractEvent.RightClickBlock event) {
        ItemStack stack = event.getItemStack();
        World world = event.getWorld();
        if (!(stack.func_77973_b() instanceof ItemMap)
                || event.getEntityPlayer().func_175149_v()
                || event.getUseItem() == Event.Result.DENY) {
            return;
        }

        BlockPos pos = event.getPos();
        TileEntity tile = world.func_175625_s(pos);
        // A banner block without its tile entity still passes this check; on the server it ends
        // with FAIL, but the event is still cancelled.
        if (!(tile instanceof TileEntityBanner) && !(world.func_180495_p(pos).func_177230_c() instanceof BlockBanner)) {
            return;
        }

        // On the client the result stays SUCCESS and no map data is touched; only the server looks
        // up the data and toggles.
        EnumActionResult result = EnumActionResult.SUCCESS;
        if (!world.field_72995_K) {
            // Filled vanilla maps are looked up by their "map_" storage name plus the stack's
            // number; other ItemMap subclasses use their own data lookup.
            MapData data = stack.func_77973_b() == Items.field_151098_aY
                    ? (MapData) world.func_72943_a(MapData.class, "map_" + stack.func_77960_j())
                    : ((ItemMap) stack.func_77973_b()).func_77873_a(stack, world);
            // Null map data leaves SUCCESS; FAIL is reported when there is no tile entity or
            // toggle refuses.
            if (data != null && (!(tile instanceof TileEntityBanner)
                    || !toggle(world, data, pos, (TileEntityBanner) tile))) {
                result = EnumActionResult.FAIL;
            }
        }

        // The event is cancelled in every case that reaches this point, so the normal block and
        // item use does not run for this click.
        event.setCancellationResult(result);
        event.setCanceled(true);
    }

    /**
     * Returns false without changes when the data lacks the decoration accessors, the banner is
     * off the map, or adding would pass the tracked limit; otherwise flips the marker and marks
     * the data dirty.
     */
    private static boolean toggle(World world, MapData data, BlockPos pos, TileEntityBanner banner) {
        if (!(data instanceof FFDMapDecorationData)) {
            return false;
        }

        // Worked example: at scale 2 the factor is 4 and the limit is 252 blocks; with centre x 0,
        // a banner at x 250 gives 250.5 and is kept, while one at x 252 gives 252.5 and is
        // rejected.
        double scale = (double) (1 << data.field_76197_d);
        double offX = pos.func_177958_n() + 0.5 - data.field_76201_a;
        double offZ = pos.func_177952_p() + 0.5 - data.field_76199_b;
        if (Math.abs(offX) > 63.0 * scale || Math.abs(offZ) > 63.0 * scale) {
            return false;
        }

        NBTTagCompound decorations = FFDMapDecorations.get(data);
        NBTTagCompound banners = decorations.func_74775_l(BANNERS_KEY);
        // The key is the block position packed into a long and written in decimal, so there is one
        // entry per position.
        String key = Long.toString(pos.func_177986_g());
        int color = baseColor(banner);
        String name = name(banner);

        // Type 10 means compound. Only a banner with the same colour and name removes its marker;
        // if a changed banner stands at the same position, it overwrites the entry, and put
        // replaces the old marker with the same key.
        if (banners.func_150297_b(key, 10) && matches(banners.func_74775_l(key), color, name)) {
            banners.func_82580_o(key);
            remove(data, pos, key);
        } else {
            // The limit is checked only on the adding path, and it counts the markers already
            // present.
            if (trackLimitExceeded(data)) {
                return false;
            }

            NBTTagCompound marker = NBTUtil.func_186859_a(pos);
            marker.func_74774_a("Color", (byte) color);
            if (!name.isEmpty()) {
                marker.func_74778_a("Name", name);
            }
            banners.func_74782_a(key, marker);
            // Heading 8 is the default. When field_76200_c is -1, a pseudo-random heading from 0
            // to 15 is derived from world time in steps of ten ticks, using the same formula as
            // FFDMapDecorations.updateTarget.
            byte heading = 8;
            if (data.field_76200_c == -1) {
                int time = (int) (world.func_82737_E() / 10L);
                heading = (byte) ((time * time * 34187121 + time * 121 >> 15) & 15);
            }
            // A new marker uses anchor 0.5, the block centre, while restore uses 0.0, so a
            // reloaded marker's position can differ slightly.
            put(data, new Marker(data, pos, key, color, name, 0.5, heading));
        }

        // The Banners compound and the decorations compound are both stored back, because either
        // lookup above may have returned a new compound that was not yet attached.
        decorations.func_74782_a(BANNERS_KEY, banners);
        ((FFDMapDecorationData) data).ffd$setDecorations(decorations);
        data.func_76185_a();
        return true;
    }

    /**
     * Called from FFDMapDecorations.read. It drops every live Marker and the index, then rebuilds
     * both from the saved Banners entries.
     */
    static void restore(MapData data, NBTTagCompound decorations) {
        data.field_76203_h.values().removeIf(icon -> icon instanceof Marker);
        ((FFDMapDecorationData) data).ffd$setBanners(null);

        NBTTagCompound banners = decorations.func_74775_l(BANNERS_KEY);
        for (String key : banners.func_150296_c()) {
            NBTTagCompound marker = banners.func_74775_l(key);
            BlockPos pos = NBTUtil.func_186861_c(marker);
            put(data, new Marker(data, pos, key, marker.func_74771_c("Color"), marker.func_74779_i("Name"), 0.0, (byte) 8));
        }
    }

    /**
     * Returns true only once 257 or more tracked decorations exist, so with exactly 256 present
     * another marker is still added.
     */
    private static boolean trackLimitExceeded(MapData data) {
        int trackedCount = 0;
        for (MapDecoration decoration : data.field_76203_h.values()) {
            if ((decoration instanceof Marker || TRACKED_TYPES.contains(decoration.func_191179_b()))
                    && ++trackedCount > TRACKED_LIMIT) {
                return true;
            }
        }
        return false;
    }

    /**
     * Creates the index lazily and files the marker under its column, replacing any marker with
     * the same key. It then registers the marker in the map's decoration map under the prefixed
     * key that remove and checkColumn also use.
     */
    private static void put(MapData data, Marker marker) {
        FFDMapDecorationData access = (FFDMapDecorationData) data;
        FFDMapBanners banners = access.ffd$getBanners();
        if (banners == null) {
            banners = new FFDMapBanners();
            access.ffd$setBanners(banners);
        }

        // The key is built from the banner's block x and z, the same world coordinates that
        // sampleHeight computes, so both lookups land on the same entry.
        long column = ChunkPos.func_77272_a(marker.pos.func_177958_n(), marker.pos.func_177952_p());
        List<Marker> markers = banners.columns.get(column);
        if (markers == null) {
            markers = new ArrayList<>(1);
            banners.columns.put(column, markers);
        } else {
            markers.removeIf(existing -> existing.key.equals(marker.key));
        }
        markers.add(marker);
        data.field_76203_h.put(decorationKey(marker.key), marker);
    }

    /**
     * Removes the live decoration, then prunes the index; an empty column is dropped, and dropping
     * the last column detaches the index from the map data.
     */
    private static void remove(MapData data, BlockPos pos, String key) {
        data.field_76203_h.remove(decorationKey(key));
        FFDMapBanners banners = ((FFDMapDecorationData) data).ffd$getBanners();
        if (banners == null) {
            return;
        }

        long column = ChunkPos.func_77272_a(pos.func_177958_n(), pos.func_177952_p());
        List<Marker> markers = banners.columns.get(column);
        if (markers != null) {
            markers.removeIf(marker -> marker.key.equals(key));
            if (markers.isEmpty()) {
                banners.removeColumn(data, column);
            }
        }
    }

    /**
     * Returns the chunk's height value at the local position. Before that, on the server only, it
     * revalidates the markers in that column. Example: chunk x 3 with localX 5 gives world x 53.
     */
    public static int sampleHeight(Chunk chunk, int localX, int localZ, World world, MapData data) {
        FFDMapBanners banners = ((FFDMapDecorationData) data).ffd$getBanners();
        if (banners != null && !world.field_72995_K) {
            banners.checkColumn(world, data, (chunk.field_76635_g << 4) + localX, (chunk.field_76647_h << 4) + localZ);
        }
        return chunk.func_76611_b(localX, localZ);
    }

    /**
     * Drops every marker whose position no longer holds a banner, or whose banner changed colour
     * or name. It deletes both the live decoration and the saved NBT entry, and marks the data
     * dirty for each removal.
     */
    private void checkColumn(World world, MapData data, int worldX, int worldZ) {
        long column = ChunkPos.func_77272_a(worldX, worldZ);
        List<Marker> markers = this.columns.get(column);
        if (markers == null) {
            return;
        }

        Iterator<Marker> iterator = markers.iterator();
        while (iterator.hasNext()) {
            Marker marker = iterator.next();
            TileEntity tile = world.func_175625_s(marker.pos);
            if (!(tile instanceof TileEntityBanner)
                    || marker.color != baseColor((TileEntityBanner) tile) || !marker.name.equals(name((TileEntityBanner) tile))) {
                iterator.remove();
                data.field_76203_h.remove(decorationKey(marker.key));
                FFDMapDecorations.get(data).func_74775_l(BANNERS_KEY).func_82580_o(marker.key);
                data.func_76185_a();
            }
        }

        if (markers.isEmpty()) {
            removeColumn(data, column);
        }
    }

    private void removeColumn(MapData data, long column) {
        this.columns.remove(column);
        if (this.columns.isEmpty()) {
            ((FFDMapDecorationData) data).ffd$setBanners(null);
        }
    }

    /**
     * Writes nothing unless a Banners compound exists. Index counts every decoration in iteration
     * order, markers or not, the same counting that FFDMapDecorations.icons uses for its icon-
     * keys.
     */
    static void writeIcons(Iterable<MapDecoration> decorationsOnMap, NBTTagCompound decorations, NBTTagCompound icons) {
        if (!decorations.func_150297_b(BANNERS_KEY, 10)) {
            return;
        }

        NBTTagList markers = new NBTTagList();
        int index = 0;
        for (MapDecoration decoration : decorationsOnMap) {
            if (decoration instanceof Marker) {
                markers.func_74742_a(((Marker) decoration).writeIcon(index));
            }
            index++;
        }
        icons.func_74782_a(BANNERS_KEY, markers);
    }

    private static String decorationKey(String key) {
        return "ffd:banner:" + key;
    }

    private static int baseColor(TileEntityBanner banner) {
        return ItemBanner.func_179225_h(banner.func_190615_l()).func_176765_a();
    }

    /**
     * Unnamed banners yield an empty string; toggle then omits Name, and matches compares against
     * what a missing Name reads back as.
     */
    private static String name(TileEntityBanner banner) {
        return banner.func_145818_k_() ? banner.func_70005_c_() : "";
    }

    private static boolean matches(NBTTagCompound marker, int color, String name) {
        return marker.func_74771_c("Color") == color && marker.func_74779_i("Name").equals(name);
    }

    /**
     * A TARGET_POINT decoration that also carries its banner's position, key, colour and name. Its
     * x and y are the offset from the map centre divided by the scale factor, converted by
     * FFDMapDecorations.coordinate.
     */
    private static final class Marker extends MapDecoration {

        private final BlockPos pos;
        private final String key;
        private final int color;
        private final String name;

        private Marker(MapData data, BlockPos pos, String key, int color, String name, double anchor, byte heading) {
            super(MapDecoration.Type.TARGET_POINT,
                    FFDMapDecorations.coordinate((float) ((pos.func_177958_n() + anchor - data.field_76201_a) / (1 << data.field_76197_d))),
                    FFDMapDecorations.coordinate((float) ((pos.func_177952_p() + anchor - data.field_76199_b) / (1 << data.field_76197_d))),
                    heading);
            this.pos = pos.func_185334_h();
            this.key = key;
            this.color = color;
            this.name = name;
        }

        /**
         * Builds the per-icon entry sent to clients, carrying the byte map coordinates, the
         * colour, and the name cut to MAX_LABEL_LENGTH.
         */
        private NBTTagCompound writeIcon(int index) {
            NBTTagCompound marker = new NBTTagCompound();
            marker.func_74768_a("Index", index);
            marker.func_74774_a("X", func_176112_b());
            marker.func_74774_a("Y", func_176113_c());
            marker.func_74774_a("Color", (byte) this.color);
            if (!this.name.isEmpty()) {
                int length = Math.min(this.name.length(), MAX_LABEL_LENGTH);
                if (length < this.name.length() && Character.isHighSurrogate(this.name.charAt(length - 1))) {
                    length--; // never split a surrogate pair across the clamp
                }
                marker.func_74778_a("Name", this.name.substring(0, length));
            }
            return marker;
        }
    }
}
