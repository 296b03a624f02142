/*
 * Swaps vanilla rendering of adult horses, donkeys and mules for one built on the modern horse and
 * donkey models, hooked at lowest priority into living-entity render events. One renderer per
 * variant name ("horse", "donkey", "mule") is built on first use and reused. Before each draw, the
 * renderer copies the original renderer's non-vanilla layers through FFDRenderLayerBridge, cancels
 * the original render and takes over its outline flag. The inner Equipment layer then draws armor
 * and saddle over the body. Whenever a layer cannot be carried over, the armor item is unknown or
 * cancelling fails, the vanilla render runs unchanged.
 */
package xy177.farmersfuturedelight.client.render;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.ModelBase;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.entity.Render;
import net.minecraft.client.renderer.entity.RenderLiving;
import net.minecraft.client.renderer.entity.RenderLivingBase;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.entity.layers.LayerRenderer;
import net.minecraft.entity.passive.AbstractHorse;
import net.minecraft.entity.passive.EntityDonkey;
import net.minecraft.entity.passive.EntityHorse;
import net.minecraft.entity.passive.EntityMule;
import net.minecraft.entity.passive.EntitySkeletonHorse;
import net.minecraft.entity.passive.EntityZombieHorse;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;

import xy177.farmersfuturedelight.client.model.ModelModernDonkey;
import xy177.farmersfuturedelight.client.model.ModelModernHorse;
import xy177.farmersfuturedelight.common.item.ItemLeatherHorseArmor;
import xy177.farmersfuturedelight.common.registry.FFDItems;

@Mod.EventBusSubscriber(modid = "farmers_future_delight", value = Side.CLIENT)
public final class RenderModernHorse extends RenderLiving<AbstractHorse> {
    /**
     * The armor data key is read from EntityHorse's private static field, which is why the
     * instance argument is null.
     */
    private static final DataParameter<ItemStack> ARMOR_STACK = ObfuscationReflectionHelper.getPrivateValue(
            EntityHorse.class, null, "HORSE_ARMOR_STACK");
    /**
     * Keyed by variant name; renderHorse only produces three names, so it holds at most three
     * renderers, and nothing removes them.
     */
    private static final Map<String, RenderModernHorse> RENDERERS = new HashMap<>();

    /**
     * Mirrors the foreign layers of whichever source renderer was last seen into this renderer's
     * own layer list.
     */
    private final FFDRenderLayerBridge<AbstractHorse> externalLayers = new FFDRenderLayerBridge<>();

    /**
     * Null for the "horse" variant, whose texture is chosen per entity in func_110775_a; donkeys
     * and mules use one fixed texture.
     */
    private final ResourceLocation bodyTexture;

    /**
     * "horse" gets ModelModernHorse and any other variant gets a ModelModernDonkey for that
     * variant. The Equipment layer's saddle texture follows the variant: "mule" gives
     * equipment/mule_saddle, and "horse" gives equipment/saddle.
     */
    private RenderModernHorse(RenderManager manager, String variant) {
        super(manager, "horse".equals(variant) ? new ModelModernHorse(0.0F, false)
                : new ModelModernDonkey(variant, false), 0.75F);
        boolean donkey = !"horse".equals(variant);
        this.bodyTexture = donkey ? texture(variant) : null;
        this.func_177094_a(new Equipment(donkey ? new ModelModernDonkey(variant, true)
                : new ModelModernHorse(0.0F, true),
                texture(donkey ? "equipment/" + variant + "_saddle" : "equipment/saddle")));
    }

    /**
     * Replaces the vanilla render of adult horses, donkeys and mules when every layer of the
     * original renderer can be carried over.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void renderHorse(RenderLivingEvent.Pre<?> event) {
        // The exact class is compared, so subclasses of these entities fall through to the final
        // else and keep their own render.
        Class<?> type = event.getEntity().getClass();
        // Skips children, events already raised by this renderer, and renderers from outside the
        // vanilla renderer package, so other mods' replacements are left alone.
        if (event.getEntity().func_70631_g_()
                || event.getRenderer() instanceof RenderModernHorse
                || !event.getRenderer().getClass().getName().startsWith("net.minecraft.client.renderer.entity.")) {
            return;
        }
        // Skeleton and zombie horses share the "horse" renderer, which picks their texture per
        // entity.
        String name;
        if (type == EntityDonkey.class) {
            name = "donkey";
        } else if (type == EntityMule.class) {
            name = "mule";
        } else if (type == EntityHorse.class || type == EntitySkeletonHorse.class
                || type == EntityZombieHorse.class) {
            name = "horse";
        } else {
            return;
        }
        AbstractHorse entity = (AbstractHorse) event.getEntity();
        // A null name means an armor item this class has no texture for, so vanilla draws it; an
        // empty stack gives "" and continues.
        if (entity instanceof EntityHorse && armorName(armor((EntityHorse) entity)) == null) {
            return;
        }
        // Any layer on the original renderer that is not vanilla, not LayerLeatherHorseArmor and
        // not supported by the bridge ends the takeover, because this renderer could not reproduce
        // it.
        @SuppressWarnings("unchecked")
        List<LayerRenderer<?>> sourceLayers = ObfuscationReflectionHelper.getPrivateValue(
                RenderLivingBase.class, event.getRenderer(), "field_177097_h");
        for (LayerRenderer<?> sourceLayer : sourceLayers) {
            if (!sourceLayer.getClass().getName().startsWith("net.minecraft.client.renderer.entity.")
                    && sourceLayer.getClass() != LayerLeatherHorseArmor.class
                    && !FFDRenderLayerBridge.supports(sourceLayer)) {
                return;
            }
        }
        RenderModernHorse renderer = RENDERERS.computeIfAbsent(name,
                key -> new RenderModernHorse(Minecraft.func_71410_x().func_175598_ae(), key));
        // Returns before the event is cancelled, so a failed layer copy still leaves the vanilla
        // render in place.
        if (!renderer.externalLayers.synchronize(renderer, sourceLayers, renderer.field_177097_h)) {
            return;
        }
        // Drawing only follows a successful cancel, so the entity is never drawn twice.
        if (!FFDRenderLayerBridge.cancelOriginalRender(event)) {
            return;
        }
        // The outline flag is copied from the original renderer so glowing outlines still show.
        // The finally block resets it because the cached renderer is shared across entities.
        boolean outlines = ObfuscationReflectionHelper.getPrivateValue(Render.class, event.getRenderer(),
                "field_188301_f");
        renderer.func_188297_a(outlines);
        try {
            renderer.func_76986_a(entity, event.getX(), event.getY(), event.getZ(),
                    entity.field_70177_z, event.getPartialRenderTick());
        } finally {
            renderer.func_188297_a(false);
        }
    }

    private static ItemStack armor(EntityHorse horse) {
        return horse.func_184212_Q().func_187225_a(ARMOR_STACK);
    }

    /**
     * Maps armor to a texture suffix, for example gold armor to "gold", which gives
     * equipment/gold. An empty stack yields "", which draws no armor but still lets the takeover
     * go ahead. An unknown item yields null.
     */
    private static String armorName(ItemStack stack) {
        if (stack.func_190926_b()) return "";
        if (stack.func_77973_b() == Items.field_151138_bX) return "iron";
        if (stack.func_77973_b() == Items.field_151136_bY) return "gold";
        if (stack.func_77973_b() == Items.field_151125_bZ) return "diamond";
        if (stack.func_77973_b() == FFDItems.LEATHER_HORSE_ARMOR) return "leather";
        if (stack.func_77973_b() == FFDItems.NETHERITE_HORSE_ARMOR) return "netherite";
        return null;
    }

    /**
     * For example, "equipment/saddle" becomes
     * farmers_future_delight:textures/entity/horse/equipment/saddle.png.
     */
    private static ResourceLocation texture(String name) {
        return new ResourceLocation("farmers_future_delight",
                "textures/entity/horse/" + name + ".png");
    }

    @Override
    protected ResourceLocation func_110775_a(AbstractHorse entity) {
        // Only the "horse" renderer reaches the cast. renderHorse sends it only EntityHorse,
        // skeleton and zombie horses, and the last two return before the cast.
        if (this.bodyTexture != null) return this.bodyTexture;
        if (entity instanceof EntitySkeletonHorse) return texture("horse_skeleton");
        if (entity instanceof EntityZombieHorse) return texture("horse_zombie");
        return FFDModernHorseTextures.get((EntityHorse) entity, false);
    }

    @Override
    protected void func_77041_b(AbstractHorse entity, float partialTicks) {
        // Only plain horses are enlarged by 1.1; skeleton and zombie horses keep their scale.
        if (entity instanceof EntityHorse) {
            GlStateManager.func_179152_a(1.1F, 1.1F, 1.1F);
        }
    }

    /**
     * The armor model is inflated by 0.1 so it sits just outside the body.
     */
    private final class Equipment implements LayerRenderer<AbstractHorse> {
        private final ModelModernHorse armorModel = new ModelModernHorse(0.1F, false);
        private final ModelBase saddleModel;
        private final ResourceLocation saddleTexture;

        private Equipment(ModelBase saddleModel, ResourceLocation saddleTexture) {
            this.saddleModel = saddleModel;
            this.saddleTexture = saddleTexture;
        }

        @Override
        public void func_177141_a(AbstractHorse horse, float limbSwing, float limbAmount,
                float partialTicks, float age, float yaw, float pitch, float scale) {
            if (horse.func_82150_aj()) return;
            // Alpha test and blending let transparent texels of the armor and saddle textures drop
            // out or blend. Blending is turned off again at the end.
            GlStateManager.func_179141_d();
            GlStateManager.func_179092_a(516, 0.1F);
            GlStateManager.func_179147_l();
            GlStateManager.func_187401_a(GlStateManager.SourceFactor.SRC_ALPHA,
                    GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
            if (horse instanceof EntityHorse) {
                EntityHorse concrete = (EntityHorse) horse;
                ItemStack stack = armor(concrete);
                String name = armorName(stack);
                if (name != null && !name.isEmpty()) {
                    // The armor model copies the main model's attributes and runs the living
                    // animations so its pose matches the body.
                    this.armorModel.func_178686_a(RenderModernHorse.this.field_77045_g);
                    this.armorModel.func_78086_a(horse, limbSwing, limbAmount, partialTicks);
                    // Leather takes its dye colour and every other armor draws white. For example,
                    // 0x8040FF gives r=128/255≈0.50, g=64/255≈0.25 and b=1.0.
                    int color = "leather".equals(name) ? ItemLeatherHorseArmor.getColor(stack) : 0x00FFFFFF;
                    GlStateManager.func_179131_c((color >> 16 & 255) / 255.0F,
                            (color >> 8 & 255) / 255.0F, (color & 255) / 255.0F, 1.0F);
                    RenderModernHorse.this.func_110776_a(texture("equipment/" + name));
                    this.armorModel.func_78088_a(horse, limbSwing, limbAmount, age, yaw, pitch, scale);
                    // The colour is reset so the leather overlay and the saddle are not tinted.
                    GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
                    if ("leather".equals(name)) {
                        RenderModernHorse.this.func_110776_a(texture("equipment/leather_overlay"));
                        this.armorModel.func_78088_a(horse, limbSwing, limbAmount, age, yaw, pitch, scale);
                    }
                }
            }
            // The saddle is drawn after the armor with its own model, which copies the same pose.
            if (horse.func_110257_ck()) {
                this.saddleModel.func_178686_a(RenderModernHorse.this.field_77045_g);
                this.saddleModel.func_78086_a(horse, limbSwing, limbAmount, partialTicks);
                RenderModernHorse.this.func_110776_a(this.saddleTexture);
                this.saddleModel.func_78088_a(horse, limbSwing, limbAmount, age, yaw, pitch, scale);
            }
            GlStateManager.func_179084_k();
        }

        @Override
        public boolean func_177142_b() {
            return false;
        }
    }
}
