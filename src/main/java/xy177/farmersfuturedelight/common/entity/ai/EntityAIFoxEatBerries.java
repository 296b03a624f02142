/*
 * Sends an EntityFox to the nearest sweet berry bush of age 2 or more, within 8 blocks across and
 * 3 up or down, then takes berries once it has waited beside it. It starts only when berries are
 * enabled, the fox is awake, func_70638_az is null and func_184614_ca is empty. The start check
 * fills target; the continue check, update and harvest read it, and reset clears it. Update counts
 * runTicks toward a 240-tick limit and waitTicks toward a 40-tick wait near the bush. harvest puts
 * one berry in the main hand, drops any extra, cuts the bush back to age 1 and ends the task
 * itself.
 */
package xy177.farmersfuturedelight.common.entity.ai;

import javax.annotation.Nullable;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.BlockPos;

import xy177.farmersfuturedelight.common.block.BlockSweetBerryBush;
import xy177.farmersfuturedelight.common.entity.EntityFox;
import xy177.farmersfuturedelight.common.registry.FFDBlocks;
import xy177.farmersfuturedelight.common.registry.FFDItems;
import xy177.farmersfuturedelight.common.registry.FFDSounds;

public class EntityAIFoxEatBerries extends EntityAIBase {
    private final EntityFox fox;
    private final double speed;
    @Nullable private BlockPos target;
    private int runTicks;
    private int waitTicks;

    public EntityAIFoxEatBerries(EntityFox fox, double speed) {
        this.fox = fox;
        this.speed = speed;
        func_75248_a(1);
    }

    @Override
    public boolean func_75250_a() {
        // Cleared first so a failed search never leaves an old target behind.
        target = null;
        if (!FFDItems.isSweetBerryEnabled()
                || fox.isSleeping()
                || fox.func_70638_az() != null
                || !fox.func_184614_ca().func_190926_b()) {
            return false;
        }
        BlockPos origin = fox.func_180425_c();
        double nearest = Double.MAX_VALUE;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        // Scans a 17x7x17 box, 2023 positions, on each call.
        for (int x = -8; x <= 8; x++) {
            for (int y = -3; y <= 3; y++) {
                for (int z = -8; z <= 8; z++) {
                    cursor.func_181079_c(origin.func_177958_n() + x, origin.func_177956_o() + y, origin.func_177952_p() + z);
                    IBlockState state = fox.field_70170_p.func_180495_p(cursor);
                    if (state.func_177230_c() == FFDBlocks.SWEET_BERRY_BUSH
                            && state.func_177229_b(BlockSweetBerryBush.AGE).intValue() >= 2) {
                        double distance = fox.func_174831_c(cursor);
                        if (distance < nearest) {
                            nearest = distance;
                            // cursor is reused across the loop, so a separate position is stored;
                            // keeping cursor itself would end at the last scanned block.
                            target = cursor.func_185334_h();
                        }
                    }
                }
            }
        }
        // True only when some bush matched, since any real distance is below Double.MAX_VALUE.
        return nearest < Double.MAX_VALUE;
    }

    @Override
    public boolean func_75253_b() {
        // The bush is rechecked every time, so if it is broken or picked the task stops; 240 ticks
        // caps each attempt.
        return target != null && runTicks < 240 && !fox.isSleeping() && fox.func_70638_az() == null
                && fox.func_184614_ca().func_190926_b()
                && fox.field_70170_p.func_180495_p(target).func_177230_c() == FFDBlocks.SWEET_BERRY_BUSH
                && fox.field_70170_p.func_180495_p(target).func_177229_b(BlockSweetBerryBush.AGE).intValue() >= 2;
    }

    @Override
    public void func_75249_e() {
        if (target == null) {
            return;
        }
        fox.setSitting(false);
        fox.setSleeping(false);
        runTicks = 0;
        waitTicks = 0;
        fox.func_70661_as().func_75492_a(target.func_177958_n() + 0.5D, target.func_177956_o(), target.func_177952_p() + 0.5D, speed);
    }

    @Override
    public void func_75251_c() {
        target = null;
        runTicks = 0;
        waitTicks = 0;
        fox.func_70661_as().func_75499_g();
    }

    @Override
    public void func_75246_d() {
        if (target == null) {
            return;
        }
        runTicks++;
        // Every 20 ticks the path is reissued while the fox is still beyond the 4.0 threshold.
        if (runTicks % 20 == 0 && fox.func_174831_c(target) > 4.0D) {
            fox.func_70661_as().func_75492_a(target.func_177958_n() + 0.5D, target.func_177956_o(), target.func_177952_p() + 0.5D, speed);
        }
        // Within the threshold the wait counter rises; arriving at run tick 60 leads to harvest at
        // tick 99 unless runTicks reaches 240 first.
        if (fox.func_174831_c(target) <= 4.0D) {
            if (++waitTicks >= 40) {
                harvest();
            }
        } else if ((waitTicks = 0) == 0 && fox.func_70681_au().nextFloat() < 0.01F) {
            fox.playFoxSound(FFDSounds.FOX_SNIFF);
        }
    }

    private void harvest() {
        IBlockState state = fox.field_70170_p.func_180495_p(target);
        // Only on the server and with the mobGriefing rule; the bush is validated again because
        // harvest reads it directly.
        if (fox.field_70170_p.field_72995_K
                || state.func_177230_c() != FFDBlocks.SWEET_BERRY_BUSH
                || state.func_177229_b(BlockSweetBerryBush.AGE).intValue() < 2
                || !fox.field_70170_p.func_82736_K().func_82766_b("mobGriefing")) {
            return;
        }
        int age = state.func_177229_b(BlockSweetBerryBush.AGE);
        // Age 2 gives 1 or 2 berries, age 3 gives 2 or 3.
        int count = 1 + fox.func_70681_au().nextInt(2) + (age == 3 ? 1 : 0);
        ItemStack held = FFDItems.effectiveStack(FFDItems.SWEET_BERRIES);
        // An empty stack ends the harvest with the bush untouched.
        if (held.func_190926_b()) {
            return;
        }
        // Only count - 1 are dropped; with count 3, two drop and one is held.
        if (count > 1) {
            ItemStack dropped = held.func_77946_l();
            dropped.func_190920_e(count - 1);
            fox.func_70099_a(dropped, 0.0F);
        }
        held.func_190920_e(1);
        fox.func_184201_a(EntityEquipmentSlot.MAINHAND, held);
        fox.func_184642_a(EntityEquipmentSlot.MAINHAND, 2.0F);
        // Age 1 is below the age-2 threshold, so this and other foxes ignore the bush until it
        // grows back.
        fox.field_70170_p.func_180501_a(target, state.func_177226_a(BlockSweetBerryBush.AGE, 1), 2);
        // Calls reset directly, clearing target so the continue check fails next tick.
        func_75251_c();
    }
}
