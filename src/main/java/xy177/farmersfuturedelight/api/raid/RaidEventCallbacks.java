/*
 * Hooks that a raid event supplies to veto triggering, observe lifecycle phases, decide the
 * outcome and grant rewards. NONE keeps every default: allow, do nothing, continue.
 */
package xy177.farmersfuturedelight.api.raid;

public interface RaidEventCallbacks {
    enum Lifecycle { START, RESTORE, TICK, WAVE_START, WAVE_END, FINISH }
    enum Outcome { CONTINUE, VICTORY, DEFEAT, STOPPED }

    RaidEventCallbacks NONE = new RaidEventCallbacks() {};

    default boolean canTrigger(RaidEventContext context) { return true; }
    default void onLifecycle(RaidEventContext context, Lifecycle phase) {}
    default Outcome getOutcome(RaidEventContext context) { return Outcome.CONTINUE; }
    default void onReward(RaidEventContext context, Outcome outcome) {}
}
