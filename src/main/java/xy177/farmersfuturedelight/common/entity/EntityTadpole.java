/*
 * Models a tadpole whose age goes up by one on each update until it reaches GROWTH_TICKS, when
 * growUp spawns an EntityFrog and the tadpole removes itself. The frog takes the tadpole's
 * position, rotation, several flags and any custom name. The age field is changed only through
 * setAge, which clamps it, and it advances only while FFDAgeLock.isLocked returns false.
 * Interacting with Items.field_151123_aH moves the age forward. Age and lock state travel with the
 * bucket item through writeToBucket and readFromBucket, while the compound save and load overrides
 * carry age alone.
 */
package xy177.farmersfuturedelight.common.entity;

import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EnumHand;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.MathHelper;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

import xy177.farmersfuturedelight.common.FFDConfig;
import xy177.farmersfuturedelight.common.FFDEntityLootTables;
import xy177.farmersfuturedelight.common.advancement.FFDAdvancements;
import xy177.farmersfuturedelight.common.registry.FFDItems;
import xy177.farmersfuturedelight.common.registry.FFDSounds;

public final class EntityTadpole extends EntityAbstractFish {
    /**
     * Ticks of aging needed before growUp runs; it is also the upper bound setAge clamps to.
     */
    public static final int GROWTH_TICKS = 24_000;
    private int age;

    public EntityTadpole(World world) {
        super(world);
        this.func_70105_a(0.4F, 0.3F);
    }

    @Override
    protected void func_110147_ax() {
        super.func_110147_ax();
        this.func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(6.0D);
    }

    @Override
    public void func_70636_d() {
        super.func_70636_d();
        // Aging runs only when field_72995_K is false and func_70089_S is true, and it stops
        // entirely while the age lock is set.
        if (!this.field_70170_p.field_72995_K && this.func_70089_S() && !FFDAgeLock.isLocked(this)) {
            this.setAge(this.age + 1);
            // Testing equality is enough because setAge never lets age pass GROWTH_TICKS. If
            // growUp returns without removing the tadpole, later increments clamp back to the same
            // value, so growUp is tried again on every update.
            if (this.age == GROWTH_TICKS) {
                this.growUp();
            }
        }
    }

    @Override
    public boolean func_70631_g_() {
        return true;
    }

    @Override
    protected boolean func_70692_ba() {
        return false;
    }

    @Override
    protected void onBucketCapture(EntityPlayerMP player) {
        FFDAdvancements.TADPOLE_IN_A_BUCKET.trigger(player);
    }

    @Override
    public float func_70047_e() {
        return 0.195F;
    }

    public int getAge() {
        return this.age;
    }

    public void setAge(int age) {
        this.age = MathHelper.func_76125_a(age, 0, GROWTH_TICKS);
    }

    private void growUp() {
        // With frogs disabled the tadpole stays at full age and never changes into a frog.
        if (FFDConfig.frogMode == FFDConfig.FeatureMode.DISABLED) {
            return;
        }

        EntityFrog frog = new EntityFrog(this.field_70170_p);
        frog.func_70012_b(this.field_70165_t, this.field_70163_u, this.field_70161_v, this.field_70177_z, this.field_70125_A);
        frog.func_180482_a(this.field_70170_p.func_175649_E(frog.func_180425_c()), null);
        frog.func_94061_f(this.func_175446_cd());
        frog.func_174810_b(this.func_174814_R());
        frog.func_189654_d(this.func_189652_ae());
        frog.func_184195_f(this.func_184202_aL());
        frog.func_184224_h(this.func_190530_aW());
        if (this.func_145818_k_()) {
            frog.func_96094_a(this.func_95999_t());
            frog.func_174805_g(this.func_174833_aM());
        }
        frog.func_110163_bv();

        // The sound and removal happen only if the world accepted the frog, so a rejected spawn
        // leaves the tadpole in place to retry.
        if (this.field_70170_p.func_72838_d(frog)) {
            this.func_184185_a(FFDSounds.TADPOLE_GROW_UP, 0.15F, 1.0F);
            this.func_70106_y();
        }
    }

    @Override
    public boolean func_184645_a(EntityPlayer player, EnumHand hand) {
        ItemStack stack = player.func_184586_b(hand);
        if (stack.func_77973_b() == Items.field_151123_aH && !FFDAgeLock.isLocked(this)) {
            if (!this.field_70170_p.field_72995_K) {
                if (!player.field_71075_bZ.field_75098_d) {
                    stack.func_190918_g(1);
                }
                // Advance by a tenth of the remaining growth time, rounded down to whole seconds
                int step = 20 * (int)(((GROWTH_TICKS - this.age) / 20.0F) * 0.1F);
                // Worked example: at age 0 the remaining 24000 ticks are 1200 seconds, a tenth is
                // 120 seconds, so step is 2400. At age 23990 the remaining 0.5 seconds times 0.1
                // truncates to 0, so step is 0 while the item is still used up. Because step stays
                // below what remains, feeding alone never brings age to GROWTH_TICKS.
                this.setAge(this.age + step);
                ((WorldServer)this.field_70170_p).func_175739_a(EnumParticleTypes.VILLAGER_HAPPY, this.field_70165_t, this.field_70163_u + 0.5D, this.field_70161_v, 1, 0.2D, 0.1D, 0.2D, 0.0D);
            }
            // True is returned on both sides so the interaction counts as handled, but only the
            // non-remote branch uses up the item and applies growth.
            return true;
        }
        return super.func_184645_a(player, hand);
    }

    @Override
    protected ItemStack getBucketStack() {
        return new ItemStack(FFDItems.TADPOLE_BUCKET);
    }

    @Override
    protected SoundEvent getBucketPickupSound() {
        return FFDSounds.BUCKET_FILL_TADPOLE;
    }

    @Override
    protected void writeToBucket(ItemStack stack) {
        super.writeToBucket(stack);
        NBTTagCompound entityData = stack.func_190925_c("EntityTag");
        entityData.func_74768_a("Age", this.age);
        entityData.func_74757_a("AgeLocked", FFDAgeLock.isLocked(this));
    }

    @Override
    public void readFromBucket(ItemStack stack) {
        super.readFromBucket(stack);
        // When the stack has no tag, age and lock state are left as they were.
        if (stack.func_77942_o()) {
            NBTTagCompound entityData = stack.func_77978_p().func_74775_l("EntityTag");
            this.setAge(entityData.func_74762_e("Age"));
            FFDAgeLock.applyState(this, entityData.func_74767_n("AgeLocked"), 0);
        }
    }

    @Override
    public void func_70014_b(NBTTagCompound compound) {
        super.func_70014_b(compound);
        // Age uses the same "Age" key as the bucket tag.
        compound.func_74768_a("Age", this.age);
    }

    @Override
    public void func_70037_a(NBTTagCompound compound) {
        super.func_70037_a(compound);
        // setAge clamps whatever is loaded into the range 0 to GROWTH_TICKS.
        this.setAge(compound.func_74762_e("Age"));
    }

    @Override
    protected ResourceLocation func_184647_J() {
        return FFDEntityLootTables.TADPOLE;
    }

    @Override
    protected SoundEvent getFlopSound() {
        return FFDSounds.TADPOLE_FLOP;
    }

    @Override
    protected SoundEvent func_184615_bR() {
        return FFDSounds.TADPOLE_DEATH;
    }

    @Override
    protected SoundEvent func_184601_bQ(DamageSource damageSource) {
        return FFDSounds.TADPOLE_HURT;
    }
}
