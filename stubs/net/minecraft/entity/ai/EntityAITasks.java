// Stand-in for Minecraft 1.12.2's net.minecraft.entity.ai.EntityAITasks: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.ai;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public class EntityAITasks {
    public final Set<EntityAITaskEntry> field_75782_a = new LinkedHashSet<>();
    private final Set<EntityAITaskEntry> executingTaskEntries = new LinkedHashSet<>();
    private int disabledControlFlags;

    public void func_75776_a(int priority, EntityAIBase task) {
        field_75782_a.add(new EntityAITaskEntry(priority, task));
    }

    public void func_85156_a(EntityAIBase task) {
        Iterator<EntityAITaskEntry> iterator = field_75782_a.iterator();
        while (iterator.hasNext()) {
            EntityAITaskEntry entry = iterator.next();
            if (entry.field_75733_a == task) {
                if (entry.field_188524_c) {
                    entry.field_188524_c = false;
                    entry.field_75733_a.func_75251_c();
                    executingTaskEntries.remove(entry);
                }
                iterator.remove();
                return;
            }
        }
    }

    /**
     * Start and stop checks run on every call here; the game runs them every third tick and in
     * between only asks running tasks whether to continue.
     */
    public void func_75774_a() {
        for (EntityAITaskEntry entry : field_75782_a) {
            if (entry.field_188524_c) {
                if (!canUse(entry) || !entry.field_75733_a.func_75253_b()) {
                    entry.field_188524_c = false;
                    entry.field_75733_a.func_75251_c();
                    executingTaskEntries.remove(entry);
                }
            } else if (canUse(entry) && entry.field_75733_a.func_75250_a()) {
                entry.field_188524_c = true;
                entry.field_75733_a.func_75249_e();
                executingTaskEntries.add(entry);
            }
        }
        for (EntityAITaskEntry entry : executingTaskEntries) entry.field_75733_a.func_75246_d();
    }

    private boolean canUse(EntityAITaskEntry entry) {
        if ((entry.field_75733_a.func_75247_h() & disabledControlFlags) != 0) return false;
        for (EntityAITaskEntry other : executingTaskEntries) {
            if (other == entry) continue;
            boolean compatible = (entry.field_75733_a.func_75247_h() & other.field_75733_a.func_75247_h()) == 0;
            // Against a running task with a larger priority number, the game refuses whenever that
            // task is not interruptible, whatever its mutex bits.
            if (entry.field_75731_b >= other.field_75731_b ? !compatible : !compatible && !other.field_75733_a.func_75252_g()) return false;
        }
        return true;
    }

    public void func_188527_a(int flag, boolean enabled) {
        if (enabled) disabledControlFlags &= ~flag;
        else disabledControlFlags |= flag;
    }

    public class EntityAITaskEntry {
        public final EntityAIBase field_75733_a;
        public final int field_75731_b;
        public boolean field_188524_c;

        public EntityAITaskEntry(int priority, EntityAIBase task) {
            this.field_75731_b = priority;
            this.field_75733_a = task;
        }
    }
}
