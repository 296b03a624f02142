/*
 * Keeps extra map decoration info in a compound held on the map data and saved under
 * "FFDMapDecorations" by read and write. addTarget places a vanilla target decoration and, for
 * structure ids that have a texture here, records the id under the same "+" key. updateTarget
 * redraws such entries. sync sends each server-side viewer an icon compound built from the
 * decorations visible to them, including banner markers from FFDMapBanners. texture is the shared
 * check on which ids pass through, mapping a fixed set of minecraft ids to this mod's textures.
 */
package xy177.farmersfuturedelight.common.item;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.Item;
import net.minecraft.item.ItemMap;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.Packet;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.storage.MapData;
import net.minecraft.world.storage.MapDecoration;

import xy177.farmersfuturedelight.common.network.FFDNetwork;

public final class FFDMapDecorations {

    private static final String DATA_KEY = "FFDMapDecorations";

    private FFDMapDecorations() {
    }

    /**
     * Returns null when the id fails to parse, is outside the minecraft namespace, or is not one
     * of the seven listed paths. Example: "minecraft:village_desert" maps to
     * textures/map/decorations/desert_village.png.
     */
    @Nullable
    public static ResourceLocation texture(String decoration) {
        ResourceLocation id;
        try {
            id = new ResourceLocation(decoration);
        } catch (IllegalArgumentException ignored) {
            return null;
        }
        if (!"minecraft".equals(id.func_110624_b())) {
            return null;
        }
        String asset;
        switch (id.func_110623_a()) {
            case "village_desert" -> asset = "desert_village";
            case "village_plains" -> asset = "plains_village";
            case "village_savanna" -> asset = "savanna_village";
            case "village_snowy" -> asset = "snowy_village";
            case "village_taiga" -> asset = "taiga_village";
            case "jungle_temple" -> asset = "jungle_temple";
            case "swamp_hut" -> asset = "swamp_hut";
            default -> {
                return null;
            }
        }
        return new ResourceLocation("farmers_future_delight", "textures/map/decorations/" + asset + ".png");
    }

    /**
     * Mansion and monument ids get their own vanilla types, and every other id gets TARGET_X. The
     * vanilla decoration is always added, but the id is recorded only when texture accepts it.
     */
    public static void addTarget(ItemStack map, World world, BlockPos pos, String decoration) {
        MapDecoration.Type type = "minecraft:mansion".equals(decoration) ? MapDecoration.Type.MANSION
                : "minecraft:monument".equals(decoration) ? MapDecoration.Type.MONUMENT
                : MapDecoration.Type.TARGET_X;
        MapData.func_191094_a(map, pos, "+", type);

        if (texture(decoration) == null) {
            return;
        }

        MapData data = ((ItemMap) map.func_77973_b()).func_77873_a(map, world);
        if (data instanceof FFDMapDecorationData) {
            // The compound is copied, the "+" entry is added to the copy, and the copy is stored
            // back.
            NBTTagCompound decorations = get(data).func_74737_b();
            decorations.func_74778_a("+", decoration);
            ((FFDMapDecorationData) data).ffd$setDecorations(decorations);
            data.func_76185_a();
        }
    }

    /**
     * Never returns null. With no stored compound, or data without the accessors, it returns a new
     * empty compound that is not attached, so callers that modify it must store it back.
     */
    public static NBTTagCompound get(MapData data) {
        NBTTagCompound decorations = data instanceof FFDMapDecorationData
                ? ((FFDMapDecorationData) data).ffd$getDecorations() : null;
        return decorations == null ? new NBTTagCompound() : decorations;
    }

    /**
     * Copies the saved compound, stores it on the data, then has FFDMapBanners rebuild its markers
     * from it.
     */
    public static void read(MapData data, NBTTagCompound tag) {
        NBTTagCompound decorations = tag.func_74775_l(DATA_KEY).func_74737_b();
        ((FFDMapDecorationData) data).ffd$setDecorations(decorations);
        FFDMapBanners.restore(data, decorations);
    }

    /**
     * The key is left out entirely when the compound is empty.
     */
    public static NBTTagCompound write(NBTTagCompound tag, MapData data) {
        NBTTagCompound decorations = get(data);
        if (!decorations.func_82582_d()) {
            tag.func_74782_a(DATA_KEY, decorations.func_74737_b());
        }
        return tag;
    }

    /**
     * Handles only names whose stored value is a string id that texture accepts (type 8 is
     * string); a false result means nothing was done.
     */
    public static boolean updateTarget(MapData data, World world, String name, double targetX, double targetZ,
            double rotation) {
        if (!(data instanceof FFDMapDecorationData)) {
            return false;
        }

        NBTTagCompound decorations = ((FFDMapDecorationData) data).ffd$getDecorations();
        if (decorations == null || !decorations.func_150297_b(name, 8) || texture(decorations.func_74779_i(name)) == null) {
            return false;
        }

        // Worked example: at scale 1 the factor is 2; with centre x 100 and a target at x 300,
        // horizontal is 200 / 2 = 100, which is past 63.
        int factor = 1 << data.field_76197_d;
        float horizontal = (float) (targetX - data.field_76201_a) / factor;
        float vertical = (float) (targetZ - data.field_76199_b) / factor;

        // Unless field_191096_f is set, an off-map target has its decoration removed; when it is
        // set, coordinate clamps the target to the edge.
        if (!data.field_191096_f && (horizontal < -63.0F || horizontal > 63.0F || vertical < -63.0F || vertical > 63.0F)) {
            data.field_76203_h.remove(name);
            return true;
        }

        byte heading;
        if (data.field_76200_c == -1 && world != null) {
            int time = (int) (world.func_82737_E() / 10L);
            heading = (byte) (time * time * 34187121 + time * 121 >> 15 & 15);
        } else {
            // Rotation is pushed 8 degrees away from zero before scaling to sixteenths. Example:
            // 90 becomes 98, then 4.35, giving heading 4; -90 gives -4.
            rotation += rotation < 0.0D ? -8.0D : 8.0D;
            heading = (byte) (int) (rotation * 16.0D / 360.0D);
        }

        data.field_76203_h.put(name, new MapDecoration(MapDecoration.Type.TARGET_X, coordinate(horizontal),
                coordinate(vertical), heading));
        return true;
    }

    /**
     * Doubles a map-relative position and rounds by adding 0.5 and truncating, clamped to
     * -128..127. Example: 10.3 gives 21, but -10.3 gives -20 because truncation goes toward zero.
     */
    static byte coordinate(float position) {
        if (position <= -63.0F) {
            return -128;
        }
        if (position >= 63.0F) {
            return 127;
        }
        return (byte) (int) (position * 2.0F + 0.5);
    }

    /**
     * Always returns the given packet unchanged. As a side effect, it sends the custom decoration
     * packet to server-side players when a vanilla packet exists and the compound is not empty.
     */
    public static Packet<?> sync(@Nullable Packet<?> packet, MapData data, EntityPlayer player) {
        NBTTagCompound decorations = get(data);
        if (packet == null || decorations.func_82582_d() || !(player instanceof EntityPlayerMP)) {
            return packet;
        }

        FFDNetwork.sendMapDecorations((EntityPlayerMP) player, data.field_76190_i,
                icons(visibleMarkers(data, player), decorations));
        return packet;
    }

    /** The decorations this player sees: the map's decorations minus other players wearing a pumpkin. */
    public static Collection<MapDecoration> visibleDecorations(MapData data, EntityPlayer player) {
        return visibleMarkers(data, player).values();
    }

    private static Map<String, MapDecoration> visibleMarkers(MapData data, EntityPlayer viewer) {
        Map<String, MapDecoration> result = new LinkedHashMap<>(data.field_76203_h);
        // viewer-local cloaking, mirroring vanilla's pumpkin check but without mutating the shared map decoration
        for (EntityPlayer other : viewer.field_70170_p.field_73010_i) {
            if (other != viewer && other.func_184582_a(EntityEquipmentSlot.HEAD).func_77973_b()
                    == Item.func_150898_a(Blocks.field_150423_aK)) {
                result.remove(other.func_70005_c_());
            }
        }
        return result;
    }

    /**
     * Only entries whose stored string passes texture get an icon-N key. N counts every visible
     * decoration in order, so decorations without a key leave gaps in the numbering.
     */
    private static NBTTagCompound icons(Map<String, MapDecoration> markers, NBTTagCompound decorations) {
        NBTTagCompound icons = new NBTTagCompound();
        int index = 0;
        for (Map.Entry<String, MapDecoration> entry : markers.entrySet()) {
            String decoration = decorations.func_74779_i(entry.getKey());
            if (texture(decoration) != null) { // validate every pass-through target before it reaches any client
                icons.func_74778_a("icon-" + index, decoration);
            }
            index++;
        }
        FFDMapBanners.writeIcons(markers.values(), decorations, icons);
        return icons;
    }
}
