/*
 * Removes the retired FFD smooth stone slab after an update. Registry handlers mark the old block
 * and item names as ignored, so Forge does not treat them as missing content. On each server chunk
 * load, the raw saved section data is scanned for the old numeric ids, and matching positions in
 * the loaded chunk are overwritten with vanilla slab states. The block ids come from whatever
 * placeholder the registry still holds under the old names. normalizeItemId is a plain string
 * mapping for callers that handle item ids as text.
 */
package xy177.farmersfuturedelight.common.registry;

import net.minecraft.block.Block;
import net.minecraft.block.BlockAir;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.NibbleArray;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.event.world.ChunkDataEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

import xy177.farmersfuturedelight.api.WaterloggedBlockApi;

/**
 * Migrates the retired {@code farmers_future_delight:smooth_stone_slab} blocks and item.
 *
 * <p>Missing registry mappings for the old blocks and item are ignored. When chunks load, placed half slabs become
 * vanilla stone slabs (waterlogged where flagged) and double slabs become vanilla double stone slabs. The old item
 * id maps to the vanilla stone slab.</p>
 */
@Mod.EventBusSubscriber(modid = "farmers_future_delight")
public final class FFDLegacySmoothStoneSlabMigration {

    /**
     * The half slab block and its item shared this one id.
     */
    private static final String OLD_ITEM_ID = "farmers_future_delight:smooth_stone_slab";
    private static final ResourceLocation HALF = new ResourceLocation(OLD_ITEM_ID);
    /**
     * The double slab had only a block and no item, so only retireBlocks checks this name.
     */
    private static final ResourceLocation DOUBLE = new ResourceLocation("farmers_future_delight",
            "smooth_stone_double_slab");

    private FFDLegacySmoothStoneSlabMigration() { }

    @SubscribeEvent
    public static void retireBlocks(RegistryEvent.MissingMappings<Block> event) {
        for (RegistryEvent.MissingMappings.Mapping<Block> mapping : event.getAllMappings()) {
            if (HALF.equals(mapping.key) || DOUBLE.equals(mapping.key)) mapping.ignore();
        }
    }

    @SubscribeEvent
    public static void retireItems(RegistryEvent.MissingMappings<Item> event) {
        for (RegistryEvent.MissingMappings.Mapping<Item> mapping : event.getAllMappings()) {
            if (HALF.equals(mapping.key)) mapping.ignore();
        }
    }

    /**
     * Any other string, null included, is returned as it came in.
     */
    public static String normalizeItemId(String id) {
        return OLD_ITEM_ID.equals(id) ? "minecraft:stone_slab" : id;
    }

    @SubscribeEvent
    public static void loadChunk(ChunkDataEvent.Load event) {
        // Client worlds are skipped; only the server converts stored blocks.
        if (event.getWorld().field_72995_K) return;
        // A result of -1 means no placeholder is left under that name; the -1 can never equal an
        // id read from the section data, so that slab type is then never matched.
        int half = legacyPlaceholderId(HALF);
        int full = legacyPlaceholderId(DOUBLE);
        if (half < 0 && full < 0) return;

        Chunk chunk = event.getChunk();
        // Reads the section list from the saved NBT, because the old ids survive only there; the
        // loaded chunk holds no usable state for them.
        NBTTagList sections = event.getData().func_74775_l("Level").func_150295_c("Sections", 10);
        ExtendedBlockStorage[] storages = chunk.func_76587_i();
        for (int i = 0; i < sections.func_74745_c(); i++) {
            NBTTagCompound section = sections.func_150305_b(i);
            // A section's Y byte counts 16-block steps, so Y 3 is matched against the storage
            // whose base height is 48.
            int sectionY = section.func_74771_c("Y") * 16;
            for (ExtendedBlockStorage storage : storages) {
                if (storage == null || storage.func_76662_d() != sectionY) continue;
                if (migrateSection(section, storage, half, full)) chunk.func_76630_e();
                // At most one storage can sit at a given base height, so the search stops at the
                // first match whether or not anything changed.
                break;
            }
        }
    }

    /**
     * Returns the numeric id only when the registry answers with a BlockAir carrying exactly the
     * requested name; a lookup that falls back to another block fails the name check and yields
     * -1.
     */
    private static int legacyPlaceholderId(ResourceLocation name) {
        Block placeholder = ForgeRegistries.BLOCKS.getValue(name);
        return placeholder instanceof BlockAir && name.equals(placeholder.getRegistryName())
                ? Block.func_149682_b(placeholder) : -1;
    }

    private static boolean migrateSection(NBTTagCompound section, ExtendedBlockStorage storage, int half, int full) {
        byte[] blocks = section.func_74770_j("Blocks");
        // A section whose Blocks array is not 16×16×16 is left alone rather than risk mis-indexing
        // it.
        if (blocks.length != 4096) return false;
        NibbleArray meta = new NibbleArray(section.func_74770_j("Data"));
        // Add, when present, holds bits 8 to 11 of each block id; without it, ids are read as
        // single bytes.
        NibbleArray add = section.func_150297_b("Add", 7) ? new NibbleArray(section.func_74770_j("Add")) : null;
        boolean migrated = false;
        // The array index decodes by the layout noted below, so index 291 (0x123) is x 3, z 2, y 1
        // within the section.
        for (int index = 0; index < blocks.length; index++) {
            int id = blocks[index] & 0xFF;
            // For example, block byte 0x2A with Add nibble 1 gives id 0x12A, which is 298.
            if (add != null) id |= add.func_177480_a(index) << 8;
            IBlockState replacement;
            if (id == half) {
                int oldMeta = meta.func_177480_a(index);
                // bit 8 keeps the top/bottom half, bit 1 marked a waterlogged slab
                replacement = Blocks.field_150333_U.func_176203_a(oldMeta & 8);
                // Old meta 9 therefore becomes vanilla meta 8 with waterlogging applied, while old
                // meta 8 becomes a dry slab with meta 8.
                if ((oldMeta & 1) != 0) {
                    IBlockState wet = WaterloggedBlockApi.withWaterlogged(replacement, true);
                    // If the waterlogging API returns null for this state, the dry slab is kept
                    // instead.
                    if (wet != null) replacement = wet;
                }
            } else if (id == full) {
                // Double slabs carry no half or water information, so meta 0 is always used.
                replacement = Blocks.field_150334_T.func_176203_a(0);
            } else {
                continue;
            }
            // section arrays are indexed as y << 8 | z << 4 | x
            storage.func_177484_a(index & 15, index >> 8, index >> 4 & 15, replacement);
            // Only written positions count, so a section with no old ids leaves the chunk
            // unmarked.
            migrated = true;
        }
        return migrated;
    }
}
