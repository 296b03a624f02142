/*
 * Turns an item id string into an ItemStack. A static table, filled once when the class loads,
 * ties minecraft paths to a block or item plus a metadata value. resolve checks two special paths
 * first, then the table, then a chain of FFDItems replacements, then the Forge item registry, and
 * finally a fallback under farmers_future_delight. Ids outside the minecraft namespace skip the
 * table and go straight to the registry. When every step misses, the result is
 * ItemStack.field_190927_a.
 */
package xy177.farmersfuturedelight.common.registry;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.EnumDyeColor;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

/** Maps old string IDs to current item instances while keeping direct foreign-item references intact. */
public final class FFDModernItemLookup {
  /**
   * Keyed by path alone, with no namespace. The static block below is the only thing that fills
   * it, and resolve is the only thing that reads it.
   */
  private static final Map<String, ItemStack> LEGACY = new HashMap<>();

  private FFDModernItemLookup() {}

  /**
   * A later call with a path already present replaces the earlier stack, as HashMap.put does.
   */
  private static void map(String path, ItemStack stack) {
    LEGACY.put(path, stack);
  }

  static {
    // Entries that share a block or item are told apart by the third constructor argument, for
    // example salmon 1, tropical_fish 2 and pufferfish 3 on the same item.
    map("cod", new ItemStack(Items.field_151115_aP));
    map("salmon", new ItemStack(Items.field_151115_aP, 1, 1));
    map("tropical_fish", new ItemStack(Items.field_151115_aP, 1, 2));
    map("pufferfish", new ItemStack(Items.field_151115_aP, 1, 3));
    map("cooked_cod", new ItemStack(Items.field_179566_aV));
    map("cooked_salmon", new ItemStack(Items.field_179566_aV, 1, 1));
    map("charcoal", new ItemStack(Items.field_151044_h, 1, 1));
    map("sugar_cane", new ItemStack(Items.field_151120_aE));
    map("terracotta", new ItemStack(Blocks.field_150405_ch));
    map("stone_brick_stairs", new ItemStack(Blocks.field_150390_bg));
    map("cobblestone_stairs", new ItemStack(Blocks.field_150446_ar));
    map("mossy_cobblestone", new ItemStack(Blocks.field_150341_Y));
    map("cobblestone_wall", new ItemStack(Blocks.field_150463_bK));
    map("mossy_cobblestone_wall", new ItemStack(Blocks.field_150463_bK, 1, 1));
    map("smooth_stone_slab", new ItemStack(Blocks.field_150333_U, 1, 0));
    map("sandstone_slab", new ItemStack(Blocks.field_150333_U, 1, 1));
    map("cobblestone_slab", new ItemStack(Blocks.field_150333_U, 1, 3));
    map("brick_slab", new ItemStack(Blocks.field_150333_U, 1, 4));
    map("stone_brick_slab", new ItemStack(Blocks.field_150333_U, 1, 5));
    map("nether_brick_slab", new ItemStack(Blocks.field_150333_U, 1, 6));
    map("quartz_slab", new ItemStack(Blocks.field_150333_U, 1, 7));
    map("red_sandstone_slab", new ItemStack(Blocks.field_180389_cP));
    map("lapis_lazuli", new ItemStack(Items.field_151100_aR, 1, 4));
    map("bone_meal", new ItemStack(Items.field_151100_aR, 1, 15));
    map("cocoa_beans", new ItemStack(Items.field_151100_aR, 1, 3));
    map("nether_brick", new ItemStack(Items.field_151130_bT));
    map("nether_quartz_ore", new ItemStack(Blocks.field_150449_bY));
    map("bricks", new ItemStack(Blocks.field_150336_V));
    map("nether_bricks", new ItemStack(Blocks.field_150385_bj));
    map("red_nether_bricks", new ItemStack(Blocks.field_189879_dh));
    map("stone_bricks", new ItemStack(Blocks.field_150417_aV));
    map("mossy_stone_bricks", new ItemStack(Blocks.field_150417_aV, 1, 1));
    map("cracked_stone_bricks", new ItemStack(Blocks.field_150417_aV, 1, 2));
    map("chiseled_stone_bricks", new ItemStack(Blocks.field_150417_aV, 1, 3));
    map("end_stone_bricks", new ItemStack(Blocks.field_185772_cY));
    map("chiseled_sandstone", new ItemStack(Blocks.field_150322_A, 1, 1));
    map("cut_sandstone", new ItemStack(Blocks.field_150322_A, 1, 2));
    map("chiseled_red_sandstone", new ItemStack(Blocks.field_180395_cM, 1, 1));
    map("cut_red_sandstone", new ItemStack(Blocks.field_180395_cM, 1, 2));
    map("prismarine_bricks", new ItemStack(Blocks.field_180397_cI, 1, 1));
    map("dark_prismarine", new ItemStack(Blocks.field_180397_cI, 1, 2));
    map("chiseled_quartz_block", new ItemStack(Blocks.field_150371_ca, 1, 1));
    map("quartz_pillar", new ItemStack(Blocks.field_150371_ca, 1, 2));
    map("dandelion", new ItemStack(Blocks.field_150327_N));
    map("dead_bush", new ItemStack(Blocks.field_150330_I));
    map("snow_block", new ItemStack(Blocks.field_150433_aE));
    map("short_grass", new ItemStack(Blocks.field_150329_H, 1, 1));
    map("fern", new ItemStack(Blocks.field_150329_H, 1, 2));
    map("melon", new ItemStack(Blocks.field_150440_ba));
    map("melon_slice", new ItemStack(Items.field_151127_ba));
    map("lily_pad", new ItemStack(Blocks.field_150392_bi));
    map("carved_pumpkin", new ItemStack(Blocks.field_150423_aK));
    map("podzol", new ItemStack(Blocks.field_150346_d, 1, 2));
    map("red_sand", new ItemStack(Blocks.field_150354_m, 1, 1));
    // All nine map paths are built the same way from the same item with no metadata argument, so
    // nothing tells them apart once resolved.
    map("ocean_monument_map", new ItemStack(Items.field_151098_aY));
    map("woodland_mansion_map", new ItemStack(Items.field_151098_aY));
    map("taiga_village_map", new ItemStack(Items.field_151098_aY));
    map("snowy_village_map", new ItemStack(Items.field_151098_aY));
    map("savanna_village_map", new ItemStack(Items.field_151098_aY));
    map("plains_village_map", new ItemStack(Items.field_151098_aY));
    map("desert_village_map", new ItemStack(Items.field_151098_aY));
    map("swamp_hut_map", new ItemStack(Items.field_151098_aY));
    map("jungle_pyramid_map", new ItemStack(Items.field_151098_aY));
    String[] stoneVariants = {
        "stone", "granite", "polished_granite", "diorite", "polished_diorite", "andesite", "polished_andesite"
    };
    // Array position becomes the metadata, so polished_andesite at index 6 gets metadata 6;
    // reordering the names would shift every variant.
    for (int i = 0; i < stoneVariants.length; i++) {
      map(stoneVariants[i], new ItemStack(Blocks.field_150348_b, 1, i));
    }
    String[] flowerVariants = {
        "poppy", "blue_orchid", "allium", "azure_bluet", "red_tulip",
        "orange_tulip", "white_tulip", "pink_tulip", "oxeye_daisy"
    };
    // Same position-as-metadata rule: oxeye_daisy at index 8 gets metadata 8.
    for (int i = 0; i < flowerVariants.length; i++) {
      map(flowerVariants[i], new ItemStack(Blocks.field_150328_O, 1, i));
    }
    String[] doublePlantVariants = {
        "sunflower", "lilac", "tall_grass", "large_fern", "rose_bush", "peony"
    };
    // Same rule again: peony at index 5 gets metadata 5.
    for (int i = 0; i < doublePlantVariants.length; i++) {
      map(doublePlantVariants[i], new ItemStack(Blocks.field_150398_cm, 1, i));
    }
    // The first four woods use the first leaves/log block, the rest the second one.
    for (int index = 0; index < FFDBlocks.OVERWORLD_WOOD_NAMES.length; index++) {
      String wood = FFDBlocks.OVERWORLD_WOOD_NAMES[index];
      // Example: index 5 picks the second block with metadata 5 % 4 = 1, while the sapling, planks
      // and slab below take metadata 5 directly.
      map(wood + "_leaves", new ItemStack(
          index < 4 ? Blocks.field_150362_t : Blocks.field_150361_u, 1, index % 4));
      map(wood + "_log", new ItemStack(
          index < 4 ? Blocks.field_150364_r : Blocks.field_150363_s, 1, index % 4));
      map(wood + "_sapling", new ItemStack(Blocks.field_150345_g, 1, index));
      map(wood + "_planks", new ItemStack(Blocks.field_150344_f, 1, index));
      map(wood + "_slab", new ItemStack(Blocks.field_150376_bx, 1, index));
    }
    for (EnumDyeColor color : EnumDyeColor.values()) {
      // SILVER is renamed to light_gray; every other color uses func_176610_l as the prefix.
      String name = color == EnumDyeColor.SILVER ? "light_gray" : color.func_176610_l();
      // Wool, carpet, terracotta and pane take func_176765_a as metadata, while the dye below
      // takes func_176767_b instead.
      map(name + "_wool", new ItemStack(Blocks.field_150325_L, 1, color.func_176765_a()));
      map(name + "_carpet", new ItemStack(Blocks.field_150404_cg, 1, color.func_176765_a()));
      map(name + "_terracotta", new ItemStack(Blocks.field_150406_ce, 1, color.func_176765_a()));
      map(name + "_stained_glass_pane", new ItemStack(Blocks.field_150397_co, 1, color.func_176765_a()));
      // These four colors get no table entry, so their _dye paths fall through to the FFDItems
      // replacements in resolve.
      if (color != EnumDyeColor.WHITE && color != EnumDyeColor.BLUE
          && color != EnumDyeColor.BROWN && color != EnumDyeColor.BLACK) {
        map(name + "_dye", new ItemStack(Items.field_151100_aR, 1, color.func_176767_b()));
      }
    }
  }

  /**
   * value must be accepted by the ResourceLocation constructor. For minecraft paths the first
   * matching step decides, so adding a path to LEGACY takes precedence over a same-named FFDItems
   * field or registry item.
   */
  public static ItemStack resolve(String value) {
    ResourceLocation id = new ResourceLocation(value);
    // Ids whose func_110624_b is not minecraft consult only the registry, and either null or
    // Items.field_190931_a becomes ItemStack.field_190927_a.
    if (!"minecraft".equals(id.func_110624_b())) {
      Item item = ForgeRegistries.ITEMS.getValue(id);
      return item == null || item == Items.field_190931_a
          ? ItemStack.field_190927_a
          : new ItemStack(item);
    }

    // Vanilla paths: legacy variants first, then our own replacement items,
    // then the registry, then a local block item of the same path.
    String path = id.func_110623_a();
    // These two paths return before the table and the registry, so they never resolve to a vanilla
    // registry item; without a local block item they yield ItemStack.field_190927_a.
    if ("stone_stairs".equals(path) || "stone_slab".equals(path)) {
      Item local = FFDItems.localBlockItem(
          new ResourceLocation("farmers_future_delight", path));
      return local == null ? ItemStack.field_190927_a : FFDItems.effectiveStack(local);
    }

    // A table hit returns func_77946_l of the stored stack and skips every later step.
    ItemStack legacy = LEGACY.get(path);
    if (legacy != null) return legacy.func_77946_l();

    // Paths absent from the table but backed by FFDItems fields, including the four dye colors the
    // table leaves out.
    if ("kelp".equals(path)) return FFDItems.effectiveStack(FFDItems.KELP);
    if ("white_dye".equals(path)) return FFDItems.effectiveStack(FFDItems.WHITE_DYE);
    if ("blue_dye".equals(path)) return FFDItems.effectiveStack(FFDItems.BLUE_DYE);
    if ("brown_dye".equals(path)) return FFDItems.effectiveStack(FFDItems.BROWN_DYE);
    if ("black_dye".equals(path)) return FFDItems.effectiveStack(FFDItems.BLACK_DYE);
    if ("tropical_fish_bucket".equals(path)) return FFDItems.effectiveStack(FFDItems.TROPICAL_FISH_BUCKET);
    if ("pufferfish_bucket".equals(path)) return FFDItems.effectiveStack(FFDItems.PUFFERFISH_BUCKET);
    if ("nautilus_shell".equals(path)) return FFDItems.effectiveStack(FFDItems.NAUTILUS_SHELL);
    if ("sea_pickle".equals(path)) return FFDItems.effectiveStack(FFDItems.SEA_PICKLE);
    if ("dried_kelp".equals(path)) return FFDItems.effectiveStack(FFDItems.DRIED_KELP);
    if ("sweet_berries".equals(path)) return FFDItems.effectiveStack(FFDItems.SWEET_BERRIES);
    if ("glow_berries".equals(path)) return FFDItems.effectiveStack(FFDItems.GLOW_BERRIES);
    if ("music_disc_otherside".equals(path)) return FFDItems.effectiveStack(FFDItems.MUSIC_DISC_OTHERSIDE);
    if ("raw_gold".equals(path)) return FFDItems.effectiveStack(FFDItems.RAW_GOLD);
    if ("raw_iron".equals(path)) return FFDItems.effectiveStack(FFDItems.RAW_IRON);
    if ("raw_copper".equals(path)) return FFDItems.effectiveStack(FFDItems.RAW_COPPER);
    if ("pumpkin".equals(path)) return FFDItems.effectiveStack(FFDItems.PUMPKIN);
    if ("golden_dandelion".equals(path)) return FFDItems.effectiveStack(FFDItems.GOLDEN_DANDELION);

    // Only now is the registry asked, under the original minecraft id.
    Item item = ForgeRegistries.ITEMS.getValue(id);
    if (item != null && item != Items.field_190931_a) return new ItemStack(item);

    // Last resort: the same path under farmers_future_delight, first as a local block item, then
    // through the registry.
    ResourceLocation localId = new ResourceLocation("farmers_future_delight", path);
    item = FFDItems.localBlockItem(localId);
    if (item != null) return FFDItems.effectiveStack(item);
    item = ForgeRegistries.ITEMS.getValue(localId);
    if (item != null && item != Items.field_190931_a) return new ItemStack(item);
    return ItemStack.field_190927_a;
  }
}
