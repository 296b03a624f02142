/*
 * Answers two stateless questions about powder snow: whether an entity's registry id is in a fixed
 * set of light mobs, and whether a stack is leather armour worn on the feet. Neither method keeps
 * state or needs calls in any order.
 */
package xy177.farmersfuturedelight.common;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemArmor;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;

/**
 * Who can stand on powder snow: light mobs (rabbits, endermites, silverfish, foxes) and anyone in
 * leather boots.
 */
public final class FFDPowderSnowEvents {
    /**
     * Ids are compared as whole namespace and path pairs, so a mob with the same path under
     * another namespace does not match; the fox is matched under this mod's own namespace.
     */
    private static final Set<ResourceLocation> WALKABLE_MOBS = new HashSet<>(Arrays.asList(new ResourceLocation("minecraft", "rabbit"),
            new ResourceLocation("minecraft", "endermite"), new ResourceLocation("minecraft", "silverfish"),
            new ResourceLocation("farmers_future_delight", "fox")));

    private FFDPowderSnowEvents() {
    }

    public static boolean isWalkableMob(Entity entity) {
        // An entity with no registry entry yields a null id, which the null check turns into
        // false.
        ResourceLocation id = EntityList.func_191301_a(entity);
        return id != null && WALKABLE_MOBS.contains(id);
    }

    public static boolean isWalkableBoots(ItemStack stack) {
        // All three checks apply to the same item: feet armour of any other material fails, and so
        // does leather worn in any other slot.
        return stack.func_77973_b() instanceof ItemArmor && ((ItemArmor) stack.func_77973_b()).func_185083_B_() == EntityEquipmentSlot.FEET
                && ((ItemArmor) stack.func_77973_b()).func_82812_d() == ItemArmor.ArmorMaterial.LEATHER;
    }
}
