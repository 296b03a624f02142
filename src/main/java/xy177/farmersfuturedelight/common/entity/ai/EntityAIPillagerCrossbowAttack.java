/*
 * Drives a crossbow-wielding pillager through a repeating cycle against its target: close in until
 * the target is in range and has been seen for several updates, start using the crossbow, call
 * func_184597_cx once ItemCrossbow.isCharged reports the stack charged, wait a random delay, then
 * fire when the target is visible. The state, the visibility streak and the two delays are shared
 * between calls of func_75246_d. func_75249_e and func_75251_c reset them to UNCHARGED and zero.
 * setChargingCrossbow keeps the pillager's flag true only during CHARGING.
 */
package xy177.farmersfuturedelight.common.entity.ai;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumHand;

import xy177.farmersfuturedelight.common.entity.EntityPillager;
import xy177.farmersfuturedelight.common.item.ItemCrossbow;

public class EntityAIPillagerCrossbowAttack extends EntityAIBase {

   private final EntityPillager pillager;
   private final double moveSpeed;
   /**
    * Stored squared so it can be compared with func_70068_e's squared distance without a square
    * root; a range of 8 gives 64.
    */
   private final float rangeSquared;
   /**
    * Advances UNCHARGED, CHARGING, CHARGED, READY_TO_ATTACK, then back to UNCHARGED after firing.
    */
   private EntityAIPillagerCrossbowAttack.CrossbowState state = EntityAIPillagerCrossbowAttack.CrossbowState.UNCHARGED;
   /**
    * Counts down only in CHARGED, and while it is nonzero the pillager never moves, because
    * needsToMove requires zero.
    */
   private int attackDelay;
   /**
    * Signed streak: positive counts consecutive updates with the target visible, negative counts
    * consecutive updates without it.
    */
   private int visibilityTicks;
   private int updatePathDelay;

   public EntityAIPillagerCrossbowAttack(EntityPillager pillager, double moveSpeed, float range) {
      this.pillager = pillager;
      this.moveSpeed = moveSpeed;
      this.rangeSquared = range * range;
      this.func_75248_a(3);
   }

   @Override
public boolean func_75250_a() {
      EntityLivingBase target = this.pillager.func_70638_az();
      // Either hand may hold the crossbow, so the goal ends if neither does.
      return target != null && target.func_70089_S() && this.holdsCrossbow();
   }

   @Override
public boolean func_75253_b() {
      // The same test as starting, so the goal stops once the target is gone or dead or the
      // crossbow is no longer held.
      return this.func_75250_a();
   }

   @Override
public void func_75249_e() {
      this.state = EntityAIPillagerCrossbowAttack.CrossbowState.UNCHARGED;
      this.visibilityTicks = 0;
      this.attackDelay = 0;
      this.updatePathDelay = 0;
      this.pillager.setChargingCrossbow(false);
   }

   @Override
public void func_75251_c() {
      this.pillager.setChargingCrossbow(false);
      this.pillager.func_70624_b(null);
      if (this.pillager.func_184587_cr()) {
         this.pillager.func_184602_cy();
      }

      this.pillager.func_70661_as().func_75499_g();
      this.state = EntityAIPillagerCrossbowAttack.CrossbowState.UNCHARGED;
      this.visibilityTicks = 0;
      this.attackDelay = 0;
      this.updatePathDelay = 0;
   }

   @Override
public void func_75246_d() {
      EntityLivingBase target = this.pillager.func_70638_az();
      if (target == null) {
         return;
      } else {
         boolean visible = this.pillager.func_70635_at().func_75522_a(target);
         // A change in visibility restarts the streak from zero, so after 7 visible updates one
         // unseen update gives -1.
         if (visible != this.visibilityTicks > 0) {
            this.visibilityTicks = 0;
         }

         this.visibilityTicks += visible ? 1 : -1;
         double distanceSquared = this.pillager.func_70068_e(target);
         // With range 8, a target at squared distance 50 seen for 5 updates stops movement. At 70,
         // or seen for only 4 updates, the pillager keeps moving.
         boolean needsToMove = (distanceSquared > this.rangeSquared || this.visibilityTicks < 5) && this.attackDelay == 0;
         if (needsToMove) {
            this.updatePathDelay--;
            if (this.updatePathDelay <= 0) {
               // Runs at half speed once charging or charged.
               this.pillager.func_70661_as().func_75497_a(target, this.state == EntityAIPillagerCrossbowAttack.CrossbowState.UNCHARGED ? this.moveSpeed : this.moveSpeed * 0.5);
               // Repaths every 20 to 40 updates, since nextInt(21) yields 0 to 20.
               this.updatePathDelay = 20 + this.pillager.func_70681_au().nextInt(21);
            }
         } else {
            // Zeroing it makes the next movement repath immediately.
            this.updatePathDelay = 0;
            this.pillager.func_70661_as().func_75499_g();
         }

         this.pillager.func_70671_ap().func_75651_a(target, 30.0F, 30.0F);
         if (this.state == EntityAIPillagerCrossbowAttack.CrossbowState.UNCHARGED) {
            if (!needsToMove) {
               // holdsCrossbow guarantees one hand holds it, so the off hand is used only when the
               // main hand doesn't.
               this.pillager.func_184598_c(this.pillager.func_184614_ca().func_77973_b() instanceof ItemCrossbow ? EnumHand.MAIN_HAND : EnumHand.OFF_HAND);
               this.state = EntityAIPillagerCrossbowAttack.CrossbowState.CHARGING;
               this.pillager.setChargingCrossbow(true);
            }
         } else if (this.state == EntityAIPillagerCrossbowAttack.CrossbowState.CHARGING) {
            // If item use ends before the charge completes, the cycle restarts from UNCHARGED.
            if (!this.pillager.func_184587_cr()) {
               this.state = EntityAIPillagerCrossbowAttack.CrossbowState.UNCHARGED;
               this.pillager.setChargingCrossbow(false);
            } else {
               ItemStack weapon = this.pillager.func_184607_cu();
               if (ItemCrossbow.isCharged(weapon)) {
                  this.pillager.func_184597_cx();
                  this.state = EntityAIPillagerCrossbowAttack.CrossbowState.CHARGED;
                  // Gives 20 to 39 updates, since nextInt(20) yields 0 to 19.
                  this.attackDelay = 20 + this.pillager.func_70681_au().nextInt(20);
                  this.pillager.setChargingCrossbow(false);
               }
            }
         } else if (this.state == EntityAIPillagerCrossbowAttack.CrossbowState.CHARGED) {
            this.attackDelay--;
            // The delay starts at 20 or more and drops by one per update, so it lands exactly on
            // zero.
            if (this.attackDelay == 0) {
               this.state = EntityAIPillagerCrossbowAttack.CrossbowState.READY_TO_ATTACK;
            }
         } else if (visible) {
            this.pillager.fireCrossbow();
            this.state = EntityAIPillagerCrossbowAttack.CrossbowState.UNCHARGED;
         }

      }
   }

   private boolean holdsCrossbow() {
      return this.pillager.func_184614_ca().func_77973_b() instanceof ItemCrossbow || this.pillager.func_184592_cb().func_77973_b() instanceof ItemCrossbow;
   }

   private enum CrossbowState {
      UNCHARGED,
      CHARGING,
      CHARGED,
      READY_TO_ATTACK;
   }
}
