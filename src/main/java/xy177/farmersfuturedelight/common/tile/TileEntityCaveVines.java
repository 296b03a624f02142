/*
 * Stores an optional growth age for a cave vine block, clamped to 0 to 25 and written to NBT under
 * AGE_KEY only once it has been set.
 */
package xy177.farmersfuturedelight.common.tile;

import net.minecraft.block.state.IBlockState;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.world.World;

public class TileEntityCaveVines extends TileEntity
{
    private static final String AGE_KEY = "Age";
    // -1 means no age has been stored yet
    private int age = -1;

    @Override
    public boolean shouldRefresh(World world, BlockPos pos, IBlockState oldState, IBlockState newState)
    {
        // Survives block state changes; only a different block drops the stored age.
        return oldState.func_177230_c() != newState.func_177230_c();
    }

    public int getAge()
    {
        return age;
    }

    public void setAge(int age)
    {
        // Out-of-range ages are clamped; for example, 30 becomes 25 and -4 becomes 0.
        this.age = MathHelper.func_76125_a(age, 0, 25);
        func_70296_d();
    }

    @Override
    public NBTTagCompound func_189515_b(NBTTagCompound compound)
    {
        super.func_189515_b(compound);
        // An unset age is left out of the tag, so it reads back as -1.
        if (age >= 0) compound.func_74768_a(AGE_KEY, age);
        return compound;
    }

    @Override
    public void func_145839_a(NBTTagCompound compound)
    {
        super.func_145839_a(compound);
        // Type 3 is the NBT int type; a stored value is clamped the same way setAge clamps.
        age = compound.func_150297_b(AGE_KEY, 3) ? MathHelper.func_76125_a(compound.func_74762_e(AGE_KEY), 0, 25) : -1;
    }
}
