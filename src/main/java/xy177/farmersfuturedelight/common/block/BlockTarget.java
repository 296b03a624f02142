/*
 * Turns projectile impacts into a redstone signal. A Forge event handler catches block hits on the
 * server and passes them to hit. That method measures how far the impact point lies from the
 * centre of the struck face, stores a power of 1 to 15 in the block state and schedules a tick,
 * and the tick sets the power back to 0. The emitted signal, the saved metadata and the guard
 * against repeat hits all read the same POWER value, so it must be 0 exactly when the target is
 * idle.
 */
package xy177.farmersfuturedelight.common.block;

import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyInteger;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.entity.projectile.EntityArrow;
import net.minecraft.entity.projectile.EntityThrowable;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import xy177.farmersfuturedelight.common.FFDCreativeTab;
import xy177.farmersfuturedelight.common.advancement.FFDAdvancements;

// A projectile striking the target powers it with a strength that grows the closer the hit was to
// the centre of the face; an arrow keeps it powered for twenty ticks, anything else for eight.
@Mod.EventBusSubscriber(modid = "farmers_future_delight")
public final class BlockTarget extends Block {

    /**
     * Power 0 means idle; it doubles as the metadata, so its 0..15 range exactly fills the four
     * meta bits.
     */
    public static final PropertyInteger POWER = PropertyInteger.func_177719_a("power", 0, 15);

    public BlockTarget() {
        super(Material.field_151577_b);
        setRegistryName("farmers_future_delight", "target");
        func_149663_c("farmers_future_delight.target");
        func_149647_a(FFDCreativeTab.INSTANCE);
        func_149711_c(0.5f);
        func_149672_a(SoundType.field_185850_c);
        // Starts unpowered so a freshly placed target emits nothing.
        func_180632_j(this.field_176227_L.func_177621_b().func_177226_a(POWER, 0));
    }

    // A projectile that strikes a target block on the server hits it.
    @SubscribeEvent
    public static void onProjectileImpact(ProjectileImpactEvent event) {
        Entity projectile = event.getEntity();
        RayTraceResult hit = event.getRayTraceResult();
        // Client worlds, missing results and entity hits are ignored, so the state change and the
        // advancement happen once, on the server.
        if (projectile.field_70170_p.field_72995_K || hit == null || hit.field_72313_a != RayTraceResult.Type.BLOCK) return;
        IBlockState state = projectile.field_70170_p.func_180495_p(hit.func_178782_a());
        if (state.func_177230_c() instanceof BlockTarget) ((BlockTarget) state.func_177230_c()).hit(projectile.field_70170_p, state, hit, projectile);
    }

    // Powers the target from a projectile hit, unless it is already powered or a tick is pending.
    public void hit(World world, IBlockState state, RayTraceResult hit, Entity projectile) {
        BlockPos pos = hit.func_178782_a();

        // Checking the pending tick as well as the power keeps a second hit during the powered
        // window from overwriting the strength or rescheduling the reset.
        if (world.func_184145_b(pos, this) || state.func_177229_b(POWER) != 0) {
            // Already pending or powered: nothing to do.
            return;
        }

        Vec3d point = hit.field_72307_f;
        // Each value is the distance of the impact coordinate from the middle of its block along
        // that axis, from 0 at the centre to 0.5 at an edge; x = 10.5 gives 0 and x = 10.9 gives
        // 0.4.
        double dx = Math.abs(point.field_72450_a - Math.floor(point.field_72450_a) - 0.5);
        double dy = Math.abs(point.field_72448_b - Math.floor(point.field_72448_b) - 0.5);
        double dz = Math.abs(point.field_72449_c - Math.floor(point.field_72449_c) - 0.5);

        double offset;
        EnumFacing.Axis axis = hit.field_178784_b.func_176740_k();

        // The coordinate along the face normal sits on the block boundary, so only the other two
        // count and the larger decides; for a hit on a north face with dx 0 and dy 0.3, offset is
        // 0.3, 15 × (1 − 0.6) = 6 rounds up to strength 6, a dead-centre hit gives 15 and an edge
        // hit gives 0, raised to 1.
        if (axis == EnumFacing.Axis.X) {
            offset = Math.max(dy, dz);
        } else if (axis == EnumFacing.Axis.Y) {
            offset = Math.max(dx, dz);
        } else {
            offset = Math.max(dx, dy);
        }

        // A stronger signal the closer the projectile was to the centre, but at least 1.
        int strength = Math.max(1, MathHelper.func_76143_f(15.0 * (1.0 - 2.0 * offset)));

        // Only arrows and throwables report who fired them.
        Entity shooter = projectile instanceof EntityArrow ? ((EntityArrow) projectile).field_70250_c
                : (projectile instanceof EntityThrowable ? ((EntityThrowable) projectile).func_85052_h() : null);

        // A bullseye by a player at least thirty blocks away horizontally grants the advancement.
        if (!world.field_72995_K && strength == 15 && shooter instanceof EntityPlayerMP
                && (shooter.field_70165_t - point.field_72450_a) * (shooter.field_70165_t - point.field_72450_a)
                + (shooter.field_70161_v - point.field_72449_c) * (shooter.field_70161_v - point.field_72449_c) >= 30.0 * 30.0) {
            // Reached only on a full-strength hit; the squared horizontal distance is compared
            // with 30 squared, so no square root is needed.
            FFDAdvancements.BULLSEYE.trigger((EntityPlayerMP) shooter);
        }

        // Flag 3 notifies neighbours, so adjacent redstone sees the new power, and sends the
        // change to clients.
        world.func_180501_a(pos, state.func_177226_a(POWER, strength), 3);
        // Until this tick runs, the pending check above rejects new hits; once it has run the
        // power is back at 0 and the next hit can power the target again.
        world.func_175684_a(pos, this, projectile instanceof EntityArrow ? 20 : 8);
    }

    /**
     * Marks the block as a redstone source so neighbours ask it for power.
     */
    public boolean func_149744_f(IBlockState state) {
        return true;
    }

    /**
     * The weak signal equals the stored power on every side, so it is 0 while idle.
     */
    public int func_180656_a(IBlockState state, IBlockAccess world, BlockPos pos, EnumFacing side) {
        return state.func_177229_b(POWER);
    }

    // ------------------------------------------------------------------ Ticking

    @Override
    public void func_180650_b(World world, BlockPos pos, IBlockState state, Random random) {
        // The scheduled reset; a target already at 0 is left alone, which avoids a needless state
        // write and neighbour update.
        if (state.func_177229_b(POWER) != 0) {
            world.func_180501_a(pos, state.func_177226_a(POWER, 0), 3);
        }
    }

    /**
     * A target added with nonzero power and no pending reset would never be cleared by a tick, so
     * it is zeroed at once; flag value 18 does not include the bit 1 that the tick path's value 3
     * uses to notify neighbours.
     */
    @Override
    public void func_176213_c(World world, BlockPos pos, IBlockState state) {
        if (!world.field_72995_K && state.func_177229_b(POWER) != 0 && !world.func_184145_b(pos, this)) {
            world.func_180501_a(pos, state.func_177226_a(POWER, 0), 18);
        }
    }

    // ------------------------------------------------------------------ State

    protected BlockStateContainer func_180661_e() {
        // POWER is the only property, so each of the sixteen states pairs with one meta value.
        return new BlockStateContainer(this, POWER);
    }

    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(POWER);
    }

    /**
     * Masking keeps any int inside the property's range, e.g. 17 becomes power 1, and meta from
     * the method above round-trips unchanged.
     */
    public IBlockState func_176203_a(int meta) {
        return this.func_176223_P().func_177226_a(POWER, meta & 15);
    }
}
