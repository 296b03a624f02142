/*
 * Records in a villager's entity data whether its current profession is held or released, acting
 * only when the modern villager system is enabled. A state compound with a "released" flag drives
 * isProtected: an empty state set by onExplicitProfession means protected, while release sets the
 * flag and saves the profession's registry name and career. restore rebuilds both tags from a
 * saved legacy compound, and initialize fills in a missing state and, in profession mode 3,
 * releases any villager that has a profession.
 */
package xy177.farmersfuturedelight.common.registry;

import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.nbt.NBTTagCompound;

import xy177.farmersfuturedelight.common.FFDConfig;

public final class FFDVillagerProfessionRetention {
    public static final String STATE_TAG = "farmers_future_delight:profession_retention";
    private static final String ASSIGNED_TAG = "farmers_future_delight:assigned_profession";

    private FFDVillagerProfessionRetention() {}

    public static void onExplicitProfession(EntityVillager villager) {
        if (!FFDConfig.modernVillagerSystem || villager.field_70170_p == null || villager.field_70170_p.field_72995_K) return;
        villager.getEntityData().func_74782_a(STATE_TAG, new NBTTagCompound());
        villager.getEntityData().func_82580_o(ASSIGNED_TAG);
    }

    public static void restore(EntityVillager villager, NBTTagCompound legacy) {
        if (!FFDConfig.modernVillagerSystem) return;
        NBTTagCompound data = villager.getEntityData();
        // Type 10 is a compound and type 8 a string; an existing state is copied so the legacy
        // compound is not shared.
        if (legacy.func_150297_b(STATE_TAG, 10)) {
            data.func_74782_a(STATE_TAG, legacy.func_74775_l(STATE_TAG).func_74737_b());
        } else {
            NBTTagCompound state = new NBTTagCompound();
            // Without a saved state, a villager counts as released if it had an assigned
            // profession stored or was marked as having no workstation.
            state.func_74757_a("released", legacy.func_150297_b(ASSIGNED_TAG, 8)
                    || legacy.func_74767_n("farmers_future_delight:workstation_unassigned"));
            data.func_74782_a(STATE_TAG, state);
        }
        if (legacy.func_150297_b(ASSIGNED_TAG, 8)) {
            data.func_74778_a(ASSIGNED_TAG, legacy.func_74779_i(ASSIGNED_TAG));
        } else {
            data.func_82580_o(ASSIGNED_TAG);
        }
    }

    public static void initialize(EntityVillager villager) {
        if (!FFDConfig.modernVillagerSystem) return;
        NBTTagCompound data = villager.getEntityData();
        if (!data.func_150297_b(STATE_TAG, 10)) {
            NBTTagCompound state = new NBTTagCompound();
            state.func_74757_a("released", data.func_150297_b(ASSIGNED_TAG, 8)
                    || FFDProfessionWorkstations.isProfessionUnassigned(villager));
            data.func_74782_a(STATE_TAG, state);
        }
        // Mode 3 releases every villager with a profession whenever it is initialized, matching
        // isProtected, which never protects in that mode.
        if (FFDProfessionWorkstations.getExistingProfessionMode() == 3
                && !FFDProfessionWorkstations.isProfessionUnassigned(villager)) {
            release(villager);
        }
    }

    public static boolean isProtected(EntityVillager villager) {
        return FFDConfig.modernVillagerSystem
                && !FFDProfessionWorkstations.isProfessionUnassigned(villager)
                && FFDProfessionWorkstations.getExistingProfessionMode() != 3
                && !villager.getEntityData().func_74775_l(STATE_TAG).func_74767_n("released");
    }

    public static void release(EntityVillager villager) {
        if (!FFDConfig.modernVillagerSystem) return;
        NBTTagCompound state = new NBTTagCompound();
        state.func_74757_a("released", true);
        villager.getEntityData().func_74782_a(STATE_TAG, state);
        if (!FFDProfessionWorkstations.isProfessionUnassigned(villager)
                && villager.getProfessionForge() != null) {
            // The stored value has the form registry name, slash, career name, and is only written
            // when a profession is assigned.
            villager.getEntityData().func_74778_a(ASSIGNED_TAG,
                    villager.getProfessionForge().getRegistryName() + "/"
                    + FFDProfessionWorkstations.getCareerName(villager));
        }
    }
}
