/*
 * Runs a panda animal whose behaviour depends on a pair of synced genes. The main and hidden gene
 * together pick a visible variant, and that variant sets health and speed and decides which AI
 * goals may start. Sitting, rolling, lying on its back, sneezing, eating and unhappiness live in
 * synced data entries, so clients can animate them while the server advances the counters in
 * func_70636_d. The inner goal classes check canPerformAction and set the flags, and the update
 * loop then carries each action through its timed steps. Genes are saved to NBT, and each child
 * gets one gene from each parent, with a small chance of mutation.
 */
package xy177.farmersfuturedelight.common.entity;

import java.util.List;
import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityAgeable;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.IEntityLivingData;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.EntityAIAttackMelee;
import net.minecraft.entity.ai.EntityAIAvoidEntity;
import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.entity.ai.EntityAIFollowParent;
import net.minecraft.entity.ai.EntityAIHurtByTarget;
import net.minecraft.entity.ai.EntityAILookIdle;
import net.minecraft.entity.ai.EntityAIMate;
import net.minecraft.entity.ai.EntityAIPanic;
import net.minecraft.entity.ai.EntityAISwimming;
import net.minecraft.entity.ai.EntityAITempt;
import net.minecraft.entity.ai.EntityAIWander;
import net.minecraft.entity.ai.EntityAIWatchClosest;
import net.minecraft.entity.ai.EntityMoveHelper;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.monster.EntityMob;
import net.minecraft.entity.passive.EntityAnimal;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EnumHand;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.storage.loot.LootContext;

import xy177.farmersfuturedelight.common.FFDEntityLootTables;
import xy177.farmersfuturedelight.common.registry.FFDBlocks;
import xy177.farmersfuturedelight.common.registry.FFDItems;
import xy177.farmersfuturedelight.common.registry.FFDSounds;

public class EntityPanda extends EntityAnimal {
    /**
     * Both genes are synced bytes that hold a Gene id. The getters pass them through Gene.byId, so
     * an id outside the enum reads as NORMAL.
     */
    private static final DataParameter<Byte> MAIN_GENE = EntityDataManager.func_187226_a(EntityPanda.class, DataSerializers.field_187191_a);
    private static final DataParameter<Byte> HIDDEN_GENE = EntityDataManager.func_187226_a(EntityPanda.class, DataSerializers.field_187191_a);
    private static final DataParameter<Byte> FLAGS = EntityDataManager.func_187226_a(EntityPanda.class, DataSerializers.field_187191_a);
    /**
     * Eating has no flag bit. An EAT_TICKS value above zero is the eating state, and the same
     * entry counts the ticks spent eating.
     */
    private static final DataParameter<Integer> EAT_TICKS = EntityDataManager.func_187226_a(EntityPanda.class, DataSerializers.field_187192_b);
    private static final DataParameter<Integer> SNEEZE_TICKS = EntityDataManager.func_187226_a(EntityPanda.class, DataSerializers.field_187192_b);
    private static final DataParameter<Integer> UNHAPPY_TICKS = EntityDataManager.func_187226_a(EntityPanda.class, DataSerializers.field_187192_b);
    /**
     * The four flags are single bits packed into the FLAGS byte. Because each uses its own bit,
     * setPandaFlag can set or clear one without disturbing the others.
     */
    private static final int SNEEZING = 2;
    private static final int ROLLING = 4;
    private static final int SITTING = 8;
    private static final int ON_BACK = 16;

    /**
     * Counts the ticks of the current roll. It is reset to 0 whenever ROLLING is clear, so the
     * next roll starts again at tick 1.
     */
    private int rollTicks;
    /**
     * Horizontal velocity chosen on the server at roll tick 1 and reapplied on the plain roll
     * ticks after it.
     */
    private double rollMotionX;
    private double rollMotionZ;
    /**
     * Animation blend values between 0 and 1. Each keeps last tick's copy so the getters can
     * interpolate by partial ticks.
     */
    private float sitAmount;
    private float previousSitAmount;
    private float onBackAmount;
    private float previousOnBackAmount;
    private float rollAmount;
    private float previousRollAmount;
    /**
     * When either of these is set, PandaHurtByTargetGoal stops retaliating. func_70636_d clears
     * both whenever the panda has no attack target.
     */
    private boolean gotBamboo;
    private boolean didBite;

    @Override
    protected ResourceLocation func_184647_J() {
        return FFDEntityLootTables.PANDA;
    }

    public EntityPanda(World world) {
        super(world);
        func_70105_a(1.3F, 1.25F);
        // Replaces the move helper. While canPerformAction is false, each update zeroes three
        // movement values instead of steering, which holds a sitting, eating, rolling or lying
        // panda in place.
        this.field_70765_h = new EntityMoveHelper(this) {
            @Override
            public void func_75641_c() {
                if (!EntityPanda.this.canPerformAction()) {
                    EntityPanda.this.func_191989_p(0.0F);
                    EntityPanda.this.func_184646_p(0.0F);
                    EntityPanda.this.func_70659_e(0.0F);
                } else {
                    super.func_75641_c();
                }
            }
        };
        // The tempt goal exists only when FFDItems returns a bamboo item; if it is null the panda
        // has no tempt behaviour. The goal also refuses to start or continue while the panda is
        // busy.
        Item bamboo = FFDItems.effectiveItem(FFDItems.BAMBOO);
        if (bamboo != null) {
            this.field_70714_bg.func_75776_a(4, new EntityAITempt(this, 1.0, bamboo, false) {
                @Override
                public boolean func_75250_a() {
                    return EntityPanda.this.canPerformAction() && super.func_75250_a();
                }

                @Override
                public boolean func_75253_b() {
                    return EntityPanda.this.canPerformAction() && super.func_75253_b();
                }
            });
        }
    }

    @Override
    protected void func_70088_a() {
        // Every synced entry must be registered here before any getter reads it. Genes start as
        // NORMAL, and all counters and flags start at zero.
        super.func_70088_a();
        this.field_70180_af.func_187214_a(MAIN_GENE, (byte) EntityPanda.Gene.NORMAL.id);
        this.field_70180_af.func_187214_a(HIDDEN_GENE, (byte) EntityPanda.Gene.NORMAL.id);
        this.field_70180_af.func_187214_a(FLAGS, (byte) 0);
        this.field_70180_af.func_187214_a(EAT_TICKS, 0);
        this.field_70180_af.func_187214_a(SNEEZE_TICKS, 0);
        this.field_70180_af.func_187214_a(UNHAPPY_TICKS, 0);
    }

    @Override
    protected void func_110147_ax() {
        super.func_110147_ax();
        // field_111264_e is registered before its base value is set. The two values set just
        // before it are replaced by updateGeneAttributes once the genes are known.
        this.func_110140_aT().func_111150_b(SharedMonsterAttributes.field_111264_e);
        this.func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(20.0D);
        this.func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(0.15D);
        this.func_110148_a(SharedMonsterAttributes.field_111264_e).func_111128_a(6.0D);
    }

    @Override
    protected void func_184651_r() {
        // Each goal is added with its own priority number. The two avoid goals share priority 5:
        // one avoids players within 8 blocks, the other avoids EntityMob within 4 blocks.
        this.field_70714_bg.func_75776_a(0, new EntityAISwimming(this));
        this.field_70714_bg.func_75776_a(1, new PandaPanicGoal(this, 2.0D));
        this.field_70714_bg.func_75776_a(2, new PandaMateGoal(this));
        this.field_70714_bg.func_75776_a(3, new PandaAttackGoal(this, 1.2D, true));
        this.field_70714_bg.func_75776_a(5, new PandaAvoidGoal(this, EntityPlayer.class, 8.0F, 2.0D, 2.0D));
        this.field_70714_bg.func_75776_a(5, new PandaAvoidGoal(this, EntityMob.class, 4.0F, 2.0D, 2.0D));
        this.field_70714_bg.func_75776_a(6, new PandaEatGoal(this));
        this.field_70714_bg.func_75776_a(7, new PandaLieGoal(this));
        this.field_70714_bg.func_75776_a(8, new PandaSneezeGoal(this));
        this.field_70714_bg.func_75776_a(9, new EntityAIWatchClosest(this, EntityPlayer.class, 6.0F));
        this.field_70714_bg.func_75776_a(10, new EntityAIWander(this, 1.0D));
        this.field_70714_bg.func_75776_a(11, new EntityAILookIdle(this));
        this.field_70714_bg.func_75776_a(12, new PandaRollGoal(this));
        this.field_70714_bg.func_75776_a(13, new EntityAIFollowParent(this, 1.25D));
        this.field_70715_bh.func_75776_a(1, new PandaHurtByTargetGoal(this));
    }

    @Override
    public IEntityLivingData func_180482_a(DifficultyInstance difficulty, @Nullable IEntityLivingData livingData) {
        IEntityLivingData result = super.func_180482_a(difficulty, livingData);
        // The two genes are drawn independently, so a recessive gene shows only when both draws
        // agree. For example, WEAK comes up 4/16 of the time, so both genes are WEAK 1/16 of the
        // time.
        this.setMainGene(Gene.random(this.field_70146_Z));
        this.setHiddenGene(Gene.random(this.field_70146_Z));
        this.updateGeneAttributes();
        return result;
    }

    @Override
    public void func_70636_d() {
        // The previous blend values are copied before anything changes this tick, so the
        // get...Amount methods interpolate between the last tick and this one.
        this.previousSitAmount = this.sitAmount;
        this.previousOnBackAmount = this.onBackAmount;
        this.previousRollAmount = this.rollAmount;
        super.func_70636_d();
        if (this.isRolling()) {
            this.updateRoll();
        } else {
            this.rollTicks = 0;
        }
        if (this.isSitting()) {
            // A sitting panda keeps its pitch at zero.
            this.field_70125_A = 0.0F;
        }
        if (!this.field_70170_p.field_72995_K) {
            // A worried panda sits and stops eating while func_72911_I holds and the panda is out
            // of water. Once that ends it stands up, unless it is still eating, in which case it
            // stays seated.
            if (this.isWorried()) {
                if (this.field_70170_p.func_72911_I() && !this.func_70090_H()) {
                    this.sit(true);
                    this.setEating(false);
                } else if (!this.isEating()) {
                    this.sit(false);
                }
            }
            if (this.func_70638_az() == null) {
                this.gotBamboo = false;
                this.didBite = false;
            }
            // Counts down from the 32 set by PandaMateGoal. The refusal sound plays when the value
            // read is 29 or 14, which falls on the 4th and 19th tick of the countdown.
            int unhappy = this.getUnhappyTicks();
            if (unhappy > 0) {
                this.setUnhappyTicks(unhappy - 1);
                if (unhappy == 29 || unhappy == 14) {
                    this.playPandaSound(FFDSounds.PANDA_CANT_BREED);
                }
            }
            // The sneeze runs only on the server. Tick 1 plays the pre-sneeze sound. Tick 21, the
            // first count above 20, clears the flag, resets the counter and calls finishSneeze.
            if (this.isSneezing()) {
                int ticks = this.getSneezeTicks() + 1;
                this.setSneezeTicks(ticks);
                if (ticks == 1) {
                    this.playPandaSound(FFDSounds.PANDA_PRE_SNEEZE);
                } else if (ticks > 20) {
                    this.setPandaFlag(SNEEZING, false);
                    this.setSneezeTicks(0);
                    this.finishSneeze();
                }
            }
            this.updateEating();
        } else if (this.isEating() && this.getEatTicks() % 5 == 0) {
            this.spawnEatingParticles();
        }
        // The values rise by 0.15 and fall by 0.19 per tick, clamped at the target. Going from 0
        // to 1 takes 7 ticks (six steps reach 0.9, the seventh clamps to 1), while going from 1 to
        // 0 takes 6 ticks.
        this.sitAmount = approach(this.sitAmount, this.isSitting() ? 1.0F : 0.0F, this.isSitting() ? 0.15F : 0.19F);
        this.onBackAmount = approach(this.onBackAmount, this.isOnBack() ? 1.0F : 0.0F, this.isOnBack() ? 0.15F : 0.19F);
        this.rollAmount = approach(this.rollAmount, this.isRolling() ? 1.0F : 0.0F, this.isRolling() ? 0.15F : 0.19F);
    }

    /**
     * Called once per tick from the server branch of func_70636_d, where it starts, advances and
     * ends a bout of eating based on what the panda holds.
     */
    private void updateEating() {
        ItemStack held = this.func_184614_ca();
        // A seated, unscared panda holding anything has a 1 in 80 chance per tick to start eating.
        // An empty hand or standing up ends eating at once.
        if (!this.isEating() && this.isSitting() && !this.isScared() && !held.func_190926_b() && this.field_70146_Z.nextInt(80) == 1) {
            this.setEating(true);
        } else if (held.func_190926_b() || !this.isSitting()) {
            this.setEating(false);
        }
        if (!this.isEating()) {
            return;
        }
        int ticks = this.getEatTicks() + 1;
        this.setEatTicks(ticks);
        if (ticks % 5 == 0) {
            this.playPandaSound(FFDSounds.PANDA_EAT);
            if (this.field_70170_p.field_72995_K) {
                this.spawnEatingParticles();
            }
        }
        // Past 80 ticks, each tick has a 1 in 20 chance to end the bout. For example, if it ends
        // at tick 90 the item is kept and the counter resets, so the 1 in 80 start can fire again
        // while the panda still sits holding it.
        if (ticks > 80 && !this.field_70170_p.field_72995_K && this.field_70146_Z.nextInt(20) == 1) {
            // The held item is used up only when the bout lasted over 100 ticks and the item is
            // ground food. The panda then stands with an empty hand.
            if (ticks > 100 && this.isGroundFood(held)) {
                this.func_184201_a(EntityEquipmentSlot.MAINHAND, ItemStack.field_190927_a);
                this.sit(false);
            }
            this.setEating(false);
            this.setEatTicks(0);
        }
    }

    /**
     * Advances a roll that was started by PandaRollGoal. The ROLLING flag is cleared on the tick
     * the count passes 32.
     */
    private void updateRoll() {
        this.rollTicks++;
        if (this.rollTicks > 32) {
            this.setPandaFlag(ROLLING, false);
            return;
        }
        if (!this.field_70170_p.field_72995_K) {
            // Direction comes from yaw in radians: x = -sin and z = cos, times 0.1 when
            // func_70631_g_ holds and 0.2 otherwise. For example, a yaw of 0 gives motion (0, 0.2)
            // on an adult, plus an upward push of 0.27.
            if (this.rollTicks == 1) {
                float yaw = this.field_70177_z * 0.017453292F;
                double speed = this.func_70631_g_() ? 0.1D : 0.2D;
                this.rollMotionX = -MathHelper.func_76126_a(yaw) * speed;
                this.rollMotionZ = MathHelper.func_76134_b(yaw) * speed;
                this.field_70159_w += this.rollMotionX;
                this.field_70179_y += this.rollMotionZ;
                this.field_70181_x = 0.27D;
            } else if (this.rollTicks == 7 || this.rollTicks == 15 || this.rollTicks == 23) {
                this.rollMotionX = 0.0D;
                this.rollMotionZ = 0.0D;
                this.field_70159_w = 0.0D;
                this.field_70179_y = 0.0D;
                if (this.field_70122_E) {
                    this.field_70181_x = 0.27D;
                }
            } else {
                this.field_70159_w = this.rollMotionX;
                this.field_70179_y = this.rollMotionZ;
            }
            this.field_70133_I = true;
        }
    }

    /**
     * Sends status byte 20, which func_70103_a turns into a cloud particle. It then sets off
     * nearby pandas and drops items from the sneeze loot table.
     */
    private void finishSneeze() {
        if (this.field_70170_p.field_72995_K) {
            return;
        }
        this.field_70170_p.func_72960_a(this, (byte) 20);
        this.playPandaSound(FFDSounds.PANDA_SNEEZE);
        AxisAlignedBB area = this.func_174813_aQ().func_186662_g(10.0D);
        // Searches a box grown by 10 blocks around the panda. Every panda in it that is not
        // func_70631_g_, is on the ground, is out of water and is free to act gets its
        // field_70767_i helper triggered.
        for (EntityPanda panda : this.field_70170_p.func_72872_a(EntityPanda.class, area)) {
            if (!panda.func_70631_g_() && panda.field_70122_E && !panda.func_70090_H() && panda.canPerformAction()) {
                panda.field_70767_i.func_75660_a();
            }
        }
        // The cast is reached only after the client-side early return above.
        WorldServer server = (WorldServer) this.field_70170_p;
        LootContext context = new LootContext.Builder(server).func_186472_a(this).func_186471_a();
        for (ItemStack gift : server.func_184146_ak().func_186521_a(FFDEntityLootTables.PANDA_SNEEZE).func_186462_a(this.field_70146_Z, context)) {
            this.func_70099_a(gift, 0.0F);
        }
    }

    @Override
    public void func_70014_b(NBTTagCompound compound) {
        super.func_70014_b(compound);
        // Genes are saved as their raw byte ids. The visible variant is not saved; it is worked
        // out again from the two genes.
        compound.func_74774_a("MainGene", this.field_70180_af.func_187225_a(MAIN_GENE));
        compound.func_74774_a("HiddenGene", this.field_70180_af.func_187225_a(HIDDEN_GENE));
    }

    @Override
    public void func_70037_a(NBTTagCompound compound) {
        super.func_70037_a(compound);
        // normalizeGene turns any out-of-range stored byte into id 0 (NORMAL) before it is written
        // to the synced entry. Health and speed are then refreshed to match.
        this.field_70180_af.func_187227_b(MAIN_GENE, normalizeGene(compound.func_74771_c("MainGene")));
        this.field_70180_af.func_187227_b(HIDDEN_GENE, normalizeGene(compound.func_74771_c("HiddenGene")));
        this.updateGeneAttributes();
    }

    @Nullable
    @Override
    public EntityAgeable func_90011_a(EntityAgeable ageable) {
        return this.createChild(ageable);
    }

    /**
     * Returns null when the mate is not a panda. Otherwise each parent passes on one of its two
     * genes, chosen at random, and a coin flip decides which parent supplies the main gene.
     */
    @Nullable
    public EntityPanda createChild(EntityAgeable mate) {
        if (!(mate instanceof EntityPanda)) {
            return null;
        }
        EntityPanda other = (EntityPanda) mate;
        EntityPanda child = new EntityPanda(this.field_70170_p);
        if (this.field_70146_Z.nextBoolean()) {
            child.setMainGene(randomGene(this));
            child.setHiddenGene(randomGene(other));
        } else {
            child.setMainGene(randomGene(other));
            child.setHiddenGene(randomGene(this));
        }
        // Each gene is then separately replaced by a fresh random gene with a 1 in 32 chance.
        if (this.field_70146_Z.nextInt(32) == 0) {
            child.setMainGene(Gene.random(this.field_70146_Z));
        }
        if (this.field_70146_Z.nextInt(32) == 0) {
            child.setHiddenGene(Gene.random(this.field_70146_Z));
        }
        child.updateGeneAttributes();
        return child;
    }

    @Override
    public boolean func_70877_b(ItemStack stack) {
        return this.isBambooStack(stack);
    }

    public boolean isPandaFood(ItemStack stack) {
        return this.isBambooStack(stack);
    }

    /**
     * Returns false when either stack is empty, so if FFDItems gives an empty bamboo stack,
     * nothing counts as panda food or as a breeding item.
     */
    private boolean isBambooStack(ItemStack stack) {
        ItemStack bamboo = FFDItems.effectiveStack(FFDItems.BAMBOO);
        return !stack.func_190926_b() && !bamboo.func_190926_b() && ItemStack.func_179545_c(stack, bamboo);
    }

    /**
     * Ground food is bamboo or Items.field_151105_aU. This wider set is what the eat goal picks up
     * and what updateEating may use up.
     */
    private boolean isGroundFood(ItemStack stack) {
        return this.isBambooStack(stack) || !stack.func_190926_b() && stack.func_77973_b() == Items.field_151105_aU;
    }

    private void spawnEatingParticles() {
        ItemStack held = this.func_184614_ca();
        if (held.func_190926_b()) {
            return;
        }
        for (int i = 0; i < 6; ++i) {
            // The velocity is a small random upward spray rotated by pitch and yaw. The position
            // is a point about one block ahead, rotated by body yaw and raised one block above eye
            // height.
            Vec3d velocity = new Vec3d((this.field_70146_Z.nextFloat() - 0.5D) * 0.1D, this.field_70146_Z.nextFloat() * 0.1D + 0.1D, (this.field_70146_Z.nextFloat() - 0.5D) * 0.1D)
                    .func_178789_a(-this.field_70125_A * 0.017453292F)
                    .func_178785_b(-this.field_70177_z * 0.017453292F);
            Vec3d position = new Vec3d((this.field_70146_Z.nextFloat() - 0.5D) * 0.8D, -this.field_70146_Z.nextFloat() * 0.6D - 0.3D, 1.0D + (this.field_70146_Z.nextFloat() - 0.5D) * 0.4D)
                    .func_178785_b(-this.field_70761_aq * 0.017453292F)
                    .func_72441_c(this.field_70165_t, this.field_70163_u + this.func_70047_e() + 1.0D, this.field_70161_v);
            // Item-crack particles take the held item's id and metadata as extra arguments, so
            // they show that item's texture.
            this.field_70170_p.func_175688_a(EnumParticleTypes.ITEM_CRACK,
                    position.field_72450_a,
                    position.field_72448_b,
                    position.field_72449_c,
                    velocity.field_72450_a,
                    velocity.field_72448_b + 0.05D,
                    velocity.field_72449_c,
                    Item.func_150891_b(held.func_77973_b()),
                    held.func_77960_j());
        }
    }

    @Override
    public boolean func_184645_a(EntityPlayer player, EnumHand hand) {
        ItemStack held = player.func_184586_b(hand);
        // A scared panda takes the interaction but ignores it. A panda lying on its back only gets
        // up.
        if (this.isScared()) {
            return true;
        }
        if (this.isOnBack()) {
            this.setPandaFlag(ON_BACK, false);
            return true;
        }
        if (!this.isPandaFood(held)) {
            return super.func_184645_a(player, hand);
        }
        // Feeding a young panda moves its negative age 10 percent closer to zero, by at least 1,
        // and caps it at 0. For example, -24000 becomes -21600, and -5 becomes -4.
        if (this.func_70631_g_()) {
            if (!this.field_70170_p.field_72995_K) {
                int growth = Math.max(1, (int) (-this.func_70874_b() * 0.1F));
                this.func_70873_a(Math.min(0, this.func_70874_b() + growth));
                this.consume(player, hand, held);
            }
            return true;
        }
        // When func_70880_s is false, bamboo goes to the parent handler. If the panda has an
        // attack target, gotBamboo is also set, which makes the hurt-by-target goal let go.
        if (this.isBambooStack(held) && !this.func_70880_s()) {
            if (this.func_70638_az() != null && !this.field_70170_p.field_72995_K) {
                this.gotBamboo = true;
            }
            return super.func_184645_a(player, hand);
        }
        // Otherwise the panda sits down and eats. A single item of the given kind replaces
        // whatever it held, and the old item is dropped unless the player's field_75098_d
        // capability is set.
        if (!this.isSitting() && !this.func_70090_H() && !this.field_70170_p.field_72995_K) {
            this.tryToSit();
            this.setEating(true);
            ItemStack current = this.func_184614_ca();
            if (!current.func_190926_b() && !player.field_71075_bZ.field_75098_d) {
                this.func_70099_a(current, 0.0F);
            }
            this.func_184201_a(EntityEquipmentSlot.MAINHAND, new ItemStack(held.func_77973_b(), 1));
            this.consume(player, hand, held);
            return true;
        }
        // The interaction is reported as handled even when the panda was already sitting or in
        // water and nothing changed.
        return true;
    }

    /**
     * Takes one item from the player's stack unless the field_75098_d capability is set.
     */
    private void consume(EntityPlayer player, EnumHand hand, ItemStack stack) {
        if (!player.field_71075_bZ.field_75098_d) {
            stack.func_190918_g(1);
        }
    }

    /**
     * Does nothing in water. Otherwise it zeroes forward movement, clears the current path and
     * sets SITTING.
     */
    private void tryToSit() {
        if (!this.func_70090_H()) {
            this.func_191989_p(0.0F);
            this.func_70661_as().func_75499_g();
            this.sit(true);
        }
    }

    public EntityPanda.Gene getMainGene() {
        return EntityPanda.Gene.byId(this.field_70180_af.func_187225_a(MAIN_GENE).byteValue());
    }

    /**
     * Each gene setter refreshes health and speed right away, so a new child's attributes follow
     * its genes.
     */
    public void setMainGene(EntityPanda.Gene gene) {
        this.field_70180_af.func_187227_b(MAIN_GENE, (byte) gene.id);
        this.updateGeneAttributes();
    }

    public EntityPanda.Gene getHiddenGene() {
        return EntityPanda.Gene.byId(this.field_70180_af.func_187225_a(HIDDEN_GENE).byteValue());
    }

    public void setHiddenGene(EntityPanda.Gene gene) {
        this.field_70180_af.func_187227_b(HIDDEN_GENE, (byte) gene.id);
        this.updateGeneAttributes();
    }

    /**
     * A recessive main gene shows only when the hidden gene matches it; otherwise the panda looks
     * NORMAL. For example, BROWN over NORMAL shows NORMAL, and BROWN over BROWN shows BROWN. A
     * non-recessive main gene shows whatever the hidden gene is.
     */
    public EntityPanda.Gene getVariant() {
        EntityPanda.Gene main = this.getMainGene();
        return main.recessive && main != this.getHiddenGene() ? EntityPanda.Gene.NORMAL : main;
    }

    /**
     * NORMAL falls through to the default branch and gives an empty name.
     */
    public String getVariantTextureName() {
        switch (this.getVariant()) {
            case LAZY:
                return "lazy";
            case WORRIED:
                return "worried";
            case PLAYFUL:
                return "playful";
            case BROWN:
                return "brown";
            case WEAK:
                return "weak";
            case AGGRESSIVE:
                return "aggressive";
            default:
                return "";
        }
    }

    public boolean isLazy() {
        return this.getVariant() == EntityPanda.Gene.LAZY;
    }

    public boolean isWorried() {
        return this.getVariant() == EntityPanda.Gene.WORRIED;
    }

    public boolean isPlayful() {
        return this.getVariant() == EntityPanda.Gene.PLAYFUL;
    }

    public boolean isBrown() {
        return this.getVariant() == EntityPanda.Gene.BROWN;
    }

    public boolean isWeak() {
        return this.getVariant() == EntityPanda.Gene.WEAK;
    }

    public boolean isRolling() {
        return this.hasPandaFlag(ROLLING);
    }

    public boolean isAggressive() {
        return this.getVariant() == EntityPanda.Gene.AGGRESSIVE;
    }

    /**
     * Scared needs both the WORRIED variant and func_72911_I on the world, so it changes with
     * world state, not only with panda state.
     */
    public boolean isScared() {
        return this.isWorried() && this.field_70170_p.func_72911_I();
    }

    public boolean isSneezing() {
        return this.hasPandaFlag(SNEEZING);
    }

    public boolean isSitting() {
        return this.hasPandaFlag(SITTING);
    }

    public boolean isOnBack() {
        return this.hasPandaFlag(ON_BACK);
    }

    public boolean isEating() {
        return this.field_70180_af.func_187225_a(EAT_TICKS) > 0;
    }

    public int getUnhappyTicks() {
        return this.field_70180_af.func_187225_a(UNHAPPY_TICKS);
    }

    public int getSneezeTicks() {
        return this.field_70180_af.func_187225_a(SNEEZE_TICKS);
    }

    public int getEatTicks() {
        return this.field_70180_af.func_187225_a(EAT_TICKS);
    }

    public void setEatTicks(int value) {
        this.field_70180_af.func_187227_b(EAT_TICKS, value);
    }

    public void sit(boolean value) {
        this.setPandaFlag(SITTING, value);
    }

    /**
     * Setting eating to true writes 1, which restarts the counter even if the panda was already
     * eating.
     */
    public void setEating(boolean value) {
        this.field_70180_af.func_187227_b(EAT_TICKS, value ? 1 : 0);
    }

    public void setUnhappyTicks(int value) {
        this.field_70180_af.func_187227_b(UNHAPPY_TICKS, value);
    }

    public void setSneezeTicks(int value) {
        this.field_70180_af.func_187227_b(SNEEZE_TICKS, value);
    }

    /**
     * Any one of these states blocks the move helper, the tempt, attack and avoid goals, and the
     * start of the eat, lie, sneeze and roll goals.
     */
    public boolean canPerformAction() {
        return !this.isOnBack() && !this.isScared() && !this.isEating() && !this.hasPandaFlag(ROLLING) && !this.isSitting();
    }

    public void roll(boolean value) {
        this.setPandaFlag(ROLLING, value);
    }

    /**
     * Linear blend between last tick and this tick. A partialTicks of 0 gives the previous value,
     * and 1 gives the current one.
     */
    public float getSitAmount(float partialTicks) {
        return this.previousSitAmount + (this.sitAmount - this.previousSitAmount) * partialTicks;
    }

    public float getOnBackAmount(float partialTicks) {
        return this.previousOnBackAmount + (this.onBackAmount - this.previousOnBackAmount) * partialTicks;
    }

    public float getRollAmount(float partialTicks) {
        return this.previousRollAmount + (this.rollAmount - this.previousRollAmount) * partialTicks;
    }

    public int getRollTicks() {
        return this.rollTicks;
    }

    /**
     * Returns false for every player.
     */
    @Override
    public boolean func_184652_a(EntityPlayer player) {
        return false;
    }

    /**
     * After a successful hit, a panda that is not aggressive sets didBite, which ends its
     * retaliation. An aggressive panda keeps its target.
     */
    @Override
    public boolean func_70652_k(Entity target) {
        boolean hit = super.func_70652_k(target);
        if (hit) {
            if (!this.isAggressive()) {
                this.didBite = true;
            }
            this.playPandaSound(FFDSounds.PANDA_BITE);
        }
        return hit;
    }

    /**
     * Any damage makes the panda stand up before the parent class handles the hit.
     */
    @Override
    public boolean func_70097_a(DamageSource source, float amount) {
        this.sit(false);
        return super.func_70097_a(source, amount);
    }

    /**
     * Handles the status byte 20 sent by finishSneeze. It places one cloud ahead of the body by
     * half of (width + 1), along the body yaw, just below eye height.
     */
    @Override
    public void func_70103_a(byte id) {
        if (id == 20) {
            this.field_70170_p.func_175688_a(EnumParticleTypes.CLOUD,
                    this.field_70165_t - MathHelper.func_76126_a(this.field_70761_aq * 0.017453292F) * (this.field_70130_N + 1.0F) * 0.5F,
                    this.func_174824_e(1.0F).field_72448_b - 0.1D,
                    this.field_70161_v + MathHelper.func_76134_b(this.field_70761_aq * 0.017453292F) * (this.field_70130_N + 1.0F) * 0.5F,
                    this.field_70159_w, 0.0D, this.field_70179_y);
        } else {
            super.func_70103_a(id);
        }
    }

    @Nullable
    @Override
    protected SoundEvent func_184639_G() {
        // Aggressive is checked before worried, and the plain ambient sound is the fallback.
        return this.isAggressive() ? FFDSounds.PANDA_AGGRESSIVE_AMBIENT : this.isWorried() ? FFDSounds.PANDA_WORRIED_AMBIENT : FFDSounds.PANDA_AMBIENT;
    }

    @Nullable
    @Override
    protected SoundEvent func_184601_bQ(DamageSource source) {
        return FFDSounds.PANDA_HURT;
    }

    @Nullable
    @Override
    protected SoundEvent func_184615_bR() {
        return FFDSounds.PANDA_DEATH;
    }

    @Override
    protected void func_180429_a(BlockPos pos, Block block) {
        this.func_184185_a(FFDSounds.PANDA_STEP, 0.15F, 1.0F);
    }

    /**
     * Pitch varies randomly between 0.9 and 1.1 at full volume.
     */
    private void playPandaSound(SoundEvent sound) {
        this.func_184185_a(sound, 1.0F, 0.9F + this.field_70146_Z.nextFloat() * 0.2F);
    }

    private boolean hasPandaFlag(int flag) {
        return (this.field_70180_af.func_187225_a(FLAGS) & flag) != 0;
    }

    /**
     * For example, with FLAGS at 8 (sitting), setting ROLLING gives 8 | 4 = 12, and then clearing
     * SITTING gives 12 & ~8 = 4.
     */
    private void setPandaFlag(int flag, boolean value) {
        byte current = this.field_70180_af.func_187225_a(FLAGS);
        this.field_70180_af.func_187227_b(FLAGS, (byte) (value ? current | flag : current & ~flag));
    }

    /**
     * Returns early when the attribute is missing. Otherwise WEAK gives 10 health instead of 20,
     * and LAZY gives 0.07 speed instead of 0.15.
     */
    private void updateGeneAttributes() {
        if (this.func_110148_a(SharedMonsterAttributes.field_111267_a) == null) {
            return;
        }
        this.func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(this.isWeak() ? 10.0D : 20.0D);
        this.func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(this.isLazy() ? 0.07D : 0.15D);
    }

    /**
     * Keeps bytes from 0 up to the number of genes minus one; anything else becomes 0. This
     * depends on NORMAL's id being 0.
     */
    private static byte normalizeGene(byte gene) {
        return gene >= 0 && gene < EntityPanda.Gene.values().length ? gene : (byte) 0;
    }

    /**
     * Picks main or hidden with equal odds, so each parent passes on either of its genes half the
     * time.
     */
    private static EntityPanda.Gene randomGene(EntityPanda panda) {
        return panda.field_70146_Z.nextBoolean() ? panda.getMainGene() : panda.getHiddenGene();
    }

    /**
     * Moves value toward target by at most step without overshooting. For example, approach(0.9,
     * 1, 0.15) gives 1.0.
     */
    private static float approach(float value, float target, float step) {
        return value < target ? Math.min(target, value + step) : Math.max(target, value - step);
    }

    // Scans up to 7 blocks sideways and 2 blocks up for a bamboo block.
    private boolean hasBambooNearby() {
        // Returns false at once when no bamboo block is available. Otherwise it checks up to 3 ×
        // 15 × 15 = 675 positions and stops at the first match.
        Block bamboo = FFDItems.effectiveBlock(FFDBlocks.BAMBOO);
        if (bamboo == null) {
            return false;
        }
        BlockPos origin = this.func_180425_c();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int y = 0; y < 3; ++y) {
            for (int x = -7; x <= 7; ++x) {
                for (int z = -7; z <= 7; ++z) {
                    cursor.func_181079_c(origin.func_177958_n() + x, origin.func_177956_o() + y, origin.func_177952_p() + z);
                    if (this.field_70170_p.func_180495_p(cursor).func_177230_c() == bamboo) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Wraps melee attack so it can start only while the panda is free. Continuing an attack
     * already in progress is left to the parent goal.
     */
    private static class PandaAttackGoal extends EntityAIAttackMelee {
        private final EntityPanda panda;

        private PandaAttackGoal(EntityPanda panda, double speed, boolean longMemory) {
            super(panda, speed, longMemory);
            this.panda = panda;
        }

        @Override
        public boolean func_75250_a() {
            return this.panda.canPerformAction() && super.func_75250_a();
        }
    }

    /**
     * Mating also needs bamboo nearby. Without it the panda becomes unhappy instead, at most once
     * every 600 ticks.
     */
    private static class PandaMateGoal extends EntityAIMate {
        private final EntityPanda panda;
        private int nextUnhappyTick;

        private PandaMateGoal(EntityPanda panda) {
            super(panda, 1.0D);
            this.panda = panda;
        }

        @Override
        public boolean func_75250_a() {
            if (super.func_75250_a() && this.panda.getUnhappyTicks() == 0) {
                if (this.panda.hasBambooNearby()) {
                    return true;
                }
                // nextUnhappyTick starts at 0, so the first refused mating triggers the unhappy
                // countdown at once. Later refusals repeat it no sooner than 600 ticks apart.
                if (this.panda.field_70173_aa >= this.nextUnhappyTick) {
                    this.panda.setUnhappyTicks(32);
                    this.nextUnhappyTick = this.panda.field_70173_aa + 600;
                }
            }
            return false;
        }
    }

    /**
     * A panda that sits down while panicking stops its path and ends the panic.
     */
    private static class PandaPanicGoal extends EntityAIPanic {
        private final EntityPanda panda;

        private PandaPanicGoal(EntityPanda panda, double speed) {
            super(panda, speed);
            this.panda = panda;
        }

        @Override
        public boolean func_75253_b() {
            if (this.panda.isSitting()) {
                this.panda.func_70661_as().func_75499_g();
                return false;
            }
            return super.func_75253_b();
        }
    }

    /**
     * Retaliation ends and the attack target is cleared as soon as the panda is fed bamboo or
     * lands a bite.
     */
    private static class PandaHurtByTargetGoal extends EntityAIHurtByTarget {
        private final EntityPanda panda;

        private PandaHurtByTargetGoal(EntityPanda panda) {
            super(panda, true, new Class[0]);
            this.panda = panda;
        }

        @Override
        public boolean func_75253_b() {
            if (this.panda.gotBamboo || this.panda.didBite) {
                this.panda.func_70624_b((EntityLivingBase) null);
                return false;
            }
            return super.func_75253_b();
        }
    }

    /**
     * Fleeing is only for WORRIED pandas that are free to act.
     */
    private static class PandaAvoidGoal<T extends EntityLivingBase> extends EntityAIAvoidEntity<T> {
        private final EntityPanda panda;

        private PandaAvoidGoal(EntityPanda panda, Class<T> target, float distance, double farSpeed, double nearSpeed) {
            super(panda, target, distance, farSpeed, nearSpeed);
            this.panda = panda;
        }

        @Override
        public boolean func_75250_a() {
            return this.panda.isWorried() && this.panda.canPerformAction() && super.func_75250_a();
        }
    }

    /**
     * Either eats what the panda already holds or walks to a nearby ground-food item, picks it up,
     * then sits and eats. The cooldown is a tick count before which the goal will not start again.
     */
    private static class PandaEatGoal extends EntityAIBase {
        private final EntityPanda panda;
        private EntityItem target;
        private int cooldown;

        private PandaEatGoal(EntityPanda panda) {
            this.panda = panda;
            this.func_75248_a(1);
        }

        @Override
        public boolean func_75250_a() {
            // canPerformAction is checked only here, on start. The continue check skips it, so the
            // goal keeps running after the panda sits and starts eating.
            if (!this.panda.canPerformAction() || this.panda.func_70631_g_() || this.panda.field_70173_aa < this.cooldown) {
                return false;
            }
            if (!this.panda.func_184614_ca().func_190926_b()) {
                return this.panda.isGroundFood(this.panda.func_184614_ca());
            }
            // Looks in a box grown by 8 blocks for item entities holding ground food that are not
            // func_174874_s, and takes the first one in list order.
            List<EntityItem> items = this.panda.field_70170_p.func_175647_a(EntityItem.class, this.panda.func_174813_aQ().func_186662_g(8.0D), item -> this.panda.isGroundFood(item.func_92059_d()) && !item.func_174874_s());
            this.target = items.isEmpty() ? null : items.get(0);
            return this.target != null;
        }

        @Override
        public boolean func_75253_b() {
            // Stops in water or when scared. While empty-handed it also needs the target item
            // still alive and still ground food; once holding, the held item must stay ground
            // food.
            if (this.panda.func_70090_H() || this.panda.isScared()) {
                return false;
            }
            if (this.panda.func_184614_ca().func_190926_b()) {
                return this.target != null && this.target.func_70089_S() && this.panda.isGroundFood(this.target.func_92059_d());
            }
            return this.panda.isGroundFood(this.panda.func_184614_ca());
        }

        @Override
        public void func_75249_e() {
            if (this.panda.func_184614_ca().func_190926_b() && this.target != null) {
                this.panda.func_70661_as().func_75497_a(this.target, 1.2D);
            } else {
                this.panda.tryToSit();
                this.panda.setEating(true);
            }
        }

        @Override
        public void func_75246_d() {
            if (this.panda.func_184614_ca().func_190926_b() && this.target != null && this.target.func_70089_S()) {
                // Pickup happens when func_70068_e to the item falls below 1.0. A copy of the
                // item's stack goes into the hand, the item entity is removed, and the panda sits
                // to eat.
                if (this.panda.func_70068_e(this.target) < 1.0D) {
                    ItemStack pickedUp = this.target.func_92059_d().func_77946_l();
                    if (!pickedUp.func_190926_b() && this.panda.isGroundFood(pickedUp)) {
                        this.panda.func_71001_a(this.target, pickedUp.func_190916_E());
                        this.panda.func_184201_a(EntityEquipmentSlot.MAINHAND, pickedUp);
                        this.target.func_70106_y();
                        this.panda.tryToSit();
                        this.panda.setEating(true);
                    }
                }
            } else if (!this.panda.func_184614_ca().func_190926_b() && !this.panda.isSitting()) {
                this.panda.tryToSit();
                this.panda.setEating(true);
            }
        }

        @Override
        public void func_75251_c() {
            // Drops whatever is still held. The cooldown is set only in that case: 200 to 1199
            // ticks for LAZY, 200 to 3199 for other pandas. If updateEating already used up the
            // item, no cooldown is set.
            ItemStack stack = this.panda.func_184614_ca();
            if (!stack.func_190926_b()) {
                this.panda.func_70099_a(stack, 0.0F);
                this.panda.func_184201_a(EntityEquipmentSlot.MAINHAND, ItemStack.field_190927_a);
                this.cooldown = this.panda.field_70173_aa + (this.panda.isLazy() ? 200 + this.panda.field_70146_Z.nextInt(1000) : 200 + this.panda.field_70146_Z.nextInt(3000));
            }
            this.panda.setEating(false);
            this.panda.sit(false);
            this.target = null;
        }
    }

    /**
     * A one-shot goal that sets ROLLING; updateRoll then carries the roll out over the next 32
     * ticks.
     */
    private static class PandaRollGoal extends EntityAIBase {
        private final EntityPanda panda;

        private PandaRollGoal(EntityPanda panda) {
            this.panda = panda;
            this.func_75248_a(7);
        }

        @Override
        public boolean func_75250_a() {
            if ((!this.panda.func_70631_g_() && !this.panda.isPlayful()) || !this.panda.field_70122_E || !this.panda.canPerformAction()) {
                return false;
            }
            // Reduces yaw to a one-block step: an axis counts only when its sine or cosine is
            // larger than 0.5. For example, a yaw of 0 gives step (0, +1), and a yaw of 45 degrees
            // gives (-1, +1).
            float angle = this.panda.field_70177_z * 0.017453292F;
            int xStep = Math.abs(MathHelper.func_76126_a(angle)) > 0.5F ? (int) Math.signum(-MathHelper.func_76126_a(angle)) : 0;
            int zStep = Math.abs(MathHelper.func_76134_b(angle)) > 0.5F ? (int) Math.signum(MathHelper.func_76134_b(angle)) : 0;
            // If func_175623_d holds for the block one down and one step ahead, the roll starts at
            // once. Otherwise there is a random chance of 1 in 60 for playful pandas and 1 in 500
            // for others.
            if (this.panda.field_70170_p.func_175623_d(this.panda.func_180425_c().func_177982_a(xStep, -1, zStep))) {
                return true;
            }
            return this.panda.field_70146_Z.nextInt(this.panda.isPlayful() ? 60 : 500) == 1;
        }

        @Override
        public boolean func_75253_b() {
            // Returning false makes the goal end right after it starts. Only the flag it sets
            // lasts.
            return false;
        }

        @Override
        public void
        func_75249_e() {
            this.panda.roll(true);
        }

        @Override
        public boolean func_75252_g() {
            return false;
        }
    }

    /**
     * Lazy pandas lie on their back at random, with a 200-tick cooldown after each bout.
     */
    private static class PandaLieGoal extends EntityAIBase {
        private final EntityPanda panda;
        private int cooldown;

        private PandaLieGoal(EntityPanda panda) {
            this.panda = panda;
        }

        @Override
        public boolean func_75250_a() {
            // A 1 in 400 chance per check, and only after the cooldown, for a LAZY panda that is
            // free to act.
            return this.panda.field_70173_aa >= this.cooldown && this.panda.isLazy() && this.panda.canPerformAction() && this.panda.field_70146_Z.nextInt(400) == 1;
        }

        @Override
        public boolean func_75253_b() {
            // Lying ends in water, or with a 1 in 2000 chance per check. A player interaction can
            // also clear ON_BACK directly.
            return !this.panda.func_70090_H() && this.panda.field_70146_Z.nextInt(2000) != 1;
        }

        @Override
        public void func_75249_e() {
            this.panda.setPandaFlag(ON_BACK, true);
        }

        @Override
        public void func_75251_c() {
            this.panda.setPandaFlag(ON_BACK, false);
            this.cooldown = this.panda.field_70173_aa + 200;
        }
    }

    /**
     * Sets SNEEZING once; func_70636_d then runs the 21-tick sneeze on the server.
     */
    private static class PandaSneezeGoal extends EntityAIBase {
        private final EntityPanda panda;

        private PandaSneezeGoal(EntityPanda panda) {
            this.panda = panda;
        }

        @Override
        public boolean func_75250_a() {
            if (!this.panda.func_70631_g_() || !this.panda.canPerformAction()) {
                return false;
            }
            // Only when func_70631_g_ holds and the panda is free to act. The chance is 1 in 500
            // for WEAK and 1 in 6000 otherwise.
            return this.panda.field_70146_Z.nextInt(this.panda.isWeak() ? 500 : 6000) == 1;
        }

        @Override
        public boolean func_75253_b() {
            return false;
        }

        @Override
        public void func_75249_e() {
            this.panda.setPandaFlag(SNEEZING, true);
        }
    }

    /**
     * Each gene's id matches its place in declaration order, and byId and normalizeGene depend on
     * that. Recessive genes show only when both genes match.
     */
    private enum Gene {
        NORMAL(0, false),
        LAZY(1, false),
        WORRIED(2, false),
        PLAYFUL(3, false),
        BROWN(4, true),
        WEAK(5, true),
        AGGRESSIVE(6, false);

        private final int id;
        private final boolean recessive;

        Gene(int id, boolean recessive) {
            this.id = id;
            this.recessive = recessive;
        }

        /**
         * Indexes values() by id, falling back to NORMAL, which works because each id equals its
         * position.
         */
        private static EntityPanda.Gene byId(int id) {
            return id >= 0 && id < values().length ? values()[id] : NORMAL;
        }

        /**
         * Out of 16 rolls: LAZY, WORRIED, PLAYFUL and AGGRESSIVE get one each, BROWN gets two (9
         * and 10), WEAK gets four (5 to 8), and NORMAL gets the other six, roll 3 and 11 to 15.
         */
        private static EntityPanda.Gene random(Random random) {
            int roll = random.nextInt(16);
            if (roll == 0) {
                return LAZY;
            }
            if (roll == 1) {
                return WORRIED;
            }
            if (roll == 2) {
                return PLAYFUL;
            }
            if (roll == 4) {
                return AGGRESSIVE;
            }
            if (roll >= 5 && roll < 9) {
                return WEAK;
            }
            if (roll == 9 || roll == 10) {
                return BROWN;
            }
            return NORMAL;
        }
    }
}
