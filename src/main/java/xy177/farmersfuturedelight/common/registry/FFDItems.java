package xy177.farmersfuturedelight.common.registry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemDoor;
import net.minecraft.item.ItemSeeds;
import net.minecraft.item.ItemSlab;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

import xy177.farmersfuturedelight.common.FFDCreativeTab;
import xy177.farmersfuturedelight.common.block.*;
import xy177.farmersfuturedelight.common.item.*;

/**
 * The mod's items. Each field is filled when the item registry event creates the item; the
 * effective* lookups give null or an empty stack for anything that did not get registered.
 */
@Mod.EventBusSubscriber(modid = "farmers_future_delight")
public final class FFDItems {
    private static final List<Item> ITEMS = new ArrayList<>();
    /**
     * Armour values are listed feet, legs, chest, head: boots 3, leggings 6, chestplate 8, helmet
     * 3. The factor 37 sets durability, for example a helmet gets 11 × 37 = 407. There is no equip
     * sound, and toughness is 3.
     */
    private static final net.minecraft.item.ItemArmor.ArmorMaterial NETHERITE_ARMOR = net.minecraftforge.common.util.EnumHelper.addArmorMaterial(
            "FFD_NETHERITE", "farmers_future_delight:netherite", 37, new int[] {3, 6, 8, 3}, 15, null, 3.0F);
    /**
     * Harvest level 4, 2031 uses, mining speed 9, attack bonus 4, enchantability 15.
     */
    private static final Item.ToolMaterial NETHERITE = net.minecraftforge.common.util.EnumHelper.addToolMaterial("FFD_NETHERITE", 4, 2031, 9.0F, 4.0F, 15);

    public static Item AMETHYST_SHARD;
    public static Item ANCIENT_DEBRIS;
    public static Item AXOLOTL_BUCKET;
    public static Item BAMBOO;
    public static Item BLACK_DYE;
    public static Item BLUE_DYE;
    public static Item BROWN_DYE;
    public static Item BRUSH;
    public static Item BUNDLE;
    public static Item CAMPFIRE;
    public static Item COBBLED_DEEPSLATE;
    public static Item COD_BUCKET;
    public static Item COPPER_INGOT;
    public static Item CORNFLOWER;
    public static Item CRIMSON_FUNGUS;
    public static Item CROSSBOW;
    public static Item CRYING_OBSIDIAN;
    public static Item DECORATED_POT;
    public static Item DRIED_KELP;
    /**
     * Starts empty so loops and lookups made before registration find nothing, instead of failing
     * on null.
     */
    public static Item[] FUTURE_BOATS = new Item[0];
    public static Item GLOW_BERRIES;
    public static Item GLOW_INK_SAC;
    public static Item GOLDEN_DANDELION;
    public static Item HANGING_ROOTS;
    public static Item HONEYCOMB;
    public static Item HONEY_BOTTLE;
    public static Item KELP;
    public static Item LEATHER_HORSE_ARMOR;
    public static Item LILY_OF_THE_VALLEY;
    public static Item LODESTONE;
    public static Item LOOM;
    public static Item MUSIC_DISC_OTHERSIDE;
    public static Item NAUTILUS_SHELL;
    public static Item NETHERITE_AXE;
    public static Item NETHERITE_BOOTS;
    public static Item NETHERITE_CHESTPLATE;
    public static Item NETHERITE_HELMET;
    public static Item NETHERITE_HOE;
    public static Item NETHERITE_HORSE_ARMOR;
    public static Item NETHERITE_INGOT;
    public static Item NETHERITE_LEGGINGS;
    public static Item NETHERITE_PICKAXE;
    public static Item NETHERITE_SCRAP;
    public static Item NETHERITE_SHOVEL;
    public static Item NETHERITE_SWORD;
    public static Item NETHERITE_UPGRADE_SMITHING_TEMPLATE;
    public static Item PHANTOM_MEMBRANE;
    public static Item PIGLIN_HEAD;
    public static Item PITCHER_PLANT;
    public static Item PITCHER_POD;
    /**
     * Starts empty for the same reason as FUTURE_BOATS, so isPotterySherd gives false before
     * registration.
     */
    public static Item[] POTTERY_SHERDS = new Item[0];
    public static Item POWDER_SNOW_BUCKET;
    public static Item PUFFERFISH_BUCKET;
    public static Item PUMPKIN;
    public static Item RAW_COPPER;
    public static Item RAW_GOLD;
    public static Item RAW_IRON;
    public static Item RECOVERY_COMPASS;
    public static Item RESPAWN_ANCHOR;
    public static Item SALMON_BUCKET;
    public static Item SEA_PICKLE;
    public static Item SMALL_DRIPLEAF;
    public static Item SNIFFER_EGG;
    public static Item SOUL_CAMPFIRE;
    public static Item SOUL_SOIL;
    public static Item SUSPICIOUS_GRAVEL;
    public static Item SUSPICIOUS_SAND;
    public static Item SUSPICIOUS_STEW;
    public static Item SWEET_BERRIES;
    public static Item TADPOLE_BUCKET;
    public static Item TARGET;
    public static Item TORCHFLOWER;
    public static Item TORCHFLOWER_SEEDS;
    public static Item TRIDENT;
    public static Item TROPICAL_FISH_BUCKET;
    public static Item TURTLE_HELMET;
    public static Item WARPED_FUNGUS;
    public static Item WARPED_FUNGUS_ON_A_STICK;
    public static Item WHITE_DYE;
    public static Item WITHER_ROSE;

    private FFDItems() {
    }

    /** Every item this mod registered, in registration order. */
    public static List<Item> all() {
        // This is a read-only view of the live list, which the next item registry event clears and
        // refills.
        return Collections.unmodifiableList(ITEMS);
    }

    /**
     * HIGH priority runs this before listeners at normal priority, so the fields are filled by the
     * time they run.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void registerItems(RegistryEvent.Register<Item> event) {
        // Emptied first so a repeated event does not register every item a second time.
        ITEMS.clear();
        createBlockItems();
        createItems();
        // Items are registered in list order: all block items first, then the plain items.
        for (Item item : ITEMS) event.getRegistry().register(item);
    }

    private static <T extends Item> T add(T item) {
        ITEMS.add(item);
        return item;
    }

    /** Names an item made here that does not name itself, and puts it in the mod's tab. */
    private static <T extends Item> T add(String name, T item) {
        // Fills in only what the item has not set itself. An item with no translation key reports
        // "item.null".
        if (item.getRegistryName() == null) item.setRegistryName("farmers_future_delight", name);
        if ("item.null".equals(item.func_77658_a())) item.func_77655_b("farmers_future_delight." + name);
        if (item.func_77640_w() == null) item.func_77637_a(FFDCreativeTab.INSTANCE);
        return add(item);
    }

    /** An item for each placeable block; blocks that are only a state of another block get none. */
    private static void createBlockItems() {
        for (Block block : FFDBlocks.all()) {
            if (block instanceof BlockFutureSlab) {
                // Only the half slab gets an item, and it places the double slab as well. Any half
                // slab other than the polished blackstone one is paired with the brick double
                // slab.
                if (!((BlockFutureSlab) block).func_176552_j()) {
                    Block doubleSlab = block == FFDBlocks.POLISHED_BLACKSTONE_SLAB ? FFDBlocks.POLISHED_BLACKSTONE_DOUBLE_SLAB
                            : FFDBlocks.POLISHED_BLACKSTONE_BRICK_DOUBLE_SLAB;
                    add(slabItem(block, doubleSlab));
                }
                continue;
            }
            // These blocks are placed by other items or are only a form of another block, so they
            // get no item of their own.
            if (block instanceof BlockHangingSign || block instanceof BlockFutureCauldron || block instanceof BlockCoralWallFan || block instanceof BlockSoulFire || block instanceof BlockBubbleColumn || block instanceof BlockPowderSnow || block instanceof BlockSweetBerryBush || block instanceof BlockBambooSapling || block instanceof BlockPitcherCrop || block instanceof BlockCaveVinesBase || block instanceof BlockPottedNetherPlant || block instanceof BlockCandleCake || block instanceof BlockNetherVinePlant || block instanceof BlockTorchflowerCrop
                    || block instanceof BlockWoodStandingSign || block instanceof BlockWoodWallSign
                    || block instanceof BlockTallSeagrass || block instanceof BlockBigDripleaf.Stem
                    || Arrays.asList(FFDBlocks.OVERWORLD_TRAPDOORS_WATERLOGGED).contains(block)) continue;
            Item item = block instanceof BlockNetheriteBlock ? new ItemNetheriteBlock(block).setRegistryName(block.getRegistryName())
                    : block instanceof BlockPinkPetals ? new ItemPinkPetals((BlockPinkPetals) block)
                    : block instanceof BlockCandle ? new ItemCandle((BlockCandle) block)
                    : block instanceof BlockScaffolding ? new ItemScaffolding(block).setRegistryName(block.getRegistryName())
                    : block instanceof BlockLight ? new ItemLightBlock((BlockLight) block).setRegistryName(block.getRegistryName())
                    : block instanceof BlockDecoratedPot ? new ItemDecoratedPot(block).setRegistryName(block.getRegistryName())
                    : block instanceof BlockNetherDoor ? new ItemDoor(block).func_77655_b("farmers_future_delight." + block.getRegistryName().func_110623_a()).func_77637_a(FFDCreativeTab.INSTANCE).setRegistryName(block.getRegistryName())
                    : block instanceof BlockFutureFlower ? new ItemPottableFlower(block) : blockItem(block);
            add(item);
        }
        // Pairs each hanging sign with the block listed right after it. This relies on
        // FFDBlocks.all() listing each standing hanging sign directly before its wall form.
        for (int i = 0; i + 1 < FFDBlocks.all().size(); i++) {
            Block block = FFDBlocks.all().get(i);
            Block next = FFDBlocks.all().get(i + 1);
            if (block instanceof BlockHangingSign && next instanceof BlockHangingSign && !block.getRegistryName().func_110623_a().contains("_wall_"))
                add(new ItemHangingSign((BlockHangingSign) block, (BlockHangingSign) next));
        }
        // The standing and wall sign arrays must be index-aligned, with the wall array at least as
        // long as the standing one.
        for (int i = 0; i < FFDBlocks.WOOD_STANDING_SIGNS.length; i++) {
            BlockWoodStandingSign sign = (BlockWoodStandingSign) FFDBlocks.WOOD_STANDING_SIGNS[i];
            add(sign.getRegistryName().func_110623_a(), new ItemWoodSign(sign, (BlockWoodWallSign) FFDBlocks.WOOD_WALL_SIGNS[i]));
        }
        // These lookups search only the block items made above. They give null when no block item
        // was made for the block.
        ANCIENT_DEBRIS = blockItemOf(FFDBlocks.ANCIENT_DEBRIS);
        COBBLED_DEEPSLATE = blockItemOf(FFDBlocks.COBBLED_DEEPSLATE);
        CRYING_OBSIDIAN = blockItemOf(FFDBlocks.CRYING_OBSIDIAN);
        LODESTONE = blockItemOf(FFDBlocks.LODESTONE);
        WITHER_ROSE = blockItemOf(FFDBlocks.WITHER_ROSE);
        CORNFLOWER = blockItemOf(FFDBlocks.CORNFLOWER);
        LILY_OF_THE_VALLEY = blockItemOf(FFDBlocks.LILY_OF_THE_VALLEY);
        TORCHFLOWER = blockItemOf(FFDBlocks.TORCHFLOWER);
        HANGING_ROOTS = blockItemOf(FFDBlocks.HANGING_ROOTS);
        PUMPKIN = blockItemOf(FFDBlocks.PUMPKIN);
        PIGLIN_HEAD = blockItemOf(FFDBlocks.PIGLIN_HEAD);
        TARGET = blockItemOf(FFDBlocks.TARGET);
        CAMPFIRE = blockItemOf(FFDBlocks.CAMPFIRE);
        SOUL_CAMPFIRE = blockItemOf(FFDBlocks.SOUL_CAMPFIRE);
        SOUL_SOIL = blockItemOf(FFDBlocks.SOUL_SOIL);
        LOOM = blockItemOf(FFDBlocks.LOOM);
        SMALL_DRIPLEAF = blockItemOf(localBlockFor("small_dripleaf"));
        SNIFFER_EGG = blockItemOf(localBlockFor("sniffer_egg"));
        BAMBOO = blockItemOf(FFDBlocks.BAMBOO);
        DECORATED_POT = blockItemOf(localBlockFor("decorated_pot"));
        SUSPICIOUS_SAND = blockItemOf(FFDBlocks.SUSPICIOUS_SAND);
        SUSPICIOUS_GRAVEL = blockItemOf(localBlockFor("suspicious_gravel"));
        PITCHER_PLANT = blockItemOf(localBlockFor("pitcher_plant"));
        GOLDEN_DANDELION = blockItemOf(localBlockFor("golden_dandelion"));
        RESPAWN_ANCHOR = blockItemOf(FFDBlocks.RESPAWN_ANCHOR);
        CRIMSON_FUNGUS = blockItemOf(FFDBlocks.CRIMSON_FUNGUS);
        WARPED_FUNGUS = blockItemOf(FFDBlocks.WARPED_FUNGUS);
    }

    /**
     * Finds a block by its path under the mod's namespace among FFDBlocks.all(). Gives null when
     * none has that name.
     */
    private static Block localBlockFor(String path) {
        for (Block block : FFDBlocks.all())
            if (new ResourceLocation("farmers_future_delight", path).equals(block.getRegistryName())) return block;
        return null;
    }

    private static Item blockItemOf(Block block) {
        // Returns the first ItemBlock whose block is this exact instance.
        for (Item item : ITEMS)
            if (item instanceof ItemBlock && ((ItemBlock) item).func_179223_d() == block) return item;
        return null;
    }

    private static void createItems() {
        DRIED_KELP = add("dried_kelp", new ItemDriedKelp());
        GLOW_BERRIES = add("glow_berries", new ItemGlowBerries());
        BUNDLE = add("bundle", new ItemBundle());
        BRUSH = add("brush", new ItemBrush());
        WHITE_DYE = add("white_dye", new ItemModernDye(net.minecraft.item.EnumDyeColor.WHITE));
        BLUE_DYE = add("blue_dye", new ItemModernDye(net.minecraft.item.EnumDyeColor.BLUE));
        BROWN_DYE = add("brown_dye", new ItemModernDye(net.minecraft.item.EnumDyeColor.BROWN));
        BLACK_DYE = add("black_dye", new ItemModernDye(net.minecraft.item.EnumDyeColor.BLACK));
        LEATHER_HORSE_ARMOR = add("leather_horse_armor", new ItemLeatherHorseArmor());
        NETHERITE_HORSE_ARMOR = add("netherite_horse_armor", new ItemNetheriteHorseArmor());
        SUSPICIOUS_STEW = add("suspicious_stew", new ItemSuspiciousStew());
        WARPED_FUNGUS_ON_A_STICK = add("warped_fungus_on_a_stick", new ItemWarpedFungusOnAStick());
        NETHERITE_SWORD = add("netherite_sword", new ItemNetheriteSword(NETHERITE));
        NETHERITE_SHOVEL = add("netherite_shovel", new ItemNetheriteShovel(NETHERITE));
        NETHERITE_PICKAXE = add("netherite_pickaxe", new ItemNetheritePickaxe(NETHERITE));
        NETHERITE_AXE = add("netherite_axe", new ItemNetheriteAxe(NETHERITE));
        NETHERITE_HOE = add("netherite_hoe", new ItemNetheriteHoe(NETHERITE));
        NETHERITE_HELMET = add("netherite_helmet", new ItemNetheriteArmor(NETHERITE_ARMOR, net.minecraft.inventory.EntityEquipmentSlot.HEAD));
        NETHERITE_CHESTPLATE = add("netherite_chestplate", new ItemNetheriteArmor(NETHERITE_ARMOR, net.minecraft.inventory.EntityEquipmentSlot.CHEST));
        NETHERITE_LEGGINGS = add("netherite_leggings", new ItemNetheriteArmor(NETHERITE_ARMOR, net.minecraft.inventory.EntityEquipmentSlot.LEGS));
        NETHERITE_BOOTS = add("netherite_boots", new ItemNetheriteArmor(NETHERITE_ARMOR, net.minecraft.inventory.EntityEquipmentSlot.FEET));
        SWEET_BERRIES = add("sweet_berries", new ItemSweetBerries());
        // Each fish bucket is tied to its mob's id under the mod's namespace.
        COD_BUCKET = add("cod_bucket", new ItemFishBucket(new ResourceLocation("farmers_future_delight", "cod")));
        // No salmon, pufferfish, tropical fish or axolotl exists here: their buckets are made but
        // stay unregistered while their mob is absent.
        SALMON_BUCKET = new ItemFishBucket(new ResourceLocation("farmers_future_delight", "salmon"));
        PUFFERFISH_BUCKET = new ItemFishBucket(new ResourceLocation("farmers_future_delight", "pufferfish"));
        TROPICAL_FISH_BUCKET = new ItemFishBucket(new ResourceLocation("farmers_future_delight", "tropical_fish"));
        TADPOLE_BUCKET = add("tadpole_bucket", new ItemFishBucket(new ResourceLocation("farmers_future_delight", "tadpole")));
        AXOLOTL_BUCKET = new ItemAxolotlBucket();
        // The boats are added without naming, so they must arrive already named.
        FUTURE_BOATS = ItemFutureBoat.createItems();
        for (Item boat : FUTURE_BOATS) add(boat);
        HONEY_BOTTLE = add("honey_bottle", new ItemHoneyBottle());
        NETHERITE_INGOT = add("netherite_ingot", new ItemNetheriteComponent());
        NETHERITE_SCRAP = add("netherite_scrap", new ItemNetheriteComponent());
        POWDER_SNOW_BUCKET = add("powder_snow_bucket", new ItemPowderSnowBucket());
        // The spyglass and goat horn have no field. The goat horn is found again by name in
        // isGoatEnabled.
        add("spyglass", new ItemSpyglass());
        TRIDENT = add("trident", new ItemTrident());
        add("goat_horn", new ItemGoatHorn());
        // The loom's pattern items; reading GLOBE loads FFDBannerPatterns, which adds the globe and piglin patterns.
        add("flower_banner_pattern", new ItemBannerPattern(net.minecraft.tileentity.BannerPattern.FLOWER));
        add("creeper_banner_pattern", new ItemBannerPattern(net.minecraft.tileentity.BannerPattern.CREEPER));
        add("skull_banner_pattern", new ItemBannerPattern(net.minecraft.tileentity.BannerPattern.SKULL));
        add("mojang_banner_pattern", new ItemBannerPattern(net.minecraft.tileentity.BannerPattern.MOJANG));
        add("globe_banner_pattern", new ItemBannerPattern(FFDBannerPatterns.GLOBE));
        add("piglin_banner_pattern", new ItemBannerPattern(FFDBannerPatterns.PIGLIN));
        CROSSBOW = add("crossbow", new ItemCrossbow());
        AMETHYST_SHARD = add("amethyst_shard", new Item());
        // Stacks to one.
        RECOVERY_COMPASS = add("recovery_compass", new Item().func_77625_d(1));
        COPPER_INGOT = add("copper_ingot", new Item());
        RAW_IRON = add("raw_iron", new Item());
        RAW_GOLD = add("raw_gold", new Item());
        RAW_COPPER = add("raw_copper", new Item());
        HONEYCOMB = add("honeycomb", new Item());
        NAUTILUS_SHELL = add("nautilus_shell", new Item());
        PHANTOM_MEMBRANE = add("phantom_membrane", new Item());
        GLOW_INK_SAC = add("glow_ink_sac", new Item());
        // The seeds plant their crop on farmland.
        TORCHFLOWER_SEEDS = add("torchflower_seeds", new ItemSeeds(localBlockFor("torchflower_crop"), Blocks.field_150458_ak).func_77637_a(FFDCreativeTab.INSTANCE));
        PITCHER_POD = add("pitcher_pod", new ItemSeeds(localBlockFor("pitcher_crop"), Blocks.field_150458_ak).func_77637_a(FFDCreativeTab.INSTANCE));
        // The decorated pot's sherds, one for each pattern.
        List<Item> sherds = new ArrayList<>();
        // The order of these 20 names is the index order of POTTERY_SHERDS. Each becomes
        // "<name>_pottery_sherd", for example "arms_up_pottery_sherd".
        for (String sherd : new String[] {"angler", "archer", "arms_up", "blade", "brewer", "burn", "danger", "explorer", "friend", "heart",
                "heartbreak", "howl", "miner", "mourner", "plenty", "prize", "sheaf", "shelter", "skull", "snort"})
            sherds.add(add(sherd + "_pottery_sherd", new Item()));
        POTTERY_SHERDS = sherds.toArray(new Item[0]);
        // The smithing table's templates: the netherite upgrade and the armour trims.
        NETHERITE_UPGRADE_SMITHING_TEMPLATE = add("netherite_upgrade_smithing_template", new Item());
        // The trim templates are added as they are, without a name or tab, so they must arrive
        // already named.
        for (Item template : FFDArmorTrims.items()) add(template);
    }

    public static boolean isItemRegistered(Item item) {
        // An item that was made but never registered reports false, as do the salmon bucket and
        // null.
        return item != null && item.getRegistryName() != null && ForgeRegistries.ITEMS.containsValue(item);
    }

    public static boolean isBlockRegistered(Block block) {
        return block != null && block.getRegistryName() != null && ForgeRegistries.BLOCKS.containsValue(block);
    }

    /**
     * The effective* lookups give null, or an empty stack, for anything not in the Forge registry.
     */
    public static Item effectiveItem(Item item) {
        return isItemRegistered(item) ? item : null;
    }

    public static Block effectiveBlock(Block block) {
        return isBlockRegistered(block) ? block : null;
    }

    public static IBlockState effectiveBlockState(Block block) {
        Block effective = effectiveBlock(block);
        return effective == null ? null : effective.func_176223_P();
    }

    public static ItemStack effectiveStack(Item item) {
        return effectiveStack(item, 1);
    }

    public static ItemStack effectiveStack(Item item, int count) {
        Item effective = effectiveItem(item);
        // An unregistered item gives the shared empty stack. The count is passed on unchecked.
        return effective == null ? ItemStack.field_190927_a : new ItemStack(effective, count);
    }

    public static Block localBlock(ResourceLocation id) {
        Block block = ForgeRegistries.BLOCKS.getValue(id);
        // An unknown id gives back the registry's default block, whose own name differs from the
        // id, so the name check turns that into null.
        return isBlockRegistered(block) && id.equals(block.getRegistryName()) ? block : null;
    }

    public static Item localBlockItem(ResourceLocation id) {
        Item item = ForgeRegistries.ITEMS.getValue(id);
        // Only block items count, and the id may be any namespace.
        return item instanceof ItemBlock && isItemRegistered(item) ? item : null;
    }

    public static Item blockItem(Block block) {
        // The block must already have its registry name, because the item takes that name.
        return new ItemBlock(block).setRegistryName(block.getRegistryName());
    }

    public static Item slabItem(Block slab, Block doubleSlab) {
        // Both blocks must be BlockSlab subclasses, or the casts fail.
        return new ItemSlab(slab, (net.minecraft.block.BlockSlab) slab, (net.minecraft.block.BlockSlab) doubleSlab)
                .setRegistryName(slab.getRegistryName());
    }

    public static boolean isPotterySherd(Item item) {
        return item != null && Arrays.asList(POTTERY_SHERDS).contains(item);
    }

    public static boolean isTridentStack(ItemStack stack) {
        // The empty stack is ruled out first, and so is a TRIDENT that has not been created yet.
        return !stack.func_190926_b() && TRIDENT != null && stack.func_77973_b() == TRIDENT;
    }

    public static boolean isCrossbowItem(Item item) {
        // Without the null check, a null item would match CROSSBOW before the crossbow is created.
        return item != null && item == CROSSBOW;
    }

    public static boolean isLocalCrossbowEnabled() {
        // These checks ask the Forge registry, so they stay false until the item registry event
        // has run.
        return isItemRegistered(CROSSBOW);
    }

    public static boolean isAmethystEnabled() {
        return isItemRegistered(AMETHYST_SHARD);
    }

    public static boolean isBambooEnabled() {
        return isItemRegistered(BAMBOO);
    }

    public static boolean isCandleEnabled() {
        return localBlockItem(new ResourceLocation("farmers_future_delight", "candle")) != null;
    }

    public static boolean isDripleafEnabled() {
        return isItemRegistered(SMALL_DRIPLEAF);
    }

    public static boolean isGlowBerryEnabled() {
        return isItemRegistered(GLOW_BERRIES);
    }

    public static boolean isPowderSnowEnabled() {
        return isItemRegistered(POWDER_SNOW_BUCKET);
    }

    public static boolean isGoatEnabled() {
        // The goat horn has no field, so it is looked up by its registry name.
        return isItemRegistered(ForgeRegistries.ITEMS.getValue(new ResourceLocation("farmers_future_delight", "goat_horn")));
    }

    public static boolean isCopperEnabled() {
        return isItemRegistered(COPPER_INGOT);
    }

    public static boolean isHangingRootsEnabled() {
        return isItemRegistered(HANGING_ROOTS);
    }

    public static boolean isHoneyEnabled() {
        return isItemRegistered(HONEY_BOTTLE);
    }

    public static boolean isKelpEnabled() {
        return isItemRegistered(DRIED_KELP);
    }

    public static boolean isNetheriteEnabled() {
        return isItemRegistered(NETHERITE_INGOT);
    }

    public static boolean isSeagrassEnabled() {
        return isBlockRegistered(FFDBlocks.SEAGRASS);
    }

    public static boolean isStrippedWoodEnabled() {
        // The first stripped log stands for the whole set, and an empty set counts as off.
        return FFDBlocks.STRIPPED_LOGS.length > 0 && isBlockRegistered(FFDBlocks.STRIPPED_LOGS[0]);
    }

    public static boolean isSweetBerryEnabled() {
        return isItemRegistered(SWEET_BERRIES);
    }
}
