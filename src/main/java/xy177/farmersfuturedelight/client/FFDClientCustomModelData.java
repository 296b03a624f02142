/*
 * Adds a "custom_model_data" item property to every registered item when models are registered, at
 * lowest priority so earlier handlers have already set their getters. Items without the property
 * get a getter that reads the integer CustomModelData tag. Items with an existing getter get a
 * wrapper that uses CustomModelData only when the stack has a numeric value for it, and otherwise
 * calls the old getter.
 */
package xy177.farmersfuturedelight.client;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.IItemPropertyGetter;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;
import net.minecraftforge.client.event.ModelRegistryEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraftforge.fml.relauncher.Side;

@Mod.EventBusSubscriber(modid = "farmers_future_delight", value = Side.CLIENT)
public final class FFDClientCustomModelData {
    /**
     * A location with no namespace falls in the minecraft namespace.
     */
    private static final ResourceLocation PROPERTY = new ResourceLocation("custom_model_data");

    private FFDClientCustomModelData() {
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onModelRegistry(ModelRegistryEvent event) {
        for (Item item : ForgeRegistries.ITEMS.getValuesCollection()) {
            // The old getter is captured before replacement, so the wrapper can still reach it.
            IItemPropertyGetter existing = item.func_185045_a(PROPERTY);
            if (existing == null) {
                item.func_185043_a(PROPERTY, FFDClientCustomModelData::getCustomModelData);
            } else {
                item.func_185043_a(PROPERTY, (stack, world, entity) ->
                        hasCustomModelData(stack) ? getCustomModelData(stack, world, entity) : existing.func_185085_a(stack, world, entity));
            }
        }
    }

    private static float getCustomModelData(ItemStack stack, World world, EntityLivingBase entity) {
        // Stacks without a tag compound give 0.
        return stack.func_77942_o() ? stack.func_77978_p().func_74762_e("CustomModelData") : 0F;
    }

    private static boolean hasCustomModelData(ItemStack stack) {
        // A stack with no tag compound falls through to the existing getter.
        if (!stack.func_77942_o()) return false;
        NBTTagCompound tag = stack.func_77978_p();
        // 99 matches any numeric tag type
        return tag.func_150297_b("CustomModelData", 99);
    }
}
