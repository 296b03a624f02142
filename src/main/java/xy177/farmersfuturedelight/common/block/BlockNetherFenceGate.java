/*
 * A fence gate that repeats the parent gate's click and redstone logic so each instance can play
 * its own open and close sounds. playGateSound chooses between them from the resulting open state.
 * Oak is the plank type passed to the parent.
 */
package xy177.farmersfuturedelight.common.block;

import net.minecraft.block.Block;
import net.minecraft.block.BlockFenceGate;
import net.minecraft.block.BlockPlanks;
import net.minecraft.block.SoundType;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.common.FFDCreativeTab;
import xy177.farmersfuturedelight.common.registry.FFDSounds;

public class BlockNetherFenceGate extends BlockFenceGate {
    private final SoundEvent openSound;
    private final SoundEvent closeSound;

    public BlockNetherFenceGate(String name) {
        this(name, FFDSounds.NETHER_WOOD, FFDSounds.NETHER_WOOD_FENCE_GATE_OPEN, FFDSounds.NETHER_WOOD_FENCE_GATE_CLOSE);
    }

    /**
     * Hardness 2.0 and blast resistance 3.0.
     */
    public BlockNetherFenceGate(String name, SoundType sound, SoundEvent openSound, SoundEvent closeSound) {
        super(BlockPlanks.EnumType.OAK);
        this.openSound = openSound;
        this.closeSound = closeSound;

        setRegistryName("farmers_future_delight", name);
        func_149663_c("farmers_future_delight." + name);
        func_149647_a(FFDCreativeTab.INSTANCE);
        func_149711_c(2.0F);
        func_149752_b(3.0F);
        func_149672_a(sound);
    }

    @Override
    public boolean func_180639_a(World world, BlockPos pos, IBlockState state, EntityPlayer player, EnumHand hand, EnumFacing facing, float hitX, float hitY, float hitZ) {
        // Closing only clears the open flag. Opening first turns the gate to swing away from the
        // player: a player looking north at a gate facing south makes it face north before it
        // opens.
        if (state.func_177229_b(field_176466_a)) {
            state = state.func_177226_a(field_176466_a, false);
        } else {
            EnumFacing playerFacing = EnumFacing.func_176733_a(player.field_70177_z);
            if (state.func_177229_b(field_185512_D) == playerFacing.func_176734_d()) {
                state = state.func_177226_a(field_185512_D, playerFacing);
            }
            state = state.func_177226_a(field_176466_a, true);
        }

        // Flag 10 syncs the change to clients and re-renders. The sound follows the new open state
        // and leaves out the clicking player, whose client plays it itself.
        world.func_180501_a(pos, state, 10);
        playGateSound(player, world, pos, state.func_177229_b(field_176466_a));
        return true;
    }

    @Override
    public void func_189540_a(IBlockState state, World world, BlockPos pos, Block changedBlock, BlockPos fromPos) {
        // Redstone is evaluated on the server only.
        if (world.field_72995_K) {
            return;
        }

        boolean powered = world.func_175640_z(pos);
        if (state.func_177229_b(field_176465_b).booleanValue() != powered) {
            // A change in power sets both powered and open to the new value with flag 2, so
            // gaining power opens the gate and losing it closes it. The sound plays only if the
            // open state really changed, so a hand-opened gate that becomes powered stays silent.
            world.func_180501_a(pos, state.func_177226_a(field_176465_b, powered).func_177226_a(field_176466_a, powered), 2);
            if (state.func_177229_b(field_176466_a).booleanValue() != powered) {
                playGateSound(null, world, pos, powered);
            }
        }
    }

    private void playGateSound(EntityPlayer player, World world, BlockPos pos, boolean open) {
        world.func_184133_a(player, pos, open ? openSound : closeSound, SoundCategory.BLOCKS, 1.0F, world.field_73012_v.nextFloat() * 0.1F + 0.9F);
    }
}
