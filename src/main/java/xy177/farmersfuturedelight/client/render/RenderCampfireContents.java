/*
 * Draws the items stored on a campfire block entity as small flat items lying on top of the block,
 * up to one per array slot. The block's FACING property turns the slot layout with the block, so
 * each slot keeps the same spot relative to the block's front. Empty stacks leave their spot bare.
 */
package xy177.farmersfuturedelight.client.render;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.block.model.ItemCameraTransforms;
import net.minecraft.client.renderer.tileentity.TileEntitySpecialRenderer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumFacing;

import xy177.farmersfuturedelight.common.block.BlockCampfire;
import xy177.farmersfuturedelight.common.tile.TileEntityCampfire;

public class RenderCampfireContents extends TileEntitySpecialRenderer<TileEntityCampfire> {
    @Override
    public void func_192841_a(TileEntityCampfire te, double x, double y, double z, float partialTicks,
            int destroyStage, float alpha) {
        final ItemStack[] itemStacks = te.getRenderItems();
        final EnumFacing facing = te.func_145831_w().func_180495_p(te.func_174877_v())
                .func_177229_b(BlockCampfire.FACING);
        for (int index = 0; index < itemStacks.length; ++index) {
            final ItemStack item = itemStacks[index];
            // Empty slots are skipped before the matrix push, so every push below is matched by
            // the pop at the end of the same iteration.
            if (item.func_190926_b()) {
                continue;
            }
            // Addition binds tighter than &, so this is (slot + facing's horizontal index) wrapped
            // into 0..3. For example, slot 3 on a block whose facing has index 2 gives 5 & 3 = 1.
            final EnumFacing direction = EnumFacing.func_176731_b(index + facing.func_176736_b() & 0x3);
            GlStateManager.func_179094_E();
            // The same lift above the block's base is used for every item; only the rotations
            // below tell the slots apart.
            GlStateManager.func_179137_b(x + 0.5, y + 0.44921875, z + 0.5);
            GlStateManager.func_179114_b(-direction.func_185119_l(), 0.0F, 1.0F, 0.0F);
            // Tips the item from upright to lying flat on the top face.
            GlStateManager.func_179114_b(90.0F, 1.0F, 0.0F, 0.0F);
            // This offset is applied in the already-rotated frame and before scaling, so each
            // slot's item moves the same distance toward its own rotated direction.
            GlStateManager.func_179109_b(-0.3125F, -0.3125F, 0.0F);
            final float scale = 0.375f;
            GlStateManager.func_179152_a(scale, scale, scale);
            Minecraft.func_71410_x().func_175599_af().func_181564_a(item, ItemCameraTransforms.TransformType.FIXED);
            GlStateManager.func_179121_F();
        }
    }
}
