/*
 * Lets a villager that passes func_70631_g_, in PLAY or IDLE activity, walk to the nearest bed
 * within 48 blocks and jump on it. The start check requires that no other visible villager passing
 * func_70631_g_ is within 16 blocks. It reads beds from FFDVillagerBedIndex for each chunk
 * covering the 96-block square around the villager. A run spends up to 100 ticks travelling while
 * not over a bed, then jumps 3 to 6 times, 5 ticks apart.
 */
package xy177.farmersfuturedelight.common.entity.ai;

import net.minecraft.block.BlockBed;
import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;

import xy177.farmersfuturedelight.common.registry.FFDVillagerBedIndex;
import xy177.farmersfuturedelight.common.registry.FFDVillagerHomes;
import xy177.farmersfuturedelight.common.registry.FFDVillagerRoutines;

public final class EntityAIVillagerJumpOnBed extends EntityAIBase {
    private final EntityVillager villager;
    private BlockPos target;
    private int remainingTravel;
    private int remainingJumps;
    private int cooldown;

    public EntityAIVillagerJumpOnBed(final EntityVillager value) {
        villager = value;
        func_75248_a(3);
    }

    private boolean available() {
        FFDVillagerRoutines.Activity activity = FFDVillagerRoutines.getActivity(villager);
        return villager.func_70631_g_() && !villager.func_70940_q() && !villager.func_184218_aH()
                && !villager.func_70090_H() && !FFDVillagerHomes.isSleeping(villager)
                && (activity == FFDVillagerRoutines.Activity.PLAY
                        || activity == FFDVillagerRoutines.Activity.IDLE);
    }

    @Override
    public boolean func_75250_a() {
        // The 1-in-10 roll means the costly bed scan runs on about a tenth of eligible checks.
        if(!available() || !villager.func_70661_as().func_75500_f()
                || villager.func_70681_au().nextInt(10) != 0) {
            return false;
        }

        // Only jump when no other visible child is nearby.
        if(!villager.field_70170_p.func_175647_a(EntityVillager.class,
                villager.func_174813_aQ().func_186662_g(16.0D),
                other -> other != villager && other.func_70631_g_() && other.func_70089_S()
                        && villager.func_70685_l(other)).isEmpty()) {
            return false;
        }

        // The cast means this check assumes a server-side world.
        WorldServer world = (WorldServer)villager.field_70170_p;
        BlockPos origin = villager.func_180425_c();
        target = null;
        // Squared 48-block radius; each strictly nearer jumpable bed replaces the last, leaving
        // the nearest.
        double distance = 48.0D * 48.0D;
        // Shifting by 4 turns block coordinates into chunk coordinates; e.g. x = 100 covers chunks
        // 3 to 9.
        for(int chunkX = (origin.func_177958_n() - 48) >> 4; chunkX <= (origin.func_177958_n() + 48) >> 4;
                chunkX++) {
            for(int chunkZ = (origin.func_177952_p() - 48) >> 4; chunkZ <= (origin.func_177952_p() + 48) >> 4;
                    chunkZ++) {
                Chunk chunk = world.func_72863_F().func_186026_b(chunkX, chunkZ);
                if(chunk == null) {
                    continue;
                }
                for(BlockPos bed : FFDVillagerBedIndex.getBeds(world, chunk)) {
                    double candidateDistance = villager.func_174831_c(bed);
                    if(candidateDistance < distance && jumpable(bed)) {
                        target = bed;
                        distance = candidateDistance;
                    }
                }
            }
        }
        // Navigation is checked only for the nearest bed; if it fails, no farther bed is tried.
        return target != null && FFDVillagerHomes.canNavigate(villager, target);
    }

    private boolean jumpable(final BlockPos position) {
        return villager.field_70170_p.func_175667_e(position)
                && villager.field_70170_p.func_180495_p(position).func_177230_c() instanceof BlockBed;
    }

    private boolean overBed() {
        // Counts as over a bed when standing in a bed block or on top of one.
        return jumpable(villager.func_180425_c())
                || jumpable(villager.func_180425_c().func_177977_b());
    }

    @Override
    public void func_75249_e() {
        remainingTravel = 100;
        remainingJumps = 3 + villager.func_70681_au().nextInt(4);
        cooldown = 0;
        villager.func_70661_as().func_75492_a(target.func_177958_n() + 0.5D, target.func_177956_o(),
                target.func_177952_p() + 0.5D, 0.5D);
    }

    @Override
    public boolean func_75253_b() {
        // The budget in use depends on position, so stepping off a bed mid-jumping resumes the
        // travel count.
        return available() && target != null && jumpable(target)
                && (overBed() ? remainingJumps > 0 : remainingTravel > 0);
    }

    @Override
    public void func_75246_d() {
        if(!overBed()) {
            remainingTravel--;
            return;
        }
        if(cooldown > 0) {
            cooldown--;
            return;
        }
        // Jumps only inside the bed's own block, not from above it, then waits 5 ticks.
        if(jumpable(villager.func_180425_c())) {
            villager.func_70683_ar().func_75660_a();
            remainingJumps--;
            cooldown = 5;
        }
    }

    @Override
    public void func_75251_c() {
        // Clears the path so the villager stops heading for the bed.
        villager.func_70661_as().func_75499_g();
        target = null;
    }
}
