/*
 * Keeps an optional age for a vine block, clamped to 0–25, where -1 means no age has been set; the
 * value is saved under Age only when set, and the tile survives state changes of the same block.
 */
package xy177.farmersfuturedelight.common.tile;

import net.minecraft.block.state.IBlockState;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.world.World;

public class TileEntityNetherVines extends TileEntity {
    private static final String AGE_KEY = "Age";
    private int age = -1;

    @Override
    public boolean shouldRefresh(World world, BlockPos pos, IBlockState oldState, IBlockState newState) {
        return oldState.func_177230_c() != newState.func_177230_c();
    }

    public int getAge() {
        return this.age;
    }

    public void setAge(int age) {
        this.age = MathHelper.func_76125_a(age, 0, 25);
        this.func_70296_d();
    }

    @Override
    public NBTTagCompound func_189515_b(NBTTagCompound compound) {
        super.func_189515_b(compound);
        // An unset age writes nothing, so loading finds no Age key and restores -1.
        if (this.age >= 0) {
            compound.func_74768_a(AGE_KEY, this.age);
        }
        return compound;
    }

    @Override
    public void func_145839_a(NBTTagCompound compound) {
        super.func_145839_a(compound);
        // Type 3 matches only an integer tag, and a loaded value is clamped like setAge.
        this.age = compound.func_150297_b(AGE_KEY, 3) ? MathHelper.func_76125_a(compound.func_74762_e(AGE_KEY), 0, 25) : -1;
    }
}
