// Stand-in for Minecraft 1.12.2's net.minecraft.block.BlockPressurePlate: a wooden or stone pressure plate, powered or not.
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.SoundEvents;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class BlockPressurePlate extends BlockBasePressurePlate {
    public static final PropertyBool field_176580_a = PropertyBool.func_177716_a("powered");

    /**
     * Stored but never read in this stub. Minecraft's plate uses it to choose whether any entity
     * or only living ones press it.
     */
    private final Sensitivity sensitivity;

    protected BlockPressurePlate(Material material, Sensitivity sensitivity) {
        super(material);
        this.sensitivity = sensitivity;
        presetDefault(field_176580_a, false);
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, field_176580_a);
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        return func_176223_P().func_177226_a(field_176580_a, meta == 1);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(field_176580_a) ? 1 : 0;
    }

    @Override
    protected void func_185507_b(World world, BlockPos pos) {
        // Plays the same sound event whatever the material, where Minecraft picks the wooden or
        // stone click by material; volume and pitch match.
        world.func_184133_a(null, pos, SoundEvents.field_187731_t, SoundCategory.BLOCKS, 0.3F, 0.8F);
    }

    @Override
    protected void func_185508_c(World world, BlockPos pos) {
        world.func_184133_a(null, pos, SoundEvents.field_187731_t, SoundCategory.BLOCKS, 0.3F, 0.7F);
    }

    public static enum Sensitivity {
        EVERYTHING,
        MOBS
    }
}
