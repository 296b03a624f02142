/*
 * Walks a villager to the place its routine activity calls for: home for REST, a potential
 * workstation while one is being sought, its workstation for WORK and the meeting point for MEET.
 * The task starts only when the target is loaded and the villager is outside a range set per
 * activity, and it keeps running while the activity and its target position stay the same. Walks
 * that are neither work nor seeking give up after 1200 ticks; at the end a timed-out REST walk
 * reports the home as unreachable, and a WORK run blocks restarting for 300 ticks. Paths are
 * requested again every 40 to 79 ticks.
 */
package xy177.farmersfuturedelight.common.entity.ai;

import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.util.math.BlockPos;

import xy177.farmersfuturedelight.common.registry.FFDVillagerHomes;
import xy177.farmersfuturedelight.common.registry.FFDVillagerRoutines;
import xy177.farmersfuturedelight.common.registry.FFDVillagerRoutines.Activity;
import xy177.farmersfuturedelight.common.registry.FFDWorkstationLifecycle;

public final class EntityAIVillagerRoutine extends EntityAIBase {

    private final EntityVillager villager;
    private BlockPos target;
    private Activity activity;
    private int nextPath;
    private int remaining;
    private long nextWorkVisit;
    /**
     * Set in the start check when the activity is IDLE or WORK and a potential workstation exists.
     * While set, that workstation replaces the usual target, and the time limit does not apply.
     */
    private boolean seekingWork;

    public EntityAIVillagerRoutine(EntityVillager villager) {
        this.villager = villager;
        this.func_75248_a(3);
    }

    @Override
    public boolean func_75250_a() {
        // The task does not start while the villager is mating, has AI disabled, is in water or is
        // riding.
        if (this.villager.func_70940_q() || this.villager.func_175446_cd() || this.villager.func_70090_H() || this.villager.func_184218_aH()) {
            return false;
        }
        this.activity = FFDVillagerRoutines.getActivity(this.villager);
        this.seekingWork = (this.activity == Activity.IDLE || this.activity == Activity.WORK)
                && FFDWorkstationLifecycle.getPotentialWorkstation(this.villager) != null;
        // Cooldown set when a WORK run ends.
        if (this.activity == Activity.WORK && this.villager.field_70170_p.func_82737_E() < this.nextWorkVisit) {
            return false;
        }
        // Targets are chosen in order: REST home, then a potential workstation, then the WORK
        // workstation, then the MEET point. IDLE without a potential workstation gets null, so the
        // task does not start.
        this.target = this.activity == Activity.REST ? FFDVillagerHomes.getHome(this.villager)
                : this.seekingWork ? FFDWorkstationLifecycle.getPotentialWorkstation(this.villager)
                : this.activity == Activity.WORK ? FFDWorkstationLifecycle.getWorkstation(this.villager)
                : this.activity == Activity.MEET ? FFDVillagerRoutines.getMeeting(this.villager) : null;
        if (this.target == null || !this.villager.field_70170_p.func_175667_e(this.target)) {
            return false;
        }
        // Ranges are in blocks and compared squared: 2 when seeking, 6 for MEET and 1.73 for WORK.
        // Seeking starts even at exactly 2 blocks because it uses >=, while the others must be
        // strictly farther. REST starts at any distance.
        double range = this.seekingWork ? 2.0 : this.activity == Activity.MEET ? 6.0 : this.activity == Activity.WORK ? 1.73 : 0.0;
        return this.activity == Activity.REST || (this.seekingWork ? this.villager.func_174831_c(this.target) >= range * range : this.villager.func_174831_c(this.target) > range * range);
    }

    @Override
    public boolean func_75253_b() {
        // remaining counts down only for walks that are neither WORK nor seeking, so those two run
        // until they arrive or the activity changes.
        if ((this.activity != Activity.WORK && !this.seekingWork && --this.remaining <= 0) || this.villager.func_70940_q() || !this.villager.func_70089_S() || this.villager.func_70090_H() || this.villager.func_184218_aH() || this.activity != FFDVillagerRoutines.getActivity(this.villager)) {
            return false;
        }
        // The target is looked up again so the task stops when the home, workstation or meeting
        // point has moved or been cleared, since equals fails against a new or null position.
        BlockPos current = this.activity == Activity.REST ? FFDVillagerHomes.getHome(this.villager)
                : this.seekingWork ? FFDWorkstationLifecycle.getPotentialWorkstation(this.villager)
                : this.activity == Activity.WORK ? FFDWorkstationLifecycle.getWorkstation(this.villager)
                : FFDVillagerRoutines.getMeeting(this.villager);
        if (!this.target.equals(current) || !this.villager.field_70170_p.func_175667_e(this.target)) {
            return false;
        }
        // 4.0, 36.0 and 2.9929 are the squares of 2, 6 and 1.73 used in the start check, so
        // arriving ends the task. REST has no distance test and keeps going, which lets the tick
        // below start sleep.
        return this.activity == Activity.REST || (this.seekingWork ? this.villager.func_174831_c(this.target) >= 4.0
                : this.villager.func_174831_c(this.target) > (this.activity == Activity.MEET ? 36.0 : 2.9929));
    }

    @Override
    public void func_75249_e() {
        // 1200-tick budget for the timed walks.
        this.remaining = 1200;
        this.nextPath = 0;
    }

    @Override
    public void func_75246_d() {
        // A sleeping villager does nothing, and a tick where sleep has just started also does
        // nothing more.
        if (this.activity == Activity.REST && FFDVillagerHomes.isSleeping(this.villager)) {
            return;
        }
        if (this.activity == Activity.REST && FFDVillagerHomes.startSleeping(this.villager)) {
            return;
        }
        // When tickWorkstationTravel returns false, the tick requests no path.
        if ((this.activity == Activity.WORK || this.seekingWork) && !FFDWorkstationLifecycle.tickWorkstationTravel(this.villager, this.target)) {
            return;
        }
        if (--this.nextPath > 0 || !FFDVillagerHomes.canNavigate(this.villager, this.target)) {
            return;
        }
        // Next path request in 40 to 79 ticks.
        this.nextPath = 40 + this.villager.func_70681_au().nextInt(40);
        if (this.activity == Activity.WORK || this.seekingWork) {
            // Workstation walks use the path built by findWorkstationPath, and other walks head
            // for the centre of the target block.
            this.villager.func_70661_as().func_75484_a(FFDWorkstationLifecycle.findWorkstationPath(this.villager, this.target), 0.5);
        } else {
            this.villager.func_70661_as().func_75492_a(this.target.func_177958_n() + 0.5, this.target.func_177956_o(), this.target.func_177952_p() + 0.5, 0.5);
        }
    }

    @Override
    public void func_75251_c() {
        this.villager.func_70661_as().func_75499_g();
        // A REST walk that ended with remaining at zero or below ran out of its 1200 ticks, so its
        // home is passed on as unreachable.
        if (this.activity == Activity.REST && this.remaining <= 0 && this.target != null) {
            FFDVillagerHomes.abandonUnreachableHome(this.villager, this.target);
        }
        if (this.activity == Activity.WORK) {
            this.nextWorkVisit = this.villager.field_70170_p.func_82737_E() + 300L;
        }
        // The villager is woken only when its routine has left REST, so a REST run that ends for
        // another reason leaves it asleep.
        if (this.activity == Activity.REST && FFDVillagerRoutines.getActivity(this.villager) != Activity.REST) {
            FFDVillagerHomes.wake(this.villager);
        }
        this.target = null;
    }
}
