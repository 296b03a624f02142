package mekanism.qioprocessing.common.planning;

/** Test double of the Mekanism QIO Processing class that FFDMekanismQIOCompat reads by reflection. */
public final class QIOPlanningService {
    public static final QIOPlanningService INSTANCE = new QIOPlanningService();
    /**
     * Null until a test sets it. getExecutor returns it as it is.
     */
    public Object executor;

    public Object getExecutor() {
        return executor;
    }
}
