/*
 * Maps GUI ids to workstation screens. On the server it looks up the tile entity at the given
 * position and returns a container only when the id, the tile's type and its player check all
 * agree; returning null opens nothing. On the client the id and position go to the proxy, which
 * has to understand the same numbers.
 */
package xy177.farmersfuturedelight.common.network;

import javax.annotation.Nullable;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.network.IGuiHandler;

import xy177.farmersfuturedelight.FarmerFutureDelight;
import xy177.farmersfuturedelight.common.inventory.ContainerCartographyTable;
import xy177.farmersfuturedelight.common.inventory.ContainerCookingFurnace;
import xy177.farmersfuturedelight.common.inventory.ContainerGrindstone;
import xy177.farmersfuturedelight.common.inventory.ContainerLectern;
import xy177.farmersfuturedelight.common.inventory.ContainerLoom;
import xy177.farmersfuturedelight.common.inventory.ContainerSmithingTable;
import xy177.farmersfuturedelight.common.inventory.ContainerStonecutter;
import xy177.farmersfuturedelight.common.tile.TileEntityCartographyTable;
import xy177.farmersfuturedelight.common.tile.TileEntityCookingFurnace;
import xy177.farmersfuturedelight.common.tile.TileEntityGrindstone;
import xy177.farmersfuturedelight.common.tile.TileEntityLectern;
import xy177.farmersfuturedelight.common.tile.TileEntityStonecutter;

public class FFDGuiHandler implements IGuiHandler {
    /**
     * The server branches below and the client proxy both receive these numbers, so changing one
     * alters which screen an id opens.
     */
    public static final int COOKING_FURNACE = 0;
    public static final int STONECUTTER = 1;
    public static final int GRINDSTONE = 2;
    public static final int CARTOGRAPHY_TABLE = 3;
    public static final int LOOM = 4;
    public static final int LECTERN = 5;
    public static final int SMITHING_TABLE = 6;

    @Nullable
    @Override
    public Object getServerGuiElement(int ID, EntityPlayer player, World world, int x, int y, int z) {
        // Fetched once before branching; it may be null or an unrelated tile, and the instanceof
        // tests reject both.
        TileEntity tileEntity = world.func_175625_s(new BlockPos(x, y, z));
        // Each tile branch needs all three conditions; an id paired with the wrong tile type falls
        // through to the final null.
        if (ID == COOKING_FURNACE && tileEntity instanceof TileEntityCookingFurnace && ((TileEntityCookingFurnace) tileEntity).func_70300_a(player)) {
            return new ContainerCookingFurnace(player.field_71071_by, (TileEntityCookingFurnace) tileEntity);
        } else if (ID == STONECUTTER && tileEntity instanceof TileEntityStonecutter && ((TileEntityStonecutter) tileEntity).func_70300_a(player)) {
            return new ContainerStonecutter(player.field_71071_by, (TileEntityStonecutter) tileEntity);
        } else if (ID == GRINDSTONE && tileEntity instanceof TileEntityGrindstone && ((TileEntityGrindstone) tileEntity).func_70300_a(player)) {
            return new ContainerGrindstone(player.field_71071_by, (TileEntityGrindstone) tileEntity);
        } else if (ID == CARTOGRAPHY_TABLE && tileEntity instanceof TileEntityCartographyTable && ((TileEntityCartographyTable) tileEntity).func_70300_a(player)) {
            return new ContainerCartographyTable(player.field_71071_by, (TileEntityCartographyTable) tileEntity);
        } else if (ID == LOOM) {
            // The loom needs no tile entity: its container is built from the world and position,
            // and no player check runs in this branch.
            return new ContainerLoom(player.field_71071_by, world, new BlockPos(x, y, z));
        } else if (ID == LECTERN && tileEntity instanceof TileEntityLectern && ((TileEntityLectern) tileEntity).isUsableByPlayer(player)) {
            // The lectern container is built from the tile alone and is not given the player's
            // inventory.
            return new ContainerLectern((TileEntityLectern) tileEntity);
        } else if (ID == SMITHING_TABLE) {
            // The container is created first because its own func_75145_c check needs an instance;
            // a false result yields null.
            ContainerSmithingTable container = new ContainerSmithingTable(player.field_71071_by, world, new BlockPos(x, y, z));
            return container.func_75145_c(player) ? container : null;
        } else {
            return null;
        }
    }

    @Nullable
    @Override
    public Object getClientGuiElement(int id, EntityPlayer player, World world, int x, int y, int z) {
        // No server-side checks are repeated here; the proxy receives the id, player, world and
        // position as a BlockPos.
        return FarmerFutureDelight.proxy.getWorkstationGui(id, player, world, new BlockPos(x, y, z));
    }
}
