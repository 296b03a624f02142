/*
 * Builds every mod block during the block registry event. Each block goes through add() into an
 * ordered list, which is then registered in one pass, while public static fields and per-wood or
 * per-coral arrays are filled for other code to read. The handler runs at high priority, clears
 * the list and rebuilds everything, so the fields always point at the instances from the latest
 * event. Several blocks are built from blocks created earlier: slabs, stairs, walls, potted
 * plants, coral fans and the candle cake. create() must therefore keep its order, and all() gives
 * a read-only view of the list.
 */
package xy177.farmersfuturedelight.common.registry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.BlockBush;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import xy177.farmersfuturedelight.FarmerFutureDelight;
import xy177.farmersfuturedelight.common.block.*;

/**
 * The mod's blocks. Each field is filled when the block registry event creates the block.
 */
@Mod.EventBusSubscriber(modid = "farmers_future_delight")
public final class FFDBlocks {
    /**
     * Holds every block create() builds, in creation order. It is cleared at the start of each
     * registry event, so it only ever holds the latest batch.
     */
    private static final List<Block> BLOCKS = new ArrayList<>();

    /**
     * Every per-wood array follows this index order. Oak is index 0: its vanilla trapdoor is
     * reused and it gets no mod pressure plate, button or sign. Arrays built only for i > 0
     * therefore have five entries and are shifted by one, so OVERWORLD_PRESSURE_PLATES[0] is
     * spruce.
     */
    public static final String[] OVERWORLD_WOOD_NAMES = {"oak", "spruce", "birch", "jungle", "acacia", "dark_oak"};

    /**
     * Every single-block field stays null, and every array field stays empty, until registerBlocks
     * runs create().
     */
    public static Block AMETHYST_BLOCK;
    public static Block ANCIENT_DEBRIS;
    public static Block AZALEA;
    public static Block BAMBOO;
    public static Block BAMBOO_SAPLING;
    public static Block BARREL;
    public static Block BASALT;
    public static Block BEEHIVE;
    public static Block BEE_NEST;
    public static Block BELL;
    public static Block BLACKSTONE;
    public static Block BLAST_FURNACE;
    public static Block BLUE_ICE;
    public static Block BUBBLE_COLUMN;
    public static Block CALCITE;
    public static Block CALIBRATED_SCULK_SENSOR;
    public static Block CAMPFIRE;
    public static Block CARTOGRAPHY_TABLE;
    public static Block CAVE_VINES;
    public static Block CAVE_VINES_PLANT;
    public static Block CHERRY_LEAVES;
    public static Block CHERRY_LOG;
    public static BlockBush CHERRY_SAPLING;
    public static Block CHISELED_POLISHED_BLACKSTONE;
    public static Block COBBLED_DEEPSLATE;
    public static Block COBBLED_DEEPSLATE_WALL;
    public static Block COMPOSTER;
    /**
     * Once filled, each coral array has five entries in the order tube, brain, bubble, fire, horn,
     * and the three arrays share that index.
     */
    public static Block[] CORALS = new Block[0];
    public static Block[] CORAL_FANS = new Block[0];
    public static Block[] CORAL_WALL_FANS = new Block[0];
    public static Block CORNFLOWER;
    public static Block CRACKED_DEEPSLATE_BRICKS;
    public static Block CRACKED_DEEPSLATE_TILES;
    public static Block CRACKED_POLISHED_BLACKSTONE_BRICKS;
    public static Block CRIMSON_FUNGUS;
    public static Block CRIMSON_NYLIUM;
    public static Block CRIMSON_ROOTS;
    public static Block CRYING_OBSIDIAN;
    public static Block DEEPSLATE;
    public static Block DEEPSLATE_BRICKS;
    public static Block DEEPSLATE_BRICK_WALL;
    public static Block DEEPSLATE_TILES;
    public static Block DEEPSLATE_TILE_WALL;
    public static Block DRIED_KELP_BLOCK;
    public static Block DRIPSTONE_BLOCK;
    public static Block FLETCHING_TABLE;
    public static Block FLOWERING_AZALEA;
    public static Block FROGSPAWN;
    public static Block GRINDSTONE;
    public static Block HANGING_ROOTS;
    public static Block HONEY_BLOCK;
    public static Block IRON_CHAIN;
    public static Block KELP;
    public static Block KELP_PLANT;
    public static Block KELP_YOUNG;
    public static Block LANTERN;
    public static Block LECTERN;
    public static Block LIGHT;
    public static Block LILY_OF_THE_VALLEY;
    public static Block LODESTONE;
    public static Block LOOM;
    public static Block MANGROVE_LEAVES;
    public static Block MANGROVE_LOG;
    public static BlockMangrovePropagule MANGROVE_PROPAGULE;
    public static Block MANGROVE_ROOTS;
    public static Block MOSS_BLOCK;
    public static Block MOSS_CARPET;
    public static Block MUD;
    public static Block MUDDY_MANGROVE_ROOTS;
    public static Block NETHER_SPROUTS;
    /**
     * The button and pressure plate arrays hold five entries, spruce through dark oak. The two
     * trapdoor arrays hold six, indexed like OVERWORLD_WOOD_NAMES.
     */
    public static Block[] OVERWORLD_BUTTONS = new Block[0];
    public static Block[] OVERWORLD_PRESSURE_PLATES = new Block[0];
    public static Block[] OVERWORLD_TRAPDOORS = new Block[0];
    public static Block[] OVERWORLD_TRAPDOORS_WATERLOGGED = new Block[0];
    public static Block PIGLIN_HEAD;
    public static BlockBush PINK_PETALS;
    public static Block POLISHED_BLACKSTONE;
    public static Block POLISHED_BLACKSTONE_BRICKS;
    public static Block POLISHED_BLACKSTONE_BRICK_DOUBLE_SLAB;
    public static Block POLISHED_BLACKSTONE_BRICK_SLAB;
    public static Block POLISHED_BLACKSTONE_BRICK_STAIRS;
    public static Block POLISHED_BLACKSTONE_BRICK_WALL;
    public static Block POLISHED_BLACKSTONE_DOUBLE_SLAB;
    public static Block POLISHED_BLACKSTONE_SLAB;
    public static Block POLISHED_DEEPSLATE;
    public static Block POLISHED_DEEPSLATE_WALL;
    public static Block POTTED_CORNFLOWER;
    public static Block POTTED_GOLDEN_DANDELION;
    public static Block POTTED_LILY_OF_THE_VALLEY;
    public static Block POTTED_WITHER_ROSE;
    public static Block POWDER_SNOW;
    public static Block PUMPKIN;
    public static Block RESPAWN_ANCHOR;
    public static Block ROOTED_DIRT;
    public static Block SCULK;
    public static Block SCULK_CATALYST;
    public static Block SCULK_SENSOR;
    public static Block SCULK_SHRIEKER;
    public static Block SEAGRASS;
    public static Block SEA_PICKLE;
    public static Block SHROOMLIGHT;
    public static Block SMALL_AMETHYST_BUD;
    public static Block SMITHING_TABLE;
    public static Block SMOKER;
    public static Block SMOOTH_BASALT;
    public static Block SOUL_CAMPFIRE;
    public static Block SOUL_FIRE;
    public static Block SOUL_SOIL;
    public static Block STONECUTTER;
    /**
     * These arrays, and WOODS, hold one block per overworld wood with oak first, so index i
     * matches OVERWORLD_WOOD_NAMES[i].
     */
    public static Block[] STRIPPED_LOGS = new Block[0];
    public static Block[] STRIPPED_WOODS = new Block[0];
    public static Block SUSPICIOUS_SAND;
    public static Block SWEET_BERRY_BUSH;
    public static Block TALL_SEAGRASS;
    public static Block TARGET;
    public static Block TORCHFLOWER;
    public static Block TUFF;
    public static Block WARPED_FUNGUS;
    public static Block WARPED_NYLIUM;
    public static Block WARPED_ROOTS;
    public static Block WARPED_WART_BLOCK;
    public static BlockBush WITHER_ROSE;
    public static Block[] WOODS = new Block[0];
    /**
     * The sign arrays have no oak entry, so index i holds the sign for OVERWORLD_WOOD_NAMES[i +
     * 1].
     */
    public static Block[] WOOD_STANDING_SIGNS = new Block[0];
    public static Block[] WOOD_WALL_SIGNS = new Block[0];

    private FFDBlocks() {
    }

    /** Every block this mod registered, in registration order. */
    public static List<Block> all() {
        // This is a view, not a copy, so a caller holding it sees the next registry event clear
        // and refill the list.
        return Collections.unmodifiableList(BLOCKS);
    }

    /**
     * High priority makes this run before normal-priority block registry handlers on the same
     * event, so those handlers can already read the fields set here.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void registerBlocks(RegistryEvent.Register<Block> event) {
        // Clearing first keeps a repeated registry event from registering the previous instances
        // again alongside the new ones.
        BLOCKS.clear();
        create();
        for (Block block : BLOCKS) event.getRegistry().register(block);
    }

    /**
     * Returns its argument with its own static type, so one call both records a block and assigns
     * it to a narrower field such as BlockBush or BlockMangrovePropagule.
     */
    private static <T extends Block> T add(T block) {
        BLOCKS.add(block);
        return block;
    }

    private static void create() {
        // Every per-wood array is sized from the names table. woodColors below has a fixed six
        // entries, so it must grow along with the names, or the second loop throws.
        int woods = OVERWORLD_WOOD_NAMES.length;
        OVERWORLD_TRAPDOORS = new Block[woods];
        OVERWORLD_TRAPDOORS_WATERLOGGED = new Block[woods];
        // Plates, buttons and signs are gathered in lists because oak is skipped, which leaves
        // them one shorter than the number of woods.
        List<Block> plates = new ArrayList<>();
        List<Block> buttons = new ArrayList<>();
        List<Block> standingSigns = new ArrayList<>();
        List<Block> wallSigns = new ArrayList<>();
        List<Block> hangingSigns = new ArrayList<>();
        for (int i = 0; i < woods; i++) {
            String wood = OVERWORLD_WOOD_NAMES[i];
            // Oak keeps the vanilla trapdoor, pressure plate and button; only its waterlogged
            // trapdoor is the mod's.
            OVERWORLD_TRAPDOORS[i] = i == 0 ? Blocks.field_150415_aT : add(new BlockOverworldTrapDoor(wood + "_trapdoor", i, false));
            // Every wood, oak included, gets a waterlogged trapdoor. It takes the same name string
            // and index as the plain trapdoor and differs only by the true flag.
            OVERWORLD_TRAPDOORS_WATERLOGGED[i] = add(new BlockOverworldTrapDoor(wood + "_trapdoor", i, true));
            if (i > 0) {
                plates.add(add(new BlockOverworldPressurePlate(wood + "_pressure_plate")));
                // Every wooden button gets the same wooden sound type and the same pair of vanilla
                // sound events, passed through the Nether button class.
                buttons.add(add(new BlockNetherButton(wood + "_button", SoundType.field_185848_a, net.minecraft.init.SoundEvents.field_187885_gS,
                        net.minecraft.init.SoundEvents.field_187883_gR)));
                standingSigns.add(add(new BlockWoodStandingSign(wood)));
                wallSigns.add(add(new BlockWoodWallSign(wood)));
                // Each wood gets two hanging sign blocks, told apart by the boolean. Both are
                // registered through add(), but neither is stored in a field.
                hangingSigns.add(add(new BlockHangingSign(wood, false)));
                hangingSigns.add(add(new BlockHangingSign(wood, true)));
            }
        }
        // Each wood's bark-on-all-sides wood and its stripped log and wood, by the planks' map colour.
        MapColor[] woodColors = {MapColor.field_151663_o, MapColor.field_151654_J, MapColor.field_151658_d, MapColor.field_151664_l,
                MapColor.field_151676_q, MapColor.field_151650_B};
        // For i = 1 this loop creates spruce_wood, stripped_spruce_log and stripped_spruce_wood,
        // all with woodColors[1].
        WOODS = new Block[woods];
        STRIPPED_LOGS = new Block[woods];
        STRIPPED_WOODS = new Block[woods];
        for (int i = 0; i < woods; i++) {
            WOODS[i] = add(new BlockStrippedLog(OVERWORLD_WOOD_NAMES[i] + "_wood", woodColors[i]));
            STRIPPED_LOGS[i] = add(new BlockStrippedLog("stripped_" + OVERWORLD_WOOD_NAMES[i] + "_log", woodColors[i]));
            STRIPPED_WOODS[i] = add(new BlockStrippedLog("stripped_" + OVERWORLD_WOOD_NAMES[i] + "_wood", woodColors[i]));
        }
        // toArray with an empty array allocates a new one of the list's size, so each of these
        // four fields ends up with exactly five entries.
        OVERWORLD_PRESSURE_PLATES = plates.toArray(new Block[0]);
        OVERWORLD_BUTTONS = buttons.toArray(new Block[0]);
        WOOD_STANDING_SIGNS = standingSigns.toArray(new Block[0]);
        WOOD_WALL_SIGNS = wallSigns.toArray(new Block[0]);

        ANCIENT_DEBRIS = add(new BlockAncientDebris());
        BARREL = add(new BlockBarrel());
        BASALT = add(new BlockBasalt("basalt"));
        SMOOTH_BASALT = add(new BlockFutureStone("smooth_basalt", 1.25F, 4.2F, FFDSounds.BASALT));
        CRYING_OBSIDIAN = add(new BlockCryingObsidian());
        DEEPSLATE = add(new BlockDeepslate());
        COBBLED_DEEPSLATE = add(new BlockFutureStone("cobbled_deepslate", 3.5F, 6.0F, FFDSounds.DEEPSLATE));
        POLISHED_DEEPSLATE = add(new BlockFutureStone("polished_deepslate", 3.5F, 6.0F, FFDSounds.DEEPSLATE));
        DEEPSLATE_BRICKS = add(new BlockFutureStone("deepslate_bricks", 3.5F, 6.0F, FFDSounds.DEEPSLATE));
        CRACKED_DEEPSLATE_BRICKS = add(new BlockFutureStone("cracked_deepslate_bricks", 3.5F, 6.0F, FFDSounds.DEEPSLATE));
        DEEPSLATE_TILES = add(new BlockFutureStone("deepslate_tiles", 3.5F, 6.0F, FFDSounds.DEEPSLATE));
        CRACKED_DEEPSLATE_TILES = add(new BlockFutureStone("cracked_deepslate_tiles", 3.5F, 6.0F, FFDSounds.DEEPSLATE));
        BLACKSTONE = add(new BlockFutureStone("blackstone", 1.5F, 6.0F, SoundType.field_185851_d));
        POLISHED_BLACKSTONE = add(new BlockFutureStone("polished_blackstone", 2.0F, 6.0F, SoundType.field_185851_d));
        POLISHED_BLACKSTONE_BRICKS = add(new BlockFutureStone("polished_blackstone_bricks", 1.5F, 6.0F, SoundType.field_185851_d));
        CRACKED_POLISHED_BLACKSTONE_BRICKS = add(new BlockFutureStone("cracked_polished_blackstone_bricks", 1.5F, 6.0F, SoundType.field_185851_d));
        CHISELED_POLISHED_BLACKSTONE = add(new BlockFutureStone("chiseled_polished_blackstone", 1.5F, 6.0F, SoundType.field_185851_d));
        POLISHED_BLACKSTONE_SLAB = add(new BlockFutureSlab.Half("polished_blackstone_slab", SoundType.field_185851_d));
        // The double slab is handed its half slab, so the half has to be created first. The cast
        // works because BlockFutureSlab.Half is assigned into a BlockFutureSlab here.
        POLISHED_BLACKSTONE_DOUBLE_SLAB = add(new BlockFutureSlab.Double("polished_blackstone_double_slab", SoundType.field_185851_d,
                (BlockFutureSlab) POLISHED_BLACKSTONE_SLAB));
        POLISHED_BLACKSTONE_BRICK_SLAB = add(new BlockFutureSlab.Half("polished_blackstone_brick_slab", SoundType.field_185851_d));
        POLISHED_BLACKSTONE_BRICK_DOUBLE_SLAB = add(new BlockFutureSlab.Double("polished_blackstone_brick_double_slab", SoundType.field_185851_d,
                (BlockFutureSlab) POLISHED_BLACKSTONE_BRICK_SLAB));
        // Reads the default state of the bricks created above; moving this line earlier would
        // dereference a null field.
        POLISHED_BLACKSTONE_BRICK_STAIRS = add(new BlockFutureStairs("polished_blackstone_brick_stairs", POLISHED_BLACKSTONE_BRICKS.func_176223_P(),
                SoundType.field_185851_d));
        CALCITE = add(new BlockFutureStone("calcite", 0.75F, 0.75F, SoundType.field_185851_d));
        TUFF = add(new BlockFutureStone("tuff", 1.5F, 6.0F, SoundType.field_185851_d));
        DRIPSTONE_BLOCK = add(new BlockFutureStone("dripstone_block", 1.5F, 1.0F, SoundType.field_185851_d));
        AMETHYST_BLOCK = add(new BlockFutureStone("amethyst_block", 1.5F, 1.5F, SoundType.field_185853_f));
        LODESTONE = add(new BlockFutureStone("lodestone", 3.5F, 3.5F, SoundType.field_185852_e));
        FLETCHING_TABLE = add(new BlockFletchingTable());
        SMITHING_TABLE = add(new BlockSmithingTable());
        RESPAWN_ANCHOR = add(new BlockRespawnAnchor());
        WITHER_ROSE = add(new BlockFutureFlower("wither_rose", true));
        CORNFLOWER = add(new BlockFutureFlower("cornflower", false));
        LILY_OF_THE_VALLEY = add(new BlockFutureFlower("lily_of_the_valley", false));
        TORCHFLOWER = add(new BlockFutureFlower("torchflower", false));
        // Each pot takes the flower instance itself, so the flowers have to be created before
        // their pots.
        POTTED_WITHER_ROSE = add(new BlockPottedNetherPlant("potted_wither_rose", WITHER_ROSE));
        POTTED_CORNFLOWER = add(new BlockPottedNetherPlant("potted_cornflower", CORNFLOWER));
        POTTED_LILY_OF_THE_VALLEY = add(new BlockPottedNetherPlant("potted_lily_of_the_valley", LILY_OF_THE_VALLEY));
        // The golden dandelion is recorded and registered inline but kept in no field; only its
        // pot is stored.
        POTTED_GOLDEN_DANDELION = add(new BlockPottedNetherPlant("potted_golden_dandelion", add(new BlockFutureFlower("golden_dandelion", false))));
        HANGING_ROOTS = add(new BlockHangingRoots());
        IRON_CHAIN = add(new BlockIronChain());
        LANTERN = add(new BlockLantern());
        // A second lantern, built with true, is registered but not kept in a field. Like the other
        // bare add() calls below, it can only be reached through all() or the registry.
        add(new BlockLantern(true));
        MANGROVE_ROOTS = add(new BlockMangroveRoots());
        MUDDY_MANGROVE_ROOTS = add(new BlockMangroveRoots.Muddy());
        PUMPKIN = add(new BlockNoFacePumpkin());
        PIGLIN_HEAD = add(new BlockPiglinHead());
        PINK_PETALS = add(new BlockPinkPetals());
        TARGET = add(new BlockTarget());
        add(new BlockTorchflowerCrop());
        add(new BlockSoulTorch());
        add(new BlockNetheriteBlock());
        add(new BlockFroglight("ochre_froglight", MapColor.field_151658_d));
        add(new BlockFroglight("verdant_froglight", MapColor.field_151669_i));
        add(new BlockFroglight("pearlescent_froglight", MapColor.field_151671_v));
        add(new BlockNetherVine("twisting_vines", true));
        add(new BlockNetherVinePlant("twisting_vines_plant", true));
        add(new BlockNetherVine("weeping_vines", false));
        add(new BlockNetherVinePlant("weeping_vines_plant", false));
        CAMPFIRE = add(new BlockCampfire());
        SOUL_CAMPFIRE = add(new BlockCampfire(true));
        COMPOSTER = add(new BlockComposter());
        add(new BlockChiseledBookshelf());
        add(new BlockNetherDoor("crimson_door"));
        add(new BlockNetherDoor("warped_door"));
        SOUL_FIRE = add(new BlockSoulFire());
        SOUL_SOIL = add(new BlockSoulSoil());
        FROGSPAWN = add(new BlockFrogspawn());
        GRINDSTONE = add(new BlockGrindstone());
        LOOM = add(new BlockLoom());
        // MUD is always set here. FFDBiomes creates the mangrove swamp only if this field is
        // non-null when the biome registry event runs.
        MUD = add(new BlockMud());
        SCULK = add(new BlockSculk("sculk", MapColor.field_151646_E, 0.2F, SoundType.field_185851_d, 1));
        SCULK_SENSOR = add(new BlockSculkSensor());
        CALIBRATED_SCULK_SENSOR = add(new BlockSculkSensor.Calibrated());
        SCULK_SHRIEKER = add(new BlockSculkShrieker());
        add(new BlockSmallDripleaf());
        add(new BlockSnifferEgg());
        MANGROVE_LOG = add(new BlockSurfaceLog("mangrove_log", MapColor.field_151645_D));
        CHERRY_LOG = add(new BlockSurfaceLog("cherry_log", MapColor.field_151671_v));
        CHERRY_SAPLING = add(new BlockCherrySapling());
        // The leaves get a supplier rather than the sapling itself, so CHERRY_SAPLING is read only
        // when the supplier is called. By then it is already set, one line above.
        CHERRY_LEAVES = add(new BlockModernLeaves("cherry_leaves", SoundType.field_185850_c, () -> CHERRY_SAPLING) {
            @Override
            public void func_180655_c(IBlockState state, World world, BlockPos pos, Random random) {
                super.func_180655_c(state, world, pos, random);
                // One tick in ten a petal falls from just under the leaves.
                if (random.nextInt(10) == 0) FarmerFutureDelight.proxy.spawnCherryLeafParticle(world,
                        pos.func_177958_n() + random.nextDouble(), pos.func_177956_o() - 0.05D, pos.func_177952_p() + random.nextDouble());
            }
        });
        AZALEA = add(new BlockFutureFlower("azalea", false));
        FLOWERING_AZALEA = add(new BlockFutureFlower("flowering_azalea", false));
        add(new BlockAzaleaLeaves(false));
        add(new BlockAzaleaLeaves(true));
        add(new BlockNetherGoldOre());
        STONECUTTER = add(new BlockStonecutter());
        SWEET_BERRY_BUSH = add(new BlockSweetBerryBush());
        BAMBOO = add(new BlockBamboo());
        BAMBOO_SAPLING = add(new BlockBambooSapling());
        add(new BlockPitcherCrop());
        add(new BlockPitcherPlant());
        BEEHIVE = add(new BlockBeehive("beehive", 0.6F));
        BEE_NEST = add(new BlockBeehive("bee_nest", 0.3F));
        add(new BlockConduit());
        BUBBLE_COLUMN = add(new BlockBubbleColumn());
        POWDER_SNOW = add(new BlockPowderSnow());
        add(new BlockDecoratedPot());
        // Each wall takes its base block's default state, so the deepslate and blackstone blocks
        // above must already exist. The blackstone wall uses the constructor without a sound
        // argument.
        COBBLED_DEEPSLATE_WALL = add(new BlockModernWall("cobbled_deepslate_wall", COBBLED_DEEPSLATE.func_176223_P(), 3.5F, 6.0F, FFDSounds.DEEPSLATE));
        POLISHED_DEEPSLATE_WALL = add(new BlockModernWall("polished_deepslate_wall", POLISHED_DEEPSLATE.func_176223_P(), 3.5F, 6.0F, FFDSounds.DEEPSLATE));
        DEEPSLATE_BRICK_WALL = add(new BlockModernWall("deepslate_brick_wall", DEEPSLATE_BRICKS.func_176223_P(), 3.5F, 6.0F, FFDSounds.DEEPSLATE));
        DEEPSLATE_TILE_WALL = add(new BlockModernWall("deepslate_tile_wall", DEEPSLATE_TILES.func_176223_P(), 3.5F, 6.0F, FFDSounds.DEEPSLATE));
        POLISHED_BLACKSTONE_BRICK_WALL = add(new BlockModernWall("polished_blackstone_brick_wall", POLISHED_BLACKSTONE_BRICKS.func_176223_P(), 1.5F, 6.0F));
        List<Block> wallFans = new ArrayList<>();
        // The wall fans are created first because each floor fan in the next loop is handed its
        // wall fan.
        for (String coral : new String[] {"tube", "brain", "bubble", "fire", "horn"}) wallFans.add(add(new BlockCoralWallFan(coral + "_coral_wall_fan")));
        CORAL_WALL_FANS = wallFans.toArray(new Block[0]);
        // The coral plants and floor fans of the same five corals.
        List<Block> corals = new ArrayList<>();
        List<Block> fans = new ArrayList<>();
        for (String coral : new String[] {"tube", "brain", "bubble", "fire", "horn"}) {
            // Plant corals get null for the wall fan.
            corals.add(add(new BlockCoral(coral + "_coral", null)));
            // fans.size() is read before this add, so it equals the loop index. On the first pass,
            // tube_coral_fan is paired with wallFans.get(0), which is tube_coral_wall_fan; this
            // works because both loops use the same name order.
            fans.add(add(new BlockCoral(coral + "_coral_fan", wallFans.get(fans.size()))));
        }
        CORALS = corals.toArray(new Block[0]);
        CORAL_FANS = fans.toArray(new Block[0]);
        SEAGRASS = add(new BlockSeagrass());
        TALL_SEAGRASS = add(new BlockTallSeagrass());
        // Like packed ice, blue ice drops only to silk touch.
        BLUE_ICE = add(new BlockNetherBlock("blue_ice", Material.field_151598_x, SoundType.field_185853_f, 2.8F) {
            @Override
            public int func_149745_a(Random random) {
                return 0;
            }
        });
        // Writes a Block field directly on the instance after add() has recorded it. The list
        // holds the same object, so the change is in place when the block is registered.
        BLUE_ICE.field_149765_K = 0.989F;
        MOSS_CARPET = add(new BlockMossCarpet());
        add(new BlockBigDripleaf());
        add(new BlockBigDripleaf.Stem());
        LIGHT = add(new BlockLight());
        add(new BlockScaffolding());
        add(new BlockReinforcedDeepslate());
        SUSPICIOUS_SAND = add(new BlockSuspiciousSediment("suspicious_sand", Blocks.field_150354_m, MapColor.field_151658_d, SoundType.field_185855_h,
                FFDSounds.BRUSH_GENERIC, FFDSounds.BRUSH_GENERIC));
        add(new BlockSuspiciousSediment("suspicious_gravel", Blocks.field_150351_n, MapColor.field_151665_m, SoundType.field_185849_b,
                FFDSounds.BRUSH_GENERIC, FFDSounds.BRUSH_GENERIC));
        CARTOGRAPHY_TABLE = add(new BlockCartographyTable());
        LECTERN = add(new BlockLectern());
        add(new BlockSculkVein());
        add(new BlockGlowLichen());
        add(new BlockFutureCauldron(BlockFutureCauldron.Content.LAVA));
        add(new BlockFutureCauldron(BlockFutureCauldron.Content.POWDER_SNOW));
        BELL = add(new BlockBell());
        add(new BlockJigsaw());
        MANGROVE_PROPAGULE = add(new BlockMangrovePropagule());
        MANGROVE_LEAVES = add(new BlockMangroveLeaves());
        SCULK_CATALYST = add(new BlockSculkCatalyst());
        SMOKER = add(new BlockCookingFurnace(true));
        BLAST_FURNACE = add(new BlockCookingFurnace(false));
        CAVE_VINES = add(new BlockCaveVines("cave_vines"));
        CAVE_VINES_PLANT = add(new BlockCaveVinesBase("cave_vines_plant"));
        // Kept in a local with its own type because the candle cake constructor needs the
        // BlockCandle instance.
        BlockCandle candle = add(new BlockCandle("candle"));
        add(new BlockCandleCake("candle_cake", candle));
        // The Nether forest and lush cave blocks that are plain full blocks or small plants.
        CRIMSON_NYLIUM = add(new BlockNetherBlock("crimson_nylium", Material.field_151576_e, SoundType.field_185851_d, 0.4F));
        WARPED_NYLIUM = add(new BlockNetherBlock("warped_nylium", Material.field_151576_e, SoundType.field_185851_d, 0.4F));
        WARPED_WART_BLOCK = add(new BlockNetherBlock("warped_wart_block", Material.field_151577_b, FFDSounds.NETHER_WART, 1.0F));
        // The stems huge fungi grow, which the Nether block provider looks up by name.
        add(new BlockSurfaceLog("crimson_stem", MapColor.field_151655_K, FFDSounds.NETHER_WOOD));
        add(new BlockSurfaceLog("warped_stem", MapColor.field_151679_y, FFDSounds.NETHER_WOOD));
        // The field stores the result of the chained call, not add()'s return, so it depends on
        // that call returning the same block.
        SHROOMLIGHT = add(new BlockNetherBlock("shroomlight", Material.field_151577_b, SoundType.field_185850_c, 1.0F)).func_149715_a(1.0F);
        DRIED_KELP_BLOCK = add(new BlockNetherBlock("dried_kelp_block", Material.field_151577_b, SoundType.field_185850_c, 0.5F));
        MOSS_BLOCK = add(new BlockNetherBlock("moss_block", Material.field_151577_b, SoundType.field_185850_c, 0.1F));
        ROOTED_DIRT = add(new BlockNetherBlock("rooted_dirt", Material.field_151578_c, SoundType.field_185849_b, 0.5F));
        // These five reuse the flower class with false, like every flower here except the wither
        // rose.
        CRIMSON_FUNGUS = add(new BlockFutureFlower("crimson_fungus", false));
        WARPED_FUNGUS = add(new BlockFutureFlower("warped_fungus", false));
        CRIMSON_ROOTS = add(new BlockFutureFlower("crimson_roots", false));
        WARPED_ROOTS = add(new BlockFutureFlower("warped_roots", false));
        NETHER_SPROUTS = add(new BlockFutureFlower("nether_sprouts", false));
    }
}
