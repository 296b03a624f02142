/*
 * Adds a colourised trim overlay to armour item models for stacks that carry a trim. When the
 * block and item atlas is stitched, one generated sprite per armour slot and trim palette is
 * registered; when models bake, each armour item's inventory model is wrapped in a Selector. The
 * Selector's overrides first resolve the original model's overrides, then, for a stack with a
 * known armour, template and material, return a TrimmedModel that appends overlay quads built from
 * the matching sprite. Overlay quads are cached by sprite name, and the cache is cleared at each
 * stitch so they never point at sprites from an older atlas.
 */
package xy177.farmersfuturedelight.client.model;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

import javax.vecmath.Matrix4f;

import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.IBakedModel;
import net.minecraft.client.renderer.block.model.ItemCameraTransforms;
import net.minecraft.client.renderer.block.model.ItemOverrideList;
import net.minecraft.client.renderer.block.model.ModelResourceLocation;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;
import net.minecraftforge.client.event.ModelBakeEvent;
import net.minecraftforge.client.event.TextureStitchEvent;
import net.minecraftforge.client.model.BakedModelWrapper;
import net.minecraftforge.client.model.ItemLayerModel;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;

import org.apache.commons.lang3.tuple.Pair;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import xy177.farmersfuturedelight.api.ArmorTrims;
import xy177.farmersfuturedelight.client.ArmorTrimTextures;
import xy177.farmersfuturedelight.common.registry.FFDArmorTrims;

/**
 * Wraps baked armour item models so that trimmed stacks render a colourised
 * trim overlay.
 *
 * <p>One overlay sprite is stitched per slot mask and palette; its quads are
 * built with {@link ItemLayerModel} and cached until the atlas is restitched.
 */
@Mod.EventBusSubscriber(modid = "farmers_future_delight", value = Side.CLIENT)
public final class ArmorTrimItemModels {
    private static final Logger LOGGER = LogManager.getLogger("FFD Armor Trims");
    /**
     * SLOTS and MASKS are parallel arrays: the mask name at each index is the item trim mask for
     * the slot at the same index.
     */
    private static final EntityEquipmentSlot[] SLOTS = {EntityEquipmentSlot.HEAD, EntityEquipmentSlot.CHEST,
            EntityEquipmentSlot.LEGS, EntityEquipmentSlot.FEET};
    private static final String[] MASKS = {
            "helmet", "chestplate", "leggings", "boots"};
    /**
     * Model locations from registerModel; other items are looked up at their registry name's
     * inventory variant, and an entry only takes effect if added before the bake event.
     */
    private static final Map<Item, ModelResourceLocation> CUSTOM =
            new LinkedHashMap<>();
    /**
     * Overlay quads keyed by sprite name; an empty list is also cached for a sprite that did not
     * resolve.
     */
    private static final Map<ResourceLocation, List<BakedQuad>> OVERLAYS =
            new HashMap<>();

    private ArmorTrimItemModels() {
    }

    public static void registerModel(Item item, ModelResourceLocation model) {
        CUSTOM.put(item, model);
    }

    @SubscribeEvent
    public static void stitch(TextureStitchEvent.Pre event) {
        TextureMap map = event.getMap();
        // Only the atlas Minecraft returns for block and item textures gets trim sprites; other
        // atlases are left alone.
        if (map != Minecraft.func_71410_x().func_147117_R()) {
            return;
        }

        FFDArmorTrims.registerInputs();
        // Cached quads refer to the previous atlas's sprites, so clearing here makes overlay
        // rebuild them against the new ones.
        OVERLAYS.clear();
        for (int slot = 0; slot < SLOTS.length; slot++) {
            ResourceLocation mask = ArmorTrimTextures.texture(
                    "trims/items/" + MASKS[slot] + "_trim");
            for (ArmorTrims.Material material : ArmorTrims.getMaterials()) {
                // One sprite per slot mask and palette.
                map.setTextureEntry(new TrimSprite(
                        sprite(SLOTS[slot], material.palette),
                        mask, material.palette, map));
                // Materials with a second palette for matching armour get a second sprite per
                // slot, so either palette name can be found by overlay.
                if (material.matchingArmorPalette != null) {
                    map.setTextureEntry(new TrimSprite(
                            sprite(SLOTS[slot],
                                    material.matchingArmorPalette),
                            mask, material.matchingArmorPalette, map));
                }
            }
        }
    }

    /**
     * Lowest priority runs this after other handlers, so the wrapper goes around whatever model
     * they installed.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void bake(ModelBakeEvent event) {
        for (Item item : ArmorTrims.getArmorItems()) {
            ModelResourceLocation location = CUSTOM.getOrDefault(item,
                    new ModelResourceLocation(item.getRegistryName(),
                            "inventory"));
            IBakedModel model = event.getModelRegistry().func_82594_a(location);
            // Absent entries, the missing-model placeholder and models already wrapped are
            // skipped, so a repeated bake never nests Selectors.
            if (model == null || model == event.getModelManager()
                    .func_174951_a() || model instanceof Selector) {
                continue;
            }
            event.getModelRegistry().func_82595_a(location,
                    new Selector(model));
        }
    }

    /**
     * For the chest slot and a palette a:b this gives
     * farmers_future_delight:armor_trim_items/chest/a/b; stitch and overlay must build the same
     * name for the lookup to hit.
     */
    private static ResourceLocation sprite(EntityEquipmentSlot slot,
                                           ResourceLocation palette) {
        return new ResourceLocation("farmers_future_delight",
                "armor_trim_items/" + slot.func_188450_d() + "/"
                        + palette.func_110624_b() + "/"
                        + palette.func_110623_a());
    }

    private static List<BakedQuad> overlay(ArmorTrims.Armor armor,
                                           ArmorTrims.Material material) {
        ResourceLocation key = sprite(armor.slot,
                material.paletteFor(armor));
        // Built once per sprite name and shared by every stack that uses it.
        return OVERLAYS.computeIfAbsent(key, id -> {
            TextureMap map = Minecraft.func_71410_x().func_147117_R();
            TextureAtlasSprite texture = map.func_110572_b(id.toString());
            // A name that did not stitch resolves to the missing sprite; the empty list cached for
            // it makes the Selector return the untrimmed model.
            if (texture == map.func_174944_f()) {
                return Collections.emptyList();
            }

            // Copies the layer quads with no tint index.
            List<BakedQuad> quads = new ArrayList<>();
            for (BakedQuad front : ItemLayerModel.getQuadsForSprite(0,
                    texture, DefaultVertexFormats.field_176599_b,
                    Optional.empty())) {
                // The layer quads come with tint index 0; rebuilding them with -1 keeps an item
                // colour handler that tints layer 0 from tinting the overlay too.
                quads.add(new BakedQuad(front.func_178209_a(), -1,
                        front.func_178210_d(), front.func_187508_a(),
                        front.shouldApplyDiffuseLighting(),
                        front.getFormat()));
            }
            return quads;
        });
    }

    private static final class Selector
            extends BakedModelWrapper<IBakedModel> {
        /**
         * Replaces the wrapped model's override list; the original list is still consulted from
         * inside it.
         */
        private final ItemOverrideList overrides;

        Selector(IBakedModel original) {
            super(original);
            overrides = new ItemOverrideList(Collections.emptyList()) {
                // Resolve the original model's overrides first, then add
                // the trim overlay.
                @Override
                public IBakedModel handleItemState(IBakedModel model,
                                                   ItemStack stack,
                                                   World world,
                                                   EntityLivingBase entity) {
                    // Resolving the original's overrides first keeps override-driven models
                    // working, and the trim is laid over whatever they return.
                    IBakedModel base = original.func_188617_f()
                            .handleItemState(original, stack, world, entity);
                    ArmorTrims.Armor armor =
                            ArmorTrims.getArmor(stack);
                    // A built-in renderer does not draw baked quads, so the overlay could not show
                    // and the base is returned.
                    if (armor == null || base.func_188618_c()) {
                        return base;
                    }

                    ArmorTrims.Trim trim = ArmorTrims.getTrim(stack);
                    // A trim whose pattern has no registered template, or whose material is
                    // unknown, renders untrimmed.
                    if (trim == null || FFDArmorTrims.getTemplate(
                            trim.pattern) == null) {
                        return base;
                    }
                    ArmorTrims.Material material =
                            ArmorTrims.getMaterial(trim.material);
                    if (material == null) {
                        return base;
                    }
                    List<BakedQuad> quads = overlay(armor, material);
                    // A new wrapper per call, holding the shared cached quad list.
                    return quads.isEmpty() ? base
                            : new TrimmedModel(base, quads);
                }
            };
        }

        @Override
        public ItemOverrideList func_188617_f() {
            return overrides;
        }
    }

    private static final class TrimmedModel
            extends BakedModelWrapper<IBakedModel> {
        /**
         * The shared cached overlay quads; never modified here.
         */
        private final List<BakedQuad> trim;

        TrimmedModel(IBakedModel original, List<BakedQuad> trim) {
            super(original);
            this.trim = trim;
        }

        @Override
        public List<BakedQuad> func_188616_a(IBlockState state,
                                             EnumFacing side,
                                             long rand) {
            List<BakedQuad> base =
                    super.func_188616_a(state, side, rand);
            // Face-culled quads pass through unchanged; the overlay goes only into the list asked
            // for with a null side, after the base quads so it draws on top.
            if (side != null) {
                return base;
            }
            // A fresh list leaves the wrapped model's list unmodified.
            List<BakedQuad> quads =
                    new ArrayList<>(base.size() + trim.size());
            quads.addAll(base);
            quads.addAll(trim);
            return quads;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Pair<? extends IBakedModel, Matrix4f> handlePerspective(
                ItemCameraTransforms.TransformType transform) {
            // The matrix is passed through; if the original answers with itself this wrapper
            // stands in, and any other model it swaps in is wrapped again so the overlay survives
            // the perspective change.
            Pair<? extends IBakedModel, Matrix4f> pose =
                    originalModel.handlePerspective(transform);
            return Pair.of(
                    pose.getLeft() == originalModel ? this
                            : new TrimmedModel(pose.getLeft(), trim),
                    pose.getRight());
        }
    }

    private static final class TrimSprite extends TextureAtlasSprite {
        private final ResourceLocation mask;
        private final ResourceLocation palette;
        private final TextureMap atlas;

        TrimSprite(ResourceLocation name, ResourceLocation mask,
                   ResourceLocation palette, TextureMap atlas) {
            super(name.toString());
            this.mask = mask;
            this.palette = palette;
            this.atlas = atlas;
        }

        @Override
        public boolean hasCustomLoader(IResourceManager resources,
                                       ResourceLocation location) {
            // Returning true makes the atlas call load below instead of reading a file for this
            // sprite name.
            return true;
        }

        @Override
        public boolean load(IResourceManager resources,
                            ResourceLocation location,
                            Function<ResourceLocation,
                                    TextureAtlasSprite> textureGetter) {
            try {
                // The mask is colourised with the palette, and the resulting image's size becomes
                // the sprite's size.
                BufferedImage image = ArmorTrimTextures.colorize(
                        resources, mask, palette);
                int width = image.getWidth();
                int height = image.getHeight();
                int[][] levels =
                        new int[atlas.getMipmapLevels() + 1][];
                // Only the base mip level is filled here.
                levels[0] = image.getRGB(0, 0, width, height, null, 0,
                        width);
                func_110966_b(width);
                func_110969_c(height);
                // A single animation frame holding the mip level array.
                func_110968_a(new ArrayList<>(
                        Collections.singletonList(levels)));
                // False reports a successful load.
                return false;
            } catch (IOException error) {
                LOGGER.warn("Cannot stitch armor trim item mask {} with"
                        + " palette {}", mask, palette, error);
                // On a read failure the warning is logged and true is returned, which the atlas
                // treats as a failed load for this sprite.
                return true;
            }
        }
    }
}
