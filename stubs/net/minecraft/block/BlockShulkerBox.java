// Stand-in for Minecraft 1.12.2's net.minecraft.block.BlockShulkerBox: only what the mod calls, doing the least that lets it run.
package net.minecraft.block;

public class BlockShulkerBox extends BlockContainer {
    public BlockShulkerBox(net.minecraft.item.EnumDyeColor color) {
        super(net.minecraft.block.material.Material.field_151576_e);
    }

    public net.minecraft.tileentity.TileEntity func_149915_a(net.minecraft.world.World world, int meta) {
        // Minecraft returns a new shulker box tile entity.
        return null;
    }

    /** The shulker box block of the colour, looked up by its game name. */
    public static Block func_190952_a(net.minecraft.item.EnumDyeColor color) {  // getBlockByColor
        return net.minecraftforge.fml.common.registry.ForgeRegistries.BLOCKS.getValue(new net.minecraft.util.ResourceLocation(color.func_176610_l() + "_shulker_box"));
    }

}
