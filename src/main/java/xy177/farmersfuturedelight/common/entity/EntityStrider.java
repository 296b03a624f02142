/*
 * A breedable, saddle-able mob that paths across lava as if it were ground, stands on the lava
 * surface, slows down away from lava, and can be ridden and steered by a player holding the
 * fungus-on-a-stick item. Three synced data entries carry the saddled flag, the cold flag and the
 * boost length to clients, while the saddle stack itself lives only in a field and in saved NBT.
 * Each tick the server recomputes the cold flag, which adds or removes a speed modifier, and the
 * move override then clamps downward motion to the lava surface. A boost starts in boost() on the
 * server and reaches clients through the data-change callback.
 */
package xy177.farmersfuturedelight.common.entity;

import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.enchantment.EnchantmentHelper;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityAgeable;
import net.minecraft.entity.IEntityLivingData;
import net.minecraft.entity.MoverType;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.EntityAIFollowParent;
import net.minecraft.entity.ai.EntityAILookIdle;
import net.minecraft.entity.ai.EntityAIMate;
import net.minecraft.entity.ai.EntityAIMoveToBlock;
import net.minecraft.entity.ai.EntityAIPanic;
import net.minecraft.entity.ai.EntityAITempt;
import net.minecraft.entity.ai.EntityAIWander;
import net.minecraft.entity.ai.EntityAIWatchClosest;
import net.minecraft.entity.ai.attributes.AttributeModifier;
import net.minecraft.entity.ai.attributes.IAttributeInstance;
import net.minecraft.entity.monster.EntityPigZombie;
import net.minecraft.entity.passive.EntityAnimal;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.init.SoundEvents;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.pathfinding.PathFinder;
import net.minecraft.pathfinding.PathNavigate;
import net.minecraft.pathfinding.PathNavigateGround;
import net.minecraft.pathfinding.PathNodeType;
import net.minecraft.pathfinding.WalkNodeProcessor;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EnumHand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.EnumDifficulty;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraftforge.common.IShearable;

import xy177.farmersfuturedelight.common.registry.FFDItems;
import xy177.farmersfuturedelight.common.registry.FFDSounds;

public final class EntityStrider extends EntityAnimal implements IShearable {
    private static final DataParameter<Boolean> SADDLED = EntityDataManager.func_187226_a(EntityStrider.class, DataSerializers.field_187198_h);
    private static final DataParameter<Boolean> COLD = EntityDataManager.func_187226_a(EntityStrider.class, DataSerializers.field_187198_h);
    private static final DataParameter<Integer> BOOST_TIME = EntityDataManager.func_187226_a(EntityStrider.class, DataSerializers.field_187192_b);
    /**
     * Operation 1 adds base times -0.34 to the speed, so the base of 0.175 drops to 0.175 × 0.66 =
     * 0.1155. The fixed UUID lets setCold test for and remove this exact modifier.
     */
    private static final AttributeModifier COLD_SPEED = (new AttributeModifier(UUID.fromString("96d4e5bf-502d-4b07-b0f7-c8683ef4adef"), "Strider cold movement", -0.34, 1)).func_111168_a(false);

    /**
     * Holds a one-item copy of the saddle. isSaddled reads the synced flag rather than this field,
     * so every writer (equipSaddle, removeSaddle, load) updates both together.
     */
    private ItemStack saddle;
    /**
     * Boost state used by ridden travel: boostTicks counts up from 0 toward boostDuration, and
     * boosting turns off once it passes it.
     */
    private boolean boosting;
    private int boostTicks;
    private int boostDuration;

    public EntityStrider(World world) {
        super(world);
        this.saddle = ItemStack.field_190927_a;
        this.func_70105_a(0.9F, 1.7F);
        this.field_70178_ae = true;
        this.field_70138_W = 1.0F;
        // A malus of -1 makes water nodes unusable for paths, while 0 makes lava and fire nodes
        // cost nothing extra.
        this.func_184644_a(PathNodeType.WATER, -1.0F);
        this.func_184644_a(PathNodeType.LAVA, 0.0F);
        this.func_184644_a(PathNodeType.DAMAGE_FIRE, 0.0F);
        this.func_184644_a(PathNodeType.DANGER_FIRE, 0.0F);
    }

    protected void func_70088_a() {
        super.func_70088_a();
        // Defaults for the synced entries, registered before any setter below can write them.
        this.field_70180_af.func_187214_a(SADDLED, false);
        this.field_70180_af.func_187214_a(COLD, false);
        this.field_70180_af.func_187214_a(BOOST_TIME, 0);
    }

    protected void func_110147_ax() {
        super.func_110147_ax();
        this.func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(20.0);
        // This base value is what COLD_SPEED scales and what ridden travel multiplies.
        this.func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(0.175);
    }

    protected void func_184651_r() {
        // Lower numbers have higher priority, so panic preempts mating, tempting and lava seeking.
        // The two 8s share a priority.
        this.field_70714_bg.func_75776_a(1, new EntityAIPanic(this, 1.65));
        this.field_70714_bg.func_75776_a(2, new EntityAIMate(this, 1.0));
        this.field_70714_bg.func_75776_a(3, new EntityAITempt(this, 1.4, false, Sets.newHashSet(new Item[]{FFDItems.WARPED_FUNGUS, FFDItems.WARPED_FUNGUS_ON_A_STICK})));
        // Targets a lava block with air directly above it, within a search range of 8, and only
        // starts or continues while func_180799_ab is false, so a strider already in lava stops
        // seeking.
        this.field_70714_bg.func_75776_a(4, new EntityAIMoveToBlock(this, 1.0, 8) {
            protected boolean func_179488_a(World world, BlockPos pos) {
                return world.func_180495_p(pos).func_185904_a() == Material.field_151587_i && world.func_175623_d(pos.func_177984_a());
            }

            public boolean func_75250_a() {
                return !EntityStrider.this.func_180799_ab() && super.func_75250_a();
            }

            public boolean func_75253_b() {
                return !EntityStrider.this.func_180799_ab() && super.func_75253_b();
            }
        });
        this.field_70714_bg.func_75776_a(5, new EntityAIFollowParent(this, 1.0));
        this.field_70714_bg.func_75776_a(7, new EntityAIWander(this, 1.0, 60));
        this.field_70714_bg.func_75776_a(8, new EntityAIWatchClosest(this, EntityPlayer.class, 8.0F));
        this.field_70714_bg.func_75776_a(8, new EntityAILookIdle(this));
    }

    protected PathNavigate func_175447_b(World world) {
        return new PathNavigateGround(this, world) {
            protected PathFinder func_179679_a() {
                this.field_179695_a = new WalkNodeProcessor() {
                    // Reporting lava nodes as WALKABLE lets the pathfinder plan routes across lava
                    // surfaces the same way it does across ground.
                    public PathNodeType func_186330_a(IBlockAccess blocks, int posX, int posY, int posZ) {
                        PathNodeType type = super.func_186330_a(blocks, posX, posY, posZ);
                        return type == PathNodeType.LAVA ? PathNodeType.WALKABLE : type;
                    }
                };
                this.field_179695_a.func_186317_a(true);
                return new PathFinder(this.field_179695_a);
            }

            protected boolean func_75485_k() {
                // Allows navigation while in lava even when the ground navigator's own check would
                // refuse.
                return EntityStrider.this.func_180799_ab() || super.func_75485_k();
            }
        };
    }

    public void func_98054_a(boolean baby) {
        // Babies get exactly half the adult width and height.
        this.func_70105_a(baby ? 0.45F : 0.9F, baby ? 0.85F : 1.7F);
        this.func_98055_j(1.0F);
    }

    public float func_70047_e() {
        return this.func_70631_g_() ? 0.4375F : 1.445F;
    }

    public boolean isCold() {
        return this.field_70180_af.func_187225_a(COLD);
    }

    /**
     * The flag is written before the attribute check, so it still syncs if the attribute is
     * missing. The contains test avoids adding the same modifier twice, and removal runs whenever
     * cold is false, even if the modifier is absent.
     */
    public void setCold(boolean cold) {
        this.field_70180_af.func_187227_b(COLD, cold);
        IAttributeInstance movement = this.func_110148_a(SharedMonsterAttributes.field_111263_d);
        if (movement == null) {
            return;
        }

        if (cold && !movement.func_180374_a(COLD_SPEED)) {
            movement.func_111121_a(COLD_SPEED);
        } else if (!cold) {
            movement.func_111124_b(COLD_SPEED);
        }

    }

    public boolean isSaddled() {
        return this.field_70180_af.func_187225_a(SADDLED);
    }

    public void equipSaddle(ItemStack stack) {
        // The copy means later changes to the player's stack don't affect the stored saddle, and
        // the count is forced to 1. An empty stack clears the flag and plays no sound.
        this.saddle = stack.func_77946_l();
        if (!this.saddle.func_190926_b()) {
            this.saddle.func_190920_e(1);
        }

        this.field_70180_af.func_187227_b(SADDLED, !this.saddle.func_190926_b());
        if (!this.saddle.func_190926_b()) {
            this.func_184185_a(FFDSounds.STRIDER_SADDLE, 0.5F, 1.0F);
        }

    }

    public ItemStack removeSaddle() {
        // Returns whatever was stored, which may be an empty stack, and clears both the field and
        // the synced flag.
        ItemStack previous = this.saddle;
        this.saddle = ItemStack.field_190927_a;
        this.field_70180_af.func_187227_b(SADDLED, false);
        return previous;
    }

    public boolean isShearable(ItemStack tool, IBlockAccess blocks, BlockPos pos) {
        // Requires a saddle, no passengers, and a saddle stack for which EnchantmentHelper's
        // binding-curse check is false.
        return this.isSaddled() && !this.func_184207_aI() && !EnchantmentHelper.func_190938_b(this.saddle);
    }

    public List<ItemStack> onSheared(ItemStack tool, IBlockAccess blocks, BlockPos pos, int fortune) {
        // Only the server drops the saddle, so clients return an empty list and produce no
        // duplicate item.
        if (!this.field_70170_p.field_72995_K && this.isShearable(tool, blocks, pos)) {
            this.func_184185_a(SoundEvents.field_187763_eJ, 1.0F, 1.0F);
            return Collections.singletonList(this.removeSaddle());
        } else {
            return Collections.emptyList();
        }
    }

    public void func_70636_d() {
        if (!this.field_70170_p.field_72995_K && !this.func_175446_cd()) {
            // Riding on a strider that is not cold keeps this one warm, so a stacked baby shares
            // its mount's state.
            boolean warmRider = this.func_184187_bx() instanceof EntityStrider && !((EntityStrider) this.func_184187_bx()).isCold();
            BlockPos pos = new BlockPos(this);
            // The strider is cold unless it is in lava, its block is lava, or the block below is
            // lava. The check is skipped when func_175446_cd is true.
            this.setCold(!this.func_180799_ab() && this.field_70170_p.func_180495_p(pos).func_185904_a() != Material.field_151587_i && this.field_70170_p.func_180495_p(pos.func_177977_b()).func_185904_a() != Material.field_151587_i && !warmRider);
        }

        super.func_70636_d();
        // Runs after the parent update, dealing 1 damage per tick while func_70026_G reports true.
        if (!this.field_70170_p.field_72995_K && this.func_70026_G()) {
            this.func_70097_a(DamageSource.field_76369_e, 1.0F);
        }

        if (this.func_180799_ab()) {
            this.field_70143_R = 0.0F;
            // A client proceeds only for an entity it controls itself, so clients don't fight the
            // server over motion.
            if (this.field_70170_p.field_72995_K && !this.func_184186_bw()) {
                return;
            }

            BlockPos lava = new BlockPos(this.field_70165_t, this.func_174813_aQ().field_72338_b, this.field_70161_v);
            // Below the half-block line, or with lava above the feet block, motion rises toward
            // equilibrium: v = 0.05 + 0.5v settles at 0.1 per tick, and a fall of -0.2 becomes
            // -0.05 on the next tick.
            if (this.field_70170_p.func_180495_p(lava.func_177984_a()).func_185904_a() == Material.field_151587_i || this.field_70163_u < lava.func_177956_o() + 0.5) {
                this.field_70159_w *= 0.5;
                this.field_70181_x = 0.05 + this.field_70181_x * 0.5;
                this.field_70179_y *= 0.5;
            } else {
                this.field_70122_E = true;
            }
        }

    }

    public void func_70091_d(MoverType type, double moveX, double moveY, double moveZ) {
        boolean supported = false;
        // Stop a downward move at the top of a lava block so the strider walks on the surface
        if (moveY < 0.0 && !this.field_70145_X) {
            // Samples the block 0.05 under the feet at the destination, so the check looks at
            // where the strider would land rather than where it stands.
            BlockPos lava = new BlockPos(this.field_70165_t + moveX, this.func_174813_aQ().field_72338_b - 0.05, this.field_70161_v + moveZ);
            double surface = lava.func_177956_o() + 0.5;
            // The snap needs lava with no lava above it and a start at or above the surface (with
            // a 1e-4 tolerance so a strider resting exactly there stays caught). For example, with
            // lava at y=63 the surface is 63.5, and posY 63.6 moving -0.3 becomes moveY -0.1.
            if (this.field_70170_p.func_180495_p(lava).func_185904_a() == Material.field_151587_i && this.field_70170_p.func_180495_p(lava.func_177984_a()).func_185904_a() != Material.field_151587_i && this.field_70163_u >= surface - 1.0E-4 && this.field_70163_u + moveY <= surface) {
                moveY = surface - this.field_70163_u;
                supported = true;
            }
        }

        super.func_70091_d(type, moveX, moveY, moveZ);
        if (supported) {
            // Clearing vertical speed and fall distance after the move stops gravity from building
            // up while the strider stands on lava.
            this.field_70122_E = true;
            this.field_70181_x = 0.0;
            this.field_70143_R = 0.0F;
        }

    }

    public boolean func_70027_ad() {
        return false;
    }

    public boolean func_70097_a(DamageSource source, float amount) {
        // Sources for which func_76347_k is true are refused outright and never reach the parent.
        return !source.func_76347_k() && super.func_70097_a(source, amount);
    }

    public void func_180430_e(float distance, float multiplier) {
        // Landing while in lava deals no fall damage.
        if (!this.func_180799_ab()) {
            super.func_180430_e(distance, multiplier);
        }

    }

    public boolean func_82171_bF() {
        Entity passenger = this.func_184179_bs();
        // Only the first passenger counts. That passenger must be a player, and either hand must
        // hold the steering item.
        return this.isSaddled() && passenger instanceof EntityPlayer && (isSteeringItem(((EntityPlayer) passenger).func_184614_ca()) || isSteeringItem(((EntityPlayer) passenger).func_184592_cb()));
    }

    private static boolean isSteeringItem(ItemStack stack) {
        ItemStack rod = FFDItems.effectiveStack(FFDItems.WARPED_FUNGUS_ON_A_STICK);
        // Compares items only, ignoring damage and NBT, and if the registry yields an empty stack
        // nothing can steer.
        return !stack.func_190926_b() && !rod.func_190926_b() && stack.func_77973_b() == rod.func_77973_b();
    }

    @Nullable
    public Entity func_184179_bs() {
        return this.func_184188_bt().isEmpty() ? null : this.func_184188_bt().get(0);
    }

    protected boolean func_184219_q(Entity passenger) {
        // The strider accepts at most one passenger, and none while lava covers its eye position.
        return !this.func_184207_aI() && !this.areEyesInLava();
    }

    private boolean areEyesInLava() {
        // Samples the block at eye height, using the baby or adult value from the eye-height
        // method.
        return this.field_70170_p.func_180495_p(new BlockPos(this.field_70165_t, this.field_70163_u + (double) this.func_70047_e(), this.field_70161_v)).func_185904_a() == Material.field_151587_i;
    }

    /**
     * The mount height bobs with the walk cycle when ridden, with an amplitude of 0.12 × 2 ×
     * min(0.25, limb swing) and so at most 0.06.
     */
    public double func_70042_X() {
        return (this.func_70631_g_() ? 0.65625 : 1.275) + (this.func_184207_aI() ? 0.12 * (double) MathHelper.func_76134_b(this.field_184619_aG * 1.5F) * 2.0 * (double) Math.min(0.25F, this.field_70721_aZ) : 0.0);
    }

    public void func_191986_a(float strafe, float vertical, float forward) {
        if (this.func_184207_aI() && this.func_82171_bF()) {
            Entity rider = this.func_184179_bs();
            this.field_70126_B = this.field_70177_z = rider.field_70177_z;
            this.field_70125_A = rider.field_70125_A * 0.5F;
            this.func_70101_b(this.field_70177_z, this.field_70125_A);
            this.field_70761_aq = this.field_70177_z;
            this.field_70759_as = this.field_70177_z;
            // The post-increment ends the boost one tick after boostTicks passes boostDuration,
            // and this runs on both sides so the client and server curves match.
            if (this.boosting && this.boostTicks++ > this.boostDuration) {
                this.boosting = false;
            }

            if (this.func_184186_bw()) {
                // For example, a warm strider gets 0.175 × 0.55 = 0.09625 and a cold one gets
                // 0.1155 × 0.35 ≈ 0.040. At mid-boost sin(π/2) = 1, so the warm speed rises to
                // about 0.207.
                float speed = (float) this.func_110148_a(SharedMonsterAttributes.field_111263_d).func_111126_e() * (this.isCold() ? 0.35F : 0.55F);
                if (this.boosting) {
                    speed += speed * 1.15F * MathHelper.func_76126_a((float) this.boostTicks / (float) this.boostDuration * 3.1415927F);
                }

                this.func_70659_e(speed);
                // The strider always moves forward at full input, and the rider's yaw alone steers
                // it.
                this.travelStrider(0.0F, 0.0F, 1.0F);
            } else {
                // The side that does not control the strider zeros its motion and leaves movement
                // to the server's position updates.
                this.field_70159_w = 0.0;
                this.field_70181_x = 0.0;
                this.field_70179_y = 0.0;
            }
        } else {
            this.travelStrider(strafe, vertical, forward);
        }

    }

    /**
     * In lava this replaces normal travel with its own physics. It applies gravity of 0.08, keeps
     * 0.546 of horizontal and 0.98 of vertical speed, then updates the limb-swing values the same
     * way as ordinary walking.
     */
    private void travelStrider(float strafe, float vertical, float forward) {
        if (this.func_180799_ab()) {
            if (this.func_70613_aW() || this.func_184186_bw()) {
                this.func_191958_b(strafe, vertical, forward, this.func_70689_ay());
                this.field_70181_x -= 0.08;
                this.func_70091_d(MoverType.SELF, this.field_70159_w, this.field_70181_x, this.field_70179_y);
                this.field_70159_w *= 0.546;
                this.field_70179_y *= 0.546;
                this.field_70181_x *= 0.98;
            }

            this.field_184618_aE = this.field_70721_aZ;
            // Horizontal distance moved this tick times 4, capped at 1, eases the swing amount 40%
            // of the way toward it.
            float movement = Math.min(1.0F, MathHelper.func_76133_a((this.field_70165_t - this.field_70169_q) * (this.field_70165_t - this.field_70169_q) + (this.field_70161_v - this.field_70166_s) * (this.field_70161_v - this.field_70166_s)) * 4.0F);
            this.field_70721_aZ += (movement - this.field_70721_aZ) * 0.4F;
            this.field_184619_aG += this.field_70721_aZ;
        } else {
            super.func_191986_a(strafe, vertical, forward);
        }

    }

    /**
     * Returns false without changes if a boost is already running, so a second use cannot restart
     * or extend one.
     */
    public boolean boost() {
        if (this.boosting) {
            return false;
        } else {
            this.boosting = true;
            this.boostTicks = 0;
            // nextInt(841) gives 0–840, so a boost lasts 140 to 980 ticks. Writing BOOST_TIME
            // makes clients start the same boost.
            this.boostDuration = this.field_70146_Z.nextInt(841) + 140;
            this.field_70180_af.func_187227_b(BOOST_TIME, this.boostDuration);
            return true;
        }
    }

    public void func_184206_a(DataParameter<?> parameter) {
        // Only clients act on the change, because the server already set its state in boost().
        if (BOOST_TIME.equals(parameter) && this.field_70170_p.field_72995_K) {
            this.boosting = true;
            this.boostTicks = 0;
            this.boostDuration = this.field_70180_af.func_187225_a(BOOST_TIME);
        }

        super.func_184206_a(parameter);
    }

    public boolean func_184645_a(EntityPlayer player, EnumHand hand) {
        ItemStack held = player.func_184586_b(hand);
        boolean food = this.func_70877_b(held);
        // Holding food skips mounting so the item goes to feeding, and sneaking skips it as well.
        // Both sides return true, but only the server mounts.
        if (!food && this.isSaddled() && !this.func_184207_aI() && !player.func_70093_af()) {
            if (!this.field_70170_p.field_72995_K) {
                player.func_184220_m(this);
            }

            return true;
        } else if (super.func_184645_a(player, hand)) {
            if (food) {
                this.func_184185_a(FFDSounds.STRIDER_EAT, 1.0F, 1.0F + (this.field_70146_Z.nextFloat() - this.field_70146_Z.nextFloat()) * 0.2F);
            }

            return true;
        } else if (held.func_77973_b() == Items.field_151141_av && !this.func_70631_g_() && !this.isSaddled()) {
            if (!this.field_70170_p.field_72995_K) {
                this.equipSaddle(held);
                if (!player.field_71075_bZ.field_75098_d) {
                    held.func_190918_g(1);
                }
            }

            return true;
        } else {
            return false;
        }
    }

    public boolean func_70877_b(ItemStack stack) {
        ItemStack food = FFDItems.effectiveStack(FFDItems.WARPED_FUNGUS);
        // Compares against the registry's effective stack through ItemStack.func_179545_c, and an
        // empty stack on either side never counts as food.
        return !stack.func_190926_b() && !food.func_190926_b() && ItemStack.func_179545_c(stack, food);
    }

    public EntityAgeable func_90011_a(EntityAgeable partner) {
        // The partner is ignored, and the offspring is always a fresh strider in this world.
        return new EntityStrider(this.field_70170_p);
    }

    public float func_180484_a(BlockPos pos) {
        // Lava scores 10. While in lava every other block scores negative infinity, so the strider
        // never picks a target outside lava.
        return this.field_70170_p.func_180495_p(pos).func_185904_a() == Material.field_151587_i ? 10.0F : (this.func_180799_ab() ? Float.NEGATIVE_INFINITY : 0.0F);
    }

    public boolean func_70601_bi() {
        BlockPos surface;
        // Climbs the lava column from the spawn position to the first non-lava block, and that
        // block must be air. If the start is not lava, it checks the start itself.
        for (surface = new BlockPos(this); this.field_70170_p.func_180495_p(surface).func_185904_a() == Material.field_151587_i; surface = surface.func_177984_a()) {
        }

        return this.field_70170_p.func_175623_d(surface) && this.field_70170_p.func_72917_a(this.func_174813_aQ(), this);
    }

    public IEntityLivingData func_180482_a(DifficultyInstance difficulty, @Nullable IEntityLivingData data) {
        // SpawnData appears only from a previous member of the same group, so the first member is
        // never made a baby. Later members have a 50% chance.
        if (data instanceof EntityStrider.SpawnData && this.field_70146_Z.nextFloat() < 0.5F) {
            this.func_70873_a(-24000);
        }

        // A 1-in-30 adult outside peaceful difficulty gets a saddle and a mounted rider holding
        // the steering stick. Otherwise a 1-in-10 adult carries a baby strider, which stays warm
        // through the warm-rider check in the living update.
        if (!this.func_70631_g_() && this.field_70146_Z.nextInt(30) == 0 && this.field_70170_p.func_175659_aa() != EnumDifficulty.PEACEFUL) {
            EntityPigZombie rider = new EntityPigZombie(this.field_70170_p);
            rider.func_82149_j(this);
            rider.func_180482_a(difficulty, (IEntityLivingData) null);
            rider.func_184611_a(EnumHand.MAIN_HAND, FFDItems.effectiveStack(FFDItems.WARPED_FUNGUS_ON_A_STICK));
            this.equipSaddle(new ItemStack(Items.field_151141_av));
            this.field_70170_p.func_72838_d(rider);
            rider.func_184205_a(this, true);
        } else if (!this.func_70631_g_() && this.field_70146_Z.nextInt(10) == 0) {
            EntityStrider child = new EntityStrider(this.field_70170_p);
            child.func_70873_a(-24000);
            child.func_82149_j(this);
            this.field_70170_p.func_72838_d(child);
            child.func_184205_a(this, true);
        }

        super.func_180482_a(difficulty, data);
        // Returning new SpawnData for the first member is what makes later members eligible for
        // the baby roll.
        return data == null ? new EntityStrider.SpawnData() : data;
    }

    protected void func_82160_b(boolean recentlyHit, int looting) {
        super.func_82160_b(recentlyHit, looting);
        if (!this.saddle.func_190926_b()) {
            // Drops the saddle on death and also clears it, so it cannot be dropped twice.
            this.func_70099_a(this.removeSaddle(), 0.0F);
        }

    }

    protected void func_184610_a(boolean recentlyHit, int looting, DamageSource source) {
        // Babies skip the loot-table drops, but the saddle drop above still runs.
        if (!this.func_70631_g_()) {
            super.func_184610_a(recentlyHit, looting, source);
        }

    }

    protected SoundEvent func_184639_G() {
        return FFDSounds.STRIDER_AMBIENT;
    }

    protected SoundEvent func_184601_bQ(DamageSource source) {
        return FFDSounds.STRIDER_HURT;
    }

    protected SoundEvent func_184615_bR() {
        return FFDSounds.STRIDER_DEATH;
    }

    protected void func_180429_a(BlockPos pos, Block block) {
        this.func_184185_a(this.func_180799_ab() ? FFDSounds.STRIDER_STEP_LAVA : FFDSounds.STRIDER_STEP, 1.0F, 1.0F);
    }

    protected ResourceLocation func_184647_J() {
        return new ResourceLocation("farmers_future_delight", "entities/strider");
    }

    public void func_70014_b(NBTTagCompound compound) {
        super.func_70014_b(compound);
        compound.func_74757_a("Saddle", this.isSaddled());
        // The cold flag is stored under the key "Suffocating", and loading reads it back through
        // setCold so the speed modifier is re-applied.
        compound.func_74757_a("Suffocating", this.isCold());
        if (!this.saddle.func_190926_b()) {
            compound.func_74782_a("SaddleItem", this.saddle.func_77955_b(new NBTTagCompound()));
        }

    }

    public void func_70037_a(NBTTagCompound compound) {
        super.func_70037_a(compound);
        // A full saved stack wins. Data holding only the boolean falls back to a default saddle,
        // and with neither the saddle is empty.
        this.saddle = compound.func_150297_b("SaddleItem", 10) ? new ItemStack(compound.func_74775_l("SaddleItem")) : (compound.func_74767_n("Saddle") ? new ItemStack(Items.field_151141_av) : ItemStack.field_190927_a);
        this.field_70180_af.func_187227_b(SADDLED, !this.saddle.func_190926_b());
        this.setCold(compound.func_74767_n("Suffocating"));
    }

    /**
     * A marker passed between members of a spawn group. It carries no data, and only its type is
     * checked.
     */
    private static final class SpawnData implements IEntityLivingData {
        private SpawnData() {
        }
    }
}
