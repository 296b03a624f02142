/*
 * Squid variant that keeps its own growing age and mirrors whether it is a baby through the synced
 * CHILD flag, which also sets its size. On the server each tick moves the age one step toward zero
 * unless FFDAgeLock holds a baby, and counts DARK_TICKS down; a damaging hit with a non-null
 * func_70643_av sets that count to 100. On the client each tick spawns glow particles, and the
 * light level dims while dark ticks remain. Spawning depends on config, dimension, depth, light,
 * block material and collision, and both age and dark ticks are saved to NBT.
 */
package xy177.farmersfuturedelight.common.entity;

import javax.annotation.Nonnull;

import net.minecraft.block.material.Material;
import net.minecraft.entity.EnumCreatureType;
import net.minecraft.entity.IEntityLivingData;
import net.minecraft.entity.passive.EntitySquid;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.util.DamageSource;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.World;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import xy177.farmersfuturedelight.FarmerFutureDelight;
import xy177.farmersfuturedelight.common.FFDConfig;
import xy177.farmersfuturedelight.common.registry.FFDEntities;
import xy177.farmersfuturedelight.common.registry.FFDSounds;

public class EntityGlowSquid extends EntitySquid {
    /**
     * CHILD reaches the client, but growingAge stays on the server, so the client can only tell
     * baby from adult.
     */
    private static final DataParameter<Boolean> CHILD =
            EntityDataManager.func_187226_a(EntityGlowSquid.class, DataSerializers.field_187198_h);
    private static final DataParameter<Integer> DARK_TICKS =
            EntityDataManager.func_187226_a(EntityGlowSquid.class, DataSerializers.field_187192_b);

    private static final ResourceLocation LOOT_TABLE =
            new ResourceLocation("farmers_future_delight", "entities/glow_squid");
    /**
     * Negative means baby; func_70636_d moves it one step toward zero each tick.
     */
    private int growingAge;

    public EntityGlowSquid(World world){
        super(world);
    }

    @Override
    protected void func_70088_a(){
        super.func_70088_a();
        this.field_70180_af.func_187214_a(CHILD, false);
        this.field_70180_af.func_187214_a(DARK_TICKS, 0);
    }

    @Override
    public boolean func_70631_g_(){
        return this.field_70180_af.func_187225_a(CHILD).booleanValue();
    }

    public void setChild(boolean child){
        // A baby gets -24000, which takes that many unlocked ticks to reach zero.
        this.setGrowingAge(child ? -24000 : 0);
    }

    public int getGrowingAge(){
        // On the client (field_72995_K) this gives -1 for a baby and 0 otherwise, because the
        // exact age is not synced.
        return this.field_70170_p.field_72995_K ? this.func_70631_g_() ? -1 : 0 : this.growingAge;
    }

    public void setGrowingAge(int age){
        boolean wasBaby = this.growingAge < 0;
        this.growingAge = age;
        boolean baby = age < 0;
        // The second test corrects a flag that disagrees with the age even when the sign did not
        // change; babies get size 0.5 and adults 0.8.
        if (wasBaby != baby || this.field_70180_af.func_187225_a(CHILD).booleanValue() != baby){
            this.field_70180_af.func_187227_b(CHILD, baby);
            this.func_70105_a(baby ? 0.5F : 0.8F, baby ? 0.5F : 0.8F);
        }
    }

    @Override
    public IEntityLivingData func_180482_a(DifficultyInstance difficulty, IEntityLivingData livingdata){
        livingdata = super.func_180482_a(difficulty, livingdata);
        // Reusing the passed-in data lets one spawn group share a counter: the first member,
        // seeing groupSize 0, is never a baby, and each later member has a 5% chance.
        GlowSquidGroupData group = livingdata instanceof GlowSquidGroupData
                ? (GlowSquidGroupData)livingdata : new GlowSquidGroupData();
        if (group.groupSize > 0 && this.field_70146_Z.nextFloat() <= 0.05F){
            this.setGrowingAge(-24000);
        }
        group.groupSize++;
        return group;
    }

    @Override
    public void func_184206_a(@Nonnull DataParameter<?> key){
        super.func_184206_a(key);
        // Repeats the size change on the client when the server's CHILD value arrives, using the
        // same sizes as setGrowingAge.
        if (CHILD.equals(key)){
            boolean child = this.field_70180_af.func_187225_a(CHILD).booleanValue();
            this.func_70105_a(child ? 0.5F : 0.8F, child ? 0.5F : 0.8F);
        }
    }

    @Override
    public void func_70636_d(){
        super.func_70636_d();
        // Returning here keeps age and dark-tick changes on the server only.
        if (this.field_70170_p.field_72995_K){
            FarmerFutureDelight.proxy.spawnGlowParticle(this);
            return;
        }

        // For example an age of -3 goes to -2, -1, then 0 and stops, and 2 goes to 1 then 0; this
        // happens only while func_70089_S is true.
        if (this.func_70089_S() && this.growingAge != 0 && !(this.growingAge < 0 && FFDAgeLock.isLocked(this))){
            this.setGrowingAge(this.growingAge + (this.growingAge < 0 ? 1 : -1));
        }
        // Counts down one per tick, and setDarkTicks keeps it from going below zero.
        if (this.getDarkTicksRemaining() > 0) this.setDarkTicks(this.getDarkTicksRemaining() - 1);
    }

    @Override
    public boolean func_70097_a(@Nonnull DamageSource source, float amount){
        boolean hurt = super.func_70097_a(source, amount);
        // Only on the server, and only when the parent reported the damage as taken.
        if (hurt && !this.field_70170_p.field_72995_K && this.func_70643_av() != null){
            this.setDarkTicks(100);
        }
        return hurt;
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void func_70103_a(byte event){
        // Event 20 produces glow ink particles instead of the parent's handling; every other event
        // goes to the parent.
        if (event == 20){
            FarmerFutureDelight.proxy.spawnGlowInkParticles(this);
        } else {
            super.func_70103_a(event);
        }
    }

    @Override
    public boolean func_70601_bi(){
        // Every test must pass; the depth test needs y at or below func_181545_F() minus the
        // config depth, e.g. 63 and 30 allow y up to 33.
        BlockPos pos = new BlockPos(this);
        return FFDEntities.isGlowSquidEnabled()
                && this.field_70170_p.field_73011_w.getDimension() == 0
                && pos.func_177956_o() <= this.field_70170_p.func_181545_F() - FFDConfig.glowSquidDepthBelowSeaLevel
                && this.field_70170_p.func_175699_k(pos) == 0
                && this.field_70170_p.func_180495_p(pos).func_185904_a() == Material.field_151586_h
                && this.field_70170_p.func_72917_a(this.func_174813_aQ(), this);
    }

    @Override
    public boolean isCreatureType(@Nonnull EnumCreatureType type, boolean forSpawnCount){
        // Left out of the WATER_CREATURE count used for spawning, so it does not take up that
        // type's share; all other queries go to the parent.
        if (forSpawnCount && type == EnumCreatureType.WATER_CREATURE) return false;
        return super.isCreatureType(type, forSpawnCount);
    }

    @Override
    public void func_70014_b(@Nonnull NBTTagCompound compound){
        super.func_70014_b(compound);
        compound.func_74768_a("Age", this.growingAge);
        compound.func_74768_a("DarkTicksRemaining", this.getDarkTicksRemaining());
    }

    @Override
    public void func_70037_a(@Nonnull NBTTagCompound compound){
        super.func_70037_a(compound);
        // With no Age key, a true IsBaby gives -24000 and anything else 0.
        this.setGrowingAge(compound.func_74764_b("Age") ? compound.func_74762_e("Age")
                : (compound.func_74767_n("IsBaby") ? -24000 : 0));
        // setDarkTicks turns a negative stored value into zero.
        this.setDarkTicks(compound.func_74762_e("DarkTicksRemaining"));
    }

    @Override
    @SideOnly(Side.CLIENT)
    public int func_70070_b(){
        int packed = super.func_70070_b();
        // Glow is (1 - dark/10) * 15 clamped to 0..15: 0 dark ticks gives 15, 5 gives 7, and 10 or
        // more gives 0, so after a hit it stays dark for 90 ticks and then brightens over the last
        // 10.
        int glowLight = Math.max(0, Math.min(15, (int)((1.0F - this.getDarkTicksRemaining() / 10.0F) * 15.0F)));
        // The upper 16 bits are kept as they are; the lower half is the block part, where glow
        // shifted left by 4 (15 becomes 240) replaces it only if brighter.
        int sky = packed & ~0xFFFF;
        int block = packed & 0xFFFF;
        return sky | Math.max(block, glowLight << 4);
    }

    @Override
    protected SoundEvent func_184639_G(){
        return FFDSounds.GLOW_SQUID_AMBIENT;
    }

    @Override
    protected SoundEvent func_184601_bQ(@Nonnull DamageSource source){
        return FFDSounds.GLOW_SQUID_HURT;
    }

    @Override
    protected SoundEvent func_184615_bR(){
        return FFDSounds.GLOW_SQUID_DEATH;
    }

    @Override
    protected ResourceLocation func_184647_J(){
        return LOOT_TABLE;
    }

    @Nonnull
    @Override
    public ItemStack getPickedResult(@Nonnull RayTraceResult target){
        // An empty stack when the glow squid is disabled in FFDEntities.
        return FFDEntities.isGlowSquidEnabled() ? super.getPickedResult(target) : ItemStack.field_190927_a;
    }

    public int getDarkTicksRemaining(){
        return this.field_70180_af.func_187225_a(DARK_TICKS).intValue();
    }

    private void setDarkTicks(int ticks){
        // Clamped at zero so the countdown and the light formula never see a negative count.
        this.field_70180_af.func_187227_b(DARK_TICKS, Math.max(0, ticks));
    }

    private static final class GlowSquidGroupData implements IEntityLivingData{
        /**
         * Counts the squids that have received this data in func_180482_a.
         */
        private int groupSize;
    }
}
