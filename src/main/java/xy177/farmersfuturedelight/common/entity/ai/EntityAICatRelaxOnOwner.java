/*
 * Makes a tamed EntityCat walk to a spot beside its sleeping owner's bed, settle there, and
 * possibly leave gifts from the CAT_MORNING_GIFT loot table when the task ends. The start check
 * resolves owner and goalPos and stores them in fields that the continue check, update and reset
 * all read; reset clears them last. isOccupied keeps cats from sharing a spot by looking for
 * another cat near the goal that is already lying with its owner or relaxing. The gift path first
 * tries to move the cat to a random open spot, then spawns each non-empty loot stack in front of
 * it.
 */
package xy177.farmersfuturedelight.common.entity.ai;

import java.util.List;

import net.minecraft.block.BlockBed;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.world.WorldServer;
import net.minecraft.world.storage.loot.LootContext;

import xy177.farmersfuturedelight.common.FFDEntityLootTables;
import xy177.farmersfuturedelight.common.entity.EntityCat;

public class EntityAICatRelaxOnOwner extends EntityAIBase {
    private final EntityCat cat;
    private EntityPlayer owner;
    private BlockPos goalPos;
    private int restingTicks;

    public EntityAICatRelaxOnOwner(EntityCat cat) {
        this.cat = cat;
        func_75248_a(3);
    }

    @Override
    public boolean func_75250_a() {
        if (!cat.func_70909_n() || cat.func_70906_o()) {
            return false;
        }

        EntityLivingBase entityOwner = cat.func_70902_q();

        if (!(entityOwner instanceof EntityPlayer)) {
            return false;
        }

        // Stored before the remaining checks, so owner can hold a player even when this returns
        // false.
        this.owner = (EntityPlayer) entityOwner;

        // 100.0 is a squared distance, so the owner must be within 10 blocks.
        if (!owner.func_70608_bn() || cat.func_70068_e(owner) > 100.0D) {
            return false;
        }

        BlockPos bedPos = owner.func_180425_c();
        IBlockState bedState = cat.field_70170_p.func_180495_p(bedPos);

        if (!(bedState.func_177230_c() instanceof BlockBed)) {
            return false;
        }

        EnumFacing facing = bedState.func_177229_b(BlockBed.field_185512_D);
        // The goal is the neighbour of the owner's block opposite the bed's facing; a bed facing
        // NORTH at (0,64,0) gives (0,64,1).
        goalPos = bedPos.func_177972_a(facing.func_176734_d());

        return !isOccupied();
    }

    @Override
    public boolean func_75253_b() {
        // isOccupied is rechecked here as well, so the cat gives up the spot once another cat near
        // the goal is lying or relaxing.
        return cat.func_70909_n()
                && owner != null
                && owner.func_70608_bn()
                && !cat.func_70906_o()
                && goalPos != null
                && !isOccupied();
    }

    @Override
    public void func_75249_e() {
        cat.func_70904_g(false);
        // Aims at the block centre (+0.5 on x and z) at speed 1.1.
        cat.func_70661_as().func_75492_a(
                goalPos.func_177958_n() + 0.5D,
                goalPos.func_177956_o(),
                goalPos.func_177952_p() + 0.5D,
                1.1D
        );
    }

    @Override
    public void func_75246_d() {
        if (goalPos == null || owner == null) {
            return;
        }

        // Reissued every tick so the path stays aimed at the goal even if the cat is pushed away.
        cat.func_70661_as().func_75492_a(
                goalPos.func_177958_n() + 0.5D,
                goalPos.func_177956_o(),
                goalPos.func_177952_p() + 0.5D,
                1.1D
        );

        // Squared distance under 2.5 means within about 1.58 blocks of the owner.
        if (cat.func_70068_e(owner) < 2.5D) {
            restingTicks++;

            // Near the owner the cat relaxes for ticks 1 to 16, then lies from tick 17 on; moving
            // away clears both flags but not the counter, which resets only in reset.
            if (restingTicks > 16) {
                cat.setLyingWithOwner(true);
                cat.setRelaxStateOne(false);
            } else {
                cat.setLyingWithOwner(false);
                cat.setRelaxStateOne(true);
            }
        } else {
            cat.setLyingWithOwner(false);
            cat.setRelaxStateOne(false);
        }
    }

    @Override
    public void func_75251_c() {
        // Decided before the flags are cleared, while owner is still set; sleep timer of 100 or
        // more and daylight mean the owner slept through the night rather than being woken early.
        boolean giveGift = owner != null
                && owner.func_71060_bI() >= 100
                && !owner.func_70608_bn()
                && cat.field_70170_p.func_72935_r()
                && cat.field_70170_p.field_73012_v.nextFloat() < 0.7F;
        // Both flags are cleared before any gift, so the moved cat is no longer marked as lying or
        // relaxing.
        cat.setLyingWithOwner(false);
        cat.setRelaxStateOne(false);
        cat.func_70661_as().func_75499_g();
        // Loot and spawning happen only on a WorldServer, so on the client the roll above has no
        // effect.
        if (giveGift && cat.field_70170_p instanceof WorldServer) {
            dropMorningGift((WorldServer) cat.field_70170_p, owner);
        }
        // Cleared last so the next start gets a fresh counter and no stale owner or goal.
        restingTicks = 0;
        owner = null;
        goalPos = null;
    }

    private boolean isOccupied() {
        if (goalPos == null) {
            return false;
        }

        // A one-block box grown by 2 on every side, so cats in the 5x5x5 region around the goal
        // are counted.
        List<EntityCat> nearbyCats = cat.field_70170_p.func_72872_a(
                EntityCat.class,
                new AxisAlignedBB(goalPos).func_186662_g(2.0D)
        );

        for (EntityCat other : nearbyCats) {
            // This cat itself is skipped so its own flags never block it.
            if (other != cat && (other.isLyingWithOwner() || other.isRelaxStateOne())) {
                return true;
            }
        }

        return false;
    }

    private void dropMorningGift(WorldServer world, EntityPlayer owner) {
        // Move the cat to a free spot on solid ground near it (or near its leash holder) if one is found;
        // otherwise it stays where it is.
        BlockPos origin = cat.func_110167_bD() && cat.func_110166_bE() != null
                ? cat.func_110166_bE().func_180425_c()
                : cat.func_180425_c();
        // null when all 16 tries fail.
        BlockPos giftPosition = findGiftPosition(origin);
        if (giftPosition != null) {
            cat.func_70634_a(
                    giftPosition.func_177958_n() + 0.5D,
                    giftPosition.func_177956_o(),
                    giftPosition.func_177952_p() + 0.5D
            );
        }
        LootContext context = new LootContext.Builder(world)
                .func_186472_a(cat)
                .func_186470_a(owner)
                .func_186469_a(owner.func_184817_da())
                .func_186471_a();
        // Each item spawns one block from the cat along this angle: x minus sin and z plus cos, so
        // 0 degrees gives z+1 and 90 degrees gives x-1.
        double radians = Math.toRadians(cat.field_70761_aq);

        for (ItemStack gift : world.func_184146_ak()
                .func_186521_a(FFDEntityLootTables.CAT_MORNING_GIFT)
                .func_186462_a(cat.func_70681_au(), context)) {
            if (gift.func_190926_b()) {
                continue;
            }
            EntityItem item = new EntityItem(
                    world,
                    cat.field_70165_t - MathHelper.func_76126_a((float) radians),
                    cat.field_70163_u,
                    cat.field_70161_v + MathHelper.func_76134_b((float) radians),
                    gift
            );
            world.func_72838_d(item);
        }
    }

    private BlockPos findGiftPosition(BlockPos origin) {
        // Up to 16 random tries, offset -5..5 on x and z and -2..2 on y from origin.
        for (int attempt = 0; attempt < 16; attempt++) {
            BlockPos candidate = origin.func_177982_a(
                    cat.field_70170_p.field_73012_v.nextInt(11) - 5,
                    cat.field_70170_p.field_73012_v.nextInt(5) - 2,
                    cat.field_70170_p.field_73012_v.nextInt(11) - 5
            );
            // A candidate must pass func_175623_d, have a solid top face on the block below, and
            // leave the cat's bounding box, moved so its feet sit at the candidate's centre, free
            // of collisions.
            if (cat.field_70170_p.func_175623_d(candidate)
                    && cat.field_70170_p.func_180495_p(candidate.func_177977_b())
                    .isSideSolid(cat.field_70170_p, candidate.func_177977_b(), EnumFacing.UP)
                    && cat.field_70170_p.func_184144_a(
                    cat,
                    cat.func_174813_aQ().func_72317_d(
                            candidate.func_177958_n() + 0.5D - cat.field_70165_t,
                            candidate.func_177956_o() - cat.field_70163_u,
                            candidate.func_177952_p() + 0.5D - cat.field_70161_v
                    )
            ).isEmpty()) {
                return candidate;
            }
        }
        return null;
    }
}
