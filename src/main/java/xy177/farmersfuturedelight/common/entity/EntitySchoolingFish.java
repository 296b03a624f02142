/*
 * Gives fish a goal that groups them into schools around a leader. Each fish holds a link to its
 * leader and a count of its own school. joinLeader and leaveLeader keep the leader's count in step
 * with those links, and the goal calls them when it picks a leader and when it stops. Followers
 * cannot lead and leaders cannot follow, so schools are one level deep.
 */
package xy177.farmersfuturedelight.common.entity;

import java.util.List;

import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.world.World;

/**
 * A fish that swims in schools: one without a leader follows the nearest fish of its kind that
 * still has room in its school.
 */
public abstract class EntitySchoolingFish extends EntityAbstractFish {
    private EntitySchoolingFish leader;
    /**
     * Counts this fish plus its followers, so under the default maximum of 8 a leader takes at
     * most 7 followers.
     */
    private int schoolSize = 1;

    protected EntitySchoolingFish(World world) {
        super(world);
    }

    @Override
    protected void func_184651_r() {
        super.func_184651_r();
        field_70714_bg.func_75776_a(5, new FollowLeaderGoal(this));
    }

    public int getMaxSchoolSize() {
        return 8;
    }

    public boolean hasLeader() {
        return leader != null && leader.func_70089_S();
    }

    public boolean canJoin() {
        return !hasLeader() && schoolSize < getMaxSchoolSize();
    }

    public void joinLeader(EntitySchoolingFish newLeader) {
        leader = newLeader;
        // Each join must be matched by one leaveLeader, or the leader's count stays too high.
        newLeader.schoolSize++;
    }

    public void leaveLeader() {
        if (leader != null) leader.schoolSize--;
        leader = null;
    }

    private static final class FollowLeaderGoal extends EntityAIBase {
        private final EntitySchoolingFish fish;
        private int timeToRecalcPath;

        FollowLeaderGoal(EntitySchoolingFish fish) {
            this.fish = fish;
            func_75248_a(1);
        }

        @Override
        public boolean func_75250_a() {
            // Only about one call in 200 searches, and only for a lone fish with neither a leader
            // nor followers.
            if (fish.hasLeader() || fish.schoolSize > 1 || fish.field_70146_Z.nextInt(200) != 0) return false;
            List<? extends EntitySchoolingFish> others = fish.field_70170_p.func_72872_a(fish.getClass(),
                    fish.func_174813_aQ().func_72314_b(8.0D, 8.0D, 8.0D));
            EntitySchoolingFish best = null;
            for (EntitySchoolingFish other : others) {
                if (other != fish && other.canJoin() && (best == null || fish.func_70068_e(other) < fish.func_70068_e(best))) best = other;
            }
            if (best == null) return false;
            fish.joinLeader(best);
            return true;
        }

        @Override
        public boolean func_75253_b() {
            // 121 is 11 squared: the fish drops its leader once it is more than 11 blocks away or
            // the leader has died.
            return fish.hasLeader() && fish.func_70068_e(fish.leader) <= 121.0D;
        }

        @Override
        public void func_75249_e() {
            timeToRecalcPath = 0;
        }

        @Override
        public void func_75251_c() {
            fish.leaveLeader();
        }

        @Override
        public void func_75246_d() {
            if (--timeToRecalcPath <= 0) {
                timeToRecalcPath = 10;
                fish.func_70661_as().func_75497_a(fish.leader, 1.0D);
            }
        }
    }
}
