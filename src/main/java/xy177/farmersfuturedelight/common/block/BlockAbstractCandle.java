/*
 * Gives lit-or-unlit candle blocks their shared behaviour: a LIT flag, a right-click handler that
 * lights or puts out, light that grows with the candle count, and flame particles at offsets each
 * subclass supplies. No block state container is built here, so a subclass must add LIT to its own
 * state, because the light, particle and click code all read it. handleLightingInteraction only
 * changes LIT, and the light and particle methods pick up the new value from the state.
 */
package xy177.farmersfuturedelight.common.block;

import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.init.SoundEvents;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumHand;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

/**
 * What candles and candle cakes share: the LIT state, lighting with flint and steel or a fire
 * charge, putting out with an empty hand, and three light levels per lit candle.
 */
public abstract class BlockAbstractCandle extends Block {
    public static final PropertyBool LIT = PropertyBool.func_177716_a("lit");

    protected BlockAbstractCandle(Material material) {
        super(material);
    }

    /**
     * True only while LIT is false, so a lit candle can't be lit again and the flint or fire
     * charge is not used up.
     */
    public boolean canLight(IBlockState state) {
        return !state.func_177229_b(LIT);
    }

    /** Lights or puts out the candles for a right click; true when the click was used. */
    public boolean handleLightingInteraction(World world, BlockPos pos, IBlockState state, EntityPlayer player, EnumHand hand) {
        ItemStack held = player.func_184586_b(hand);
        // Flint and steel and a fire charge both light a candle; the sound and the cost depend on
        // which one was used.
        boolean flint = held.func_77973_b() == Items.field_151033_d;
        boolean charge = held.func_77973_b() == Items.field_151059_bz;
        if ((flint || charge) && canLight(state)) {
            // The pitch is random between 0.8 and 1.2.
            world.func_184133_a(player, pos, flint ? SoundEvents.field_187649_bu : SoundEvents.field_187616_bj, SoundCategory.BLOCKS, 1.0F,
                    world.field_73012_v.nextFloat() * 0.4F + 0.8F);
            // Flag 11 is 1 | 2 | 8: update the neighbours, send the change to clients and
            // re-render on the main thread.
            world.func_180501_a(pos, state.func_177226_a(LIT, true), 11);
            // Players in creative mode pay nothing; flint and steel loses one durability and a
            // fire charge is used up.
            if (!player.field_71075_bZ.field_75098_d) {
                if (flint) held.func_77972_a(1, player);
                else held.func_190918_g(1);
            }
            return true;
        }
        // Only an empty hand puts candles out. Any other item on a lit candle, including flint and
        // steel, falls through to false.
        if (held.func_190926_b() && state.func_177229_b(LIT)) {
            // A null player plays the sound for everyone nearby, the clicker included.
            world.func_184133_a(null, pos, SoundEvents.field_187646_bt, SoundCategory.BLOCKS, 1.0F, 1.0F);
            world.func_180501_a(pos, state.func_177226_a(LIT, false), 11);
            return true;
        }
        return false;
    }

    protected abstract Vec3d[] getParticleOffsets(IBlockState state);

    /**
     * Each lit candle adds 3 light, so a subclass with more candles overrides this; for example, 4
     * lit candles give 12.
     */
    protected int getCandleCount(IBlockState state) {
        return 1;
    }

    @Override
    public int getLightValue(IBlockState state, IBlockAccess world, BlockPos pos) {
        // Reads the state in the world, and uses the given state only when another block stands at
        // pos.
        IBlockState actual = world.func_180495_p(pos);
        if (actual.func_177230_c() != this) actual = state;
        return actual.func_177229_b(LIT) ? 3 * getCandleCount(actual) : 0;
    }

    @Override
    public void func_180655_c(IBlockState state, World world, BlockPos pos, Random rand) {
        if (!state.func_177229_b(LIT)) return;
        // Spawns one flame at each offset, with smoke beside it on about 30% of calls.
        for (Vec3d offset : getParticleOffsets(state)) {
            double x = pos.func_177958_n() + offset.field_72450_a;
            double y = pos.func_177956_o() + offset.field_72448_b;
            double z = pos.func_177952_p() + offset.field_72449_c;
            if (rand.nextFloat() < 0.3F) world.func_175688_a(EnumParticleTypes.SMOKE_NORMAL, x, y, z, 0.0D, 0.0D, 0.0D);
            world.func_175688_a(EnumParticleTypes.FLAME, x, y, z, 0.0D, 0.0D, 0.0D);
        }
    }

    @Override
    public boolean func_149662_c(IBlockState state) {
        return false;
    }

    @Override
    public boolean func_149686_d(IBlockState state) {
        return false;
    }
}
