/*
 * The bee flies, with a fly helper for movement and a flying navigator for paths. Its AI tasks
 * read and update its hive position and nectar flag. Nectar is a synced data value, so the client
 * can drip particles. Anger and the player it is angry at are plain server fields. Anger counts
 * down each tick, and the target is cleared when it reaches zero. All four values survive save and
 * load through NBT.
 */
package xy177.farmersfuturedelight.common.entity;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.entity.EntityAgeable;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.EntityAIWander;
import net.minecraft.entity.ai.EntityFlyHelper;
import net.minecraft.entity.passive.EntityAnimal;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTUtil;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.pathfinding.PathNavigate;
import net.minecraft.pathfinding.PathNavigateFlying;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.FarmerFutureDelight;
import xy177.farmersfuturedelight.common.entity.ai.EntityAIBeeEnterHive;
import xy177.farmersfuturedelight.common.entity.ai.EntityAIBeePollinate;

/**
 * The bee: a neutral flier that keeps its own anger countdown and the player it is angry at, and
 * remembers the beehive it lives in. It wanders, carries nectar from a flower and brings it home.
 */
public class EntityBee extends EntityAnimal {
    /**
     * Synced through the data manager so client ticks see the nectar state; the other fields are
     * not synced.
     */
    private static final DataParameter<Boolean> HAS_NECTAR =
            EntityDataManager.func_187226_a(EntityBee.class, DataSerializers.field_187198_h);
    private int anger;
    @Nullable
    private UUID angerTarget;
    @Nullable
    private BlockPos hivePos;

    public EntityBee(World world) {
        super(world);
        // The hitbox is 0.7 wide and 0.6 tall.
        func_70105_a(0.7F, 0.6F);
        // The fly helper moves the bee in three dimensions, matching the flying navigator below.
        field_70765_h = new EntityFlyHelper(this);
    }

    @Override
    protected PathNavigate func_175447_b(World world) {
        return new PathNavigateFlying(this, world);
    }

    @Override
    protected void func_70088_a() {
        super.func_70088_a();
        // The value must be registered here, before any get or set, or the data manager has no
        // entry for it.
        field_70180_af.func_187214_a(HAS_NECTAR, false);
    }

    @Override
    protected void func_184651_r() {
        // Lower numbers take priority: entering the hive beats pollinating, which beats wandering.
        field_70714_bg.func_75776_a(1, new EntityAIBeeEnterHive(this, 1.0D));
        field_70714_bg.func_75776_a(2, new EntityAIBeePollinate(this, 1.0D));
        field_70714_bg.func_75776_a(3, new EntityAIWander(this, 1.0D));
    }

    @Override
    protected void func_110147_ax() {
        super.func_110147_ax();
        // Max health is 10 and movement speed 0.3. Attack damage (2) and flying speed (0.6) must
        // be registered first, since an animal does not have them by default.
        func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(10.0D);
        func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(0.3D);
        func_110140_aT().func_111150_b(SharedMonsterAttributes.field_111264_e).func_111128_a(2.0D);
        func_110140_aT().func_111150_b(SharedMonsterAttributes.field_193334_e).func_111128_a(0.6D);
    }

    public int getAnger() {
        return anger;
    }

    public void setAnger(int anger) {
        // Negative values are clamped to 0. Setting 0 here does not clear the target; only the
        // tick countdown does.
        this.anger = Math.max(0, anger);
    }

    @Nullable
    public UUID getAngerTarget() {
        return angerTarget;
    }

    public void setAngerTarget(@Nullable UUID target) {
        angerTarget = target;
    }

    @Nullable
    public BlockPos getHivePos() {
        return hivePos;
    }

    public void setHivePos(@Nullable BlockPos pos) {
        hivePos = pos;
    }

    public boolean hasNectar() {
        return field_70180_af.func_187225_a(HAS_NECTAR).booleanValue();
    }

    public void setHasNectar(boolean nectar) {
        field_70180_af.func_187227_b(HAS_NECTAR, nectar);
    }

    @Override
    public void func_70636_d() {
        super.func_70636_d();
        // A bee carrying nectar drips it now and then.
        if (field_70170_p.field_72995_K && hasNectar() && field_70146_Z.nextFloat() < 0.05F) FarmerFutureDelight.proxy.spawnFallingNectarParticle(this);
        // The bee counts its anger down itself; when it runs out the bee forgets its target.
        if (!field_70170_p.field_72995_K && anger > 0 && --anger == 0) angerTarget = null;
    }

    @Override
    public EntityAgeable func_90011_a(EntityAgeable ageable) {
        // The child is a new bee with no hive, nectar or anger.
        return new EntityBee(field_70170_p);
    }

    @Override
    public void func_70014_b(NBTTagCompound compound) {
        super.func_70014_b(compound);
        compound.func_74768_a("Anger", anger);
        compound.func_74757_a("HasNectar", hasNectar());
        // The target and the hive are written only when set, so a load without the keys gives
        // null.
        if (angerTarget != null) compound.func_186854_a("HurtBy", angerTarget);
        if (hivePos != null) compound.func_74782_a("HivePos", NBTUtil.func_186859_a(hivePos));
    }

    @Override
    public void func_70037_a(NBTTagCompound compound) {
        super.func_70037_a(compound);
        // A missing key reads as 0. Stored values are not clamped through setAnger.
        anger = compound.func_74762_e("Anger");
        setHasNectar(compound.func_74767_n("HasNectar"));
        // The UUID is read only when its key pair is present.
        angerTarget = compound.func_186855_b("HurtBy") ? compound.func_186857_a("HurtBy") : null;
        // Tag type 10 is a compound, so HivePos is read only when stored as one.
        hivePos = compound.func_150297_b("HivePos", 10) ? NBTUtil.func_186861_c(compound.func_74775_l("HivePos")) : null;
    }
}
