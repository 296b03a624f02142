/*
 * Creates stone decoration blocks while the class initialises: four smooth blocks, families of
 * stairs, slab and double slab, and walls, all kept in static collections. createItems then makes
 * block items and records each in ITEMS. addRecipes, materialStack and registerSmelting all look
 * up ITEMS, so they find items only after createItems has run. Recipes are shaped ore recipes
 * grouped under stone_decor, and smelting fills in only inputs that have no furnace result yet.
 */
package xy177.farmersfuturedelight.common.registry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.MapColor;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.FurnaceRecipes;
import net.minecraft.item.crafting.IRecipe;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.fml.common.registry.GameRegistry;
import net.minecraftforge.oredict.ShapedOreRecipe;

import xy177.farmersfuturedelight.common.block.BlockFutureSlab;
import xy177.farmersfuturedelight.common.block.BlockFutureStairs;
import xy177.farmersfuturedelight.common.block.BlockFutureStone;
import xy177.farmersfuturedelight.common.block.BlockModernWall;

public final class FFDStoneDecor {
    /**
     * Every block made here, in creation order: the four smooth blocks, then each family's stairs
     * (if any), slab and double slab, then every wall.
     */
    private static final List<Block> BLOCKS = new ArrayList<>();
    /**
     * One entry per family call, in call order, which sets the order of items and recipes.
     */
    private static final List<Entry> ENTRIES = new ArrayList<>();
    /**
     * Maps each wall block to its recipe material; insertion order sets the order of wall items
     * and recipes.
     */
    private static final Map<Block, ItemStack> WALLS = new LinkedHashMap<>();
    /**
     * Identity map from block to its item, filled only through remember while createItems runs.
     */
    private static final Map<Block, Item> ITEMS = new IdentityHashMap<>();

    /**
     * These fields must stay above the static block: static initialisers run in textual order, so
     * family calls passing SMOOTH_SANDSTONE, SMOOTH_RED_SANDSTONE or SMOOTH_QUARTZ would otherwise
     * get null.
     */
    public static final Block SMOOTH_STONE = smooth("smooth_stone", MapColor.field_151665_m);
    public static final Block SMOOTH_SANDSTONE = smooth("smooth_sandstone", MapColor.field_151658_d);
    public static final Block SMOOTH_RED_SANDSTONE = smooth("smooth_red_sandstone", MapColor.field_151676_q);
    public static final Block SMOOTH_QUARTZ = smooth("smooth_quartz", MapColor.field_151677_p);

    static {
        // Passing false as the last argument, as the cut sandstone families do, builds a slab and
        // double slab with no stairs.
        family("polished_granite", Blocks.field_150348_b, 2, 1.5F, 6F, true);
        family("smooth_red_sandstone", SMOOTH_RED_SANDSTONE, 0, 2F, 6F, true);
        family("mossy_stone_brick", Blocks.field_150417_aV, 1, 1.5F, 6F, true);
        family("polished_diorite", Blocks.field_150348_b, 4, 1.5F, 6F, true);
        family("mossy_cobblestone", Blocks.field_150341_Y, 0, 2F, 6F, true);
        family("end_stone_brick", Blocks.field_185772_cY, 0, 3F, 9F, true);
        family("stone", Blocks.field_150348_b, 0, 1.5F, 6F, true);
        family("smooth_sandstone", SMOOTH_SANDSTONE, 0, 2F, 6F, true);
        family("smooth_quartz", SMOOTH_QUARTZ, 0, 2F, 6F, true);
        family("granite", Blocks.field_150348_b, 1, 1.5F, 6F, true);
        family("andesite", Blocks.field_150348_b, 5, 1.5F, 6F, true);
        family("red_nether_brick", Blocks.field_189879_dh, 0, 2F, 6F, true);
        family("polished_andesite", Blocks.field_150348_b, 6, 1.5F, 6F, true);
        family("diorite", Blocks.field_150348_b, 3, 1.5F, 6F, true);
        family("cut_sandstone", Blocks.field_150322_A, 2, 0.8F, 0.8F, false);
        family("cut_red_sandstone", Blocks.field_180395_cM, 2, 0.8F, 0.8F, false);
        // The five-argument wall uses the material block at the given metadata as recipe input;
        // nether brick instead passes a stack of Items.field_151130_bT.
        wall("brick", Blocks.field_150336_V, 0, 2F, 6F);
        wall("prismarine", Blocks.field_180397_cI, 0, 1.5F, 6F);
        wall("red_sandstone", Blocks.field_180395_cM, 0, 0.8F, 0.8F);
        wall("mossy_stone_brick", Blocks.field_150417_aV, 1, 1.5F, 6F);
        wall("granite", Blocks.field_150348_b, 1, 1.5F, 6F);
        wall("stone_brick", Blocks.field_150417_aV, 0, 1.5F, 6F);
        wall("nether_brick", Blocks.field_150385_bj, 0, new ItemStack(Items.field_151130_bT), 2F, 6F);
        wall("andesite", Blocks.field_150348_b, 5, 1.5F, 6F);
        wall("red_nether_brick", Blocks.field_189879_dh, 0, 2F, 6F);
        wall("sandstone", Blocks.field_150322_A, 0, 0.8F, 0.8F);
        wall("end_stone_brick", Blocks.field_185772_cY, 0, 3F, 9F);
        wall("diorite", Blocks.field_150348_b, 3, 1.5F, 6F);
    }

    private FFDStoneDecor() {
    }

    private static Block smooth(String name, MapColor color) {
        // Every smooth block shares hardness 2 and resistance 6 and differs only in name and map
        // colour.
        Block block = new BlockFutureStone(name, 2F, 6F, SoundType.field_185851_d).setMapColor(color);
        BLOCKS.add(block);
        return block;
    }

    private static void family(String name, Block material, int metadata, float hardness,
                               float resistance, boolean hasStairs) {
        // This state is the stairs' base and the source of both slabs' map colour.
        IBlockState base = material.func_176203_a(metadata);
        // A null stairs stays out of BLOCKS and out of the loop below, and it is kept as null in
        // the entry.
        BlockFutureStairs stairs = hasStairs ? new BlockFutureStairs(name + "_stairs", base, SoundType.field_185851_d) : null;
        BlockFutureSlab.Half slab = new BlockFutureSlab.Half(name + "_slab", SoundType.field_185851_d);
        BlockFutureSlab.Double doubleSlab = new BlockFutureSlab.Double(name + "_double_slab", SoundType.field_185851_d, slab);
        if (stairs != null) BLOCKS.add(stairs);
        BLOCKS.add(slab);
        BLOCKS.add(doubleSlab);
        // The map colour is read with a null world and the origin position.
        slab.setMapColor(base.func_185909_g(null, BlockPos.field_177992_a));
        doubleSlab.setMapColor(base.func_185909_g(null, BlockPos.field_177992_a));
        for (Block block : new Block[]{stairs, slab, doubleSlab}) {
            if (block != null) {
                block.func_149711_c(hardness);
                // Resistance is divided by 3 before it is set, so 6F becomes 2F and 9F becomes 3F;
                // walls get theirs undivided.
                block.func_149752_b(resistance / 3F);
            }
        }
        // Material and metadata are stored so materialStack can rebuild the crafting input later.
        ENTRIES.add(new Entry(material, metadata, stairs, slab, doubleSlab));
    }

    private static void wall(String name, Block material, int metadata, float hardness, float resistance) {
        // The recipe material defaults to one of the material block at the same metadata as the
        // wall's look.
        wall(name, material, metadata, new ItemStack(material, 1, metadata), hardness, resistance);
    }

    private static void wall(String name, Block material, int metadata, ItemStack recipeMaterial, float hardness, float resistance) {
        Block block = new BlockModernWall(name + "_wall", material.func_176203_a(metadata), hardness, resistance);
        BLOCKS.add(block);
        WALLS.put(block, recipeMaterial);
    }

    public static List<Block> blocks() {
        return Collections.unmodifiableList(BLOCKS);
    }

    public static List<Entry> entries() {
        return Collections.unmodifiableList(ENTRIES);
    }

    /**
     * Linear identity search over BLOCKS.
     */
    public static boolean contains(Block block) {
        return BLOCKS.contains(block);
    }

    /**
     * Items come in order: the smooth blocks, then for each entry its stairs (when present) and
     * slab, then the walls; double slabs get no item of their own, because each slab item is built
     * from the slab and its double together.
     */
    public static Item[] createItems() {
        List<Item> items = new ArrayList<>();
        for (Block block : new Block[]{SMOOTH_STONE, SMOOTH_SANDSTONE, SMOOTH_RED_SANDSTONE, SMOOTH_QUARTZ}) {
            items.add(remember(block, FFDItems.blockItem(block)));
        }
        for (Entry entry : ENTRIES) {
            if (entry.stairs != null) {
                items.add(remember(entry.stairs, FFDItems.blockItem(entry.stairs)));
            }
            items.add(remember(entry.slab, FFDItems.slabItem(entry.slab, entry.doubleSlab)));
        }
        for (Block wall : WALLS.keySet()) {
            items.add(remember(wall, FFDItems.blockItem(wall)));
        }
        return items.toArray(new Item[0]);
    }

    /**
     * Records the pairing that addRecipes, materialStack and registerSmelting read later.
     */
    private static Item remember(Block block, Item item) {
        ITEMS.put(block, item);
        return item;
    }

    /**
     * Returns the effective stack of the local item when the material is one of this class's
     * blocks; otherwise a stack of the material block with the entry's metadata.
     */
    public static ItemStack materialStack(Entry entry) {
        Item localItem = ITEMS.get(entry.material);
        return localItem == null ? new ItemStack(entry.material, 1, entry.metadata)
                : FFDItems.effectiveStack(localItem);
    }

    public static void addRecipes(List<IRecipe> recipes) {
        ResourceLocation group = new ResourceLocation("farmers_future_delight", "stone_decor");
        for (Entry entry : ENTRIES) {
            // For a family whose material is a smooth block, this comes from
            // FFDItems.effectiveStack and may be empty.
            ItemStack material = materialStack(entry);
            // An empty material drops both the stairs and the slab recipe of that family; wall
            // materials get no such check.
            if (material.func_190926_b()) continue;
            if (entry.stairs != null) {
                // Stairs take six materials in a staircase and give 4; the slab row of three gives
                // 6, and walls, two rows of three, give 6.
                addRecipe(recipes, group, ITEMS.get(entry.stairs), 4, material,
                        "#  ", "## ", "###");
            }
            addRecipe(recipes, group, ITEMS.get(entry.slab), 6, material, "###");
        }
        for (Map.Entry<Block, ItemStack> wall : WALLS.entrySet()) {
            addRecipe(recipes, group, ITEMS.get(wall.getKey()), 6, wall.getValue(), "###", "###");
        }
    }

    private static void addRecipe(List<IRecipe> recipes, ResourceLocation group, Item output, int count,
                                  ItemStack material, String... rows) {
        // Outputs that FFDItems.isItemRegistered rejects get no recipe.
        if (!FFDItems.isItemRegistered(output)) return;
        // Builds the varargs as pattern rows, then the key '#', then the material; for example
        // rows "###","###" give {"###","###",'#',material}, length 4.
        Object[] definition = new Object[rows.length + 2];
        System.arraycopy(rows, 0, definition, 0, rows.length);
        definition[rows.length] = '#';
        definition[rows.length + 1] = material;
        // The recipe takes its output item's registry name.
        recipes.add(new ShapedOreRecipe(group, new ItemStack(output, count), definition)
                .setRegistryName(output.getRegistryName()));
    }

    public static void registerSmelting() {
        // Inputs and outputs pair by index, so both arrays need the same length and order.
        Block[] inputs = new Block[]{Blocks.field_150348_b, Blocks.field_150322_A,
                Blocks.field_180395_cM, Blocks.field_150371_ca};
        Block[] outputs = new Block[]{SMOOTH_STONE, SMOOTH_SANDSTONE, SMOOTH_RED_SANDSTONE, SMOOTH_QUARTZ};
        for (int index = 0; index < inputs.length; index++) {
            Item output = ITEMS.get(outputs[index]);
            // Each input is metadata 0 of its block.
            ItemStack input = new ItemStack(inputs[index], 1, 0);
            // A smelting recipe is added only for a registered output when the furnace lookup for
            // that input is empty, so an input that already smelts keeps its result; each one
            // gives 0.1F experience.
            if (FFDItems.isItemRegistered(output)
                    && FurnaceRecipes.func_77602_a().func_151395_a(input).func_190926_b()) {
                GameRegistry.addSmelting(input, new ItemStack(output), 0.1F);
            }
        }
    }

    /**
     * Immutable record of one family; stairs is null for families built without them.
     */
    public static final class Entry {
        public final Block material;
        public final int metadata;
        public final BlockFutureStairs stairs;
        public final BlockFutureSlab.Half slab;
        public final BlockFutureSlab.Double doubleSlab;

        private Entry(Block material, int metadata, BlockFutureStairs stairs, BlockFutureSlab.Half slab,
                      BlockFutureSlab.Double doubleSlab) {
            this.material = material;
            this.metadata = metadata;
            this.stairs = stairs;
            this.slab = slab;
            this.doubleSlab = doubleSlab;
        }
    }
}
