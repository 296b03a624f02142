package xy177.farmersfuturedelight.client.render;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.ModelVillager;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.block.model.ItemCameraTransforms;
import net.minecraft.client.renderer.entity.RenderLivingBase;
import net.minecraft.client.renderer.entity.RenderVillager;
import net.minecraft.client.renderer.entity.layers.LayerRenderer;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.item.ItemStack;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import xy177.farmersfuturedelight.common.entity.ai.EntityAIVillagerShowTrades;

/**
 * Renders a villager's held or displayed trade item in its folded arms.
 * The layer is installed once per villager renderer.
 */
@SideOnly(Side.CLIENT)
@Mod.EventBusSubscriber(modid = "farmers_future_delight", value = Side.CLIENT)
public final class LayerVillagerHeldItem implements LayerRenderer<EntityVillager> {
    /**
     * A weak set lets renderers be garbage collected and makes sure each one gets the layer only
     * once.
     */
    private static final Set<RenderVillager> INSTALLED =
        Collections.newSetFromMap(new WeakHashMap<RenderVillager, Boolean>());

    private final RenderLivingBase<EntityVillager> renderer;

    /**
     * Creates the held-item layer for a villager renderer.
     *
     * @param renderer
     *   villager renderer receiving the layer
     */
    public LayerVillagerHeldItem(RenderLivingBase<EntityVillager> renderer) {
        this.renderer = renderer;
    }

    /**
     * Installs the layer when the exact normal villager renderer is prepared.
     *
     * @param event
     *   living-renderer pre event
     */
    @SubscribeEvent
    public static void install(RenderLivingEvent.Pre<?> event) {
        // Uses an exact class match so villager subclasses and replaced renderers or models are
        // skipped.
        if (event.getEntity().getClass() != EntityVillager.class
                || !(event.getRenderer() instanceof RenderVillager)
                || !(event.getRenderer().func_177087_b() instanceof ModelVillager)) {
            return;
        }

        RenderVillager villagerRenderer = (RenderVillager)event.getRenderer();
        // add returns false for a renderer that already has the layer, which stops duplicate
        // layers from being added on every frame.
        if (INSTALLED.add(villagerRenderer)) {
            villagerRenderer.func_177094_a(new LayerVillagerHeldItem((RenderLivingBase)villagerRenderer));
        }
    }

    /**
     * Draws the held stack, or else the displayed trade item, in the villager's arms.
     *
     * @param villager
     *   villager being drawn
     * @param limbSwing
     *   walk-cycle position
     * @param limbAmount
     *   walk-cycle amount
     * @param partialTicks
     *   interpolation progress
     * @param age
     *   tick value
     * @param yaw
     *   yaw
     * @param pitch
     *   pitch
     * @param scale
     *   model pixel scale
     */
    @Override
    public void func_177141_a(EntityVillager villager, float limbSwing, float limbAmount, float partialTicks,
            float age, float yaw, float pitch, float scale) {
        if (villager.func_82150_aj()) {
            return;
        }

        // The held item takes priority, and the displayed trade item is used only when the hand is
        // empty.
        ItemStack stack = villager.func_184614_ca();
        if (stack.func_190926_b()) {
            stack = EntityAIVillagerShowTrades.getDisplayedItem(villager);
        }
        if (stack.func_190926_b()) {
            return;
        }

        GlStateManager.func_179094_E();
        // The finally block makes sure the pop happens even if rendering throws, which keeps the
        // matrix stack balanced.
        try {
            ((ModelVillager)renderer.func_177087_b()).field_78190_c.func_78794_c(scale);
            // This is about 0.75 radians expressed in degrees.
            GlStateManager.func_179114_b(42.971832F, 1.0F, 0.0F, 0.0F);
            GlStateManager.func_179152_a(1.07F, 1.07F, 1.07F);
            GlStateManager.func_179109_b(0.0F, 0.13F, -0.34F);
            GlStateManager.func_179114_b(180.0F, 1.0F, 0.0F, 0.0F);
            Minecraft.func_71410_x().func_175597_ag().func_178099_a(villager, stack, ItemCameraTransforms.TransformType.GROUND);
        } finally {
            GlStateManager.func_179121_F();
        }
    }

    /**
     * @return false; textures are not combined
     */
    @Override
    public boolean func_177142_b() {
        return false;
    }
}
