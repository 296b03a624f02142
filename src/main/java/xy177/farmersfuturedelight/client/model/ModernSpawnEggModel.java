/*
 * Swaps the baked vanilla spawn egg model for a wrapper that chooses a model by the egg's entity
 * id. A static table maps entity ids to model locations, and model paths to JSON definition files.
 * The registry event extends this table to every other registered entity and registers the loader
 * and item variants. The loader records which definition files exist and falls back to the vanilla
 * egg model for the rest. At bake time, only models marked available are stripped of tint and
 * served by the override list; any other egg goes through the original overrides.
 */
package xy177.farmersfuturedelight.client.model;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.vecmath.Matrix4f;

import net.minecraft.block.state.IBlockState;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.IBakedModel;
import net.minecraft.client.renderer.block.model.ItemCameraTransforms;
import net.minecraft.client.renderer.block.model.ItemOverrideList;
import net.minecraft.client.renderer.block.model.ModelBakery;
import net.minecraft.client.renderer.block.model.ModelResourceLocation;
import net.minecraft.client.resources.IResource;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.init.Items;
import net.minecraft.item.ItemMonsterPlacer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;
import net.minecraftforge.client.event.ModelBakeEvent;
import net.minecraftforge.client.event.ModelRegistryEvent;
import net.minecraftforge.client.model.BakedModelWrapper;
import net.minecraftforge.client.model.ICustomModelLoader;
import net.minecraftforge.client.model.IModel;
import net.minecraftforge.client.model.ModelLoaderRegistry;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraftforge.fml.relauncher.Side;

import org.apache.commons.lang3.tuple.Pair;

@Mod.EventBusSubscriber(modid = "farmers_future_delight", value = Side.CLIENT)
public final class ModernSpawnEggModel extends BakedModelWrapper<IBakedModel> {

    /**
     * Entity id to model location, such as minecraft:cow to
     * farmers_future_delight:optional_spawn_egg/cow with the inventory variant.
     */
    private static final Map<ResourceLocation, ModelResourceLocation> MODELS =
            new HashMap<ResourceLocation, ModelResourceLocation>();
    /**
     * Model path below models/item/ to its JSON file, and the set of paths the loader accepts.
     */
    private static final Map<String, ResourceLocation> DEFINITIONS =
            new HashMap<String, ResourceLocation>();
    /**
     * Shared loader whose available set is filled while models load and read in bake, so bake only
     * finds models loaded after the last resource reload.
     */
    private static final OptionalLoader LOADER = new OptionalLoader();

    static {
        registerModels("minecraft", "bat", "blaze", "cave_spider",
                "chicken", "cow", "creeper", "donkey", "elder_guardian",
                "enderman", "endermite", "ghast", "guardian", "horse",
                "husk", "llama", "magma_cube", "mooshroom", "mule",
                "ocelot", "parrot", "pig", "polar_bear", "rabbit",
                "sheep", "shulker", "silverfish", "skeleton",
                "skeleton_horse", "slime", "spider", "squid", "stray",
                "vex", "villager", "witch", "wither_skeleton", "wolf",
                "zombie", "zombie_horse", "zombie_villager");
        registerModels("minecraft", "ender_dragon", "wither");
        // Maps an entity id to a differently named file: minecraft:villager_golem uses model
        // optional_spawn_egg/iron_golem and file models/item/iron_golem_spawn_egg.json.
        registerModel("minecraft", "villager_golem", "iron_golem");
        registerModel("minecraft", "snowman", "snow_golem");
        registerModel("minecraft", "evocation_illager", "evoker");
        registerModel("minecraft", "vindication_illager", "vindicator");
        registerModel("minecraft", "zombie_pigman", "zombified_piglin");
        registerModels("farmers_future_delight", "allay", "axolotl",
                "bee", "camel", "cat", "cod", "dolphin", "drowned",
                "fox", "frog", "glow_squid", "goat", "panda",
                "phantom", "pillager", "pufferfish", "ravager",
                "tadpole", "salmon", "sniffer", "trader_llama",
                "tropical_fish", "turtle", "wandering_trader", "hoglin",
                "zoglin", "strider", "piglin", "piglin_brute");
    }

    private final ItemOverrideList overrides;

    private static void registerModels(String domain, String... names) {
        for (String name : names) {
            registerModel(domain, name, name);
        }
    }

    private static void registerModel(String domain, String entityName,
            String fileName) {
        // For cow: path optional_spawn_egg/cow, model
        // farmers_future_delight:optional_spawn_egg/cow, and definition
        // models/item/cow_spawn_egg.json.
        String path = "optional_spawn_egg/" + fileName;
        MODELS.put(new ResourceLocation(domain, entityName),
                new ModelResourceLocation(
                        "farmers_future_delight:" + path, "inventory"));
        DEFINITIONS.put(path, new ResourceLocation(
                "farmers_future_delight",
                "models/item/" + fileName + "_spawn_egg.json"));
    }

    private ModernSpawnEggModel(IBakedModel original,
            final Map<ResourceLocation, IBakedModel> models) {
        super(original);
        // Starts with no override entries. The egg's entity id selects a baked model, and an egg
        // with no entry, including one with no id since HashMap.get(null) returns null, falls
        // through to the original model's overrides.
        overrides = new ItemOverrideList(Collections.emptyList()) {
            @Override
            public IBakedModel handleItemState(IBakedModel model,
                    ItemStack stack, World world, EntityLivingBase entity) {
                IBakedModel specific = models.get(ItemMonsterPlacer
                        .func_190908_h(stack));
                return specific != null ? specific
                        : original.func_188617_f()
                                .handleItemState(original, stack,
                                        world, entity);
            }
        };
    }

    @SubscribeEvent
    public static void register(ModelRegistryEvent event) {
        // Ids already mapped keep their entries, so this only adds unlisted ids, vanilla ones
        // included. For modid:name it maps model optional_spawn_egg/modded/modid/name to file
        // models/item/mod_spawn_eggs/modid/name.json.
        for (ResourceLocation entity : ForgeRegistries.ENTITIES.getKeys()) {
            if (MODELS.containsKey(entity)) {
                continue;
            }
            String path = entity.func_110624_b() + "/" + entity.func_110623_a();
            String model = "optional_spawn_egg/modded/" + path;
            MODELS.put(entity, new ModelResourceLocation(
                    "farmers_future_delight:" + model, "inventory"));
            DEFINITIONS.put(model, new ResourceLocation(
                    "farmers_future_delight",
                    "models/item/mod_spawn_eggs/" + path + ".json"));
        }
        ModelLoaderRegistry.registerLoader(LOADER);
        // The base egg variant is registered alongside each mapped variant, so the bakery loads
        // and bakes all of them for the same item.
        ModelBakery.registerItemVariants(Items.field_151063_bx, new ResourceLocation[] {
                new ResourceLocation("minecraft", "spawn_egg") });
        for (ModelResourceLocation model : MODELS.values()) {
            ModelBakery.registerItemVariants(Items.field_151063_bx, new ResourceLocation[] {
                    new ResourceLocation(model.func_110624_b(), model.func_110623_a()) });
        }
    }

    @SubscribeEvent
    public static void bake(ModelBakeEvent event) {
        ModelResourceLocation base = new ModelResourceLocation(
                "minecraft:spawn_egg", "inventory");
        IBakedModel original = event.getModelRegistry()
                .func_82594_a(base);
        // With no baked vanilla egg there is nothing to wrap, and the registry is left unchanged.
        if (original == null) {
            return;
        }
        Map<ResourceLocation, IBakedModel> models =
                new HashMap<ResourceLocation, IBakedModel>();
        for (Map.Entry<ResourceLocation, ModelResourceLocation> entry : MODELS.entrySet()) {
            // The check uses the model path, such as optional_spawn_egg/cow, which is the same key
            // the loader adds once it finds the definition file.
            if (!LOADER.available.contains(entry.getValue().func_110623_a())) {
                continue;
            }
            IBakedModel model = event.getModelRegistry()
                    .func_82594_a(entry.getValue());
            // Skips a missing result and the model manager's func_174951_a model. Each kept model
            // is wrapped so its quads carry no tint.
            if (model != null && model != event.getModelManager()
                    .func_174951_a()) {
                models.put(entry.getKey(), new Untinted(model));
            }
        }
        // Replaces the vanilla egg entry, so every spawn egg now resolves through the override
        // list built above.
        event.getModelRegistry().func_82595_a(base,
                new ModernSpawnEggModel(original, models));
    }

    @Override
    public ItemOverrideList func_188617_f() {
        return overrides;
    }

    private static final class OptionalLoader implements ICustomModelLoader {
        private static final String PREFIX = "models/item/";
        private final Set<String> available = new HashSet<String>();
        private IResourceManager resources;

        /**
         * Runs on resource reload: it stores the new manager and empties the available set, which
         * loadModel then refills.
         */
        @Override
        public void func_110549_a(IResourceManager resourceManager) {
            this.resources = resourceManager;
            this.available.clear();
        }

        @Override
        public boolean accepts(ResourceLocation location) {
            // Claims only this mod's models/item/ locations whose remaining path is a key in
            // DEFINITIONS.
            return "farmers_future_delight".equals(location.func_110624_b())
                    && location.func_110623_a().startsWith(PREFIX)
                    && DEFINITIONS.containsKey(location.func_110623_a()
                            .substring(PREFIX.length()));
        }

        @Override
        public IModel loadModel(ResourceLocation location) throws Exception {
            // Opening the file is only an existence check. Only FileNotFoundException leads to the
            // fallback, and other errors from opening or closing it propagate.
            String path = location.func_110623_a().substring(PREFIX.length());
            ResourceLocation file = DEFINITIONS.get(path);
            // Only models whose definition file exists are marked available; others fall back to the vanilla egg
            try (IResource resource = resources.func_110536_a(file)) {
                available.add(path);
            } catch (FileNotFoundException absent) {
                return ModelLoaderRegistry.getModel(
                        new ResourceLocation("minecraft:item/spawn_egg"));
            }
            // Turns the file back into a model location by removing models/ and .json:
            // models/item/cow_spawn_egg.json becomes item/cow_spawn_egg.
            String filePath = file.func_110623_a();
            return ModelLoaderRegistry.getModel(new ResourceLocation(
                    file.func_110624_b(), filePath.substring(
                            "models/".length(),
                            filePath.length() - ".json".length())));
        }
    }

    /**
     * Copies the wrapped model's quads once at construction, for the null side and each facing.
     * Each copy has tint index -1, so item colour handlers do not recolour them.
     */
    private static final class Untinted extends BakedModelWrapper<IBakedModel> {
        private final Map<EnumFacing, List<BakedQuad>> quads =
                new HashMap<EnumFacing, List<BakedQuad>>();

        private Untinted(IBakedModel original) {
            super(original);
            quads.put(null, withoutTint(original.func_188616_a(null, null, 0L)));
            for (EnumFacing side : EnumFacing.values()) {
                quads.put(side, withoutTint(
                        original.func_188616_a(null, side, 0L)));
            }
        }

        private static List<BakedQuad> withoutTint(List<BakedQuad> source) {
            List<BakedQuad> converted = new ArrayList<BakedQuad>();
            for (BakedQuad quad : source) {
                converted.add(new BakedQuad(quad.func_178209_a(), -1,
                        quad.func_178210_d(), quad.func_187508_a(),
                        quad.shouldApplyDiffuseLighting(),
                        quad.getFormat()));
            }
            return Collections.unmodifiableList(converted);
        }

        @Override
        public List<BakedQuad> func_188616_a(IBlockState state,
                EnumFacing side, long random) {
            // Ignores block state and random seed and returns the cached copy for the requested
            // side.
            return quads.get(side);
        }

        @Override
        public Pair<? extends IBakedModel, Matrix4f> handlePerspective(
                ItemCameraTransforms.TransformType transform) {
            // Keeps the wrapped model's transform matrix but returns this wrapper, so the untinted
            // quads are the ones drawn.
            return Pair.of(this, originalModel.handlePerspective(transform)
                    .getRight());
        }
    }
}
