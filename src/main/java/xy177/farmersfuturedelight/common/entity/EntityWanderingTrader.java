/*
 * A merchant NPC that builds its offer list on first request from FFDWanderingTraderTrades and
 * FFDTradeConfiguration, and records the trade profile key that produced it. Opening trade through
 * func_184645_a sets customer. That field then picks the ambient sound, blocks a second customer
 * and pauses the despawnDelay countdown in func_70636_d, which calls func_70106_y when the
 * countdown reaches zero. It also feeds TradeGoal, which clears customer again when it ends. The
 * offers, profile key, despawn countdown, wander target and traded flag are saved to NBT, and on
 * load an untraded list from a different profile is dropped so it is rebuilt. Three inner goals
 * share the outer fields: TradeGoal follows the customer, DrinkGoal holds one of two drinks, and
 * WanderTargetGoal walks toward wanderTarget.
 */
package xy177.farmersfuturedelight.common.entity;

import javax.annotation.Nullable;

import net.minecraft.entity.EntityAgeable;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.IMerchant;
import net.minecraft.entity.INpc;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.EntityAIAvoidEntity;
import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.entity.ai.EntityAILookIdle;
import net.minecraft.entity.ai.EntityAIMoveTowardsRestriction;
import net.minecraft.entity.ai.EntityAIPanic;
import net.minecraft.entity.ai.EntityAISwimming;
import net.minecraft.entity.ai.EntityAIWanderAvoidWater;
import net.minecraft.entity.ai.EntityAIWatchClosest;
import net.minecraft.entity.item.EntityXPOrb;
import net.minecraft.entity.monster.EntityEvoker;
import net.minecraft.entity.monster.EntityIllusionIllager;
import net.minecraft.entity.monster.EntityVex;
import net.minecraft.entity.monster.EntityVindicator;
import net.minecraft.entity.monster.EntityZombie;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Items;
import net.minecraft.init.PotionTypes;
import net.minecraft.inventory.ContainerMerchant;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.pathfinding.PathNavigateGround;
import net.minecraft.pathfinding.PathNodeType;
import net.minecraft.potion.PotionUtils;
import net.minecraft.stats.StatList;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EnumHand;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.village.MerchantRecipe;
import net.minecraft.village.MerchantRecipeList;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.common.registry.FFDMerchantMenus;
import xy177.farmersfuturedelight.common.registry.FFDSounds;
import xy177.farmersfuturedelight.common.registry.FFDTradeConfiguration;
import xy177.farmersfuturedelight.common.registry.FFDWanderingTraderTrades;

public class EntityWanderingTrader extends EntityAgeable implements IMerchant, INpc {
    /**
     * Null while nobody is trading. It is set by func_70932_a_ and cleared when TradeGoal ends or
     * in func_70645_a.
     */
    private EntityPlayer customer;
    /**
     * Null until the first func_70934_b call. func_70037_a may null it again so the next request
     * rebuilds it.
     */
    private MerchantRecipeList offers;
    /**
     * Zero or below means no countdown. A positive value is counted down one step per func_70636_d
     * call while no customer is set.
     */
    private int despawnDelay;
    /**
     * A null target keeps WanderTargetGoal from starting.
     */
    private BlockPos wanderTarget;
    private boolean hasTraded;
    /**
     * Updated together with offers, so it always names the profile that built the current list.
     */
    private String tradeProfileKey = "";

    public EntityWanderingTrader(World world) {
        super(world);
        this.func_70105_a(0.6F, 1.95F);
        ((PathNavigateGround) func_70661_as()).func_179693_d(true);
        ((PathNavigateGround) func_70661_as()).func_179688_b(true);
        func_184644_a(PathNodeType.DANGER_FIRE, 16.0F);
        func_184644_a(PathNodeType.DAMAGE_FIRE, -1.0F);
    }

    @Override
    protected void func_110147_ax() {
        super.func_110147_ax();
        func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(20.0D);
        func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(0.7D);
    }

    @Override
    protected void func_184651_r() {
        field_70714_bg.func_75776_a(0, new EntityAISwimming(this));
        field_70714_bg.func_75776_a(0, new DrinkGoal());
        field_70714_bg.func_75776_a(1, new TradeGoal());
        // Flee distances differ by class: 8 for zombies, vindicators and vexes, 12 for evokers and
        // illusioners, and 15 for EntityPillager. Every one uses speed 0.5 for both the near and
        // far cases.
        field_70714_bg.func_75776_a(1, new EntityAIAvoidEntity<>(this, EntityZombie.class, 8.0F, 0.5D, 0.5D));
        field_70714_bg.func_75776_a(1, new EntityAIAvoidEntity<>(this, EntityEvoker.class, 12.0F, 0.5D, 0.5D));
        field_70714_bg.func_75776_a(1, new EntityAIAvoidEntity<>(this, EntityVindicator.class, 8.0F, 0.5D, 0.5D));
        field_70714_bg.func_75776_a(1, new EntityAIAvoidEntity<>(this, EntityVex.class, 8.0F, 0.5D, 0.5D));
        field_70714_bg.func_75776_a(1, new EntityAIAvoidEntity<>(this, EntityPillager.class, 15.0F, 0.5D, 0.5D));
        field_70714_bg.func_75776_a(1, new EntityAIAvoidEntity<>(this, EntityIllusionIllager.class, 12.0F, 0.5D, 0.5D));
        field_70714_bg.func_75776_a(1, new EntityAIPanic(this, 0.5D));
        field_70714_bg.func_75776_a(2, new WanderTargetGoal());
        field_70714_bg.func_75776_a(4, new EntityAIMoveTowardsRestriction(this, 0.35D));
        field_70714_bg.func_75776_a(8, new EntityAIWanderAvoidWater(this, 0.35D));
        field_70714_bg.func_75776_a(9, new EntityAIWatchClosest(this, EntityPlayer.class, 3.0F, 1.0F));
        field_70714_bg.func_75776_a(10, new EntityAIWatchClosest(this, EntityLiving.class, 8.0F));
        field_70714_bg.func_75776_a(10, new EntityAILookIdle(this));
    }

    @Nullable
    @Override
    public EntityAgeable func_90011_a(EntityAgeable mate) {
        return null;
    }

    @Override
    public boolean func_184652_a(EntityPlayer player) {
        return false;
    }

    @Override
    protected boolean func_70692_ba() {
        return false;
    }

    @Override
    public boolean func_184645_a(EntityPlayer player, EnumHand hand) {
        // Name tags and spawn eggs fall through to the default handling, and babies or a trader
        // already busy with a customer cannot be opened.
        if (player.func_184586_b(hand).func_77973_b() != Items.field_151057_cb && player.func_184586_b(hand).func_77973_b() != Items.field_151063_bx && this.func_70089_S() && !func_70631_g_()
                && customer == null) {
            // Only the main-hand call adds to the stat, while either hand can open trading.
            if (hand == EnumHand.MAIN_HAND) {
                player.func_71029_a(StatList.field_188074_H);
            }
            // If the offer list is empty, no screen opens and no customer is set, yet the method
            // still returns true and consumes the click.
            if (!field_70170_p.field_72995_K && !func_70934_b(player).isEmpty()) {
                func_70932_a_(player);
                player.func_180472_a(this);
            }
            return true;
        }
        return super.func_184645_a(player, hand);
    }

    @Override
    public void func_70932_a_(@Nullable EntityPlayer player) {
        customer = player;
    }

    @Nullable
    @Override
    public EntityPlayer func_70931_l_() {
        return customer;
    }

    @Override
    public MerchantRecipeList func_70934_b(EntityPlayer player) {
        // The list is built once and then reused. create draws from field_70146_Z,
        // applyWanderingTrader adjusts it with level 1, and the key is stored so a later load can
        // tell whether the list is stale.
        if (offers == null) {
            offers = FFDWanderingTraderTrades.create(field_70146_Z);
            FFDTradeConfiguration.applyWanderingTrader(offers, 1, field_70146_Z, this);
            tradeProfileKey = FFDTradeConfiguration.getWanderingTraderProfileKey();
        }
        return offers;
    }

    @Override
    public void func_70930_a(@Nullable MerchantRecipeList newOffers) {
        // Passing null makes the next func_70934_b call build a fresh list.
        offers = newOffers;
    }

    @Override
    public void func_70933_a(MerchantRecipe recipe) {
        recipe.func_77399_f();
        // Once set, this flag stops func_70037_a from discarding the list after a profile change.
        hasTraded = true;
        // Resets the same counter that func_110297_a_ checks, so a completed trade also silences
        // the next 20-step sound window.
        field_70757_a = -func_70627_aG();
        func_184185_a(FFDSounds.WANDERING_TRADER_YES, func_70599_aP(), func_70647_i());
        if (!field_70170_p.field_72995_K && recipe.func_180322_j()) {
            // The orb value is 3 + nextInt(4), so it ranges from 3 to 6.
            field_70170_p.func_72838_d(new EntityXPOrb(field_70170_p, field_70165_t, field_70163_u + 0.5D, field_70161_v, 3 + field_70146_Z.nextInt(4)));
        }
        if (customer instanceof EntityPlayerMP) {
            FFDMerchantMenus.send((EntityPlayerMP) customer);
        }
    }

    @Override
    public void func_110297_a_(ItemStack stack) {
        // A sound plays only after field_70757_a has risen more than 20 above the reset value. For
        // example, if func_70627_aG returns 80, the reset stores -80, and no sound plays until the
        // counter passes -60. An empty stack picks the NO sound.
        if (!field_70170_p.field_72995_K && field_70757_a > -func_70627_aG() + 20) {
            field_70757_a = -func_70627_aG();
            func_184185_a(stack.func_190926_b() ? FFDSounds.WANDERING_TRADER_NO : FFDSounds.WANDERING_TRADER_YES, func_70599_aP(), func_70647_i());
        }
    }

    @Override
    public World func_190670_t_() {
        return field_70170_p;
    }

    @Override
    public BlockPos func_190671_u_() {
        return func_180425_c();
    }

    public int getDespawnDelay() {
        return despawnDelay;
    }

    public void setDespawnDelay(int ticks) {
        despawnDelay = ticks;
    }

    public void setWanderTarget(@Nullable BlockPos target) {
        // Null clears the target. Any other position is stored as returned by func_185334_h.
        wanderTarget = target == null ? null : target.func_185334_h();
    }

    @Nullable
    public BlockPos getWanderTarget() {
        return wanderTarget;
    }

    @Override
    public void func_70636_d() {
        super.func_70636_d();
        // Because of the && order, the decrement only happens when the earlier checks pass. For
        // example, a delay of 2 becomes 1 on one call and reaches 0 on the next, which calls
        // func_70106_y. With a customer set, the count does not move.
        if (!field_70170_p.field_72995_K && despawnDelay > 0 && customer == null && --despawnDelay == 0) {
            func_70106_y();
        }
    }

    @Override
    public void func_70014_b(NBTTagCompound compound) {
        super.func_70014_b(compound);
        compound.func_74768_a("DespawnDelay", despawnDelay);
        compound.func_74757_a("HasTraded", hasTraded);
        compound.func_74778_a("TradeProfile", tradeProfileKey);
        // An unbuilt list writes no Offers tag, so on reading offers stays null and is built
        // lazily.
        if (offers != null) {
            compound.func_74782_a("Offers", offers.func_77202_a());
        }
        if (wanderTarget != null) {
            // The position is packed into one long and read back with func_177969_a.
            compound.func_74772_a("WanderTarget", wanderTarget.func_177986_g());
        }
    }

    @Override
    public void func_70037_a(NBTTagCompound compound) {
        super.func_70037_a(compound);
        despawnDelay = compound.func_74762_e("DespawnDelay");
        hasTraded = compound.func_74767_n("HasTraded");
        // Type 10 requires a compound tag. Any other type under Offers leaves offers null.
        offers = compound.func_150297_b("Offers", 10) ? new MerchantRecipeList(compound.func_74775_l("Offers")) : null;
        tradeProfileKey = compound.func_74779_i("TradeProfile");
        if (offers != null) {
            for (MerchantRecipe recipe : offers) {
                // A recipe whose func_180321_e is above zero also sets hasTraded, even when the
                // HasTraded tag is false.
                hasTraded |= recipe.func_180321_e() > 0;
            }
        }
        // An untraded list is dropped only when the configuration allows it and the stored key
        // differs from the current one. func_70934_b then rebuilds it under the new profile.
        if (offers != null && !hasTraded && FFDTradeConfiguration.shouldUpdateExistingUntradedVillagers()
                && !tradeProfileKey.equals(FFDTradeConfiguration.getWanderingTraderProfileKey())) {
            offers = null;
        }
        // Type 99 accepts any numeric tag for the packed position.
        wanderTarget = compound.func_150297_b("WanderTarget", 99) ? BlockPos.func_177969_a(compound.func_74763_f("WanderTarget")) : null;
        // Clamps the stored value to at least 0. For example, -500 becomes 0.
        func_70873_a(Math.max(0, func_70874_b()));
    }

    @Override
    protected SoundEvent func_184639_G() {
        return customer == null ? FFDSounds.WANDERING_TRADER_AMBIENT : FFDSounds.WANDERING_TRADER_TRADE;
    }

    @Override
    protected SoundEvent func_184601_bQ(DamageSource source) {
        return FFDSounds.WANDERING_TRADER_HURT;
    }

    @Override
    protected SoundEvent func_184615_bR() {
        return FFDSounds.WANDERING_TRADER_DEATH;
    }

    @Override
    public void func_70645_a(DamageSource source) {
        super.func_70645_a(source);
        // Clears the customer so a trader that dies mid-trade keeps no reference to the player.
        func_70932_a_(null);
    }

    @Override
    protected void func_184584_a(ItemStack stack, int particleCount) {
        // These two items get their own drinking sounds at volume 0.5 and pitch 0.9 to 1.0. Every
        // other item uses the default handling.
        if (stack.func_77973_b() == Items.field_151117_aB || stack.func_77973_b() == Items.field_151068_bn) {
            func_184185_a(stack.func_77973_b() == Items.field_151117_aB
                    ? FFDSounds.WANDERING_TRADER_DRINK_MILK
                    : FFDSounds.WANDERING_TRADER_DRINK_POTION, 0.5F, 0.9F + field_70146_Z.nextFloat() * 0.1F);
        } else {
            super.func_184584_a(stack, particleCount);
        }
    }

    private final class TradeGoal extends EntityAIBase {
        private TradeGoal() {
            func_75248_a(3);
        }

        @Override
        public boolean func_75250_a() {
            // Once this check fails after the goal has started, func_75251_c clears customer. That
            // is how the trader frees itself when the player closes the merchant screen, leaves,
            // changes world or dies.
            return func_70089_S() && !func_70090_H() && field_70122_E && !field_70133_I
                    && customer != null && customer.func_70089_S()
                    && customer.field_70170_p == field_70170_p && func_70068_e(customer) <= 16.0D
                    && customer.field_71070_bA instanceof ContainerMerchant;
        }

        @Override
        public void func_75249_e() {
            func_70661_as().func_75499_g();
        }

        @Override
        public void func_75246_d() {
            if (customer != null) {
                func_70671_ap().func_75651_a(customer, 10.0F, func_70646_bf());
            }
        }

        @Override
        public void func_75251_c() {
            func_70932_a_(null);
        }
    }

    private final class DrinkGoal extends EntityAIBase {
        private boolean milk;
        private boolean wasInvisible;

        @Override
        public boolean func_75250_a() {
            // The goal starts whenever func_72935_r equals func_82150_aj. func_75249_e picks the
            // item from that same value: true leads to field_151117_aB, and false leads to a
            // potion of field_185236_h.
            return field_70170_p.func_72935_r() == func_82150_aj();
        }

        @Override
        public void func_75249_e() {
            milk = field_70170_p.func_72935_r();
            // This value is kept so func_75251_c can play a sound only when drinking changed
            // func_82150_aj.
            wasInvisible = func_82150_aj();
            func_184611_a(EnumHand.MAIN_HAND, milk
                    ? new ItemStack(Items.field_151117_aB)
                    : PotionUtils.func_185188_a(new ItemStack(Items.field_151068_bn), PotionTypes.field_185236_h));
            func_184598_c(EnumHand.MAIN_HAND);
        }

        @Override
        public boolean func_75253_b() {
            return func_184587_cr();
        }

        @Override
        public void func_75251_c() {
            func_184602_cy();
            // Empties the main hand so the drink does not stay held after the goal stops.
            func_184611_a(EnumHand.MAIN_HAND, ItemStack.field_190927_a);
            if (wasInvisible != func_82150_aj()) {
                func_184185_a(func_82150_aj()
                        ? FFDSounds.WANDERING_TRADER_DISAPPEARED
                        : FFDSounds.WANDERING_TRADER_REAPPEARED, 1.0F, 0.9F + field_70146_Z.nextFloat() * 0.2F);
            }
        }
    }

    private final class WanderTargetGoal extends EntityAIBase {
        private WanderTargetGoal() {
            func_75248_a(1);
        }

        @Override
        public boolean func_75250_a() {
            // The goal only starts while func_174831_c of the target is at least 4.0. Nearer
            // targets are treated as reached.
            return wanderTarget != null && func_174831_c(wanderTarget) >= 4.0D;
        }

        @Override
        public void func_75246_d() {
            // A new path is requested only when func_75500_f is true, and only if func_175667_e
            // holds at the chosen point. Otherwise it retries on a later tick.
            if (wanderTarget != null && func_70661_as().func_75500_f()) {
                Vec3d target = new Vec3d(wanderTarget);
                // Far targets are approached in steps of ten blocks
                if (func_174831_c(wanderTarget) >= 100.0D) {
                    target = target.func_178788_d(func_174791_d()).func_72432_b().func_186678_a(10.0D)
                            .func_178787_e(func_174791_d());
                }
                BlockPos position = new BlockPos(target);
                if (field_70170_p.func_175667_e(position)) {
                    func_70661_as().func_75492_a(target.field_72450_a, target.field_72448_b, target.field_72449_c, 0.35D);
                }
            }
        }

        @Override
        public void func_75251_c() {
            // Ending the goal erases wanderTarget, so the trader does not return to that target
            // unless setWanderTarget is called again.
            setWanderTarget(null);
            func_70661_as().func_75499_g();
        }
    }
}
