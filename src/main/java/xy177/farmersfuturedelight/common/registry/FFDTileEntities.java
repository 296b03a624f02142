/*
 * Maps the mod's tile entity classes to fixed ids in the farmers_future_delight namespace through
 * Forge's GameRegistry, so the game can create, save and reload each tile entity by its id. The
 * class has no state and cannot be instantiated. Its single static register method does all the
 * work and must be called during mod setup.
 */
package xy177.farmersfuturedelight.common.registry;

import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.registry.GameRegistry;

import xy177.farmersfuturedelight.common.tile.TileEntityBarrel;
import xy177.farmersfuturedelight.common.tile.TileEntityBeehive;
import xy177.farmersfuturedelight.common.tile.TileEntityBell;
import xy177.farmersfuturedelight.common.tile.TileEntityBrushable;
import xy177.farmersfuturedelight.common.tile.TileEntityCampfire;
import xy177.farmersfuturedelight.common.tile.TileEntityCartographyTable;
import xy177.farmersfuturedelight.common.tile.TileEntityCaveVines;
import xy177.farmersfuturedelight.common.tile.TileEntityChiseledBookshelf;
import xy177.farmersfuturedelight.common.tile.TileEntityComposter;
import xy177.farmersfuturedelight.common.tile.TileEntityConduit;
import xy177.farmersfuturedelight.common.tile.TileEntityCookingFurnace;
import xy177.farmersfuturedelight.common.tile.TileEntityDecoratedPot;
import xy177.farmersfuturedelight.common.tile.TileEntityGrindstone;
import xy177.farmersfuturedelight.common.tile.TileEntityHangingSign;
import xy177.farmersfuturedelight.common.tile.TileEntityJigsaw;
import xy177.farmersfuturedelight.common.tile.TileEntityLectern;
import xy177.farmersfuturedelight.common.tile.TileEntityNetherVines;
import xy177.farmersfuturedelight.common.tile.TileEntityPiglinHead;
import xy177.farmersfuturedelight.common.tile.TileEntitySculkCatalyst;
import xy177.farmersfuturedelight.common.tile.TileEntitySculkSensor;
import xy177.farmersfuturedelight.common.tile.TileEntitySculkShrieker;
import xy177.farmersfuturedelight.common.tile.TileEntityStonecutter;

/**
 * Has no fields of its own; the class-to-id mappings live in Forge's registry once register has
 * run.
 */
public final class FFDTileEntities {
    /**
     * The private constructor keeps this a static-only holder, since nothing here needs an
     * instance.
     */
    private FFDTileEntities() {}

    /**
     * Registers twenty-two classes, one call per line. Each ResourceLocation becomes the id
     * written into a tile entity's saved data, so these calls should run before any world holding
     * these blocks is loaded.
     */
    public static void register() {
        // Every entry uses the same namespace string with its own lowercase path. Changing a path
        // after worlds are saved leaves stored tile entities carrying an id that no class answers
        // to.
        GameRegistry.registerTileEntity(TileEntityBrushable.class, new ResourceLocation("farmers_future_delight", "brushable_block"));
        GameRegistry.registerTileEntity(TileEntityDecoratedPot.class, new ResourceLocation("farmers_future_delight", "decorated_pot"));
        GameRegistry.registerTileEntity(TileEntityChiseledBookshelf.class, new ResourceLocation("farmers_future_delight", "chiseled_bookshelf"));
        GameRegistry.registerTileEntity(TileEntityPiglinHead.class, new ResourceLocation("farmers_future_delight", "piglin_head"));
        GameRegistry.registerTileEntity(TileEntityHangingSign.class, new ResourceLocation("farmers_future_delight", "hanging_sign"));
        GameRegistry.registerTileEntity(TileEntitySculkCatalyst.class, new ResourceLocation("farmers_future_delight", "sculk_catalyst"));
        GameRegistry.registerTileEntity(TileEntitySculkSensor.class, new ResourceLocation("farmers_future_delight", "sculk_sensor"));
        GameRegistry.registerTileEntity(TileEntitySculkShrieker.class, new ResourceLocation("farmers_future_delight", "sculk_shrieker"));
        GameRegistry.registerTileEntity(TileEntityJigsaw.class, new ResourceLocation("farmers_future_delight", "jigsaw"));
        // Each path must be unique within the namespace, because two classes under one id could
        // not both be restored from saved data.
        GameRegistry.registerTileEntity(TileEntityCampfire.class, new ResourceLocation("farmers_future_delight", "campfire"));
        GameRegistry.registerTileEntity(TileEntityCookingFurnace.class, new ResourceLocation("farmers_future_delight", "cooking_furnace"));
        GameRegistry.registerTileEntity(TileEntityComposter.class, new ResourceLocation("farmers_future_delight", "composter"));
        GameRegistry.registerTileEntity(TileEntityBarrel.class, new ResourceLocation("farmers_future_delight", "barrel"));
        GameRegistry.registerTileEntity(TileEntityStonecutter.class, new ResourceLocation("farmers_future_delight", "stonecutter"));
        GameRegistry.registerTileEntity(TileEntityGrindstone.class, new ResourceLocation("farmers_future_delight", "grindstone"));
        GameRegistry.registerTileEntity(TileEntityCartographyTable.class, new ResourceLocation("farmers_future_delight", "cartography_table"));
        GameRegistry.registerTileEntity(TileEntityLectern.class, new ResourceLocation("farmers_future_delight", "lectern"));
        GameRegistry.registerTileEntity(TileEntityBell.class, new ResourceLocation("farmers_future_delight", "bell"));
        GameRegistry.registerTileEntity(TileEntityBeehive.class, new ResourceLocation("farmers_future_delight", "beehive"));
        GameRegistry.registerTileEntity(TileEntityCaveVines.class, new ResourceLocation("farmers_future_delight", "cave_vines"));
        GameRegistry.registerTileEntity(TileEntityNetherVines.class, new ResourceLocation("farmers_future_delight", "nether_vines"));
        // A new tile entity class needs its own line here. Without a mapping, the game cannot
        // write that class to saved data under an id.
        GameRegistry.registerTileEntity(TileEntityConduit.class, new ResourceLocation("farmers_future_delight", "conduit"));
    }
}
