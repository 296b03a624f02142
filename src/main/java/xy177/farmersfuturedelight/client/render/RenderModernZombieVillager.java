/*
 * Replaces the vanilla zombie villager render with a modern-style one by hooking the pre-render
 * event for living entities. renderModern accepts only a plain zombie villager drawn by the
 * unmodified vanilla renderer and model. It then checks the client state, the vanilla layer set
 * and, for babies, the worn armor, and asks FFDRenderLayerBridge to cancel the original render. It
 * draws through one of two static instances, adult or baby, that are built lazily. Each instance
 * stacks its own layers for profession textures, head items, wings, held items and armor, and
 * reads "hat" hints from texture .mcmeta files into a shared cache that is emptied on every
 * resource reload.
 */
package xy177.farmersfuturedelight.client.render;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.ModelBiped;
import net.minecraft.client.model.ModelZombieVillager;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.block.model.ItemCameraTransforms;
import net.minecraft.client.renderer.entity.Render;
import net.minecraft.client.renderer.entity.RenderLiving;
import net.minecraft.client.renderer.entity.RenderLivingBase;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.entity.RenderZombieVillager;
import net.minecraft.client.renderer.entity.layers.LayerBipedArmor;
import net.minecraft.client.renderer.entity.layers.LayerCustomHead;
import net.minecraft.client.renderer.entity.layers.LayerElytra;
import net.minecraft.client.renderer.entity.layers.LayerHeldItem;
import net.minecraft.client.renderer.entity.layers.LayerRenderer;
import net.minecraft.client.renderer.entity.layers.LayerVillagerArmor;
import net.minecraft.client.renderer.tileentity.TileEntitySkullRenderer;
import net.minecraft.client.resources.IReloadableResourceManager;
import net.minecraft.client.resources.IResource;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.monster.EntityZombieVillager;
import net.minecraft.init.Items;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemArmor;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTUtil;
import net.minecraft.tileentity.TileEntitySkull;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHandSide;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.MathHelper;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import xy177.farmersfuturedelight.common.FFDConfig;
import xy177.farmersfuturedelight.common.registry.FFDItems;
import xy177.farmersfuturedelight.common.registry.FFDZombieVillagerState;

@SideOnly(Side.CLIENT)
@Mod.EventBusSubscriber(modid = "farmers_future_delight", value = Side.CLIENT)
public final class RenderModernZombieVillager extends RenderLiving<EntityZombieVillager> {
    /**
     * Badge texture names ordered by profession level: level 1 uses index 0 ("stone") and level 5
     * uses index 4 ("diamond").
     */
    private static final String[] BADGES = {"stone", "iron", "gold", "emerald", "diamond"};
    /**
     * Maps a texture location to its hat value, storing "none" when the metadata is unreadable;
     * both instances share it, and the reload listener empties it so changed resource packs are
     * read again.
     */
    private static final Map<ResourceLocation, String> HATS = new HashMap<>();
    /**
     * Both instances are created together on the first qualifying render and stay null until then.
     */
    private static RenderModernZombieVillager adultRenderer;
    private static RenderModernZombieVillager babyRenderer;
    /**
     * Keeps the reload listener from being added twice, since the constructor runs once for each
     * of the two instances.
     */
    private static boolean reloadRegistered;

    private final ModelModernZombieVillager model;
    private final FFDRenderLayerBridge<EntityZombieVillager> externalLayers = new FFDRenderLayerBridge<>();

    private RenderModernZombieVillager(RenderManager manager, boolean baby) {
        // Layers draw in the order they are added, so the profession textures go onto the body
        // before head items, wings, held items and armor.
        super(manager, new ModelModernZombieVillager(baby), 0.5F);
        // Keeps a typed handle to the model given to super, so the layers can hide the head and
        // position items on the arms and head.
        this.model = (ModelModernZombieVillager) this.func_177087_b();
        this.func_177094_a(new ProfessionLayer());
        this.func_177094_a(new HeadLayer());
        this.func_177094_a(new WingsLayer());
        this.func_177094_a(new HeldItemLayer());
        this.func_177094_a(new ArmorLayer(baby));

        // The listener clears HATS on every resource reload, so hat values are read again from the
        // new .mcmeta files.
        if (!reloadRegistered && Minecraft.func_71410_x().func_110442_L() instanceof IReloadableResourceManager) {
            ((IReloadableResourceManager) Minecraft.func_71410_x().func_110442_L()).func_110542_a(resourceManager -> HATS.clear());
            reloadRegistered = true;
        }
    }

    /**
     * Runs at lowest priority, after handlers at higher priorities; every early return leaves the
     * event alone, so vanilla renders as usual.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void renderModern(RenderLivingEvent.Pre<?> event) {
        // Exact class comparisons skip subclasses, replacement renderers and swapped models,
        // because the modern layers are built for the vanilla layout only.
        if (event.getEntity().getClass() != EntityZombieVillager.class || event.getRenderer().getClass() != RenderZombieVillager.class || event.getRenderer().func_177087_b().getClass() != ModelZombieVillager.class) {
            return;
        }

        EntityZombieVillager zombie = (EntityZombieVillager) event.getEntity();
        if (zombie.func_70631_g_() && !FFDConfig.modernBabyModels) {
            return;
        }
        if (!FFDZombieVillagerState.canRender(zombie) || !hasVanillaLayers(event.getRenderer())) {
            return;
        }
        // A baby wearing armor that babyArmorMaterial gives no texture for, such as armor from
        // another namespace, keeps the vanilla render, because ArmorLayer could only fall back to
        // the default texture on the baby model.
        if (zombie.func_70631_g_()) {
            for (EntityEquipmentSlot slot : new EntityEquipmentSlot[]{EntityEquipmentSlot.HEAD, EntityEquipmentSlot.CHEST, EntityEquipmentSlot.LEGS, EntityEquipmentSlot.FEET}) {
                ItemStack stack = zombie.func_184582_a(slot);
                if (stack.func_77973_b() instanceof ItemArmor && babyArmorMaterial(stack).isEmpty()) {
                    return;
                }
            }
        }

        // Both fields are assigned together, so checking the adult one alone is enough.
        if (adultRenderer == null) {
            adultRenderer = new RenderModernZombieVillager(Minecraft.func_71410_x().func_175598_ae(), false);
            babyRenderer = new RenderModernZombieVillager(Minecraft.func_71410_x().func_175598_ae(), true);
        }

        RenderModernZombieVillager renderer = zombie.func_70631_g_() ? babyRenderer : adultRenderer;
        // Reads the vanilla renderer's private layer list by field name and hands it to
        // synchronize with this renderer's own list; because of short-circuiting,
        // cancelOriginalRender runs only after synchronize returns true, and either returning
        // false leaves the method without drawing.
        List<LayerRenderer<?>> sourceLayers = ObfuscationReflectionHelper.getPrivateValue(RenderLivingBase.class, event.getRenderer(), "field_177097_h");
        if (!renderer.externalLayers.synchronize(renderer, sourceLayers, renderer.field_177097_h) || !FFDRenderLayerBridge.cancelOriginalRender(event)) {
            return;
        }

        // Copies the vanilla renderer's outline flag onto the shared instance; the finally block
        // resets it to false even if rendering throws, so the next zombie drawn by this instance
        // does not inherit it.
        boolean outlines = ObfuscationReflectionHelper.getPrivateValue(Render.class, event.getRenderer(), "field_188301_f");
        renderer.func_188297_a(outlines);
        try {
            renderer.func_76986_a(zombie, event.getX(), event.getY(), event.getZ(), zombie.field_70177_z, event.getPartialRenderTick());
        } finally {
            renderer.func_188297_a(false);
        }
    }

    /**
     * Returns true only when every vanilla layer is either supported by the bridge or one of the
     * four expected classes, and all four appear. Matches are removed from the set, so a second
     * unsupported LayerHeldItem fails the check, and a missing one leaves the set non-empty.
     */
    private static boolean hasVanillaLayers(RenderLivingBase<?> renderer) {
        List<LayerRenderer<?>> layers = ObfuscationReflectionHelper.getPrivateValue(RenderLivingBase.class, renderer, "field_177097_h");
        Set<Class<?>> expected = new HashSet<>(Arrays.asList(LayerCustomHead.class, LayerElytra.class, LayerHeldItem.class, LayerVillagerArmor.class));
        for (LayerRenderer<?> layer : layers) {
            if (!FFDRenderLayerBridge.supports(layer) && !expected.remove(layer.getClass())) {
                return false;
            }
        }
        return expected.isEmpty();
    }

    /**
     * Per-entity NBT compound the layers read type, profession and level from; absent tags come
     * back as "" or 0.
     */
    private static NBTTagCompound state(EntityZombieVillager zombie) {
        return zombie.getEntityData().func_74775_l("farmers_future_delight:zombie_villager_client_state");
    }

    /**
     * For example "profession/farmer" becomes
     * farmers_future_delight:textures/entity/zombie_villager/profession/farmer.png.
     */
    private static ResourceLocation texture(String path) {
        return new ResourceLocation("farmers_future_delight", "textures/entity/zombie_villager/" + path + ".png");
    }

    @Override
    protected ResourceLocation func_110775_a(EntityZombieVillager zombie) {
        // Base skin only; ProfessionLayer paints the type, profession and badge over it.
        return texture(zombie.func_70631_g_() ? "zombie_villager_baby" : "zombie_villager");
    }

    @Override
    protected void func_77043_a(EntityZombieVillager zombie, float age, float yaw, float partialTicks) {
        if (zombie.func_82230_o()) {
            // While converting, yaw shakes by cos(floor(age) * 3.25) * 0.4π, at most about ±1.26
            // degrees; because age is floored, the value changes once per whole tick.
            yaw += (float) (Math.cos(MathHelper.func_76141_d(age) * 3.25F) * Math.PI * 0.4000000059604645D);
        }
        super.func_77043_a(zombie, age, yaw, partialTicks);
    }

    /**
     * Looks up "villager.hat" in the texture's .mcmeta sibling, for example
     * .../profession/farmer.png.mcmeta. A missing file, bad JSON or a missing key all give "none",
     * and that answer stays cached until the next reload.
     */
    private static String hat(ResourceLocation location) {
        return HATS.computeIfAbsent(location, texture -> {
            ResourceLocation metadata = new ResourceLocation(texture.func_110624_b(), texture.func_110623_a() + ".mcmeta");
            try (IResource resource = Minecraft.func_71410_x().func_110442_L().func_110536_a(metadata);
                 InputStreamReader reader = new InputStreamReader(resource.func_110527_b(), StandardCharsets.UTF_8)) {
                JsonObject root = new JsonParser().parse(reader).getAsJsonObject();
                return root.has("villager") && root.getAsJsonObject("villager").has("hat") ? root.getAsJsonObject("villager").get("hat").getAsString() : "none";
            } catch (Exception ignored) {
                return "none";
            }
        });
    }

    /**
     * Draws the type skin, then the profession overlay, then the level badge, each in the same
     * pose; returns at once for an invisible zombie.
     */
    private final class ProfessionLayer implements LayerRenderer<EntityZombieVillager> {
        @Override
        public void func_177141_a(EntityZombieVillager zombie, float limbSwing, float limbAmount, float partialTicks, float age, float yaw, float pitch, float scale) {
            if (zombie.func_82150_aj()) {
                return;
            }
            NBTTagCompound state = state(zombie);
            String type = state.func_74779_i("type");
            String profession = state.func_74779_i("profession");
            ResourceLocation typeTexture = texture((zombie.func_70631_g_() ? "baby/" : "type/") + type);
            ResourceLocation professionTexture = texture("profession/" + profession);
            // A "none" profession skips the metadata lookup entirely.
            String professionHat = "none".equals(profession) ? "none" : hat(professionTexture);
            // && binds tighter than ||: the type head shows when the profession hat is "none", or
            // when it is "partial" and the type's own hat is not "full". So profession "partial"
            // with type "full" hides it, and profession "full" always hides it.
            boolean showTypeHead = "none".equals(professionHat) || "partial".equals(professionHat) && !"full".equals(hat(texture("type/" + type)));

            // The head is hidden only for this pass; the finally block makes it visible again even
            // if rendering throws, so later layers and entities see the full model.
            model.field_78116_c.field_78806_j = showTypeHead;
            try {
                func_110776_a(typeTexture);
                GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
                model.func_78088_a(zombie, limbSwing, limbAmount, age, yaw, pitch, scale);
            } finally {
                model.field_78116_c.field_78806_j = true;
            }

            // Babies and profession-less zombies get only the type layer; nitwits also get the
            // profession overlay but no badge.
            if (zombie.func_70631_g_() || "none".equals(profession)) {
                return;
            }
            func_110776_a(professionTexture);
            model.func_78088_a(zombie, limbSwing, limbAmount, age, yaw, pitch, scale);
            if ("nitwit".equals(profession)) {
                return;
            }
            // Clamps to 1..5: a missing level reads 0 and gives "stone", and 9 gives "diamond".
            int level = Math.max(1, Math.min(5, state.func_74762_e("level")));
            func_110776_a(texture("profession_level/" + BADGES[level - 1]));
            model.func_78088_a(zombie, limbSwing, limbAmount, age, yaw, pitch, scale);
        }

        /**
         * Returning true has the living renderer apply the entity's hurt and brightness tint to
         * this layer, the same as the body.
         */
        @Override
        public boolean func_177142_b() {
            return true;
        }
    }

    private final class HeldItemLayer implements LayerRenderer<EntityZombieVillager> {
        @Override
        public void func_177141_a(EntityZombieVillager zombie, float limbSwing, float limbAmount, float partialTicks, float age, float yaw, float pitch, float scale) {
            // A right-handed zombie shows its main hand on the right arm; a left-handed one swaps
            // both stacks, so the main hand always sits in its primary arm.
            boolean right = zombie.func_184591_cq() == EnumHandSide.RIGHT;
            renderItem(zombie, right ? zombie.func_184614_ca() : zombie.func_184592_cb(), EnumHandSide.RIGHT, scale);
            renderItem(zombie, right ? zombie.func_184592_cb() : zombie.func_184614_ca(), EnumHandSide.LEFT, scale);
        }

        private void renderItem(EntityZombieVillager zombie, ItemStack stack, EnumHandSide side, float scale) {
            if (stack.func_190926_b()) {
                return;
            }
            // Push and pop keep the arm transform and offsets from leaking into the next item or
            // layer.
            GlStateManager.func_179094_E();
            RenderModernZombieVillager.this.model.func_187073_a(scale, side);
            GlStateManager.func_179114_b(-90.0F, 1.0F, 0.0F, 0.0F);
            GlStateManager.func_179114_b(180.0F, 0.0F, 1.0F, 0.0F);
            boolean left = side == EnumHandSide.LEFT;
            // The adult offset is (±0.0625, 0.125, -0.625), with the sign following the side (left
            // -1/16, right +1/16); a baby uses (0, 0.0625, -0.28125) with no sideways shift.
            GlStateManager.func_179109_b(zombie.func_70631_g_() ? 0.0F : (left ? -1.0F : 1.0F) / 16.0F, zombie.func_70631_g_() ? 0.0625F : 0.125F, zombie.func_70631_g_() ? -0.28125F : -0.625F);
            Minecraft.func_71410_x().func_175597_ag().func_187462_a(zombie, stack, left ? ItemCameraTransforms.TransformType.THIRD_PERSON_LEFT_HAND : ItemCameraTransforms.TransformType.THIRD_PERSON_RIGHT_HAND, left);
            GlStateManager.func_179121_F();
        }

        @Override
        public boolean func_177142_b() {
            return false;
        }
    }

    /**
     * Draws head-slot items that are not helmets, such as skulls and blocks; helmets are left to
     * ArmorLayer.
     */
    private final class HeadLayer implements LayerRenderer<EntityZombieVillager> {
        @Override
        public void func_177141_a(EntityZombieVillager zombie, float limbSwing, float limbAmount, float partialTicks, float age, float yaw, float pitch, float scale) {
            ItemStack stack = zombie.func_184582_a(EntityEquipmentSlot.HEAD);
            // Skips empty stacks and armor whose own slot is HEAD; armor made for other slots
            // still takes this path.
            if (!stack.func_190926_b() && (!(stack.func_77973_b() instanceof ItemArmor) || ((ItemArmor) stack.func_77973_b()).func_185083_B_() != EntityEquipmentSlot.HEAD)) {
                GlStateManager.func_179094_E();
                // Moves into the head part's transform, so the item follows head rotation.
                model.field_78116_c.func_78794_c(scale);
                GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
                // Skulls are scaled by 1.1875 with Y and Z flipped.
                if (stack.func_77973_b() == Items.field_151144_bL) {
                    GlStateManager.func_179109_b(0.0F, -0.07421875F, 0.0F);
                    GlStateManager.func_179152_a(1.1875F, -1.1875F, -1.1875F);
                    GameProfile profile = null;
                    NBTTagCompound data = stack.func_77978_p();
                    // A SkullOwner compound (tag type 10) is read directly. A non-blank string
                    // (type 8) is resolved into a full profile and written back into the stack as
                    // a compound, so later frames take the compound branch. Anything else leaves
                    // the profile null.
                    if (data == null || !data.func_150297_b("SkullOwner", 10)) {
                        if (data != null && data.func_150297_b("SkullOwner", 8) && !data.func_74779_i("SkullOwner").trim().isEmpty()) {
                            profile = TileEntitySkull.func_174884_b(new GameProfile((UUID) null, data.func_74779_i("SkullOwner")));
                            data.func_74782_a("SkullOwner", NBTUtil.func_180708_a(new NBTTagCompound(), profile));
                        }
                    } else {
                        profile = NBTUtil.func_152459_a(data.func_74775_l("SkullOwner"));
                    }
                    // Skull kind comes from the stack's metadata, and limbSwing is passed as the
                    // animation value.
                    TileEntitySkullRenderer.field_147536_b.func_188190_a(-0.5F, 0.0F, -0.5F, EnumFacing.UP, 180.0F, stack.func_77960_j(), profile, -1, limbSwing);
                } else {
                    // Other items get a 0.625 scale with Y and Z flipped, a 180-degree turn about
                    // Y, and the HEAD camera transform.
                    GlStateManager.func_179109_b(0.0F, -0.3671875F, 0.0F);
                    GlStateManager.func_179114_b(180.0F, 0.0F, 1.0F, 0.0F);
                    GlStateManager.func_179152_a(0.625F, -0.625F, -0.625F);
                    Minecraft.func_71410_x().func_175597_ag().func_178099_a(zombie, stack, ItemCameraTransforms.TransformType.HEAD);
                }
                GlStateManager.func_179121_F();
            }
        }

        @Override
        public boolean func_177142_b() {
            return false;
        }
    }

    /**
     * Reuses the vanilla elytra layer bound to this renderer; push and pop in a finally block keep
     * the baby offset from leaking.
     */
    private final class WingsLayer extends LayerElytra {
        private WingsLayer() {
            super(RenderModernZombieVillager.this);
        }

        @Override
        public void func_177141_a(EntityLivingBase entity, float limbSwing, float limbAmount, float partialTicks, float age, float yaw, float pitch, float scale) {
            GlStateManager.func_179094_E();
            try {
                if (entity.func_70631_g_()) {
                    // Babies shift the wings by (0, 0.0005, 0.05).
                    GlStateManager.func_179109_b(0.0F, 0.0005F, 0.05F);
                }
                super.func_177141_a(entity, limbSwing, limbAmount, partialTicks, age, yaw, pitch, scale);
            } finally {
                GlStateManager.func_179121_F();
            }
        }
    }

    private final class ArmorLayer extends LayerBipedArmor {
        /**
         * One armor model per slot, filled in the constructor and returned by both model lookups.
         */
        private final Map<EntityEquipmentSlot, ModelBiped> models = new EnumMap<>(EntityEquipmentSlot.class);
        private final boolean baby;

        private ArmorLayer(boolean baby) {
            super(RenderModernZombieVillager.this);
            this.baby = baby;
            for (EntityEquipmentSlot slot : new EntityEquipmentSlot[]{EntityEquipmentSlot.HEAD, EntityEquipmentSlot.CHEST, EntityEquipmentSlot.LEGS, EntityEquipmentSlot.FEET}) {
                models.put(slot, new ModelModernZombieVillagerArmor(baby, slot));
            }
        }

        @Override
        protected void func_177177_a() {
        }

        public ModelBiped getModelFromSlot(EntityEquipmentSlot slot) {
            return models.get(slot);
        }

        @Override
        public ResourceLocation getArmorResource(Entity entity, ItemStack stack, EntityEquipmentSlot slot, String type) {
            // Babies with a known material get their own texture: leather with type "overlay" maps
            // to armor/baby/leather_overlay, and a null type maps to armor/baby/leather;
            // everything else uses the default resource.
            if (baby) {
                final String material = babyArmorMaterial(stack);
                if (!material.isEmpty()) {
                    return texture("armor/baby/" + material + (type == null ? "" : "_" + type));
                }
            }
            return super.getArmorResource(entity, stack, slot, type);
        }

        @Override
        public ModelBiped func_188360_a(EntityEquipmentSlot slot) {
            return getModelFromSlot(slot);
        }
    }

    /**
     * Returns the baby armor texture name for netherite, turtle and plain vanilla armor materials,
     * or an empty string when no baby armor texture exists for the stack.
     */
    static String babyArmorMaterial(ItemStack stack) {
        if (!(stack.func_77973_b() instanceof ItemArmor)) {
            return "";
        }
        final ItemArmor armor = (ItemArmor) stack.func_77973_b();
        if (armor == FFDItems.NETHERITE_HELMET || armor == FFDItems.NETHERITE_CHESTPLATE || armor == FFDItems.NETHERITE_LEGGINGS || armor == FFDItems.NETHERITE_BOOTS) {
            return "netherite";
        }
        if (armor == FFDItems.TURTLE_HELMET) {
            return "turtle_scute";
        }
        final ResourceLocation id = armor.getRegistryName();
        // Only exact ItemArmor instances in the "minecraft" namespace are mapped by material;
        // subclasses and other namespaces return "", which makes renderModern keep the vanilla
        // render for babies.
        if (armor.getClass() != ItemArmor.class || id == null || !"minecraft".equals(id.func_110624_b())) {
            return "";
        }
        switch (armor.func_82812_d()) {
            case LEATHER:
                return "leather";
            case CHAIN:
                return "chainmail";
            case IRON:
                return "iron";
            case GOLD:
                return "gold";
            case DIAMOND:
                return "diamond";
            // Any material outside these five gives "".
            default:
                return "";
        }
    }
}
