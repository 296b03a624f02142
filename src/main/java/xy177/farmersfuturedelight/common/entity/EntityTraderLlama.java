/*
 * Extends EntityLlama with a despawn countdown that removes the llama when it reaches zero. While
 * leashed to an EntityWanderingTrader, the llama copies the trader's delay minus one instead of
 * counting down on its own. The countdown pauses when func_110248_bS or func_104002_bU is true,
 * when something other than a trader holds the leash, or when exactly one player is riding. Extra
 * AI adds a panic task, targeting of zombies other than pig zombies and of illagers, and
 * DefendTraderGoal for the trader holding the leash. Breeding yields another EntityTraderLlama,
 * and the delay is saved under DespawnDelay.
 */
package xy177.farmersfuturedelight.common.entity;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityAgeable;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.ai.EntityAINearestAttackableTarget;
import net.minecraft.entity.ai.EntityAIPanic;
import net.minecraft.entity.ai.EntityAITarget;
import net.minecraft.entity.monster.AbstractIllager;
import net.minecraft.entity.monster.EntityPigZombie;
import net.minecraft.entity.monster.EntityZombie;
import net.minecraft.entity.passive.EntityLlama;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

public class EntityTraderLlama extends EntityLlama {
    private int despawnDelay;

    public EntityTraderLlama(World worldIn) {
        super(worldIn);
        // Starting countdown, also used when saved data has no DespawnDelay.
        this.despawnDelay = 47999;
    }

    protected void func_184651_r() {
        super.func_184651_r();
        this.field_70714_bg.func_75776_a(1, new EntityAIPanic(this, 2.0D));
        this.field_70715_bh.func_75776_a(1, new EntityTraderLlama.DefendTraderGoal(this));
        // Both attack-target tasks use priority 2, so they rank below DefendTraderGoal at priority
        // 1.
        this.field_70715_bh.func_75776_a(2, new EntityAINearestAttackableTarget<>(this, EntityZombie.class, 10, true, false, (zombie) -> !(zombie instanceof EntityPigZombie)));
        this.field_70715_bh.func_75776_a(2, new EntityAINearestAttackableTarget<>(this, AbstractIllager.class, true));
    }

    public int getDespawnDelay() {
        return this.despawnDelay;
    }

    public void setDespawnDelay(int despawnDelayIn) {
        this.despawnDelay = despawnDelayIn;
    }

    protected void func_110237_h(EntityPlayer player) {
        // When a wandering trader holds the leash, the superclass call is skipped entirely.
        if (!(this.func_110166_bE() instanceof EntityWanderingTrader)) {
            super.func_110237_h(player);
        }

    }

    public void func_70636_d() {
        super.func_70636_d();
        if (!this.field_70170_p.field_72995_K) {
            if (!this.func_110248_bS() && !this.func_104002_bU()) {
                if (!this.func_110167_bD() || this.func_110166_bE() instanceof EntityWanderingTrader) {
                    // A single player passenger pauses the countdown; no passengers, several, or
                    // one non-player passenger do not.
                    if (this.func_184188_bt().size() != 1 || !(this.func_184188_bt().get(0) instanceof EntityPlayer)) {
                        Entity holder = this.func_110166_bE();
                        if (holder instanceof EntityWanderingTrader) {
                            // Copying the trader's value keeps the llama one tick behind it; for
                            // example, a trader at 100 gives the llama 99.
                            this.despawnDelay = ((EntityWanderingTrader)holder).getDespawnDelay() - 1;
                        } else {
                            this.despawnDelay = this.despawnDelay - 1;
                        }

                        if (this.despawnDelay <= 0) {
                            this.func_110160_i(false, false);
                            this.func_70106_y();
                        }
                    }
                }
            }
        }
    }

    public EntityLlama func_90011_a(EntityAgeable ageable) {
        EntityTraderLlama child = new EntityTraderLlama(this.field_70170_p);
        this.func_190681_a(ageable, child);
        EntityLlama partner = (EntityLlama)ageable;
        // Strength is uniform over 1 to the larger parent func_190707_dL value, so a maximum of 3
        // gives 1 to 3. A 3% roll adds one more, and the result is capped at 5 below.
        int strength = this.field_70146_Z.nextInt(Math.max(this.func_190707_dL(), partner.func_190707_dL())) + 1;
        if (this.field_70146_Z.nextFloat() < 0.03F) {
            ++strength;
        }

        // Writing the child's full compound, overwriting Strength and Variant, and reading it back
        // applies both through the load path; every other key is read back as just written.
        NBTTagCompound attributes = new NBTTagCompound();
        child.func_70014_b(attributes);
        attributes.func_74768_a("Strength", Math.min(5, strength));
        attributes.func_74768_a("Variant", this.field_70146_Z.nextBoolean() ? this.func_190719_dM() : partner.func_190719_dM());
        child.func_70037_a(attributes);
        child.func_110163_bv();
        return child;
    }

    public void func_70014_b(NBTTagCompound compound) {
        super.func_70014_b(compound);
        compound.func_74768_a("DespawnDelay", this.despawnDelay);
    }

    public void func_70037_a(NBTTagCompound compound) {
        super.func_70037_a(compound);
        this.despawnDelay = compound.func_150297_b("DespawnDelay", 99) ? compound.func_74762_e("DespawnDelay") : 47999;
    }

    /**
     * Target task that aims the llama at the entity returned by the leash-holding trader's
     * func_70643_av.
     */
    private static final class DefendTraderGoal extends EntityAITarget {
        private final EntityTraderLlama llama;
        private EntityLivingBase attacker;
        private int lastRevenge;

        private DefendTraderGoal(EntityTraderLlama llama) {
            super(llama, false);
            this.llama = llama;
            this.func_75248_a(1);
        }

        public boolean func_75250_a() {
            Entity holder = this.llama.func_110166_bE();
            if (!(holder instanceof EntityWanderingTrader)) {
                return false;
            } else {
                EntityWanderingTrader trader = (EntityWanderingTrader)holder;
                this.attacker = trader.func_70643_av();
                int revengeTimer = trader.func_142015_aE();
                // Comparing with lastRevenge lets each new func_142015_aE value of the trader
                // start the goal at most once, and the attacker must also pass func_75296_a.
                return revengeTimer != this.lastRevenge && this.func_75296_a(this.attacker, false);
            }
        }

        public void func_75249_e() {
            this.llama.func_70624_b(this.attacker);
            Entity holder = this.llama.func_110166_bE();
            if (holder instanceof EntityWanderingTrader) {
                // Storing the current timer stops the goal from starting again until the trader's
                // func_142015_aE value changes.
                this.lastRevenge = ((EntityWanderingTrader)holder).func_142015_aE();
            }

            super.func_75249_e();
        }
    }
}
