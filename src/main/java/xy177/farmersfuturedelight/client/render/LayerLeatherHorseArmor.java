package xy177.farmersfuturedelight.client.render;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.entity.RenderLivingBase;
import net.minecraft.client.renderer.entity.layers.LayerRenderer;
import net.minecraft.entity.passive.EntityHorse;
import net.minecraft.item.ItemStack;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;

import xy177.farmersfuturedelight.common.item.ItemLeatherHorseArmor;
import xy177.farmersfuturedelight.common.registry.FFDItems;

/**
 * Adds a tintable leather horse-armor texture layer, including its overlay, and a netherite one.
 */
public final class LayerLeatherHorseArmor implements LayerRenderer<EntityHorse> {
    /**
     * The horse's armor stack data key is private, so it is read by reflection once, when the
     * class loads.
     */
    private static final DataParameter<ItemStack> ARMOR_STACK = ObfuscationReflectionHelper.getPrivateValue(
        EntityHorse.class, null, "HORSE_ARMOR_STACK");
    private static final ResourceLocation LEATHER = new ResourceLocation(
        "farmers_future_delight", "textures/entity/horse/leather_armor.png");
    private static final ResourceLocation NETHERITE = new ResourceLocation(
        "farmers_future_delight", "textures/entity/horse/netherite_armor.png");
    private static final ResourceLocation LEATHER_OVERLAY = new ResourceLocation(
        "farmers_future_delight", "textures/entity/horse/leather_armor_overlay.png");

    private final RenderLivingBase<?> renderer;
    private final ModelHorseArmor model = new ModelHorseArmor();

    /**
     * Creates the horse-armor layer for an existing horse renderer.
     *
     * @param renderer
     *   vanilla horse renderer
     */
    public LayerLeatherHorseArmor(RenderLivingBase<?> renderer) {
        this.renderer = renderer;
    }

    /**
     * Renders this mod's leather or netherite horse armor.
     *
     * @param horse
     *   horse being rendered
     * @param limbSwing
     *   walk-cycle position
     * @param limbSwingAmount
     *   walk-cycle amount
     * @param partialTicks
     *   interpolation progress
     * @param ageInTicks
     *   tick value
     * @param netHeadYaw
     *   yaw
     * @param headPitch
     *   pitch
     * @param scale
     *   scale
     */
    @Override
    public void func_177141_a(EntityHorse horse, float limbSwing, float limbSwingAmount, float partialTicks,
            float ageInTicks, float netHeadYaw, float headPitch, float scale) {
        ItemStack stack = horse.func_184212_Q().func_187225_a(ARMOR_STACK);
        // Only this mod's leather and netherite armor are drawn here; an empty stack or any other
        // armor is left to other renderers.
        if (stack.func_190926_b() || stack.func_77973_b() != FFDItems.LEATHER_HORSE_ARMOR
                && stack.func_77973_b() != FFDItems.NETHERITE_HORSE_ARMOR) {
            return;
        }
        boolean leather = stack.func_77973_b() == FFDItems.LEATHER_HORSE_ARMOR;
        // Netherite is drawn untinted using white, 0xFFFFFF.
        int color = leather ? ItemLeatherHorseArmor.getColor(stack) : 0xFFFFFF;
        this.model.func_178686_a(this.renderer.func_177087_b());
        // Splits the packed RGB into channels, for example 0xA06540 gives 160/255, 101/255 and
        // 64/255.
        GlStateManager.func_179131_c(((color >> 16) & 255) / 255.0F, ((color >> 8) & 255) / 255.0F,
            (color & 255) / 255.0F, 1.0F);
        Minecraft.func_71410_x().func_110434_K().func_110577_a(leather ? LEATHER : NETHERITE);
        this.model.func_78086_a(horse, limbSwing, limbSwingAmount, partialTicks);
        this.model.func_78087_a(limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, scale, horse);
        this.model.func_78088_a(horse, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, scale);
        // The color is reset before the overlay so the overlay is drawn untinted on top of the
        // dyed base.
        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
        if (leather) {
            Minecraft.func_71410_x().func_110434_K().func_110577_a(LEATHER_OVERLAY);
            this.model.func_78088_a(horse, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, scale);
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
