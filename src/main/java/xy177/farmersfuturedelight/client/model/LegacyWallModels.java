/*
 * Builds and caches block models for legacy walls out of separately baked post and side parts. On
 * each model bake, bake() prepares one Parts set for each of the two cobblestone textures and for
 * each of the four deepslate walls that passes the registry check. It then publishes them together
 * as one immutable map. select() maps a block state to its texture key, asks FFDLegacyWall for an
 * integer layout and returns that layout's merged model, assembling it the first time it is
 * requested. refreshStackedWalls() works apart from the models: after a block changes, it marks
 * columns of stacked walls for redraw.
 */
package xy177.farmersfuturedelight.client.model;

import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.block.Block;
import net.minecraft.block.BlockWall;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.IBakedModel;
import net.minecraft.client.renderer.block.model.ModelRotation;
import net.minecraft.client.renderer.block.model.SimpleBakedModel;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.init.Blocks;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraftforge.client.event.ModelBakeEvent;
import net.minecraftforge.client.model.IModel;
import net.minecraftforge.client.model.ModelLoaderRegistry;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;

import xy177.farmersfuturedelight.common.block.BlockModernWall;
import xy177.farmersfuturedelight.common.block.FFDLegacyWall;
import xy177.farmersfuturedelight.common.registry.FFDBlocks;
import xy177.farmersfuturedelight.core.FFDHeightHooks;

// Legacy walls are drawn from models assembled out of post and side parts,
// one per texture and connection layout, cached after first use.
@Mod.EventBusSubscriber(modid = "farmers_future_delight", value = Side.CLIENT)
public final class LegacyWallModels {
    private static final String MODID = "farmers_future_delight";

    /**
     * The map is replaced whole on each bake and never changed in place. It starts empty, so
     * select() returns the original model until the first bake has run.
     */
    private static volatile Map<String, Parts> textures = ImmutableMap.of();

    private LegacyWallModels() {
    }

    @SubscribeEvent
    public static void bake(ModelBakeEvent event) {
        // The new map is filled locally and swapped in only at the end, so a select() call during
        // the bake keeps reading the previous complete map.
        Map<String, Parts> baked = new HashMap<>();
        TextureMap atlas = Minecraft.func_71410_x().func_147117_R();
        // Both variants of the vanilla cobblestone wall.
        for (String texture : new String[]{"minecraft:blocks/cobblestone", "minecraft:blocks/cobblestone_mossy"}) {
            baked.put(texture, new Parts(atlas, texture));
        }
        for (Block wall : new Block[]{FFDBlocks.COBBLED_DEEPSLATE_WALL, FFDBlocks.POLISHED_DEEPSLATE_WALL,
                FFDBlocks.DEEPSLATE_BRICK_WALL, FFDBlocks.DEEPSLATE_TILE_WALL}) {
            // A wall failing this registry check gets no Parts, so select() finds no entry for its
            // texture and falls back to the original model.
            if (!Block.field_149771_c.func_148741_d(wall.getRegistryName())) continue;
            String texture = texture(wall.func_176223_P());
            baked.put(texture, new Parts(atlas, texture));
        }
        // The immutable copy is assigned in one step, which replaces all cached layout models from
        // the previous bake.
        textures = ImmutableMap.copyOf(baked);
    }

    /**
     * The returned key must equal the key bake() stored for the same wall, or select() finds
     * nothing and keeps the original model.
     */
    private static String texture(IBlockState state) {
        Block block = state.func_177230_c();
        if (block == Blocks.field_150463_bK) {
            return state.func_177229_b(BlockWall.field_176255_P) == BlockWall.EnumType.MOSSY
                    ? "minecraft:blocks/cobblestone_mossy" : "minecraft:blocks/cobblestone";
        }
        if (block == FFDBlocks.DEEPSLATE_BRICK_WALL) {
            return MODID + ":block/deepslate_bricks";
        }
        if (block == FFDBlocks.DEEPSLATE_TILE_WALL) {
            return MODID + ":block/deepslate_tiles";
        }
        // Other walls use the texture named after the wall minus its _wall suffix.
        String name = block.getRegistryName().func_110623_a();
        // The code strips five characters without checking the suffix. For example, a path
        // "polished_deepslate_wall" gives "farmers_future_delight:block/polished_deepslate". A
        // path shorter than five characters would make substring throw.
        return MODID + ":block/" + name.substring(0, name.length() - "_wall".length());
    }

    /**
     * This returns the given model untouched for blocks that are not legacy walls and for textures
     * with no baked parts.
     */
    public static IBakedModel select(IBakedModel original, IBlockState state,
                                     IBlockAccess world, BlockPos pos) {
        if (!FFDLegacyWall.isLegacyWall(state.func_177230_c())) return original;
        Parts parts = textures.get(texture(state));
        if (parts == null) return original;
        int layout = FFDLegacyWall.layout(state, world, pos);
        // computeIfAbsent on the ConcurrentHashMap assembles each layout at most once per Parts,
        // even when render threads ask concurrently.
        return parts.models.computeIfAbsent(layout, parts::assemble);
    }

    // Redraws the wall columns below the changed block and below its
    // horizontal neighbours.
    public static void refreshStackedWalls(RenderGlobal renderGlobal, World world, BlockPos changed) {
        refreshColumn(renderGlobal, world, changed.func_177977_b());
        for (EnumFacing side : EnumFacing.field_176754_o) {
            refreshColumn(renderGlobal, world, changed.func_177972_a(side).func_177977_b());
        }
    }

    /**
     * Walks from top through consecutive wall blocks, legacy or BlockModernWall, and stops at the
     * first other block or below minY.
     */
    private static void refreshColumn(RenderGlobal renderGlobal, World world, BlockPos top) {
        if (!world.func_175667_e(top)) return;
        int minY = FFDHeightHooks.minY(world);
        boolean containsLegacy = false;
        BlockPos bottom = top;
        while (bottom.func_177956_o() >= minY) {
            Block block = world.func_180495_p(bottom).func_177230_c();
            boolean legacy = FFDLegacyWall.isLegacyWall(block);
            if (!legacy && !(block instanceof BlockModernWall)) break;
            containsLegacy |= legacy;
            bottom = bottom.func_177977_b();
        }
        // The loop ends one step past the last wall, so stepping back makes bottom the lowest wall
        // block. If top itself is not a wall, bottom ends above top, and the check below fails.
        bottom = bottom.func_177984_a();
        // Redraw only when the column reaches into a lower chunk section.
        if (containsLegacy && bottom.func_177956_o() >> 4 < top.func_177956_o() >> 4) {
            // Example: top at y 35 (section 2) and bottom at y 30 (section 1) give 1 < 2, so the
            // single x/z column from y 30 to 35 is redrawn. A column inside one section is not
            // redrawn here.
            renderGlobal.func_147585_a(top.func_177958_n(), bottom.func_177956_o(), top.func_177952_p(),
                    top.func_177958_n(), top.func_177956_o(), top.func_177952_p());
        }
    }

    /**
     * Per-texture cache holding the post, the side parts and every layout assembled so far. It
     * lives until the next bake replaces it.
     */
    private static final class Parts {
        private final IBakedModel post;
        /**
         * Indexed by horizontal index, then by arm height minus one: 0 holds "side" and 1 holds
         * "side_tall".
         */
        private final IBakedModel[][] sides = new IBakedModel[4][2];
        private final Map<Integer, IBakedModel> models = new ConcurrentHashMap<>();

        private Parts(TextureMap atlas, String texture) {
            this.post = bakePart(atlas, texture, "post", 0);
            for (EnumFacing side : EnumFacing.field_176754_o) {
                int index = side.func_176736_b();
                // Worked values: index 0 gives 180, 1 gives 270, 2 gives 0 and 3 gives 90, so
                // index 2 uses the part unrotated.
                int rotation = ((index + 2) % 4) * 90;
                this.sides[index][0] = bakePart(atlas, texture, "side", rotation);
                this.sides[index][1] = bakePart(atlas, texture, "side_tall", rotation);
            }
        }

        /**
         * The arm height from FFDLegacyWall is 0 for no arm, and 1 or 2 select a part. A larger
         * value would index past the sides array.
         */
        private IBakedModel assemble(int layout) {
            // The capacity of 5 fits the post plus one arm per horizontal side.
            List<IBakedModel> parts = new ArrayList<>(5);
            if (FFDLegacyWall.hasPost(layout)) parts.add(this.post);
            for (EnumFacing side : EnumFacing.field_176754_o) {
                int height = FFDLegacyWall.armHeight(layout, side);
                if (height > 0) parts.add(this.sides[side.func_176736_b()][height - 1]);
            }
            // Merge each part's general and per-face quads into one model.
            List<BakedQuad> general = new ArrayList<>();
            Map<EnumFacing, List<BakedQuad>> faces = new EnumMap<>(EnumFacing.class);
            for (EnumFacing side : EnumFacing.field_82609_l) faces.put(side, new ArrayList<>());
            for (IBakedModel part : parts) {
                // A null state, a null side and seed 0 fetch the part's quads that are not tied to
                // a face. The loop below collects the per-face lists.
                general.addAll(part.func_188616_a(null, null, 0L));
                for (EnumFacing side : EnumFacing.field_82609_l) {
                    faces.get(side).addAll(part.func_188616_a(null, side, 0L));
                }
            }
            // Flags, transforms and overrides are copied from the post model. The post is baked
            // even for layouts that leave it out, so it can always serve as this template.
            return new SimpleBakedModel(general, faces, this.post.func_177555_b(),
                    this.post.func_177556_c(), this.post.func_177554_e(),
                    this.post.func_177552_f(), this.post.func_188617_f());
        }

        // Rotated parts are baked with uvlock so their textures stay aligned.
        private static IBakedModel bakePart(TextureMap atlas, String texture, String part, int y) {
            // Every texture reuses the same part model, retextured through its "wall" variable.
            ResourceLocation location = new ResourceLocation(MODID, "block/stone_decor_wall_" + part);
            IModel model = ModelLoaderRegistry.getModelOrLogError(location, "Could not load wall part " + location);
            // Sprites are looked up in the atlas by the location's string form.
            return model.retexture(ImmutableMap.of("wall", texture))
                    .uvlock(y != 0)
                    .bake(ModelRotation.func_177524_a(0, y), DefaultVertexFormats.field_176600_a,
                            sprite -> atlas.func_110572_b(sprite.toString()));
        }
    }
}
