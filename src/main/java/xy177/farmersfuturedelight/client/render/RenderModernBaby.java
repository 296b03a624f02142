/*
 * Replaces the normal drawing of selected baby animals, baby zombies and adult rabbits with modern
 * baby models, and draws a wool, collar, held-item, head-item or armor layer on top where the kind
 * needs one. A lowest-priority render event handler checks whether the entity and its original
 * renderer qualify. It then fetches or builds one cached renderer per model kind and copies
 * outside layers onto it. Only after that does it cancel the original draw and render through the
 * cached renderer. The texture method picks a baby texture path from the entity's class and
 * variant data.
 */
package xy177.farmersfuturedelight.client.render;

import com.mojang.authlib.GameProfile;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.ModelBiped;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.block.model.ItemCameraTransforms;
import net.minecraft.client.renderer.entity.Render;
import net.minecraft.client.renderer.entity.RenderLiving;
import net.minecraft.client.renderer.entity.RenderLivingBase;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.entity.layers.LayerBipedArmor;
import net.minecraft.client.renderer.entity.layers.LayerElytra;
import net.minecraft.client.renderer.entity.layers.LayerRenderer;
import net.minecraft.client.renderer.tileentity.TileEntitySkullRenderer;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.monster.EntityHusk;
import net.minecraft.entity.monster.EntityPigZombie;
import net.minecraft.entity.monster.EntityPolarBear;
import net.minecraft.entity.monster.EntityZombie;
import net.minecraft.entity.passive.EntityChicken;
import net.minecraft.entity.passive.EntityCow;
import net.minecraft.entity.passive.EntityDonkey;
import net.minecraft.entity.passive.EntityHorse;
import net.minecraft.entity.passive.EntityLlama;
import net.minecraft.entity.passive.EntityMooshroom;
import net.minecraft.entity.passive.EntityMule;
import net.minecraft.entity.passive.EntityOcelot;
import net.minecraft.entity.passive.EntityPig;
import net.minecraft.entity.passive.EntityRabbit;
import net.minecraft.entity.passive.EntitySheep;
import net.minecraft.entity.passive.EntitySkeletonHorse;
import net.minecraft.entity.passive.EntityWolf;
import net.minecraft.entity.passive.EntityZombieHorse;
import net.minecraft.init.Items;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.EnumDyeColor;
import net.minecraft.item.ItemArmor;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTUtil;
import net.minecraft.tileentity.TileEntitySkull;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHandSide;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.text.TextFormatting;
import net.minecraftforge.client.ForgeHooksClient;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;

import xy177.farmersfuturedelight.client.model.ModelModernBaby;
import xy177.farmersfuturedelight.client.model.ModelModernBabyArmor;
import xy177.farmersfuturedelight.common.FFDConfig;
import xy177.farmersfuturedelight.common.entity.FFDMooshroomData;

/**
 * Takes over vanilla rendering of baby animals and zombies with the modern baby models.
 */
@Mod.EventBusSubscriber(modid = "farmers_future_delight", value = Side.CLIENT)
public final class RenderModernBaby extends RenderLiving<EntityLiving> {
    /**
     * The main model cast to its concrete type, so layers can reach baby-specific parts such as
     * the head and the arm positions.
     */
    private final ModelModernBaby babyModel;
    /**
     * Model key from modelKind; it picks the model, the layers added in the constructor, the
     * shadow size and the fallback texture.
     */
    private final String kind;
    /**
     * One renderer per kind, built lazily on first use and then shared by every entity of that
     * kind, so anything stored on it carries over from frame to frame.
     */
    private static final Map<String, RenderModernBaby> RENDERERS = new HashMap<>();
    /**
     * Holds outside layers copied from the original renderer; it is refreshed on every draw in
     * renderBaby before any rendering.
     */
    private final FFDRenderLayerBridge<EntityLiving> externalLayers = new FFDRenderLayerBridge<>();

    private RenderModernBaby(RenderManager manager, String kind) {
        // Shadow size is 0.3 for adult rabbits and 0.25 for every other kind.
        super(manager, new ModelModernBaby(kind), "rabbit_adult".equals(kind) ? 0.3F : 0.25F);
        this.kind = kind;
        this.babyModel = (ModelModernBaby) this.field_77045_g;
        if ("sheep".equals(kind)) {
            // The sheep wool overlay uses its own model; the wolf collar below reuses the main
            // baby model.
            this.func_177094_a(new BabyOverlay(this, "sheep/sheep_wool_baby", new ModelModernBaby("sheep_wool")));
        }
        if ("wolf".equals(kind)) {
            this.func_177094_a(new BabyOverlay(this, "wolf/wolf_collar_baby", this.babyModel));
        }
        // Only the two zombie kinds get held items, armor and elytra, because only they wear
        // equipment here.
        if ("zombie".equals(kind) || "zombie_pigman".equals(kind)) {
            this.func_177094_a(new BabyEquipment());
            this.func_177094_a(new BabyArmor());
            this.func_177094_a((LayerRenderer) new LayerElytra(this));
        }
    }

    /**
     * Uses exact class equality, not instanceof, so any subclass of these entities returns null
     * and keeps its normal rendering. Several classes share one kind: mooshroom goes to cow,
     * zombie and skeleton horses to horse, mule to donkey, husk to zombie.
     */
    public static String modelKind(EntityLiving entity) {
        Class<?> type = entity.getClass();
        if (type == EntityCow.class || type == EntityMooshroom.class) return "cow";
        if (type == EntitySheep.class) return "sheep";
        if (type == EntityPig.class) return "pig";
        if (type == EntityWolf.class) return "wolf";
        if (type == EntityOcelot.class) return "ocelot";
        if (type == EntityChicken.class) return "chicken";
        // Rabbits split by the baby check, so adults get their own model and shadow size.
        if (type == EntityRabbit.class) return entity.func_70631_g_() ? "rabbit" : "rabbit_adult";
        if (type == EntityPolarBear.class) return "polar_bear";
        if (type == EntityHorse.class || type == EntityZombieHorse.class || type == EntitySkeletonHorse.class) return "horse";
        if (type == EntityDonkey.class || type == EntityMule.class) return "donkey";
        if (type == EntityLlama.class) return "llama";
        if (type == EntityZombie.class || type == EntityHusk.class) return "zombie";
        if (type == EntityPigZombie.class) return "zombie_pigman";
        return null;
    }

    /**
     * Lowest priority lets every other handler run and cancel first.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void renderBaby(RenderLivingEvent.Pre<?> event) {
        boolean adultRabbit = event.getEntity().getClass() == EntityRabbit.class
                && !event.getEntity().func_70631_g_();
        // Adult ocelots are handed off to a separate renderer before the baby checks run.
        if (event.getEntity().getClass() == EntityOcelot.class && !event.getEntity().func_70631_g_()) {
            RenderModernOcelot.renderOcelot(event);
            return;
        }
        // Continues only for adult rabbits, or for babies when the config option is on. The entity
        // must also be an EntityLiving. The renderer must not be this class, which stops recursion
        // when the cached renderer fires its own event. It must also be a renderer from the
        // vanilla renderer package.
        if ((!adultRabbit && (!FFDConfig.modernBabyModels || !event.getEntity().func_70631_g_()))
                || !(event.getEntity() instanceof EntityLiving)
                || event.getRenderer() instanceof RenderModernBaby
                || !event.getRenderer().getClass().getName().startsWith("net.minecraft.client.renderer.entity.")) {
            return;
        }
        EntityLiving entity = (EntityLiving) event.getEntity();
        String kind = modelKind(entity);
        if (kind == null) return;
        // Reads the original renderer's private layer list by field name through reflection.
        List<LayerRenderer<?>> layers = ObfuscationReflectionHelper.getPrivateValue(RenderLivingBase.class,
                event.getRenderer(), "field_177097_h");
        // Only take over when every layer of the original renderer can be reproduced
        for (LayerRenderer<?> layer : layers) {
            String name = layer.getClass().getName();
            // A layer from outside the vanilla package, other than leather horse armor, must be
            // one the bridge supports; a single unsupported layer leaves the whole entity to its
            // original renderer.
            if (!name.startsWith("net.minecraft.client.renderer.entity.")
                    && layer.getClass() != LayerLeatherHorseArmor.class
                    && !FFDRenderLayerBridge.supports(layer)) return;
        }
        RenderModernBaby renderer = RENDERERS.get(kind);
        if (renderer == null) {
            // Built with the client's shared render manager the first time this kind is seen.
            renderer = new RenderModernBaby(Minecraft.func_71410_x().func_175598_ae(), kind);
            RENDERERS.put(kind, renderer);
        }
        if (entity instanceof EntityZombie) {
            for (EntityEquipmentSlot slot : EntityEquipmentSlot.values()) {
                ItemStack stack = entity.func_184582_a(slot);
                // A zombie keeps its original renderer if any armor piece has no baby material
                // texture, or if Forge returns a custom armor model in place of the baby model
                // passed in.
                if (slot.func_188453_a() == EntityEquipmentSlot.Type.ARMOR
                        && stack.func_77973_b() instanceof ItemArmor
                        && (RenderModernZombieVillager.babyArmorMaterial(stack).isEmpty()
                        || ForgeHooksClient.getArmorModel(entity, stack, slot, renderer.babyModel)
                        != renderer.babyModel)) {
                    return;
                }
            }
        }
        // Outside layers must be copied onto the cached renderer's own layer list before anything
        // is cancelled. If that fails, the event is left untouched and the original renderer
        // draws.
        if (!renderer.externalLayers.synchronize(renderer, layers, renderer.field_177097_h)) return;
        // The original draw is cancelled only when the bridge allows it; otherwise this handler
        // draws nothing.
        if (!FFDRenderLayerBridge.cancelOriginalRender(event)) return;
        // Copies the original renderer's outline flag, so outlined entities keep their outline
        // when drawn by the replacement.
        boolean outlines = (Boolean) ObfuscationReflectionHelper.getPrivateValue(Render.class, event.getRenderer(),
                "field_188301_f");
        renderer.func_188297_a(outlines);
        try {
            renderer.func_76986_a(entity, event.getX(), event.getY(), event.getZ(), entity.field_70177_z,
                    event.getPartialRenderTick());
        } finally {
            // Reset in finally so the shared, cached renderer does not carry the outline on to the
            // next entity of its kind, even if rendering throws.
            renderer.func_188297_a(false);
        }
    }

    @Override
    public void func_76986_a(EntityLiving entity, double x, double y, double z, float yaw, float partialTicks) {
        // For wolves where func_70921_u holds, the whole model is tinted by the product of
        // func_70013_c and the interpolated func_70915_j value.
        if (entity instanceof EntityWolf && ((EntityWolf) entity).func_70921_u()) {
            float factor = entity.func_70013_c() * ((EntityWolf) entity).func_70915_j(partialTicks);
            GlStateManager.func_179124_c(factor, factor, factor);
        }
        super.func_76986_a(entity, x, y, z, yaw, partialTicks);
        // Colour is reset to opaque white afterwards so the tint does not leak into later draws.
        GlStateManager.func_179131_c(1F, 1F, 1F, 1F);
    }

    @Override
    protected void func_77041_b(EntityLiving entity, float partialTicks) {
        // Husks are drawn at 1.0625 times the size of a baby zombie; other entities keep the
        // default scale.
        if (entity instanceof EntityHusk) {
            GlStateManager.func_179152_a(1.0625F, 1.0625F, 1.0625F);
        }
    }

    @Override
    protected float func_77044_a(EntityLiving entity, float partialTicks) {
        // For chickens, the value passed to the model is (sin(flap) + 1) * speed, with both fields
        // interpolated by partial ticks. For example, flap 0 and speed 0.5 give 0.5.
        if (entity instanceof EntityChicken) {
            EntityChicken chicken = (EntityChicken) entity;
            float flap = chicken.field_70888_h + (chicken.field_70886_e - chicken.field_70888_h) * partialTicks;
            float speed = chicken.field_70884_g + (chicken.field_70883_f - chicken.field_70884_g) * partialTicks;
            return (MathHelper.func_76126_a(flap) + 1.0F) * speed;
        }
        return super.func_77044_a(entity, partialTicks);
    }

    @Override
    protected ResourceLocation func_110775_a(EntityLiving entity) {
        String path;
        // Order matters here: mooshroom comes before the plain cow fallback, and husk and
        // zombified piglin come before EntityZombie, since those classes extend it.
        if (entity instanceof EntityMooshroom) {
            path = "cow/mooshroom_" + (FFDMooshroomData.isBrown((EntityMooshroom) entity) ? "brown" : "red")
                    + "_baby";
        } else if (entity instanceof EntityWolf) {
            EntityWolf wolf = (EntityWolf) entity;
            path = "wolf/" + (wolf.func_70909_n() ? "wolf_tame_baby"
                    : wolf.func_70919_bu() ? "wolf_angry_baby" : "wolf_baby");
        } else if (entity instanceof EntityRabbit) {
            EntityRabbit rabbit = (EntityRabbit) entity;
            String[] variants = {"brown", "white", "black", "white_splotched", "gold", "salt"};
            // A rabbit named Toast, after formatting codes are stripped, always uses the toast
            // texture. Type 99 uses caerbannog. Any other type is clamped into 0..5, so type 3
            // gives white_splotched and type 7 gives salt.
            String variant = "Toast".equals(TextFormatting.func_110646_a(rabbit.func_70005_c_()))
                    ? "toast" : rabbit.func_175531_cl() == 99 ? "caerbannog"
                    : variants[MathHelper.func_76125_a(rabbit.func_175531_cl(), 0, 5)];
            // Only baby rabbits get the _baby suffix; adult rabbits reach here too and use the
            // plain texture.
            path = "rabbit/rabbit_" + variant + (rabbit.func_70631_g_() ? "_baby" : "");
        } else if (entity instanceof EntityOcelot) {
            int variant = ((EntityOcelot) entity).func_70913_u();
            // Variant 0 is the ocelot, 1 is black, 2 is red, and any other value falls to siamese.
            path = variant == 0 ? "cat/ocelot_baby"
                    : "cat/cat_" + (variant == 1 ? "black" : variant == 2 ? "red" : "siamese") + "_baby";
        } else if (entity instanceof EntityHorse) {
            // Horses skip the path logic; FFDModernHorseTextures supplies the full location.
            return FFDModernHorseTextures.get((EntityHorse) entity, true);
        } else if (entity instanceof EntityZombieHorse) {
            path = "horse/horse_zombie_baby";
        } else if (entity instanceof EntitySkeletonHorse) {
            path = "horse/horse_skeleton_baby";
        } else if (entity instanceof EntityDonkey) {
            path = "horse/donkey_baby";
        } else if (entity instanceof EntityMule) {
            path = "horse/mule_baby";
        } else if (entity instanceof EntityLlama) {
            String[] variants = {"creamy", "white", "brown", "gray"};
            // Llama variants are clamped into 0..3, so an out-of-range value 5 shows gray.
            path = "llama/llama_" + variants[MathHelper.func_76125_a(((EntityLlama) entity).func_190719_dM(), 0, 3)]
                    + "_baby";
        } else if (entity instanceof EntityPigZombie) {
            path = "piglin/zombified_piglin_baby";
        } else if (entity instanceof EntityHusk) {
            path = "zombie/husk_baby";
        } else if (entity instanceof EntityZombie) {
            path = "zombie/zombie_baby";
        } else if ("cow".equals(kind)) {
            path = "cow/cow_temperate_baby";
        } else if ("pig".equals(kind)) {
            path = "pig/pig_temperate_baby";
        } else if ("chicken".equals(kind)) {
            path = "chicken/chicken_temperate_baby";
        } else if ("polar_bear".equals(kind)) {
            path = "bear/polarbear_baby";
        } else {
            path = "sheep/sheep_baby";
        }
        return texture(path);
    }

    private static ResourceLocation texture(String path) {
        // Every path becomes textures/entity/<path>.png under the farmers_future_delight
        // namespace.
        return new ResourceLocation("farmers_future_delight", "textures/entity/" + path + ".png");
    }

    /**
     * Colour-tinted overlay drawn over the main model. It is only added for sheep wool and wolf
     * collars, which is why any non-sheep entity is cast to EntityWolf.
     */
    private static final class BabyOverlay implements LayerRenderer<EntityLiving> {
        private final RenderModernBaby renderer;
        private final ResourceLocation texture;
        private final ModelModernBaby model;

        private BabyOverlay(RenderModernBaby renderer, String texture, ModelModernBaby model) {
            this.renderer = renderer;
            this.texture = texture(texture);
            this.model = model;
        }

        @Override
        public void func_177141_a(EntityLiving entity, float limbSwing, float limbSwingAmount, float partialTicks,
                float age, float yaw, float pitch, float scale) {
            // Nothing is drawn for entities where func_82150_aj is true.
            if (entity.func_82150_aj()) return;
            float[] color;
            if (entity instanceof EntitySheep) {
                EntitySheep sheep = (EntitySheep) entity;
                // No wool is drawn when func_70892_o holds.
                if (sheep.func_70892_o()) return;
                if ("jeb_".equals(sheep.func_95999_t())) {
                    // A sheep named jeb_ cycles through all 16 dye colours, spending 25 ticks on
                    // each and offset by entity id. For example, tick counter 60 and id 3 give
                    // cycle 5 and blend (10 + partial) / 25, about 0.4, mixing dye 5 with dye 6.
                    int cycle = sheep.field_70173_aa / 25 + sheep.func_145782_y();
                    float blend = (sheep.field_70173_aa % 25 + partialTicks) / 25.0F;
                    float[] first = EntitySheep.func_175513_a(EnumDyeColor.func_176764_b(cycle % 16));
                    float[] second = EntitySheep.func_175513_a(EnumDyeColor.func_176764_b((cycle + 1) % 16));
                    color = new float[]{first[0] * (1F - blend) + second[0] * blend,
                            first[1] * (1F - blend) + second[1] * blend,
                            first[2] * (1F - blend) + second[2] * blend};
                } else {
                    color = EntitySheep.func_175513_a(sheep.func_175509_cj());
                }
            } else {
                EntityWolf wolf = (EntityWolf) entity;
                // The collar is drawn only when func_70909_n holds, tinted with the colour of the
                // wolf's dye.
                if (!wolf.func_70909_n()) return;
                color = wolf.func_175546_cu().func_193349_f();
            }
            renderer.func_110776_a(this.texture);
            GlStateManager.func_179131_c(color[0], color[1], color[2], 1.0F);
            // Takes state from the renderer's main model first, then animates and draws with the
            // same arguments, so the overlay follows the body pose.
            this.model.func_178686_a(renderer.field_77045_g);
            this.model.func_78086_a(entity, limbSwing, limbSwingAmount, partialTicks);
            this.model.func_78088_a(entity, limbSwing, limbSwingAmount, age, yaw, pitch, scale);
            GlStateManager.func_179131_c(1F, 1F, 1F, 1F);
        }

        @Override
        public boolean func_177142_b() {
            return true;
        }
    }

    /**
     * Draws held items and non-armor head items on baby zombies; armor pieces are left to
     * BabyArmor.
     */
    private final class BabyEquipment implements LayerRenderer<EntityLiving> {
        @Override
        public void func_177141_a(EntityLiving entity, float limbSwing, float limbSwingAmount, float partialTicks,
                float age, float yaw, float pitch, float scale) {
            // When the primary hand is left, the main-hand stack is drawn on the left arm and the
            // off-hand stack on the right.
            boolean right = entity.func_184591_cq() == EnumHandSide.RIGHT;
            this.renderHeld(entity, right ? entity.func_184614_ca() : entity.func_184592_cb(),
                    EnumHandSide.RIGHT, scale);
            this.renderHeld(entity, right ? entity.func_184592_cb() : entity.func_184614_ca(),
                    EnumHandSide.LEFT, scale);
            ItemStack head = entity.func_184582_a(EntityEquipmentSlot.HEAD);
            // Armor on the head is skipped here because BabyArmor draws it.
            if (head.func_190926_b() || head.func_77973_b() instanceof ItemArmor) return;
            GlStateManager.func_179094_E();
            // Moves the matrix onto the baby head part so the item follows head rotation.
            babyModel.field_78116_c.func_78794_c(scale);
            if (head.func_77973_b() == Items.field_151144_bL) {
                // Skulls are scaled by 1.1875 with Y and Z negated to flip them into place on the
                // head.
                GlStateManager.func_179152_a(1.1875F, -1.1875F, -1.1875F);
                GameProfile profile = null;
                NBTTagCompound data = head.func_77978_p();
                // Tag type 10 means a compound profile is read directly. Type 8 means a non-blank
                // name string, which is resolved and written back into the item's tag as a
                // compound, so later frames take the compound branch.
                if (data != null && data.func_150297_b("SkullOwner", 10)) {
                    profile = NBTUtil.func_152459_a(data.func_74775_l("SkullOwner"));
                } else if (data != null && data.func_150297_b("SkullOwner", 8)
                        && !data.func_74779_i("SkullOwner").trim().isEmpty()) {
                    profile = TileEntitySkull.func_174884_b(new GameProfile(null, data.func_74779_i("SkullOwner")));
                    data.func_74782_a("SkullOwner",
                            NBTUtil.func_180708_a(new NBTTagCompound(), profile));
                }
                TileEntitySkullRenderer.field_147536_b.func_188190_a(-0.5F, 0.0F, -0.5F, EnumFacing.UP,
                        180F, head.func_77960_j(), profile, -1, limbSwing);
            } else {
                // Other head items are lifted 0.25, turned 180 degrees about Y, and scaled to
                // 0.625 with Y and Z flipped, then drawn with the HEAD transform.
                GlStateManager.func_179109_b(0.0F, -0.25F, 0.0F);
                GlStateManager.func_179114_b(180.0F, 0.0F, 1.0F, 0.0F);
                GlStateManager.func_179152_a(0.625F, -0.625F, -0.625F);
                Minecraft.func_71410_x().func_175597_ag().func_178099_a(entity, head, ItemCameraTransforms.TransformType.HEAD);
            }
            // Pops the matrix pushed above, for both the skull branch and the item branch.
            GlStateManager.func_179121_F();
        }

        private void renderHeld(EntityLiving entity, ItemStack stack, EnumHandSide hand, float scale) {
            // Empty stacks draw nothing and push no matrix.
            if (stack.func_190926_b()) return;
            GlStateManager.func_179094_E();
            // Positions the matrix at the baby model's arm for the given side, then rotates and
            // offsets it into the hand.
            babyModel.func_187073_a(scale, hand);
            GlStateManager.func_179114_b(-90.0F, 1.0F, 0.0F, 0.0F);
            GlStateManager.func_179114_b(180.0F, 0.0F, 1.0F, 0.0F);
            GlStateManager.func_179109_b(0.0F, 0.0625F, -0.28125F);
            boolean left = hand == EnumHandSide.LEFT;
            // The left flag and the transform type both follow the side, so left-hand items are
            // mirrored.
            Minecraft.func_71410_x().func_175597_ag().func_187462_a(entity, stack, left
                    ? ItemCameraTransforms.TransformType.THIRD_PERSON_LEFT_HAND
                    : ItemCameraTransforms.TransformType.THIRD_PERSON_RIGHT_HAND, left);
            GlStateManager.func_179121_F();
        }

        @Override
        public boolean func_177142_b() {
            return false;
        }
    }

    /**
     * Armor layer that swaps in per-kind baby armor models and baby armor textures.
     */
    private final class BabyArmor extends LayerBipedArmor {
        /**
         * Built once per layer with one baby armor model for each armor-type slot; lookups for
         * other slots return null.
         */
        private final Map<EntityEquipmentSlot, ModelBiped> models = new EnumMap<>(EntityEquipmentSlot.class);

        private BabyArmor() {
            super(RenderModernBaby.this);
            for (EntityEquipmentSlot slot : EntityEquipmentSlot.values()) {
                if (slot.func_188453_a() == EntityEquipmentSlot.Type.ARMOR) {
                    models.put(slot, new ModelModernBabyArmor(kind, slot, babyModel));
                }
            }
        }

        /**
         * Left empty; models come from the slot map instead.
         */
        @Override
        protected void func_177177_a() {
        }

        public ModelBiped getModelFromSlot(EntityEquipmentSlot slot) {
            return models.get(slot);
        }

        @Override
        public ResourceLocation getArmorResource(Entity entity, ItemStack stack,
                EntityEquipmentSlot slot, String overlay) {
            // Path is equipment/humanoid_baby/<material>, with _<overlay> added when an overlay is
            // given. The material comes from the same helper used by the renderBaby check, so any
            // armor drawn here has a non-empty material.
            return texture("equipment/humanoid_baby/" + RenderModernZombieVillager.babyArmorMaterial(stack)
                    + (overlay == null ? "" : "_" + overlay));
        }

        @Override
        public ModelBiped func_188360_a(EntityEquipmentSlot slot) {
            // Returns the baby model for the slot, the same one getModelFromSlot gives.
            return getModelFromSlot(slot);
        }
    }
}
