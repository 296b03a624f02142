/*
 * Block item for a flower. When the clicked block is an empty vanilla flower pot, it finds the
 * mod's potted block whose plant is this flower and swaps the pot for it. In every other case it
 * defers to normal block placement.
 */
package xy177.farmersfuturedelight.common.item;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemBlock;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.tileentity.TileEntityFlowerPot;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.common.block.BlockPottedNetherPlant;
import xy177.farmersfuturedelight.common.registry.FFDBlocks;

/**
 * A flower's block item that pots itself: used on an empty flower pot it becomes the flower's
 * potted block; anywhere else it places the flower.
 */
public class ItemPottableFlower extends ItemBlock {
    public ItemPottableFlower(Block flower) {
        super(flower);
        // The item takes its flower block's registry name.
        setRegistryName(flower.getRegistryName());
    }

    @Override
    public EnumActionResult func_180614_a(EntityPlayer player, World world, BlockPos pos, EnumHand hand, EnumFacing facing, float hitX, float hitY, float hitZ) {
        TileEntity tile = world.func_175625_s(pos);
        Block potted = potted();
        // Falls back to placing when this flower has no potted block, the clicked block is not a
        // flower pot, the pot has no tile entity, or the pot already holds an item.
        if (potted == null || world.func_180495_p(pos).func_177230_c() != Blocks.field_150457_bL || !(tile instanceof TileEntityFlowerPot)
                || !((TileEntityFlowerPot) tile).func_184403_b().func_190926_b())
            return super.func_180614_a(player, world, pos, hand, facing, hitX, hitY, hitZ);
        // Only the server changes the block and the stack; the client still returns SUCCESS, so no
        // normal placement runs there either.
        if (!world.field_72995_K) {
            world.func_180501_a(pos, potted.func_176223_P(), 3);
            if (!player.field_71075_bZ.field_75098_d) player.func_184586_b(hand).func_190918_g(1);
        }
        return EnumActionResult.SUCCESS;
    }

    /**
     * Scans every block from FFDBlocks.all() on each use and returns the first potted nether plant
     * wrapping this flower, or null.
     */
    private Block potted() {
        for (Block block : FFDBlocks.all())
            if (block instanceof BlockPottedNetherPlant && ((BlockPottedNetherPlant) block).getPlant() == field_150939_a) return block;
        return null;
    }
}
