package xy177.farmersfuturedelight.common.block;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.FarmerFutureDelight;
import xy177.farmersfuturedelight.common.registry.FFDStats;

/**
 * The smithing table: a workstation block that opens the smithing screen (GUI 6) on use.
 */
public class BlockSmithingTable extends BlockWorkstation {

    public BlockSmithingTable() {
        super("smithing_table");
    }

    @Override
    public boolean func_180639_a(World world, BlockPos pos, IBlockState state, EntityPlayer player, EnumHand hand, EnumFacing facing, float hitX, float hitY, float hitZ) {
        // As with the other workstations, the screen opens and the stat counts on the server only.
        // GUI id 6 is the smithing table's id in the mod's GUI handler.
        if (!world.field_72995_K) {
            player.openGui(FarmerFutureDelight.instance, 6, world, pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p());
            player.func_71029_a(FFDStats.SMITHING_TABLE_INTERACTION);
        }
        // Returns true on both sides, so the client also treats the click as used and the held
        // item is not used on the block.
        return true;
    }
}
