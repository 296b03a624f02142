/*
 * Drives a ringing bell's swing animation and its reaction to raiders, on both the server and the
 * client. ring() records the direction and queues block event 1. That event's handler,
 * func_145842_c, restarts the swing, rescans nearby living entities and alerts villagers. The
 * per-tick func_73660_a then advances the 50-tick swing; once a raider within 32 blocks is seen at
 * swing tick 5, it runs a 40-tick resonance ending in finishResonating. That method applies a
 * 60-tick effect to raiders on the server and draws particle trails on the client. Only the
 * powered flag is written to NBT here.
 */
package xy177.farmersfuturedelight.common.tile;

import java.util.List;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.init.MobEffects;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.potion.PotionEffect;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.ITickable;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.common.FFDConfig;
import xy177.farmersfuturedelight.common.block.BlockBell;
import xy177.farmersfuturedelight.common.raid.FFDRaidCaptains;
import xy177.farmersfuturedelight.common.raid.FFDRaidVillagers;
import xy177.farmersfuturedelight.common.registry.FFDRaidContent;

/**
 * Synced bell animation state.
 *
 * <p>Animation: on client, {@link #getTicks(float)} interpolates {@link #ticks} for render.
 * On {@link #func_73660_a()}, after the ring phase, raiders in {@link #nearbyEntities} make the bell
 * resonate, after which they are highlighted.
 * <p>Refresh: {@link #shouldRefresh(World, BlockPos, IBlockState, IBlockState)}; sync
 * {@link #func_145842_c(int, int)} treats event ID 1 as "start ring and scan".
 */
public class TileEntityBell extends TileEntity implements ITickable {

    private int ticks;
    private boolean shaking;
    private boolean powered;
    private EnumFacing direction = EnumFacing.NORTH;

    private long lastRingTimestamp;
    /**
     * Cached scan result shared by hasNearbyRaider and finishResonating; it stays null until the
     * first ring event, which is why both readers check for null.
     */
    private List<EntityLivingBase> nearbyEntities;
    private boolean resonating;
    /**
     * Counts 0 to 40 during a resonance and stays at 40 afterwards, so no later tick can start a
     * second resonance until the next ring event resets it to 0.
     */
    private int resonationTicks;

    public boolean shouldRefresh(World world, BlockPos pos, IBlockState oldState, IBlockState newState) {
        // Returning false for a mere state change keeps this tile entity, with its animation and
        // cached scan, when only block properties change; a different block replaces it.
        return oldState.func_177230_c() != newState.func_177230_c();
    }

    public void ring(EnumFacing direction) {
        this.direction = direction;
        this.ticks = 0;
        this.shaking = true;
        // Queues block event 1 with the facing index as its parameter; the world delivers it to
        // func_145842_c, which performs the actual restart and scan.
        this.field_145850_b.func_175641_c(this.field_174879_c, this.field_145850_b.func_180495_p(this.field_174879_c).func_177230_c(), 1, direction.func_176745_a());
    }

    public boolean isPowered() {
        return powered;
    }

    public void setPowered(boolean powered) {
        this.powered = powered;
        this.func_70296_d();
    }

    public void onLoad() {
        // Server-side only, re-reads redstone through the block so the saved powered flag matches
        // the neighbours after loading.
        if (!this.field_145850_b.field_72995_K && (this.func_145838_q() instanceof BlockBell)) {
            ((BlockBell) this.func_145838_q()).updatePower(this.field_145850_b, this.field_174879_c, this.field_145850_b.func_180495_p(this.field_174879_c));
        }
    }

    public NBTTagCompound func_189515_b(NBTTagCompound compound) {
        super.func_189515_b(compound);
        compound.func_74757_a("Powered", this.powered);
        return compound;
    }

    public void func_145839_a(NBTTagCompound compound) {
        super.func_145839_a(compound);
        this.powered = compound.func_74767_n("Powered");
    }

    public boolean func_145842_c(int id, int armor) {
        if (id != 1) {
            return super.func_145842_c(id, armor);
        }
        // The event parameter is the facing index sent by ring().
        this.direction = EnumFacing.func_82600_a(armor);
        // Scanning before resetting resonationTicks lets the next tick test fresh entities for
        // raiders.
        this.updateEntities();
        this.resonationTicks = 0;
        this.ticks = 0;
        this.shaking = true;
        return true;
    }

    public void func_73660_a() {
        // A swing lasts 50 ticks; after that, ticks rests at 0 and shaking is false, so the
        // resonance test below cannot fire again.
        if (this.shaking && ++this.ticks >= 50) {
            this.ticks = 0;
            this.shaking = false;
        }
        // Starts resonance on the first tick at or past swing tick 5 with a raider nearby; the
        // increment below moves resonationTicks to 1 in the same tick, so the sound plays once.
        if (this.ticks >= 5 && this.resonationTicks == 0 && this.hasNearbyRaider()) {
            this.resonating = true;
            this.field_145850_b.func_184133_a(null, this.field_174879_c, FFDRaidContent.BELL_RESONATE, SoundCategory.BLOCKS, 1, 1);
        }
        if (this.resonating) {
            // Counts from 1 to 40, then calls finishResonating on the following tick, about 41
            // ticks after the sound.
            if (this.resonationTicks < 40) {
                this.resonationTicks++;
            } else {
                this.finishResonating();
                this.resonating = false;
            }
        }
    }

    private void updateEntities() {
        long timestamp = this.field_145850_b.func_82737_E();
        // Reuses the cached list when rung again within 60 world ticks of the last scan; the box
        // grows the bell's block by 48 blocks, or by the configured highlight range if that is
        // larger.
        if (this.nearbyEntities == null || timestamp > this.lastRingTimestamp + 60L) {
            this.lastRingTimestamp = timestamp;
            this.nearbyEntities = this.field_145850_b.func_72872_a(EntityLivingBase.class, new AxisAlignedBB(this.field_174879_c).func_186662_g(Math.max(48.0D, FFDConfig.bellRaidHighlightRange)));
        }
        // Villager notification happens on the server only, although the event runs on both sides.
        if (!this.field_145850_b.field_72995_K) {
            for (EntityLivingBase entity : this.nearbyEntities) {
                if (entity instanceof EntityVillager && this.withinRange(entity, 32.0D)) {
                    FFDRaidVillagers.heardBell((EntityVillager) entity, timestamp);
                }
            }
        }
    }

    private boolean withinRange(EntityLivingBase entity, double distance) {
        // Compares squared distance to the block's corner position, which avoids a square root.
        return entity.func_70089_S() && !entity.field_70128_L && entity.func_174831_c(this.field_174879_c) < distance * distance;
    }

    private boolean hasNearbyRaider() {
        if (this.nearbyEntities == null) {
            return false;
        }
        for (EntityLivingBase entity : this.nearbyEntities) {
            if (this.withinRange(entity, 32.0D) && FFDRaidCaptains.isRaider(entity)) {
                return true;
            }
        }
        return false;
    }

    private void finishResonating() {
        if (this.nearbyEntities == null) {
            return;
        }
        int nearbyRaiders = 0;
        for (EntityLivingBase entity : this.nearbyEntities) {
            // Counts every listed entity inside the configured range, not only raiders; this count
            // sets how many particles each raider gets.
            if (entity.func_174831_c(this.field_174879_c) < FFDConfig.bellRaidHighlightRange * FFDConfig.bellRaidHighlightRange) {
                nearbyRaiders++;
            }
        }

        int color = 0xFED639;
        // Integer division truncates toward zero: 0 entities gives (0-21)/-2 = 10, 5 gives 8, 15
        // gives 3, and 20 or more is clamped to 3, so any non-negative count yields 3 to 10.
        int particle = Math.max(3, Math.min(15, (nearbyRaiders - 21) / -2));
        for (EntityLivingBase entity : this.nearbyEntities) {
            if (!this.withinRange(entity, FFDConfig.bellRaidHighlightRange) || !FFDRaidCaptains.isRaider(entity)) {
                continue;
            }
            // The server only applies the 60-tick effect; the particles below are drawn only on
            // the client.
            if (!this.field_145850_b.field_72995_K) {
                entity.func_70690_d(new PotionEffect(MobEffects.field_188423_x, 60));
                continue;
            }

            double xd = entity.field_70165_t - this.field_174879_c.func_177958_n();
            double zd = entity.field_70161_v - this.field_174879_c.func_177952_p();
            double distance = Math.sqrt(xd * xd + zd * zd);
            // Skips a raider at the bell's horizontal position, where the unit direction would
            // divide by zero.
            if (distance < 0.0000001D) {
                continue;
            }
            for (int i = 0; i < particle; i++) {
                // Each particle sits one block from the bell centre toward the raider; for
                // SPELL_MOB the three speed arguments are read as red, green and blue in 0 to 1,
                // and color keeps rising by 5 across all raiders.
                color += 5;
                this.field_145850_b.func_175688_a(EnumParticleTypes.SPELL_MOB, this.field_174879_c.func_177958_n() + 0.5D + xd / distance, this.field_174879_c.func_177956_o() + 0.5D, this.field_174879_c.func_177952_p() + 0.5D + zd / distance, (color >> 16 & 255) / 255.0D, (color >> 8 & 255) / 255.0D, (color & 255) / 255.0D);
            }
        }
    }

    public float getTicks(float partialTicks) {
        return this.ticks + partialTicks;
    }

    public EnumFacing getDirection() {
        // Null tells the renderer that no swing is in progress.
        return this.shaking ? this.direction : null;
    }
}
