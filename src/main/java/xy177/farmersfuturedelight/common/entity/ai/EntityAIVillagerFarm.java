/*
 * Drives a villager with the "farmer" career while its activity is WORK, while it has a
 * workstation and while Forge's mob-griefing check allows it. The start check scans the 27 blocks
 * around the villager for ripe crops or air above farmland, picks one at random and walks there.
 * Within reach, it breaks a ripe crop or plants a crop seed from its inventory, with nextAction
 * spacing the actions apart. A run ends after 60 ticks or 200 ticks in reach, whichever comes
 * first, and cleanup puts off the next scan by 40 ticks.
 */
package xy177.farmersfuturedelight.common.entity.ai;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.block.BlockCrops;
import net.minecraft.block.BlockFarmland;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.inventory.InventoryBasic;
import net.minecraft.item.ItemStack;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.common.EnumPlantType;
import net.minecraftforge.common.IPlantable;
import net.minecraftforge.event.ForgeEventFactory;

import xy177.farmersfuturedelight.common.registry.FFDProfessionWorkstations;
import xy177.farmersfuturedelight.common.registry.FFDSounds;
import xy177.farmersfuturedelight.common.registry.FFDVillagerHomes;
import xy177.farmersfuturedelight.common.registry.FFDVillagerRoutines;
import xy177.farmersfuturedelight.common.registry.FFDWorkstationLifecycle;

public final class EntityAIVillagerFarm extends EntityAIBase {
    private final EntityVillager villager;
    /**
     * Positions from the last scan; a spot is dropped once it holds an unripe crop.
     */
    private final List<BlockPos> candidates = new ArrayList<BlockPos>();
    private BlockPos target;
    /**
     * World-time gate: both the start check and each farming action need the time strictly past
     * it. It is set 20 ticks ahead after an empty scan or a finished spot, and 40 ticks after the
     * task ends.
     */
    private long nextAction;
    /**
     * Counts ticks spent within reach of the target, not ticks spent walking.
     */
    private int worked;
    private long expires;

    public EntityAIVillagerFarm(final EntityVillager value) {
        villager = value;
        func_75248_a(3);
    }

    private boolean mayFarm() {
        return !villager.func_70631_g_() && !villager.func_70940_q()
                && "farmer".equals(FFDProfessionWorkstations
                        .getCareerName(villager)) && FFDVillagerRoutines.getActivity(villager)
                == FFDVillagerRoutines.Activity.WORK
                && FFDWorkstationLifecycle.getWorkstation(villager) != null
                && ForgeEventFactory.getMobGriefingEvent(villager.field_70170_p, villager);
    }

    @Override
    public boolean func_75250_a() {
        // canNavigate is asked about the villager's own position, so the task won't start where
        // that check fails for it.
        if(!mayFarm() || villager.field_70170_p.func_82737_E() <= nextAction
                || !FFDVillagerHomes.canNavigate(villager, villager.func_180425_c())) {
            return false;
        }

        candidates.clear();
        BlockPos origin = villager.func_180425_c();
        // The box is inclusive on both corners: 3 × 3 × 3 positions centred on the villager's
        // block.
        for(BlockPos position : BlockPos.func_177980_a(origin.func_177982_a(-1, -1, -1),
                origin.func_177982_a(1, 1, 1))) {
            if(valid(position)) {
                candidates.add(position.func_185334_h());
            }
        }
        chooseTarget();
        if(target == null) {
            // An empty scan waits 20 ticks before the next one.
            nextAction = villager.field_70170_p.func_82737_E() + 20L;
        }
        return target != null;
    }

    private boolean valid(final BlockPos position) {
        // Both blocks must be loaded because the check below reads the position and the block
        // under it.
        if(!villager.field_70170_p.func_175667_e(position)
                || !villager.field_70170_p.func_175667_e(position.func_177977_b())) {
            return false;
        }

        // Either a ripe crop to harvest or an empty spot on farmland to plant.
        IBlockState state = villager.field_70170_p.func_180495_p(position);
        return state.func_177230_c() instanceof BlockCrops
                && ((BlockCrops)state.func_177230_c()).func_185525_y(state)
                || state.func_177230_c().isAir(state, villager.field_70170_p, position)
                && villager.field_70170_p.func_180495_p(position.func_177977_b())
                        .func_177230_c() instanceof BlockFarmland;
    }

    private void chooseTarget() {
        target = candidates.isEmpty() ? null : candidates.get(
                villager.func_70681_au().nextInt(candidates.size()));
    }

    @Override
    public void func_75249_e() {
        worked = 0;
        expires = villager.field_70170_p.func_82737_E() + 60L;
        walkToTarget();
    }

    @Override
    public boolean func_75253_b() {
        // The 60-tick deadline usually ends the run well before 200 worked ticks.
        return worked < 200 && villager.field_70170_p.func_82737_E() <= expires
                && mayFarm() && target != null && villager.field_70170_p.func_175667_e(target);
    }

    private void walkToTarget() {
        if(target != null) {
            villager.func_70661_as().func_75492_a(target.func_177958_n() + 0.5D, target.func_177956_o(),
                    target.func_177952_p() + 0.5D, 0.5D);
        }
    }

    @Override
    public void func_75246_d() {
        if(target == null) {
            return;
        }

        villager.func_70671_ap().func_75650_a(target.func_177958_n() + 0.5D, target.func_177956_o() + 0.5D,
                target.func_177952_p() + 0.5D, 10.0F, villager.func_70646_bf());
        // Nothing happens until the squared distance to the target drops below 1.
        if(villager.func_174831_c(target) >= 1.0D) {
            return;
        }

        long now = villager.field_70170_p.func_82737_E();
        if(now > nextAction) {
            IBlockState state = villager.field_70170_p.func_180495_p(target);
            if(state.func_177230_c() instanceof BlockCrops
                    && ((BlockCrops)state.func_177230_c()).func_185525_y(state)) {
                villager.field_70170_p.func_175655_b(target, true);
            } else if(state.func_177230_c().isAir(state, villager.field_70170_p, target)
                    && villager.field_70170_p.func_180495_p(target.func_177977_b())
                            .func_177230_c() instanceof BlockFarmland) {
                plant();
            }

            // This tests the state read before acting. Harvesting a ripe crop keeps the target, so
            // a later tick can find air over farmland and plant there. Once the spot holds an
            // unripe crop, it is dropped, a new target is picked and the next action waits 20
            // ticks.
            if(state.func_177230_c() instanceof BlockCrops
                    && !((BlockCrops)state.func_177230_c()).func_185525_y(state)) {
                candidates.remove(target);
                chooseTarget();
                nextAction = now + 20L;
                walkToTarget();
            }
        }
        worked++;
    }

    /**
     * Uses the first slot holding a plantable whose type is Crop. If placing the block fails, no
     * seed is used and no other slot is tried; with no suitable seed, the spot stays air until the
     * run expires.
     */
    private void plant() {
        InventoryBasic inventory = villager.func_175551_co();
        for(int slot = 0; slot < inventory.func_70302_i_(); slot++) {
            ItemStack stack = inventory.func_70301_a(slot);
            if(stack.func_190926_b() || !(stack.func_77973_b() instanceof IPlantable)) {
                continue;
            }

            IPlantable seed = (IPlantable)stack.func_77973_b();
            if(seed.getPlantType(villager.field_70170_p, target) != EnumPlantType.Crop) {
                continue;
            }

            IBlockState planted = seed.getPlant(villager.field_70170_p, target);
            if(!villager.field_70170_p.func_180501_a(target, planted, 3)) {
                return;
            }
            villager.field_70170_p.func_184133_a(null, target, FFDSounds.CROP_PLANT,
                    SoundCategory.BLOCKS, 1.0F, 1.0F);
            inventory.func_70298_a(slot, 1);
            return;
        }
    }

    @Override
    public void func_75251_c() {
        villager.func_70661_as().func_75499_g();
        target = null;
        candidates.clear();
        nextAction = villager.field_70170_p.func_82737_E() + 40L;
    }
}
