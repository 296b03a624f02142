/*
 * Draws armor trim overlays by rendering the armor model again with a generated texture bound,
 * made from a trim mask and a material palette. render checks the worn stack for armor, trim and
 * material, then picks the mask. The mask comes either from a per-item EquipmentMask given to
 * registerEquipmentMask, or, for biped models whose pattern has a template, from a default
 * humanoid path. It then registers or reuses a dynamic TrimTexture for that mask–palette pair,
 * which colorizes the mask whenever the texture manager loads it.
 */
package xy177.farmersfuturedelight.client.render;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.ModelBase;
import net.minecraft.client.model.ModelBiped;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.ITextureObject;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.renderer.texture.TextureUtil;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;

import org.apache.commons.lang3.tuple.Pair;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import xy177.farmersfuturedelight.api.ArmorTrims;
import xy177.farmersfuturedelight.client.ArmorTrimTextures;
import xy177.farmersfuturedelight.common.registry.FFDArmorTrims;

public final class ArmorTrimRenderer {
    private static final Logger LOGGER = LogManager.getLogger("FFD Armor Trims");
    /**
     * MASKS maps items to custom mask providers; TEXTURES holds one dynamic texture id per
     * mask/palette pair, so each pair is registered once.
     */
    private static final Map<Item, EquipmentMask> MASKS = new HashMap<>();
    private static final Map<Pair<ResourceLocation, ResourceLocation>, ResourceLocation> TEXTURES = new HashMap<>();

    private ArmorTrimRenderer() {}

    public static void registerEquipmentMask(Item item, EquipmentMask mask) {
        MASKS.put(Objects.requireNonNull(item, "item"), Objects.requireNonNull(mask, "mask"));
    }

    public static void render(EntityEquipmentSlot slot, ModelBase model, Entity entity, float limbSwing,
                              float limbSwingAmount, float age, float headYaw, float headPitch, float scale) {
        if (!(entity instanceof EntityLivingBase)) return;
        ItemStack stack = ((EntityLivingBase) entity).func_184582_a(slot);
        ArmorTrims.Armor armor = ArmorTrims.getArmor(stack);
        // The armor's own slot must match the slot being drawn, and func_77942_o must hold, before
        // the trim is read.
        if (armor == null || armor.slot != slot || !stack.func_77942_o()) return;

        ArmorTrims.Trim trim = ArmorTrims.getTrim(stack);
        if (trim == null) return;
        ArmorTrims.Material material = ArmorTrims.getMaterial(trim.material);
        if (material == null) return;

        EquipmentMask maskProvider = MASKS.get(stack.func_77973_b());
        // A registered provider wins even when it returns null, and then nothing is drawn.
        // Otherwise LEGS uses humanoid_leggings and every other slot humanoid: pattern path
        // example in LEGS gives trims/entity/humanoid_leggings/example.
        ResourceLocation mask = maskProvider != null
            ? maskProvider.getMask(stack, trim.pattern, slot, model)
            : model instanceof ModelBiped && FFDArmorTrims.getTemplate(trim.pattern) != null
            ? ArmorTrimTextures.texture("trims/entity/"
            + (slot == EntityEquipmentSlot.LEGS ? "humanoid_leggings" : "humanoid")
            + "/" + trim.pattern.func_110623_a())
            : null;
        if (mask == null) return;

        // The palette depends on the armor as well as the material, so one trim can need several
        // textures.
        ResourceLocation palette = material.paletteFor(armor);
        TextureManager manager = Minecraft.func_71410_x().func_110434_K();
        ResourceLocation texture = TEXTURES.computeIfAbsent(Pair.of(mask, palette), pair -> {
            // Ids are numbered by the cache size before insertion: the first pair gets
            // dynamic/armor_trims/0, the next 1. Nothing in this class removes entries, so numbers
            // don't repeat.
            ResourceLocation id = new ResourceLocation("farmers_future_delight", "dynamic/armor_trims/" + TEXTURES.size());
            manager.func_110579_a(id, new TrimTexture(pair.getLeft(), pair.getRight()));
            return id;
        });
        ITextureObject object = manager.func_110581_b(texture);
        // If some other texture object holds this id, the draw is skipped.
        if (!(object instanceof TrimTexture)) return;
        manager.func_110577_a(texture);
        // The model is drawn a second time with the same pose arguments, now with the trim texture
        // bound.
        model.func_78088_a(entity, limbSwing, limbSwingAmount, age, headYaw, headPitch, scale);
    }

    private static final class TrimTexture extends AbstractTexture {
        private final ResourceLocation mask;
        private final ResourceLocation palette;

        private TrimTexture(ResourceLocation mask, ResourceLocation palette) {
            this.mask = mask;
            this.palette = palette;
        }

        @Override
        public void func_110551_a(IResourceManager resources) {
            func_147631_c();
            try {
                BufferedImage image = ArmorTrimTextures.colorize(resources, mask, palette);
                TextureUtil.func_110989_a(func_110552_b(), image, false, false);
            } catch (IOException exception) {
                // On failure a 1×1 ARGB image, all zero and so fully transparent, is uploaded, so
                // the id still holds a TrimTexture that draws nothing visible.
                LOGGER.warn("Cannot load armor trim mask {} with palette {}", mask, palette, exception);
                TextureUtil.func_110989_a(func_110552_b(), new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB), false, false);
            }
        }
    }

    public interface EquipmentMask {
        /**
         * Null means no trim for this call; the default humanoid path is not tried for items with
         * a provider.
         */
        @Nullable
        ResourceLocation getMask(ItemStack stack, ResourceLocation trim, EntityEquipmentSlot slot, ModelBase model);
    }
}
