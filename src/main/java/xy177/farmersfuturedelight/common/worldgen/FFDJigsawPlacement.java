/*
 * Builds jigsaw structures from JSON template pools and gzipped NBT structure templates, first as
 * a Plan of rotated, positioned pieces and then as blocks in a server world. Planning picks one
 * weighted root element, then pops Expansion entries from a priority queue, tries each connector
 * of the parent against shuffled pool candidates, and keeps the first candidate whose bounds fit
 * the collision space and the distance limit. A Plan is either placed at once with every piece
 * validated first, or turned into SavedPiece components that place column by column during chunk
 * generation and persist unfinished columns and deferred beds in NBT until resume succeeds.
 * Templates are wrapped as processed, layered, feature and loaded variants; loaded templates are
 * cached in static maps, while pools and prepared templates are cached per planning Context.
 */
package xy177.farmersfuturedelight.common.worldgen;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Random;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.IntBinaryOperator;
import java.util.zip.GZIPInputStream;

import net.minecraft.block.BlockBed;
import net.minecraft.block.BlockBush;
import net.minecraft.block.BlockCarpet;
import net.minecraft.block.BlockDoublePlant;
import net.minecraft.block.BlockTorch;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTSizeTracker;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagIntArray;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagLong;
import net.minecraft.nbt.NBTUtil;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.Mirror;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.Rotation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.gen.structure.StructureBoundingBox;
import net.minecraft.world.gen.structure.StructureComponent;
import net.minecraft.world.gen.structure.StructureVillagePieces;
import net.minecraft.world.gen.structure.template.ITemplateProcessor;
import net.minecraft.world.gen.structure.template.PlacementSettings;
import net.minecraft.world.gen.structure.template.Template;
import net.minecraft.world.gen.structure.template.TemplateManager;
import net.minecraftforge.common.IPlantable;
import net.minecraftforge.fluids.Fluid;
import net.minecraftforge.fluids.FluidRegistry;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import xy177.farmersfuturedelight.api.WaterloggedBlockApi;
import xy177.farmersfuturedelight.common.block.BlockJigsaw;
import xy177.farmersfuturedelight.common.tile.TileEntityJigsaw;
import xy177.farmersfuturedelight.core.FFDHeightHooks;

public final class FFDJigsawPlacement {
    /**
     * Pool id meaning "no pool": connectors naming it are skipped during expansion, and
     * Context.pool answers it with a fresh element-less pool without reading any file.
     */
    private static final ResourceLocation EMPTY = new ResourceLocation("minecraft:empty");
    /**
     * Hard caps that abort planning with an exception: going past 512 accepted pieces, or past
     * 32768 compatible connector pairings tried across the whole plan, fit or not.
     */
    private static final int MAX_PIECES = 512;
    private static final int MAX_ATTEMPTS = 32768;
    /**
     * Default radius, horizontal and vertical, measured from the root's centre, that every piece
     * must stay within; plans with a projected start use 80 instead unless a radius is passed in.
     */
    private static final int MAX_DISTANCE = 128;
    /**
     * Upper bound on the candidate list length once external village buildings are added to a
     * houses pool; appendExternalCandidates trims or rescales the external entries to stay under
     * it.
     */
    private static final int MAX_EXTERNAL_POOL_WEIGHT = 8192;
    private static final Logger LOGGER = LogManager.getLogger("FFD Village Generation");
    /**
     * Keys of warnings already logged, so each distinct limit message is written at most once; the
     * set is synchronized, so concurrent adds do not lose or duplicate keys.
     */
    private static final Set<String> LOGGED_EXTERNAL_POOL_LIMITS = Collections.synchronizedSet(new HashSet<>());
    /**
     * Reflective handle on the template's private block list; blocks() reads it and placeProjected
     * replaces its contents on a throwaway template.
     */
    private static final Field TEMPLATE_BLOCKS = ObfuscationReflectionHelper.findField(Template.class, "field_186270_a");
    private static final Field TEMPLATE_FOLDER = ObfuscationReflectionHelper.findField(
            TemplateManager.class, "field_186241_b");
    /**
     * Template caches keyed by template manager and by world; weak keys let an entry go once its
     * manager or world is no longer referenced elsewhere, and each map is only touched while
     * synchronized on itself.
     */
    private static final Map<TemplateManager, Map<ResourceLocation, Template>> MATERIAL_TEMPLATES =
            new WeakHashMap<>();
    private static final Map<WorldServer, Map<ResourceLocation, Template>> WORLD_TEMPLATES = new WeakHashMap<>();

    private FFDJigsawPlacement() {
    }

    /**
     * Plans from the jigsaw tile's stored pool and target, places the result at once, and returns
     * the number of template pieces; external components are not counted. Throws if the block at
     * the tile's position is no longer a jigsaw block.
     */
    public static int generate(WorldServer world, TileEntityJigsaw source, int levels, boolean keepJigsaws) {
        NBTTagCompound data = source.getDefinition();
        IBlockState state = world.func_180495_p(source.func_174877_v());
        if (!(state.func_177230_c() instanceof BlockJigsaw)) {
            throw new IllegalArgumentException("jigsaw");
        }
        // The start position is one block in front of the jigsaw, along the front of its
        // orientation, so the root's target connector lands on that block.
        BlockPos start = source.func_174877_v().func_177972_a(state.func_177229_b(BlockJigsaw.ORIENTATION).front);
        Plan plan = plan(world, new ResourceLocation(data.func_74779_i("pool")),
                new ResourceLocation(data.func_74779_i("target")), levels, start, world.field_73012_v);
        plan.place(world, keepJigsaws);
        return plan.pieces.size();
    }

    /**
     * Plans against live terrain: each height query first requires its column to be loaded and
     * throws otherwise, and the start is not moved onto the surface.
     */
    public static Plan plan(WorldServer world, ResourceLocation pool, ResourceLocation target, int levels,
                            BlockPos position, Random random) {
        return plan(world, pool, target, levels, position, random, (x, z) -> {
            BlockPos column = new BlockPos(x, 0, z);
            if (!world.func_175667_e(column)) {
                throw new IllegalArgumentException("Jigsaw terrain requires loaded chunks");
            }
            return world.func_189649_b(x, z);
        }, false);
    }

    public static Plan plan(WorldServer world, ResourceLocation pool, ResourceLocation target, int levels,
                            BlockPos position, Random random, IntBinaryOperator heights,
                            boolean projectStart) {
        return plan(world, pool, target, levels, position, random, heights, projectStart, null);
    }

    /**
     * A projected start narrows the default radius to 80 blocks; other plans use MAX_DISTANCE.
     */
    static Plan plan(WorldServer world, ResourceLocation pool, ResourceLocation target, int levels,
                     BlockPos position, Random random, IntBinaryOperator heights, boolean projectStart,
                     FFDVillageExtensions extensions) {
        return plan(world, pool, target, levels, position, random, heights, projectStart, extensions,
                projectStart ? 80 : MAX_DISTANCE);
    }

    /**
     * Context.expand is enabled exactly when the start is projected, unless a caller passes
     * expandPieces itself.
     */
    static Plan plan(WorldServer world, ResourceLocation pool, ResourceLocation target, int levels,
                     BlockPos position, Random random, IntBinaryOperator heights, boolean projectStart,
                     FFDVillageExtensions extensions, int maxDistance) {
        return plan(world, pool, target, levels, position, random, heights, projectStart, extensions,
                maxDistance, projectStart);
    }

    static Plan plan(WorldServer world, ResourceLocation pool, ResourceLocation target, int levels,
                     BlockPos position, Random random, IntBinaryOperator heights, boolean projectStart,
                     FFDVillageExtensions extensions, int maxDistance, boolean expandPieces) {
        // levels is the expansion depth: 0 yields only the root, and values outside 0..20 are
        // refused before any pool is read.
        if (levels < 0 || levels > 20) {
            throw new IllegalArgumentException("levels: 0..20");
        }
        Context context = new Context(world, position, heights);
        Pool starting = context.pool(pool);
        // The root rotation is drawn before the root element, so both consume the caller's random
        // in this fixed order; reordering these draws changes every seeded layout.
        Rotation rotation = Rotation.values()[random.nextInt(4)];
        Element rootElement = starting.random(random);
        // An element-less pool or an empty root element gives an empty plan rather than an error.
        if (rootElement == null || rootElement.isEmpty()) {
            return new Plan(Collections.emptyList(), Collections.emptyList());
        }
        Template rootTemplate = context.template(rootElement);
        // This first root only serves to locate its connectors; it is rebuilt below once the
        // anchor offset is known. Reading its connectors also consumes random through the shuffle.
        Piece root = new Piece(rootElement, rootTemplate, rotation, position);
        Connector anchor = null;
        // With a target, the root is shifted so the connector named target lands on position.
        // Example: position (100,64,100) and a target connector at (103,65,100) give origin
        // (100,64,100) minus (3,1,0) = (97,63,100).
        if (target != null) {
            for (Connector candidate : root.connectors(random)) {
                if (target.equals(candidate.name)) {
                    anchor = candidate;
                    break;
                }
            }
        }
        if (target != null && anchor == null) {
            throw new IllegalArgumentException("Missing start connector " + target + " in " + rootElement.location);
        }
        root = new Piece(rootElement, rootTemplate, rotation,
                anchor == null ? position : position.func_177973_b(anchor.position.func_177973_b(position)));
        // Projection moves the root vertically so its bottom sits one below the surface height at
        // its horizontal centre. Example: bounds x 10..20, z 0..8 give centre (15,4); surface 70
        // and bottom 64 give offset 70 - 64 - 1 = 5.
        if (projectStart) {
            int centerX = (root.bounds.field_78897_a + root.bounds.field_78893_d) / 2;
            int centerZ = (root.bounds.field_78896_c + root.bounds.field_78892_f) / 2;
            int offset = heights.applyAsInt(centerX, centerZ) - root.bounds.field_78895_b - 1;
            root = new Piece(rootElement, rootTemplate, rotation, root.origin.func_177982_a(0, offset, 0));
        }
        // A root reaching outside the world's build height yields an empty plan instead of an
        // error.
        if (root.bounds.field_78895_b < FFDHeightHooks.minY(world) ||
                root.bounds.field_78894_e >= FFDHeightHooks.maxYExclusive(world)) {
            return new Plan(Collections.emptyList(), Collections.emptyList());
        }
        // The root lives in the top-level space, and center is taken from its final bounds, one
        // above its bottom; every later distance check is measured from this point.
        root.space = context.space;
        context.center = new BlockPos((root.bounds.field_78897_a + root.bounds.field_78893_d) / 2,
                root.bounds.field_78895_b + 1, (root.bounds.field_78896_c + root.bounds.field_78892_f) / 2);
        context.maxDistance = maxDistance;
        context.space.occupied.add(root.bounds);
        context.pieces.add(root);
        // Higher placement priority is expanded first; equal priorities fall back to ascending
        // insertion order from sequence, so expansion is breadth-first within a priority.
        PriorityQueue<Expansion> queue = new PriorityQueue<>(
                Comparator.<Expansion>comparingInt(expansion -> expansion.priority).reversed()
                        .thenComparingLong(expansion -> expansion.order));
        long sequence = 0;
        if (levels > 0) {
            // With levels 0 nothing is queued and the plan is the root alone.
            queue.add(new Expansion(root, 0, 0, sequence++));
        }
        // The keep building is offered until one is accepted; the local is nulled then, so later
        // street connectors stop adding it.
        StructureVillagePieces.PieceWeight toroQuestKeep = extensions == null ? null : extensions.toroQuestKeep();
        while (!queue.isEmpty()) {
            Expansion expansion = queue.remove();
            // Connectors arrive shuffled and then sorted by selection priority; each connector of
            // the parent is filled independently and receives at most one child.
            for (Connector source : expansion.parent.connectors(random)) {
                if (EMPTY.equals(source.pool)) {
                    continue;
                }
                Pool choices = context.pool(source.pool);
                // At the last depth the pool's own elements are skipped, but fallback elements are
                // still appended below, so open ends can still be capped by fallback pieces.
                List<Element> elements = expansion.depth == levels ? new ArrayList<Element>()
                        : choices.shuffled(random);
                // External village buildings are mixed only into pools whose path ends in /houses,
                // below the last depth, and the combined list is reshuffled so they compete with
                // native entries by their copy counts.
                if (extensions != null && expansion.depth < levels &&
                        source.pool.func_110623_a().endsWith("/houses")) {
                    appendExternalCandidates(elements, extensions.available(), source.pool, random);
                    Collections.shuffle(elements, random);
                }
                // The keep is offered only from horizontal connectors of /streets pools in the
                // top-level space whose attach point lies outside the parent; it is appended after
                // the native candidates and before the fallback ones.
                if (toroQuestKeep != null && expansion.parent.space == context.space &&
                        source.front.func_176740_k() != EnumFacing.Axis.Y
                        && source.pool.func_110623_a().endsWith("/streets")
                        && !expansion.parent.bounds.func_175898_b(source.position.func_177972_a(source.front))) {
                    elements.add(Element.external(toroQuestKeep));
                }
                // Fallback candidates come last, so they are tried only after every primary
                // candidate failed or was skipped.
                elements.addAll(context.pool(choices.fallback).shuffled(random));
                boolean accepted = false;
                // Candidates are tried in list order and the first that fits wins; if none fits,
                // the connector simply stays unfilled.
                for (Element element : elements) {
                    if (element.external != null) {
                        if (element.external == toroQuestKeep) {
                            // The keep entrance is the block in front of the connector, moved to
                            // the cached terrain height of that column.
                            BlockPos entrance = source.position.func_177972_a(source.front);
                            entrance = new BlockPos(entrance.func_177958_n(), context.height(entrance),
                                    entrance.func_177952_p());
                            StructureComponent keep = extensions.buildToroQuestKeep(
                                    entrance, source.front, expansion.depth + 1, random);
                            // The keep is checked only horizontally against the top-level occupied
                            // boxes; a null or rejected keep moves on to the next candidate.
                            if (keep != null && context.fitsToroQuestKeep(keep.func_74874_b())) {
                                context.externalPieces.add(keep);
                                context.space.occupied.add(keep.func_74874_b());
                                toroQuestKeep = null;
                                accepted = true;
                                break;
                            }
                            continue;
                        }
                        // Other external buildings get the child space's enclosing box and a copy
                        // of its occupied list; only the bounds of the returned components are
                        // then recorded in the real space.
                        CollisionSpace space = expansion.parent.childSpace(source);
                        List<StructureBoundingBox> occupied = new ArrayList<StructureBoundingBox>(space.occupied);
                        List<StructureComponent> additions = extensions.build(
                                element.external, source.position.func_177972_a(source.front), source.front,
                                expansion.depth + 1, occupied, space.enclosing, random);
                        // An empty result means the building did not fit, and the next candidate
                        // is tried.
                        if (additions.isEmpty()) {
                            continue;
                        }
                        context.externalPieces.addAll(additions);
                        for (StructureComponent addition : additions) {
                            space.occupied.add(addition.func_74874_b());
                        }
                        accepted = true;
                        break;
                    }
                    // Reaching an empty element ends the candidate loop with accepted still false,
                    // so later candidates, including fallbacks after it, are not tried.
                    if (element.isEmpty()) {
                        break;
                    }
                    Template template = context.template(element);
                    // All four rotations are tried in shuffled order, and within each the
                    // candidate's connectors in priority order; the first compatible pairing that
                    // fits is kept.
                    List<Rotation> rotations = new ArrayList<Rotation>();
                    Collections.addAll(rotations, Rotation.values());
                    Collections.shuffle(rotations, random);
                    for (Rotation candidateRotation : rotations) {
                        // Connectors are read at the zero origin, so candidate.position is the
                        // connector's rotated offset inside the candidate template.
                        for (Connector candidate : connectors(
                                template, candidateRotation, BlockPos.field_177992_a, random)) {
                            if (!source.canAttach(candidate)) {
                                continue;
                            }
                            // Every compatible pairing counts toward MAX_ATTEMPTS, whether or not
                            // it later fits.
                            if (++context.attempts > MAX_ATTEMPTS) {
                                throw new IllegalArgumentException("Jigsaw planning limit exceeded");
                            }
                            // The child origin puts the candidate connector on the block in front
                            // of the source. Example: source (50,64,50) facing east gives
                            // (51,64,50); a candidate connector at local (0,1,3) yields origin
                            // (51,63,47).
                            BlockPos origin = source.position.func_177972_a(source.front)
                                    .func_177973_b(candidate.position);
                            // If either side is terrain matching, the height instead comes from
                            // the terrain at the source column minus the candidate connector's
                            // local height, ignoring the source connector's own y.
                            if (expansion.parent.element.terrainMatching || element.terrainMatching) {
                                origin = new BlockPos(origin.func_177958_n(),
                                        context.height(source.position) - candidate.position.func_177956_o(),
                                        origin.func_177952_p());
                            }
                            Piece placed = new Piece(element, template, candidateRotation, origin);
                            // Expansion may raise the piece's top before the collision test,
                            // reserving room for children that later attach inside it.
                            if (expandPieces) {
                                context.expand(placed);
                            }
                            // Children whose attach point lies inside the parent go into the
                            // parent's private inner space bounded by the parent; others share the
                            // parent's own space.
                            CollisionSpace space = expansion.parent.childSpace(source);
                            if (!context.fits(placed, space)) {
                                continue;
                            }
                            placed.space = space;
                            // The box is recorded before the piece-count check, but the check
                            // throws and ends planning anyway, so nothing sees the extra box.
                            space.occupied.add(placed.bounds);
                            if (context.pieces.size() >= MAX_PIECES) {
                                throw new IllegalArgumentException("Jigsaw piece limit exceeded");
                            }
                            context.pieces.add(placed);
                            // sourceLocalY is the source connector's height above the parent's
                            // bottom; deltaY is the vertical step between the connectors, plus one
                            // for an upward-facing source or minus one for a downward one.
                            // Example: source 3 above the bottom, candidate connector at local 1,
                            // horizontal source: deltaY = 2.
                            int sourceLocalY = source.position.func_177956_o() - expansion.parent.bounds.field_78895_b;
                            int targetLocalY = candidate.position.func_177956_o();
                            int deltaY = sourceLocalY - targetLocalY + source.front.func_96559_d();
                            // groundDelta is the piece's ground offset later handed to the terrain
                            // builder: terrain-matching children reset it to 1, rigid ones take
                            // the parent's value minus deltaY. Example: parent 1 and deltaY 2 give
                            // -1.
                            placed.groundDelta = element.terrainMatching ? 1 :
                                    expansion.parent.groundDelta - deltaY;
                            // The junction height follows the rigid side: the source connector's y
                            // for a rigid parent, the child's connector y for a terrain-matching
                            // parent with a rigid child, otherwise the terrain height at the
                            // source column plus half of deltaY.
                            int junctionY = !expansion.parent.element.terrainMatching ?
                                    source.position.func_177956_o() : !element.terrainMatching ?
                                    placed.bounds.field_78895_b + targetLocalY
                                    : context.height(source.position) + deltaY / 2;
                            BlockPos nextPosition = source.position.func_177972_a(source.front);
                            // Each side records a junction at the other side's connector column,
                            // its y shifted down by its own local connector height and up by its
                            // groundDelta; SavedPiece.addTerrain hands these points to the terrain
                            // builder.
                            expansion.parent.junctions.add(new BlockPos(nextPosition.func_177958_n(),
                                    junctionY - sourceLocalY + expansion.parent.groundDelta,
                                    nextPosition.func_177952_p()));
                            placed.junctions.add(new BlockPos(source.position.func_177958_n(),
                                    junctionY - targetLocalY + placed.groundDelta,
                                    source.position.func_177952_p()));
                            // Children at depth levels are still queued so their connectors can
                            // take fallback pieces; nothing deeper is ever queued.
                            if (expansion.depth + 1 <= levels) {
                                queue.add(new Expansion(placed, expansion.depth + 1,
                                        source.placementPriority, sequence++));
                            }
                            accepted = true;
                            break;
                        }
                        if (accepted) {
                            break;
                        }
                    }
                    if (accepted) {
                        break;
                    }
                }
            }
        }
        return new Plan(context.pieces, context.externalPieces);
    }

    /**
     * Adds external village building types as single-weight Element entries so the list, native
     * entries included, stays within MAX_EXTERNAL_POOL_WEIGHT. Too many types keeps a random
     * subset of one copy each; a total weight that fits adds each type as many times as its
     * weight; otherwise copies are rescaled to the remaining capacity.
     */
    private static void appendExternalCandidates(
            List<Element> elements, List<StructureVillagePieces.PieceWeight> weights, ResourceLocation pool,
            Random random) {
        if (weights.isEmpty()) {
            return;
        }
        // Capacity is what remains after the native entries. Example: 8000 native entries leave
        // 192 slots.
        int capacity = MAX_EXTERNAL_POOL_WEIGHT - elements.size();
        if (capacity <= 0) {
            warnExternalPool(pool + ":capacity", "Skipping external village buildings for pool {} because its native candidate weight already uses {} of the {}-entry safety budget",
                    pool, elements.size(), MAX_EXTERNAL_POOL_WEIGHT);
            return;
        }
        // With more types than slots, each kept type gets exactly one entry, and which types are
        // kept depends on random.
        if (weights.size() > capacity) {
            List<StructureVillagePieces.PieceWeight> selected =
                    new ArrayList<StructureVillagePieces.PieceWeight>(weights);
            Collections.shuffle(selected, random);
            warnExternalPool(pool + ":types",
                    "External village pool {} exposes {} building types but only {} candidate slots remain; "
                            + "selecting a bounded subset without aborting world generation",
                    pool, weights.size(), capacity);
            for (int index = 0; index < capacity; index++) {
                elements.add(Element.external(selected.get(index)));
            }
            return;
        }
        long totalWeight = 0;
        for (StructureVillagePieces.PieceWeight weight : weights) {
            totalWeight += weight.field_75088_b;
        }
        if (totalWeight <= capacity) {
            for (StructureVillagePieces.PieceWeight weight : weights) {
                for (int index = 0; index < weight.field_75088_b; index++) {
                    elements.add(Element.external(weight));
                }
            }
            return;
        }

        warnExternalPool(pool + ":weight", "External village pool {} has total building weight {} but only {} candidate slots remain; "
                        + "normalizing external weights", pool, totalWeight, capacity);
        // Rescaling is largest-remainder apportionment: every type keeps one copy, the extra slots
        // are shared in proportion to weight, and leftovers go to the largest remainders, ties
        // broken by name. Example: capacity 6, weights 5, 3, 2: extra 3, shares 15, 9, 6 over 10
        // give copies 2, 1, 1 with remainders 5, 9, 6; the two leftover slots give 2, 2, 2.
        List<ExternalCandidate> candidates = new ArrayList<ExternalCandidate>(weights.size());
        int extraCapacity = capacity - weights.size();
        int assignedExtra = 0;
        for (StructureVillagePieces.PieceWeight weight : weights) {
            long share = (long) weight.field_75088_b * extraCapacity;
            int copies = 1 + (int) (share / totalWeight);
            assignedExtra += copies - 1;
            candidates.add(new ExternalCandidate(weight, copies, share % totalWeight));
        }
        // remaining is the sum of the fractional parts, so it is always below the number of types
        // and the loop below stays inside the list.
        int remaining = extraCapacity - assignedExtra;
        Collections.sort(candidates, (left, right) -> {
            int result = Long.compare(right.remainder, left.remainder);
            return result == 0 ? left.weight.field_75090_a.getName().compareTo(right.weight.field_75090_a.getName()) : result;
        });
        for (int index = 0; index < remaining; index++) {
            candidates.get(index).copies++;
        }
        for (ExternalCandidate candidate : candidates) {
            for (int index = 0; index < candidate.copies; index++) {
                elements.add(Element.external(candidate.weight));
            }
        }
    }

    /**
     * Logs only the first time a key is seen; the set's add returns false for repeats.
     */
    private static void warnExternalPool(String key, String message, Object... arguments) {
        if (LOGGED_EXTERNAL_POOL_LIMITS.add(key)) {
            LOGGER.warn(message, arguments);
        }
    }

    /**
     * Turns a block state string into a state. Properties are cut off before the potted-plant
     * prefix test; potted plants become a plain flower pot, and everything else goes to
     * FFDStructureBlockStates.parse.
     */
    public static IBlockState parseFinalState(String value) {
        int opening = value.indexOf('[');
        String name = opening < 0 ? value : value.substring(0, opening);
        if (name.startsWith("minecraft:potted_")) {
            // Validates the potted plant; the plant itself is stored in the tile data.
            finalStateData(value);
            return Blocks.field_150457_bL.func_176223_P();
        }
        return FFDStructureBlockStates.parse(value);
    }

    /**
     * Builds flower pot tile data for strings with the potted prefix and returns null for anything
     * else; the plant maps to an item name plus metadata, and unknown plants throw. Example:
     * potted_birch_sapling gives sapling with metadata 2, potted_allium gives red_flower with
     * metadata 2.
     */
    private static NBTTagCompound finalStateData(String value) {
        String prefix = "minecraft:potted_";
        if (!value.startsWith(prefix)) {
            return null;
        }
        String plant = value.substring(prefix.length());
        int metadata = 0;
        String[] woods = {"oak", "spruce", "birch", "jungle", "acacia", "dark_oak"};
        String[] flowers = {"poppy", "blue_orchid", "allium", "azure_bluet", "red_tulip", "orange_tulip",
                "white_tulip", "pink_tulip", "oxeye_daisy"};
        String item;
        if (plant.endsWith("_sapling")) {
            // Removes the eight-character "_sapling" suffix; the wood's index in the list becomes
            // the metadata, and a name not in the list throws.
            metadata = Arrays.asList(woods).indexOf(plant.substring(0, plant.length() - 8));
            if (metadata < 0) {
                throw new IllegalArgumentException("Unknown potted plant " + value);
            }
            item = "sapling";
        } else if (Arrays.asList(flowers).contains(plant)) {
            metadata = Arrays.asList(flowers).indexOf(plant);
            item = "red_flower";
        } else if ("dandelion".equals(plant)) {
            item = "yellow_flower";
        } else if ("dead_bush".equals(plant)) {
            item = "deadbush";
        } else if ("fern".equals(plant)) {
            item = "tallgrass";
            metadata = 2;
        } else if ("cactus".equals(plant) || "red_mushroom".equals(plant) || "brown_mushroom".equals(plant)) {
            item = plant;
        } else {
            throw new IllegalArgumentException("Unknown potted plant " + value);
        }
        NBTTagCompound data = new NBTTagCompound();
        data.func_74778_a("id", "minecraft:flower_pot");
        data.func_74778_a("Item", "minecraft:" + item);
        data.func_74768_a("Data", metadata);
        return data;
    }

    /**
     * Snapshot of the planned template pieces and external components; the lists are copied into
     * unmodifiable lists, so later additions to the Context's lists do not show.
     */
    public static final class Plan {
        private final List<Piece> pieces;
        private final List<StructureComponent> externalPieces;

        private Plan(List<Piece> pieces, List<StructureComponent> externalPieces) {
            this.pieces = Collections.unmodifiableList(new ArrayList<Piece>(pieces));
            this.externalPieces = Collections.unmodifiableList(new ArrayList<StructureComponent>(externalPieces));
        }

        public int size() {
            return pieces.size() + externalPieces.size();
        }

        /**
         * Each piece becomes a SavedPiece with a seed drawn from random in piece order, so the
         * same random yields the same seeds; external components follow unchanged.
         */
        public List<StructureComponent> components(Random random) {
            List<StructureComponent> result = new ArrayList<StructureComponent>();
            for (Piece piece : pieces) {
                result.add(new SavedPiece(piece, random.nextLong()));
            }
            result.addAll(externalPieces);
            return result;
        }

        /**
         * Checks every piece before any block is set: a loaded feature area, build height, loaded
         * chunks with a one-block margin, and parsable connector final states. Pieces are then
         * placed in plan order, sharing one deferral map, and the parked beds and attachments are
         * placed once all pieces are down.
         */
        public void place(WorldServer world, boolean keepJigsaws) {
            for (Piece piece : pieces) {
                StructureBoundingBox bounds = piece.bounds;
                if (piece.template instanceof FeatureTemplate &&
                        !((FeatureTemplate) piece.template).isAreaLoaded(world, piece.origin)) {
                    throw new IllegalArgumentException("Jigsaw feature requires loaded neighboring chunks");
                }
                if (bounds.field_78895_b < FFDHeightHooks.minY(world) ||
                        bounds.field_78894_e >= FFDHeightHooks.maxYExclusive(world) ||
                        !world.func_175707_a(new BlockPos(bounds.field_78897_a - 1, bounds.field_78895_b,
                                bounds.field_78896_c - 1),
                        new BlockPos(bounds.field_78893_d + 1, bounds.field_78894_e, bounds.field_78892_f + 1))) {
                    throw new IllegalArgumentException(
                            "Jigsaw generation requires loaded chunks within build height");
                }
                // Parsing each final state here makes an invalid one throw during the checks
                // rather than halfway through placement; the fixed-seed Random only affects
                // connector order.
                for (Connector connector : piece.connectors(new Random(0))) {
                    parseFinalState(connector.finalState);
                }
            }
            Map<BlockPos, Template.BlockInfo> deferred = new HashMap<BlockPos, Template.BlockInfo>();
            for (Piece piece : pieces) {
                // Each piece gets a fresh seed from the world's random for its processors.
                placePiece(world, piece, null, keepJigsaws, world.field_73012_v.nextLong(), deferred);
            }
            placeBeds(world, deferred);
        }
    }

    /**
     * Variant with a private deferral map, drained at the end of the same call.
     */
    private static boolean placePiece(WorldServer world, Piece piece, StructureBoundingBox bounds, boolean keepJigsaws,
                                      long seed) {
        return placePiece(world, piece, bounds, keepJigsaws, seed, new HashMap<BlockPos, Template.BlockInfo>());
    }

    /**
     * Places one piece, clipped to bounds when given, and returns false without placing anything
     * when a feature's area is not loaded. Structure void blocks are dropped, jigsaw blocks become
     * their final state unless kept, and other blocks carry a copy of their tile data. The
     * BedPlacement carries the map where beds and attachments are parked; fluids go in afterwards,
     * then the map is drained as far as possible.
     */
    private static boolean placePiece(WorldServer world, Piece piece, StructureBoundingBox bounds, boolean keepJigsaws,
                                      long seed, Map<BlockPos, Template.BlockInfo> beds) {
        if (piece.template instanceof FeatureTemplate &&
                !((FeatureTemplate) piece.template).isAreaLoaded(world, piece.origin)) {
            return false;
        }
        PlacementSettings settings = new BedPlacement(beds).func_186220_a(piece.rotation)
                .func_186222_a(false).func_186223_a(bounds).func_189949_a(seed);
        piece.template.func_189960_a(world, piece.origin, (level, position, block) -> {
            if (block.field_186243_b.func_177230_c() == Blocks.field_189881_dj) {
                return null;
            }
            if (block.field_186243_b.func_177230_c() instanceof BlockJigsaw && !keepJigsaws) {
                NBTTagCompound data = block.field_186244_c;
                String finalState = data != null && data.func_150297_b("final_state", 8) ?
                        data.func_74779_i("final_state") : "minecraft:air";
                IBlockState resolved = parseFinalState(finalState);
                // A final state of structure void leaves the position as it is, like a void block
                // in the template.
                return resolved.func_177230_c() == Blocks.field_189881_dj ? null :
                        new Template.BlockInfo(block.field_186242_a, resolved, finalStateData(finalState));
            }
            return new Template.BlockInfo(block.field_186242_a, block.field_186243_b,
                    block.field_186244_c == null ? null : block.field_186244_c.func_74737_b());
        }, settings, 2);
        applyFluids(world, piece.template, piece.origin, settings);
        placeBeds(world, beds);
        return true;
    }

    /**
     * Parks beds and attachments in a BedPlacement's map and returns null so the template does not
     * place them now; any other block at that position evicts a previously parked entry there.
     * With plain settings the block passes through unchanged.
     */
    private static Template.BlockInfo deferBed(BlockPos position, Template.BlockInfo block,
                                               PlacementSettings settings) {
        if (!(settings instanceof BedPlacement)) {
            return block;
        }
        Map<BlockPos, Template.BlockInfo> beds = ((BedPlacement) settings).beds;
        if (block.field_186243_b.func_177230_c() instanceof BlockBed || isAttachment(block.field_186243_b)) {
            beds.put(position, new Template.BlockInfo(position, block.field_186243_b,
                    block.field_186244_c == null ? null : block.field_186244_c.func_74737_b()));
            return null;
        }
        beds.remove(position);
        return block;
    }

    private static boolean isAttachment(IBlockState state) {
        return state.func_177230_c() instanceof BlockBush || state.func_177230_c() instanceof BlockTorch ||
                state.func_177230_c() instanceof BlockCarpet;
    }

    /**
     * Torches rest on the block opposite their facing; bushes and carpets rest on the block below.
     */
    private static BlockPos attachmentSupport(BlockPos position, IBlockState state) {
        return state.func_177230_c() instanceof BlockTorch ?
                position.func_177972_a(state.func_177229_b(BlockTorch.field_176596_a).func_176734_d())
                : position.func_177977_b();
    }

    /**
     * Torches are checked against their facing side, bushes by whether they can stay, and other
     * attachments by the block's general placement test.
     */
    private static boolean canPlaceAttachment(World world, BlockPos position, IBlockState state) {
        if (state.func_177230_c() instanceof BlockTorch) {
            return state.func_177230_c().func_176198_a(world, position,
                    state.func_177229_b(BlockTorch.field_176596_a));
        }
        if (state.func_177230_c() instanceof BlockBush) {
            return ((BlockBush) state.func_177230_c()).func_180671_f(world, position, state);
        }
        return state.func_177230_c().func_176196_c(world, position);
    }

    /**
     * Before a block replaces position, removes loaded neighbours that are attachments resting on
     * it and that the replacement would not support. Nothing happens when the replacement equals
     * the current state.
     */
    private static void prepareSupport(World world, BlockPos position, IBlockState replacement) {
        if (world.func_180495_p(position).equals(replacement)) {
            return;
        }
        for (EnumFacing direction : EnumFacing.field_82609_l) {
            BlockPos adjacent = position.func_177972_a(direction);
            if (!world.func_175667_e(adjacent)) {
                continue;
            }
            IBlockState attachment = world.func_180495_p(adjacent);
            if (!isAttachment(attachment) || !attachmentSupport(adjacent, attachment).equals(position)) {
                continue;
            }
            boolean supported;
            // Plants need the replacement to sustain them from above; torches need a torch-bearing
            // top or a solid side toward them; carpets only need a non-air replacement.
            if (attachment.func_177230_c() instanceof IPlantable) {
                supported = replacement.func_177230_c().canSustainPlant(replacement, world, position,
                        EnumFacing.UP, (IPlantable) attachment.func_177230_c());
            } else if (attachment.func_177230_c() instanceof BlockTorch) {
                supported = direction == EnumFacing.UP ? replacement.func_177230_c().canPlaceTorchOnTop(
                                replacement, world, position) :
                        replacement.isSideSolid(world, position, direction);
            } else {
                supported = !replacement.func_177230_c().isAir(replacement, world, position);
            }
            if (!supported) {
                // A double plant's upper half is cleared along with the lower so no floating top
                // remains.
                if (attachment.func_177230_c() instanceof BlockDoublePlant &&
                        world.func_180495_p(adjacent.func_177984_a()).func_177230_c() == attachment.func_177230_c()) {
                    world.func_180501_a(adjacent.func_177984_a(), Blocks.field_150350_a.func_176223_P(), 2);
                }
                world.func_180501_a(adjacent, Blocks.field_150350_a.func_176223_P(), 2);
            }
        }
    }

    /**
     * A foot half looks toward its facing for the head; a head half looks the opposite way.
     */
    private static BlockPos bedPartner(Template.BlockInfo bed) {
        EnumFacing facing = bed.field_186243_b.func_177229_b(BlockBed.field_185512_D);
        return bed.field_186242_a.func_177972_a(bed.field_186243_b.func_177229_b(BlockBed.field_176472_a) ==
                BlockBed.EnumPartType.FOOT ? facing : facing.func_176734_d());
    }

    /**
     * A partner counts only if it is parked, is the same block, is the other part, and has the
     * same facing.
     */
    private static boolean hasBedPartner(Template.BlockInfo bed, Map<BlockPos, Template.BlockInfo> beds) {
        Template.BlockInfo partner = beds.get(bedPartner(bed));
        return partner != null && partner.field_186243_b.func_177230_c() == bed.field_186243_b.func_177230_c() &&
                partner.field_186243_b.func_177229_b(BlockBed.field_176472_a) !=
                        bed.field_186243_b.func_177229_b(BlockBed.field_176472_a) &&
                partner.field_186243_b.func_177229_b(BlockBed.field_185512_D) ==
                        bed.field_186243_b.func_177229_b(BlockBed.field_185512_D);
    }

    /**
     * Settings subtype that carries only the deferral map; deferBed recognises it by type, and
     * plain settings bypass deferral.
     */
    private static final class BedPlacement extends PlacementSettings {
        private final Map<BlockPos, Template.BlockInfo> beds;

        private BedPlacement(Map<BlockPos, Template.BlockInfo> beds) {
            this.beds = beds;
        }
    }

    /**
     * Drains parked entries from lowest to highest y, so lower supports are handled first.
     * Attachments wait until their own and support positions are loaded; one that cannot stay is
     * dropped only once the support's chunk is populated, otherwise kept for a later try. Bed
     * halves go in as a pair only when the partner is parked too and both positions are loaded.
     * Returns whether anything was placed or dropped.
     */
    private static boolean placeBeds(WorldServer world, Map<BlockPos, Template.BlockInfo> beds) {
        if (beds.isEmpty()) {
            return false;
        }
        boolean changed = false;
        List<Template.BlockInfo> deferred = new ArrayList<Template.BlockInfo>(beds.values());
        deferred.sort(Comparator.comparingInt(block -> block.field_186242_a.func_177956_o()));
        for (Template.BlockInfo bed : deferred) {
            if (isAttachment(bed.field_186243_b)) {
                BlockPos support = attachmentSupport(bed.field_186242_a, bed.field_186243_b);
                if (world.func_175667_e(bed.field_186242_a) && world.func_175667_e(support)) {
                    if (canPlaceAttachment(world, bed.field_186242_a, bed.field_186243_b)) {
                        world.func_180501_a(bed.field_186242_a, bed.field_186243_b, 2);
                    } else if (!world.func_175726_f(support).func_177419_t()) {
                        continue;
                    }
                    beds.remove(bed.field_186242_a);
                    changed = true;
                }
                continue;
            }
            // containsKey skips a half that was already removed earlier in this loop as another
            // bed's partner.
            if (!beds.containsKey(bed.field_186242_a) || !hasBedPartner(bed, beds) ||
                    !world.func_175667_e(bed.field_186242_a) || !world.func_175667_e(bedPartner(bed))) {
                continue;
            }
            Template.BlockInfo partner = beds.remove(bedPartner(bed));
            beds.remove(bed.field_186242_a);
            for (Template.BlockInfo half : new Template.BlockInfo[]{bed, partner}) {
                world.func_180501_a(half.field_186242_a, half.field_186243_b, 2);
                TileEntity tile = world.func_175625_s(half.field_186242_a);
                if (tile != null && half.field_186244_c != null) {
                    NBTTagCompound data = half.field_186244_c.func_74737_b();
                    // The copied tile data is given the real coordinates before it is loaded into
                    // the new tile entity.
                    data.func_74768_a("x", half.field_186242_a.func_177958_n());
                    data.func_74768_a("y", half.field_186242_a.func_177956_o());
                    data.func_74768_a("z", half.field_186242_a.func_177952_p());
                    tile.func_145839_a(data);
                    tile.func_70296_d();
                    world.func_184138_a(half.field_186242_a, half.field_186243_b, half.field_186243_b, 2);
                }
            }
            // Neighbours are notified only after both halves exist, so neither half reacts to a
            // missing partner.
            world.func_175722_b(bed.field_186242_a, bed.field_186243_b.func_177230_c(), false);
            world.func_175722_b(partner.field_186242_a, partner.field_186243_b.func_177230_c(), false);
            changed = true;
        }
        return changed;
    }

    /**
     * Chunk-generation component for one planned piece. It stores the element's JSON text instead
     * of the template and rebuilds the piece on first use after loading. Each call's box is keyed
     * by its minimum x and z: successes go to placed, failures to pending for resume, and parked
     * beds and attachments persist in beds.
     */
    public static final class SavedPiece extends StructureComponent {
        private String definition;
        private BlockPos origin;
        private Rotation rotation;
        private long seed;
        /**
         * Defaults to 1 like Piece, so saved data without GroundDelta behaves like a
         * terrain-matching start.
         */
        private int groundDelta = 1;
        private boolean rigid;
        private final List<BlockPos> junctions = new ArrayList<BlockPos>();
        private transient Piece piece;
        private final Set<Long> placed = new HashSet<Long>();
        private final List<StructureBoundingBox> pending = new ArrayList<StructureBoundingBox>();
        private final Map<BlockPos, Template.BlockInfo> beds = new HashMap<BlockPos, Template.BlockInfo>();

        public SavedPiece() {
        }

        private SavedPiece(Piece piece, long seed) {
            super(0);
            this.piece = piece;
            this.definition = piece.element.definition.toString();
            this.origin = piece.origin;
            this.rotation = piece.rotation;
            this.seed = seed;
            this.field_74887_e = piece.bounds;
            this.groundDelta = piece.groundDelta;
            this.rigid = !piece.element.terrainMatching;
            this.junctions.addAll(piece.junctions);
        }

        /**
         * Writes every field: origin and junctions as packed longs, pending boxes as int arrays,
         * and beds with their state and optional tile data.
         */
        @Override
        protected void func_143012_a(NBTTagCompound tag) {
            tag.func_74778_a("Element", definition);
            tag.func_74772_a("Origin", origin.func_177986_g());
            tag.func_74778_a("Rotation", rotation.name());
            tag.func_74772_a("Seed", seed);
            tag.func_74768_a("GroundDelta", groundDelta);
            tag.func_74757_a("Rigid", rigid);
            NBTTagList connections = new NBTTagList();
            for (BlockPos junction : junctions) {
                connections.func_74742_a(new NBTTagLong(junction.func_177986_g()));
            }
            tag.func_74782_a("Junctions", connections);
            NBTTagList completed = new NBTTagList();
            for (long key : placed) {
                completed.func_74742_a(new NBTTagLong(key));
            }
            tag.func_74782_a("Placed", completed);
            NBTTagList queue = new NBTTagList();
            for (StructureBoundingBox bounds : pending) {
                queue.func_74742_a(bounds.func_151535_h());
            }
            tag.func_74782_a("Pending", queue);
            NBTTagList deferredBeds = new NBTTagList();
            for (Template.BlockInfo bed : beds.values()) {
                NBTTagCompound entry = new NBTTagCompound();
                entry.func_74772_a("Pos", bed.field_186242_a.func_177986_g());
                entry.func_74782_a("State", NBTUtil.func_190009_a(new NBTTagCompound(), bed.field_186243_b));
                if (bed.field_186244_c != null) {
                    entry.func_74782_a("Data", bed.field_186244_c.func_74737_b());
                }
                deferredBeds.func_74742_a(entry);
            }
            tag.func_74782_a("Beds", deferredBeds);
        }

        @Override
        protected void func_143011_b(NBTTagCompound tag, TemplateManager manager) {
            definition = tag.func_74779_i("Element");
            if (definition.length() > 1048576) {
                throw new IllegalArgumentException("Oversized saved jigsaw element");
            }
            origin = BlockPos.func_177969_a(tag.func_74763_f("Origin"));
            rotation = Rotation.valueOf(tag.func_74779_i("Rotation"));
            seed = tag.func_74763_f("Seed");
            // Type 99 accepts any numeric tag, so GroundDelta stored under another number type
            // still reads.
            groundDelta = tag.func_150297_b("GroundDelta", 99) ? tag.func_74762_e("GroundDelta") : 1;
            rigid = tag.func_74767_n("Rigid");
            junctions.clear();
            NBTTagList connections = tag.func_150295_c("Junctions", 4);
            for (int index = 0; index < connections.func_74745_c(); ++index) {
                junctions.add(BlockPos.func_177969_a(((NBTTagLong) connections.func_179238_g(index)).func_150291_c()));
            }
            placed.clear();
            NBTTagList completed = tag.func_150295_c("Placed", 4);
            for (int index = 0; index < completed.func_74745_c(); ++index) {
                placed.add(((NBTTagLong) completed.func_179238_g(index)).func_150291_c());
            }
            pending.clear();
            NBTTagList queue = tag.func_150295_c("Pending", 11);
            for (int index = 0; index < queue.func_74745_c(); ++index) {
                int[] coordinates = ((NBTTagIntArray) queue.func_179238_g(index)).func_150302_c();
                if (coordinates.length != 6) {
                    throw new IllegalArgumentException("Invalid saved jigsaw bounds");
                }
                pending.add(new StructureBoundingBox(coordinates));
            }
            // The cached piece is cleared so tryPlace rebuilds it from the freshly read
            // definition.
            piece = null;
            beds.clear();
            NBTTagList deferredBeds = tag.func_150295_c("Beds", 10);
            for (int index = 0; index < deferredBeds.func_74745_c(); ++index) {
                NBTTagCompound entry = deferredBeds.func_150305_b(index);
                IBlockState state = NBTUtil.func_190008_d(entry.func_74775_l("State"));
                if (state.func_177230_c() instanceof BlockBed || isAttachment(state)) {
                    BlockPos position = BlockPos.func_177969_a(entry.func_74763_f("Pos"));
                    beds.put(position, new Template.BlockInfo(position, state,
                            entry.func_150297_b("Data", 10) ? entry.func_74775_l("Data").func_74737_b() : null));
                }
            }
        }

        @Override
        public boolean func_74875_a(World world, Random random, StructureBoundingBox bounds) {
            if (!(world instanceof WorldServer)) {
                return false;
            }
            long key = columnKey(bounds.field_78897_a, bounds.field_78896_c);
            if (placed.contains(key)) {
                return true;
            }
            if (tryPlace((WorldServer) world, bounds)) {
                placed.add(key);
            } else if (pending.stream().noneMatch(entry -> entry.field_78897_a == bounds.field_78897_a &&
                    entry.field_78896_c == bounds.field_78896_c)) {
                // Stores a fresh copy of the box made through its int array form, not the caller's
                // instance.
                pending.add(new StructureBoundingBox(bounds.func_151535_h().func_150302_c()));
            }
            return true;
        }

        /**
         * Retries each pending box, moving successes to placed, then drains the parked beds;
         * returns true if anything changed.
         */
        boolean resume(WorldServer world) {
            boolean changed = false;
            Iterator<StructureBoundingBox> iterator = pending.iterator();
            while (iterator.hasNext()) {
                StructureBoundingBox bounds = iterator.next();
                if (!tryPlace(world, bounds)) {
                    continue;
                }
                placed.add(columnKey(bounds.field_78897_a, bounds.field_78896_c));
                iterator.remove();
                changed = true;
            }
            return placeBeds(world, beds) || changed;
        }

        /**
         * Beds whose partner is not parked do not count, since placeBeds can never place them; any
         * parked attachment counts.
         */
        boolean hasPending() {
            return !pending.isEmpty() || beds.values().stream().anyMatch(bed ->
                    isAttachment(bed.field_186243_b) || hasBedPartner(bed, beds));
        }

        /**
         * Only rigid pieces contribute their box and groundDelta; junctions are passed for every
         * piece.
         */
        void addTerrain(FFDStructureBeard.Builder builder, FFDStructureBeard.Adjustment adjustment) {
            if (rigid) {
                builder.piece(field_74887_e, groundDelta, adjustment);
            }
            for (BlockPos junction : junctions) {
                builder.junction(junction);
            }
        }

        /**
         * Rebuilds the piece from the saved JSON with weight 1 and depth 0, through a fresh
         * Context whose heights are the world's live heightmap.
         */
        private boolean tryPlace(WorldServer world, StructureBoundingBox bounds) {
            if (piece == null) {
                Element element = readElement(new JsonParser().parse(definition).getAsJsonObject(), 1, 0);
                Context context = new Context(world, origin, world::func_189649_b);
                piece = new Piece(element, context.template(element), rotation, origin);
            }
            // A feature piece reports success for every column except the one holding its origin,
            // so the feature is placed from a single column.
            if (piece.template instanceof FeatureTemplate && !bounds.func_175898_b(origin)) {
                return true;
            }
            return placePiece(world, piece, bounds, false, seed, beds);
        }
    }

    /**
     * Packs x into the high 32 bits and z into the low 32; the mask stops a negative z from
     * setting the high bits. Example: x 1, z -1 gives 0x00000001FFFFFFFF.
     */
    private static long columnKey(int x, int z) {
        return ((long) x << 32) ^ (z & 0xFFFFFFFFL);
    }

    /**
     * Per-plan state: the height source and its cache, the top-level collision space, caches of
     * pools, templates and pool heights, and the growing piece list and attempt counter.
     */
    private static final class Context {
        private final WorldServer world;
        private BlockPos center;
        private final IntBinaryOperator heights;
        /**
         * Height source handed to terrain-matching templates: FFDStructureTerrain's projected
         * heights when available, otherwise the world heightmap.
         */
        private final IntBinaryOperator projectedTerrain;
        private final Map<Long, Integer> heightCache = new HashMap<Long, Integer>();
        private final CollisionSpace space;
        private final Map<ResourceLocation, Pool> pools = new HashMap<ResourceLocation, Pool>();
        private final Map<ResourceLocation, Template> templates = new HashMap<ResourceLocation, Template>();
        private final Map<String, Template> preparedTemplates = new HashMap<String, Template>();
        private final Map<ResourceLocation, Integer> poolHeights = new HashMap<ResourceLocation, Integer>();
        private final List<Piece> pieces = new ArrayList<Piece>();
        private final List<StructureComponent> externalPieces = new ArrayList<StructureComponent>();
        private int maxDistance = MAX_DISTANCE;
        private int attempts;

        private Context(WorldServer world, BlockPos center, IntBinaryOperator heights) {
            this.world = world;
            this.center = center;
            this.heights = heights;
            IntBinaryOperator terrain = FFDStructureTerrain.projectedHeights(world);
            this.projectedTerrain = terrain == null ? world::func_189649_b : terrain;
            this.space = new CollisionSpace(null);
        }

        /**
         * Caches the heights callback per column, so each x and z is queried once per plan.
         */
        private int height(BlockPos position) {
            return heightCache.computeIfAbsent(columnKey(position.func_177958_n(), position.func_177952_p()),
                    ignored -> heights.applyAsInt(position.func_177958_n(), position.func_177952_p()));
        }

        /**
         * For pieces at most 16 tall, raises the top so children attached inside can fit, using
         * the tallest template of the pool and fallback of every connector whose attach point lies
         * inside. Example: a piece at y 64..68 with a 9-tall inner pool ends at 64 + max(10, 4) =
         * 74; the second term keeps the original top when it is higher.
         */
        private void expand(Piece piece) {
            if (piece.bounds.func_78882_c() > 16) {
                return;
            }
            int expansion = 0;
            for (Connector connector : piece.connectors(new Random(0))) {
                if (!piece.bounds.func_175898_b(connector.position.func_177972_a(connector.front))) {
                    continue;
                }
                expansion = Math.max(expansion, poolHeight(connector.pool));
                expansion = Math.max(expansion, poolHeight(pool(connector.pool).fallback));
            }
            if (expansion > 0) {
                piece.bounds.field_78894_e = piece.bounds.field_78895_b + Math.max(
                        expansion + 1, piece.bounds.func_78882_c() - 1);
            }
        }

        /**
         * Tallest template height among the pool's non-empty elements, cached per pool id; 0 for a
         * pool of empty elements.
         */
        private int poolHeight(ResourceLocation id) {
            return poolHeights.computeIfAbsent(id, key -> {
                int height = 0;
                for (Element element : pool(key).elements) {
                    if (!element.isEmpty()) {
                        height = Math.max(height, template(element).func_186259_a().func_177956_o());
                    }
                }
                return height;
            });
        }

        /**
         * The empty id gets a fresh element-less pool without disk access; other ids are read once
         * per Context.
         */
        private Pool pool(ResourceLocation id) {
            if (EMPTY.equals(id)) {
                return new Pool(EMPTY, Collections.emptyList());
            }
            return pools.computeIfAbsent(id, key -> readPool(world, key));
        }

        /**
         * Loads a template once per Context and rejects any with a dimension outside 1..128.
         */
        private Template template(ResourceLocation id) {
            return templates.computeIfAbsent(id, key -> {
                Template template = readTemplate(world, key);
                BlockPos size = template.func_186259_a();
                if (size.func_177958_n() <= 0 || size.func_177956_o() <= 0 || size.func_177952_p() <= 0 ||
                        size.func_177958_n() > 128 || size.func_177956_o() > 128 || size.func_177952_p() > 128) {
                    throw new IllegalArgumentException("Missing or oversized jigsaw template " + key);
                }
                return template;
            });
        }

        /**
         * Features get a fresh FeatureTemplate each call; list elements become a LayeredTemplate
         * of their non-empty children and throw if none remain; single elements become a
         * ProcessedTemplate cached by location, air flag, processor JSON and projection.
         */
        private Template template(Element element) {
            if (element.feature != null) {
                return new FeatureTemplate(element.feature);
            }
            if (!element.children.isEmpty()) {
                List<Template> layers = new ArrayList<Template>();
                for (Element child : element.children) {
                    if (!child.isEmpty()) {
                        layers.add(template(child));
                    }
                }
                if (layers.isEmpty()) {
                    throw new IllegalArgumentException("Empty structure template group");
                }
                return new LayeredTemplate(layers);
            }
            String key = element.location + "/" + element.ignoreAir + "/" + element.processors +
                    "/" + element.terrainMatching;
            return preparedTemplates.computeIfAbsent(key, ignored -> new ProcessedTemplate(
                    template(element.location), FFDStructureProcessors.read(world, element.processors),
                    element.ignoreAir, element.terrainMatching, projectedTerrain));
        }

        /**
         * The horizontal extent must stay within maxDistance of center; the vertical extent within
         * maxDistance of center's y and inside build height. Example: center x 0 and radius 128
         * allow minX -128 through maxX 128.
         */
        private boolean withinVillageBounds(StructureBoundingBox bounds) {
            return bounds.field_78897_a >= center.func_177958_n() - maxDistance &&
                    bounds.field_78893_d <= center.func_177958_n() + maxDistance &&
                    bounds.field_78896_c >= center.func_177952_p() - maxDistance &&
                    bounds.field_78892_f <= center.func_177952_p() + maxDistance &&
                    bounds.field_78895_b >= Math.max(FFDHeightHooks.minY(world), center.func_177956_o() - maxDistance) &&
                    bounds.field_78894_e < Math.min(FFDHeightHooks.maxYExclusive(world),
                            center.func_177956_o() + maxDistance + 1);
        }

        /**
         * Uses the top-level space and a horizontal-only overlap test, so a keep may not sit above
         * or below any occupied box.
         */
        private boolean fitsToroQuestKeep(StructureBoundingBox bounds) {
            if (!withinVillageBounds(bounds)) {
                return false;
            }
            for (StructureBoundingBox other : space.occupied) {
                if (bounds.func_78885_a(other.field_78897_a, other.field_78896_c, other.field_78893_d,
                        other.field_78892_f)) {
                    return false;
                }
            }
            return true;
        }

        private boolean fits(Piece piece, CollisionSpace space) {
            StructureBoundingBox bounds = piece.bounds;
            if (!withinVillageBounds(bounds)) {
                return false;
            }
            // The candidate is inset so that a piece merely touching an occupied box still fits.
            AxisAlignedBB candidate = new AxisAlignedBB(
                    bounds.field_78897_a + 0.25, bounds.field_78895_b + 0.25, bounds.field_78896_c + 0.25,
                    bounds.field_78893_d + 0.75, bounds.field_78894_e + 0.75, bounds.field_78892_f + 0.75);
            // Pieces in an inner space must lie wholly within the parent's box.
            if (space.enclosing != null && (bounds.field_78897_a < space.enclosing.field_78897_a ||
                    bounds.field_78893_d > space.enclosing.field_78893_d ||
                    bounds.field_78895_b < space.enclosing.field_78895_b ||
                    bounds.field_78894_e > space.enclosing.field_78894_e ||
                    bounds.field_78896_c < space.enclosing.field_78896_c ||
                    bounds.field_78892_f > space.enclosing.field_78892_f)) {
                return false;
            }
            for (StructureBoundingBox other : space.occupied) {
                // Occupied boxes are widened to full block extents before the overlap test.
                // Example: a piece starting at x 11 is inset to 11.25, while a box ending at x 10
                // reaches 11.0, so they only touch and the piece fits.
                if (candidate.func_72326_a(new AxisAlignedBB(other.field_78897_a, other.field_78895_b,
                        other.field_78896_c, other.field_78893_d + 1.0, other.field_78894_e + 1.0,
                        other.field_78892_f + 1.0))) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * World-save override for a pool: data/ffd_template_pools/<namespace>/<path>.json under the
     * world directory.
     */
    private static File poolFile(WorldServer world, ResourceLocation id) {
        File root = new File(world.func_72860_G().func_75765_b(), "data/ffd_template_pools");
        return new File(root, id.func_110624_b() + "/" + safePath(id) + ".json");
    }

    private static String poolResource(ResourceLocation id) {
        return "/assets/" + id.func_110624_b() + "/template_pools/" + safePath(id) + ".json";
    }

    /**
     * A pool exists if either the world override file or the bundled resource does.
     */
    static boolean hasPool(WorldServer world, ResourceLocation id) {
        return poolFile(world, id).isFile() ||
                FFDJigsawPlacement.class.getResource(poolResource(id)) != null;
    }

    /**
     * Prefers the world file over the bundled resource. At most 1024 entries, each weighing 1..150
     * with a running total of at most 8192; any failure, including IO and JSON errors, is rethrown
     * as IllegalArgumentException naming the pool. A missing fallback means the empty pool.
     */
    private static Pool readPool(WorldServer world, ResourceLocation id) {
        File file = poolFile(world, id);
        try (InputStream input = file.isFile() ? new FileInputStream(file) :
                FFDJigsawPlacement.class.getResourceAsStream(poolResource(id))) {
            if (input == null) {
                throw new IllegalArgumentException("Unknown template pool " + id);
            }
            JsonObject json = FFDStructureResources.readJson(input, "Oversized template pool " + id);
            ResourceLocation fallback = json.has("fallback") ?
                    new ResourceLocation(json.get("fallback").getAsString()) : EMPTY;
            JsonArray entries = json.getAsJsonArray("elements");
            if (entries == null || entries.size() > 1024) {
                throw new IllegalArgumentException("Invalid pool elements " + id);
            }
            List<Element> elements = new ArrayList<Element>();
            int totalWeight = 0;
            for (JsonElement entry : entries) {
                JsonObject weighted = entry.getAsJsonObject();
                int weight = weighted.get("weight").getAsInt();
                if (weight < 1 || weight > 150 || (totalWeight += weight) > 8192) {
                    throw new IllegalArgumentException("Invalid pool weight " + id);
                }
                elements.add(readElement(weighted.getAsJsonObject("element"), weight, 0));
            }
            return new Pool(fallback, elements);
        } catch (IOException | RuntimeException exception) {
            throw new IllegalArgumentException("Cannot load template pool " + id + ": " +
                    exception.getMessage(), exception);
        }
    }

    /**
     * Converts one pool element JSON object into an Element. List elements recurse to depth 8 with
     * 1..64 children, each child a reparsed copy carrying the parent's projection; legacy single
     * elements set ignoreAir; feature ids must pass FFDJigsawFeatures.requireSupported; empty
     * elements leave location, feature and children unset. The JSON is kept as definition so
     * SavedPiece can rebuild the element.
     */
    private static Element readElement(JsonObject definition, int weight, int depth) {
        if (depth > 8) {
            throw new IllegalArgumentException("Nested structure template group limit exceeded");
        }
        String type = definition.get("element_type").getAsString();
        String projection = definition.has("projection") ? definition.get("projection").getAsString() : "rigid";
        if (!"rigid".equals(projection) && !"terrain_matching".equals(projection)) {
            throw new IllegalArgumentException("Unsupported pool projection " + projection);
        }
        List<Element> children = new ArrayList<Element>();
        ResourceLocation location = null;
        ResourceLocation feature = null;
        if ("minecraft:list_pool_element".equals(type)) {
            JsonArray elements = definition.getAsJsonArray("elements");
            if (elements == null || elements.size() == 0 || elements.size() > 64) {
                throw new IllegalArgumentException("Invalid template group");
            }
            for (JsonElement element : elements) {
                JsonObject child = new JsonParser().parse(element.toString()).getAsJsonObject();
                child.addProperty("projection", projection);
                children.add(readElement(child, 1, depth + 1));
            }
        } else if ("minecraft:single_pool_element".equals(type) ||
                "minecraft:legacy_single_pool_element".equals(type)) {
            location = new ResourceLocation(definition.get("location").getAsString());
        } else if ("minecraft:feature_pool_element".equals(type)) {
            feature = new ResourceLocation(definition.get("feature").getAsString());
            FFDJigsawFeatures.requireSupported(feature);
        } else if (!"minecraft:empty_pool_element".equals(type)) {
            throw new IllegalArgumentException("Unsupported pool element " + type);
        }
        return new Element(location, weight, definition.get("processors"),
                "minecraft:legacy_single_pool_element".equals(type), children,
                "terrain_matching".equals(projection), feature, definition);
    }

    /**
     * Unwraps processed and layered templates to the first underlying template, so a layered
     * template's connectors and blocks come from its first layer only.
     */
    private static Template primary(Template template) {
        if (template instanceof ProcessedTemplate) {
            return primary(((ProcessedTemplate) template).source);
        }
        if (template instanceof LayeredTemplate) {
            return primary(((LayeredTemplate) template).layers.get(0));
        }
        return template;
    }

    /**
     * Returns the template's own block list, not a copy; changing it changes the template.
     */
    static List<Template.BlockInfo> blocks(Template template) {
        try {
            return (List<Template.BlockInfo>) TEMPLATE_BLOCKS.get(primary(template));
        } catch (IllegalAccessException exception) {
            throw new IllegalStateException("Cannot inspect structure template blocks", exception);
        }
    }

    /**
     * Undoes a rotation: the two quarter turns swap, and none and 180 are their own inverses.
     */
    private static Rotation inverse(Rotation rotation) {
        return rotation == Rotation.CLOCKWISE_90 ? Rotation.COUNTERCLOCKWISE_90 :
                rotation == Rotation.COUNTERCLOCKWISE_90 ? Rotation.CLOCKWISE_90 : rotation;
    }

    /**
     * Sets fluids recorded in a loaded template's ffd_contained_fluids list after its blocks,
     * through WaterloggedBlockApi. Each position is transformed like the blocks, skipped if
     * horizontally outside the clipping box, lifted onto the projected surface for
     * terrain-matching templates, then checked against the full box. Layered templates apply each
     * layer in turn.
     */
    private static void applyFluids(World world, Template template, BlockPos origin, PlacementSettings settings) {
        if (template instanceof LayeredTemplate) {
            for (Template layer : ((LayeredTemplate) template).layers) {
                applyFluids(world, layer, origin, settings);
            }
            return;
        }
        Template source = primary(template);
        if (!(source instanceof LoadedTemplate)) {
            return;
        }
        NBTTagList fluids = ((LoadedTemplate) source).fluids;
        for (int index = 0; index < fluids.func_74745_c(); index++) {
            NBTTagCompound fluid = fluids.func_150305_b(index);
            NBTTagList coordinates = fluid.func_150295_c("pos", 3);
            BlockPos position = origin.func_177971_a(Template.func_186266_a(settings,
                    new BlockPos(coordinates.func_186858_c(0), coordinates.func_186858_c(1),
                            coordinates.func_186858_c(2))));
            StructureBoundingBox bounds = settings.func_186213_g();
            if (bounds != null && (position.func_177958_n() < bounds.field_78897_a
                    || position.func_177958_n() > bounds.field_78893_d
                    || position.func_177952_p() < bounds.field_78896_c
                    || position.func_177952_p() > bounds.field_78892_f)) {
                continue;
            }
            // Reuses heights recorded by the preceding placeProjected call for this piece, so this
            // must run after its blocks; a column without a recorded height throws.
            if (template instanceof ProcessedTemplate && ((ProcessedTemplate) template).terrainMatching) {
                Integer surface = ((ProcessedTemplate) template).projectedHeights.get(
                        columnKey(position.func_177958_n(), position.func_177952_p()));
                if (surface == null) {
                    throw new IllegalArgumentException("Missing projected fluid column");
                }
                position = new BlockPos(position.func_177958_n(), surface - 1 + coordinates.func_186858_c(1),
                        position.func_177952_p());
            }
            if (bounds == null || bounds.func_175898_b(position)) {
                // The fluid id's path alone is looked up in the Forge registry; an unknown fluid
                // is skipped.
                Fluid contained = FluidRegistry.getFluid(new ResourceLocation(
                        fluid.func_74779_i("fluid")).func_110623_a());
                if (contained != null) {
                    WaterloggedBlockApi.setContainedFluid(
                            world, position, world.func_180495_p(position), contained, 2);
                }
            }
        }
    }

    /**
     * Wraps a loaded template with a processor chain, optional air skipping and terrain matching.
     * Each block runs the caller's processor, orientation, then the step processors; beds and
     * attachments are parked and unsupported neighbouring attachments cleared before the block
     * goes down. Entities are placed separately through FFDJigsawEntities.
     */
    private static final class ProcessedTemplate extends Template {
        private final Template source;
        private final List<FFDStructureProcessors.Processor> processors;
        private final boolean capped;
        private final boolean ignoreAir;
        private final boolean terrainMatching;
        private final IntBinaryOperator terrain;
        /**
         * Column heights filled by placeProjected and read by applyFluids for the same placement.
         */
        private final Map<Long, Integer> projectedHeights = new HashMap<Long, Integer>();

        private ProcessedTemplate(Template source, List<FFDStructureProcessors.Processor> processors,
                                  boolean ignoreAir, boolean terrainMatching, IntBinaryOperator terrain) {
            this.source = source;
            this.processors = processors;
            this.capped = FFDStructureProcessors.hasCapped(processors);
            this.ignoreAir = ignoreAir;
            this.terrainMatching = terrainMatching;
            this.terrain = terrain;
        }

        @Override
        public BlockPos func_186259_a() {
            return source.func_186259_a();
        }

        @Override
        public void func_189960_a(World world, BlockPos origin, ITemplateProcessor processor,
                                  PlacementSettings settings, int flags) {
            ITemplateProcessor prepared = prepareProcessor(world, origin, processor, settings);
            if (terrainMatching) {
                placeProjected(world, origin, prepared, settings, flags);
                return;
            }
            StructureBoundingBox bounds = settings.func_186213_g();
            // States were oriented in prepareProcessor so the step processors see the final
            // facing; they are turned back here because the template orients them again while
            // placing.
            source.func_189960_a(world, origin, (level, position, block) -> {
                if (bounds != null && !bounds.func_175898_b(position)) {
                    return null;
                }
                Template.BlockInfo result = prepared.func_189943_a(level, position, block);
                if (result != null && ignoreAir && result.field_186243_b.func_177230_c() == Blocks.field_150350_a) {
                    return null;
                }
                // Parked blocks are skipped now; any other block first clears neighbouring
                // attachments it would no longer support.
                if (result != null && result.field_186243_b.func_177230_c() != Blocks.field_189881_dj) {
                    result = deferBed(position, result, settings);
                    if (result != null) {
                        prepareSupport(level, position, result.field_186243_b);
                    }
                }
                return result == null || result.field_186243_b.func_177230_c() == Blocks.field_189881_dj ? null :
                        new Template.BlockInfo(result.field_186242_a, result.field_186243_b.func_185907_a(
                                inverse(settings.func_186215_c())).func_185902_a(settings.func_186212_b()),
                                result.field_186244_c);
            }, settings.func_186217_a().func_186222_a(true), flags);
            // Entities are placed here because the block pass ran on a settings copy that ignores
            // entities.
            FFDJigsawEntities.place(world, source, origin, settings);
        }

        /**
         * Without capped processors, each block is processed lazily as it is placed. With them,
         * the whole template is processed up front at world positions, finalizeBlocks may adjust
         * the full list, and the returned processor looks up each block's result by its template
         * position, null for removed blocks.
         */
        private ITemplateProcessor prepareProcessor(World world, BlockPos origin,
                                                    ITemplateProcessor processor, PlacementSettings settings) {
            ITemplateProcessor regular = (level, position, block) -> {
                Template.BlockInfo result = processor == null ? block :
                        processor.func_189943_a(level, position, block);
                if (result == null) {
                    return null;
                }
                result = new Template.BlockInfo(result.field_186242_a, result.field_186243_b.func_185902_a(
                                settings.func_186212_b()).func_185907_a(settings.func_186215_c()),
                        result.field_186244_c);
                for (FFDStructureProcessors.Processor step : processors) {
                    result = step.apply(level, position, result);
                    if (result == null) {
                        break;
                    }
                }
                return result;
            };
            if (!capped) {
                return regular;
            }
            List<Template.BlockInfo> original = blocks(source);
            List<Template.BlockInfo> processed = new ArrayList<Template.BlockInfo>(original.size());
            for (Template.BlockInfo block : original) {
                BlockPos target = origin.func_177971_a(Template.func_186266_a(settings, block.field_186242_a));
                processed.add(regular.func_189943_a(world, target, block));
            }
            FFDStructureProcessors.finalizeBlocks(processors, world, origin, settings, processed);
            Map<BlockPos, Template.BlockInfo> selected = new HashMap<BlockPos, Template.BlockInfo>();
            for (int index = 0; index < original.size(); index++) {
                Template.BlockInfo block = processed.get(index);
                if (block != null) {
                    selected.put(original.get(index).field_186242_a, block);
                }
            }
            return (level, position, block) -> selected.get(block.field_186242_a);
        }

        /**
         * Builds a throwaway template from the source's NBT, swaps its block list for blocks moved
         * to projected heights, and places it without a processor. Each block's world y is the
         * column surface minus one plus its local y. Example: surface 70, local y 2, origin y 64:
         * world y 71, stored local y 7.
         */
        private void placeProjected(World world, BlockPos origin, ITemplateProcessor processor,
                                    PlacementSettings settings, int flags) {
            // Cleared per placement so heights from an earlier placement do not leak into this
            // one's fluids.
            projectedHeights.clear();
            List<Template.BlockInfo> selected = new ArrayList<Template.BlockInfo>();
            StructureBoundingBox bounds = settings.func_186213_g();
            for (Template.BlockInfo block : blocks(source)) {
                BlockPos target = origin.func_177971_a(Template.func_186266_a(settings, block.field_186242_a));
                if (bounds != null && (target.func_177958_n() < bounds.field_78897_a
                        || target.func_177958_n() > bounds.field_78893_d
                        || target.func_177952_p() < bounds.field_78896_c
                        || target.func_177952_p() > bounds.field_78892_f)) {
                    continue;
                }
                int height = projectedHeights.computeIfAbsent(
                        columnKey(target.func_177958_n(), target.func_177952_p()),
                        ignored -> terrain.applyAsInt(target.func_177958_n(), target.func_177952_p()));
                Template.BlockInfo result = processor.func_189943_a(world, target, block);
                if (result == null || result.field_186243_b.func_177230_c() == Blocks.field_189881_dj ||
                        (ignoreAir && result.field_186243_b.func_177230_c() == Blocks.field_150350_a)) {
                    continue;
                }
                int projectedY = height - 1 + block.field_186242_a.func_177956_o();
                // Blocks projected outside build height are dropped one by one rather than failing
                // the piece.
                if (projectedY < FFDHeightHooks.minY(world) ||
                        projectedY >= FFDHeightHooks.maxYExclusive(world)) {
                    continue;
                }
                BlockPos projectedPosition = new BlockPos(target.func_177958_n(), projectedY, target.func_177952_p());
                if (bounds != null && !bounds.func_175898_b(projectedPosition)) {
                    continue;
                }
                result = deferBed(projectedPosition, result, settings);
                if (result == null) {
                    continue;
                }
                prepareSupport(world, projectedPosition, result.field_186243_b);
                selected.add(new Template.BlockInfo(new BlockPos(block.field_186242_a.func_177958_n(),
                        projectedY - origin.func_177956_o(), block.field_186242_a.func_177952_p()),
                        result.field_186243_b.func_185907_a(inverse(settings.func_186215_c()))
                                .func_185902_a(settings.func_186212_b()), result.field_186244_c));
            }
            // blocks() returns the live list, so clearing and refilling it replaces what the
            // throwaway template places.
            Template projected = new Template();
            projected.func_186256_b(source.func_189552_a(new NBTTagCompound()));
            List<Template.BlockInfo> projectedBlocks = blocks(projected);
            projectedBlocks.clear();
            projectedBlocks.addAll(selected);
            projected.func_189960_a(world, origin, (ITemplateProcessor) null,
                    settings.func_186217_a().func_186222_a(true), flags);
            FFDJigsawEntities.place(world, source, origin, settings);
        }
    }

    /**
     * Occupies a 1x1x1 footprint for a feature element; placing runs the feature at origin, seeded
     * by the settings' random for that position, only when the origin lies inside the clipping
     * box.
     */
    private static final class FeatureTemplate extends Template {
        private final ResourceLocation feature;

        private FeatureTemplate(ResourceLocation feature) {
            this.feature = feature;
        }

        private boolean isAreaLoaded(World world, BlockPos origin) {
            return FFDJigsawFeatures.isAreaLoaded(world, feature, origin);
        }

        @Override
        public BlockPos func_186259_a() {
            return new BlockPos(1, 1, 1);
        }

        @Override
        public void func_189960_a(World world, BlockPos origin, ITemplateProcessor processor,
                                  PlacementSettings settings, int flags) {
            StructureBoundingBox bounds = settings.func_186213_g();
            if (bounds == null || bounds.func_175898_b(origin)) {
                FFDJigsawFeatures.place(world, feature, origin, settings.func_189947_a(origin));
            }
        }
    }

    /**
     * Size is the per-axis maximum of its layers; placement puts every layer at the same origin in
     * order, so later layers overwrite earlier ones where they overlap.
     */
    private static final class LayeredTemplate extends Template {
        private final List<Template> layers;

        private LayeredTemplate(List<Template> layers) {
            this.layers = layers;
        }

        @Override
        public BlockPos func_186259_a() {
            int width = 0;
            int height = 0;
            int depth = 0;
            for (Template layer : layers) {
                BlockPos size = layer.func_186259_a();
                width = Math.max(width, size.func_177958_n());
                height = Math.max(height, size.func_177956_o());
                depth = Math.max(depth, size.func_177952_p());
            }
            return new BlockPos(width, height, depth);
        }

        @Override
        public void func_189960_a(World world, BlockPos origin, ITemplateProcessor processor,
                                  PlacementSettings settings, int flags) {
            for (Template layer : layers) {
                layer.func_189960_a(world, origin, processor, settings, flags);
            }
        }
    }

    private static String safePath(ResourceLocation id) {
        String path = id.func_110623_a();
        // Paths that are absolute, contain "..", contain backslashes, or use a slash, "." or ".."
        // in the namespace are refused, keeping them inside the pool and structure folders.
        if (path.startsWith("/") || path.contains("..") || path.contains("\\") ||
                id.func_110624_b().contains("/") || id.func_110624_b().contains("\\") ||
                ".".equals(id.func_110624_b()) || "..".equals(id.func_110624_b())) {
            throw new IllegalArgumentException("Invalid structure resource " + id);
        }
        return path;
    }

    /**
     * A template in the world's structures folder is reread on every call; only templates found
     * elsewhere are cached per world.
     */
    private static Template readTemplate(WorldServer world, ResourceLocation id) {
        File directory = new File(world.func_72860_G().func_75765_b(), "structures");
        if (templateFile(world, directory, id).isFile()) {
            return readTemplate(world, directory, id);
        }
        synchronized (WORLD_TEMPLATES) {
            Map<ResourceLocation, Template> templates =
                    WORLD_TEMPLATES.computeIfAbsent(world, ignored -> new HashMap<ResourceLocation, Template>());
            return templates.computeIfAbsent(id, key -> readTemplate(world, directory, key));
        }
    }

    /**
     * Reads from the manager's folder, found through reflection, and caches per manager; the null
     * world lets namespaced ids also fall back to a bare path.
     */
    static Template readTemplate(TemplateManager manager, ResourceLocation id) {
        synchronized (MATERIAL_TEMPLATES) {
            Map<ResourceLocation, Template> templates =
                    MATERIAL_TEMPLATES.computeIfAbsent(manager, ignored -> new HashMap<ResourceLocation, Template>());
            return templates.computeIfAbsent(id, key -> {
                try {
                    return readTemplate(null, new File((String) TEMPLATE_FOLDER.get(manager)), key);
                } catch (IllegalAccessException exception) {
                    throw new IllegalStateException("Cannot read structure template directory", exception);
                }
            });
        }
    }

    /**
     * Tries <namespace>/<path>.nbt first; only for a null world or the minecraft namespace does it
     * fall back to <path>.nbt directly in the folder.
     */
    private static File templateFile(WorldServer world, File directory, ResourceLocation id) {
        String path = safePath(id);
        File file = new File(directory, id.func_110624_b() + "/" + path + ".nbt");
        if (!file.isFile() && (world == null || "minecraft".equals(id.func_110624_b()))) {
            file = new File(directory, path + ".nbt");
        }
        return file;
    }

    /**
     * Reads gzipped NBT capped at 16 MiB by the size tracker, then falls back to the bundled
     * resource when no file exists. Every palette entry is reparsed through parseFinalState and
     * written back, with replaced marking entries whose block changed. Tile data is rebuilt by
     * FFDStructureBlockStates.templateTileData, and a null result removes it; fluids are kept
     * aside and the edited NBT loaded into the template.
     */
    private static Template readTemplate(WorldServer world, File directory, ResourceLocation id) {
        String path = safePath(id);
        File file = templateFile(world, directory, id);
        String resource = "/assets/" + id.func_110624_b() + "/structures/" + path + ".nbt";
        try (InputStream input = file.isFile() ? new FileInputStream(file) :
                FFDJigsawPlacement.class.getResourceAsStream(resource)) {
            if (input == null) {
                throw new IllegalArgumentException("Unknown structure template " + id);
            }
            try (DataInputStream compressed = new DataInputStream(new BufferedInputStream(
                    new GZIPInputStream(input)))) {
                NBTTagCompound data = CompressedStreamTools.func_152456_a(compressed,
                        new NBTSizeTracker(16777216L));
                NBTTagList palette = data.func_150295_c("palette", 10);
                IBlockState[] states = new IBlockState[palette.func_74745_c()];
                NBTTagCompound[] originalPalette = new NBTTagCompound[palette.func_74745_c()];
                boolean[] replaced = new boolean[palette.func_74745_c()];
                for (int index = 0; index < palette.func_74745_c(); index++) {
                    NBTTagCompound entry = palette.func_150305_b(index);
                    originalPalette[index] = entry;
                    states[index] = parseFinalState(stateString(entry));
                    replaced[index] = !FFDStructureBlockStates.paletteName(entry).equals(
                            states[index].func_177230_c().getRegistryName().toString());
                    palette.func_150304_a(index, NBTUtil.func_190009_a(new NBTTagCompound(), states[index]));
                }
                NBTTagList blocks = data.func_150295_c("blocks", 10);
                for (int index = 0; index < blocks.func_74745_c(); index++) {
                    NBTTagCompound block = blocks.func_150305_b(index);
                    int state = block.func_74762_e("state");
                    // A block naming a missing palette index is refused, since it could not be
                    // placed.
                    if (state < 0 || state >= states.length) {
                        throw new IllegalArgumentException("Invalid template palette index " + state);
                    }
                    boolean hasData = block.func_150297_b("nbt", 10);
                    // One block type gets its tile data rebuilt even without stored nbt; all
                    // others only when nbt is present.
                    if (hasData || states[state].func_177230_c() == Blocks.field_150323_B) {
                        NBTTagCompound tile = FFDStructureBlockStates.templateTileData(
                                world, states[state], originalPalette[state],
                                hasData ? block.func_74775_l("nbt") : null, replaced[state]);
                        if (tile == null) {
                            block.func_82580_o("nbt");
                        } else {
                            block.func_74782_a("nbt", tile);
                        }
                    }
                }
                LoadedTemplate template = new LoadedTemplate(
                        data.func_150295_c("ffd_contained_fluids", 10));
                template.func_186256_b(data);
                return template;
            }
        } catch (IOException | RuntimeException exception) {
            throw new IllegalArgumentException("Cannot load template " + id + ": " +
                    exception.getMessage(), exception);
        }
    }

    /**
     * Rebuilds "name[key=value,...]" from a palette entry, without brackets when there are no
     * properties. Example: minecraft:oak_stairs with facing=east gives
     * minecraft:oak_stairs[facing=east].
     */
    private static String stateString(NBTTagCompound entry) {
        StringBuilder state = new StringBuilder(FFDStructureBlockStates.paletteName(entry));
        NBTTagCompound properties = FFDStructureBlockStates.paletteProperties(entry);
        if (!properties.func_82582_d()) {
            state.append('[');
            boolean first = true;
            for (String property : properties.func_150296_c()) {
                if (!first) {
                    state.append(',');
                }
                state.append(property).append('=').append(properties.func_74779_i(property));
                first = false;
            }
            state.append(']');
        }
        return state.toString();
    }

    /**
     * Template read from NBT, holding its recorded fluids and a per-rotation connector cache
     * filled on first request; the accessor is synchronized around that cache.
     */
    private static final class LoadedTemplate extends Template {
        private final NBTTagList fluids;
        private final Map<Rotation, List<Connector>> connectors = new EnumMap<Rotation, List<Connector>>(Rotation.class);

        private LoadedTemplate(NBTTagList fluids) {
            this.fluids = fluids;
        }

        private synchronized List<Connector> connectors(Rotation rotation) {
            return connectors.computeIfAbsent(rotation, key -> readConnectors(this, key));
        }
    }

    private static final class Pool {
        private final ResourceLocation fallback;
        private final List<Element> elements;

        private Pool(ResourceLocation fallback, List<Element> elements) {
            this.fallback = fallback;
            this.elements = elements;
        }

        /**
         * Expands each element weight times into a shuffled list. Example: weights 3 and 1 give
         * four entries, three of them the first element.
         */
        private List<Element> shuffled(Random random) {
            List<Element> choices = new ArrayList<Element>();
            for (Element element : elements) {
                for (int index = 0; index < element.weight; index++) {
                    choices.add(element);
                }
            }
            Collections.shuffle(choices, random);
            return choices;
        }

        /**
         * Weighted pick that subtracts weights from the draw until it drops below zero; returns
         * null for a pool with no elements. Example: weights 3 and 1 with a draw of 3 return the
         * second.
         */
        private Element random(Random random) {
            int weight = 0;
            for (Element element : elements) {
                weight += element.weight;
            }
            if (weight == 0) {
                return null;
            }
            int selected = random.nextInt(weight);
            for (Element element : elements) {
                selected -= element.weight;
                if (selected < 0) {
                    return element;
                }
            }
            throw new IllegalStateException("Invalid jigsaw pool weight");
        }
    }

    /**
     * External building type with its copy count and its remainder in the apportionment, used only
     * to rank leftover slots.
     */
    private static final class ExternalCandidate {
        private final StructureVillagePieces.PieceWeight weight;
        private int copies;
        private final long remainder;

        private ExternalCandidate(StructureVillagePieces.PieceWeight weight, int copies, long remainder) {
            this.weight = weight;
            this.copies = copies;
            this.remainder = remainder;
        }
    }


    /**
     * One pool entry: a template location, a feature, a list of children, or an external village
     * building; with none of these it is empty. weight drives Pool's expansion, and definition
     * keeps the source JSON for SavedPiece.
     */
    private static final class Element {
        private final ResourceLocation location;
        private final int weight;
        private final JsonElement processors;
        private final boolean ignoreAir;
        private final List<Element> children;
        private final boolean terrainMatching;
        private final ResourceLocation feature;
        private final JsonObject definition;
        private StructureVillagePieces.PieceWeight external;

        private Element(ResourceLocation location, int weight, JsonElement processors, boolean ignoreAir,
                        List<Element> children, boolean terrainMatching, ResourceLocation feature,
                        JsonObject definition) {
            this.location = location;
            this.weight = weight;
            this.processors = processors;
            this.ignoreAir = ignoreAir;
            this.children = children;
            this.terrainMatching = terrainMatching;
            this.feature = feature;
            this.definition = definition;
        }

        private boolean isEmpty() {
            return location == null && feature == null && external == null && children.isEmpty();
        }

        /**
         * External entries weigh 1 and carry an empty JSON definition.
         */
        private static Element external(StructureVillagePieces.PieceWeight weight) {
            Element result = new Element(null, 1, null, false, Collections.<Element>emptyList(),
                    false, null, new JsonObject());
            result.external = weight;
            return result;
        }
    }

    /**
     * Set of boxes checked against each other; the top level has no enclosing box, while inner
     * spaces are bounded by their parent piece's box.
     */
    private static final class CollisionSpace {
        private final StructureBoundingBox enclosing;
        private final List<StructureBoundingBox> occupied = new ArrayList<StructureBoundingBox>();

        private CollisionSpace(StructureBoundingBox enclosing) {
            this.enclosing = enclosing;
        }
    }

    /**
     * Turns each jigsaw block in the template into a Connector at its rotated local position, with
     * its orientation rotated to match; missing tile data reads as empty, giving default values.
     */
    private static List<Connector> readConnectors(Template template, Rotation rotation) {
        List<Connector> result = new ArrayList<Connector>();
        PlacementSettings settings = new PlacementSettings().func_186220_a(rotation)
                .func_186214_a(Mirror.NONE);
        for (Template.BlockInfo block : blocks(template)) {
            if (!(block.field_186243_b.func_177230_c() instanceof BlockJigsaw)) {
                continue;
            }
            NBTTagCompound data = block.field_186244_c == null ? new NBTTagCompound() : block.field_186244_c;
            BlockJigsaw.Orientation orientation = block.field_186243_b.func_185907_a(rotation)
                    .func_177229_b(BlockJigsaw.ORIENTATION);
            result.add(new Connector(Template.func_186266_a(settings, block.field_186242_a), orientation, data));
        }
        return result;
    }

    /**
     * A feature template exposes one wildcard connector at origin with the DOWN_SOUTH orientation.
     * Others are shuffled, then stably sorted by descending selection priority so ties stay in
     * random order, and moved by origin unless origin is zero.
     */
    private static List<Connector> connectors(
            Template template, Rotation rotation, BlockPos origin, Random random) {
        if (template instanceof FeatureTemplate) {
            return Collections.singletonList(new Connector(origin, BlockJigsaw.Orientation.DOWN_SOUTH,
                    new NBTTagCompound(), true));
        }
        Template source = primary(template);
        List<Connector> local = source instanceof LoadedTemplate ?
                ((LoadedTemplate) source).connectors(rotation) : readConnectors(source, rotation);
        List<Connector> result = new ArrayList<Connector>(local);
        Collections.shuffle(result, random);
        result.sort(Comparator.comparingInt(
                (Connector connector) -> connector.selectionPriority).reversed());
        if (!BlockPos.field_177992_a.equals(origin)) {
            for (int index = 0; index < result.size(); index++) {
                Connector connector = result.get(index);
                result.set(index, new Connector(origin.func_177971_a(connector.position), connector));
            }
        }
        return result;
    }

    /**
     * A template placed at an origin with a rotation, plus its box, collision spaces, ground
     * offset and terrain junctions gathered during planning.
     */
    private static final class Piece {
        private final Element element;
        private final Template template;
        private final Rotation rotation;
        private final BlockPos origin;
        private final StructureBoundingBox bounds;
        private CollisionSpace space;
        private CollisionSpace inside;
        private int groundDelta = 1;
        private final List<BlockPos> junctions = new ArrayList<BlockPos>();

        private Piece(Element element, Template template, Rotation rotation, BlockPos origin) {
            this.element = element;
            this.template = template;
            this.rotation = rotation;
            this.origin = origin;
            // The box spans origin and the rotated far corner. Example: a 5x3x7 template turned
            // clockwise 90 at (0,64,0): corner (4,2,6) becomes (-6,2,4), giving x -6..0, y 64..66,
            // z 0..4.
            BlockPos corner = origin.func_177971_a(Template.func_186266_a(settings(),
                    template.func_186259_a().func_177982_a(-1, -1, -1)));
            this.bounds = new StructureBoundingBox(Math.min(origin.func_177958_n(), corner.func_177958_n()),
                    Math.min(origin.func_177956_o(), corner.func_177956_o()),
                    Math.min(origin.func_177952_p(), corner.func_177952_p()),
                    Math.max(origin.func_177958_n(), corner.func_177958_n()),
                    Math.max(origin.func_177956_o(), corner.func_177956_o()),
                    Math.max(origin.func_177952_p(), corner.func_177952_p()));
        }

        private PlacementSettings settings() {
            return new PlacementSettings().func_186220_a(rotation).func_186214_a(Mirror.NONE);
        }

        private List<Connector> connectors(Random random) {
            return FFDJigsawPlacement.connectors(template, rotation, origin, random);
        }

        /**
         * Creates the inner space on first use; children attached inside the piece share it,
         * others share the piece's own space.
         */
        private CollisionSpace childSpace(Connector connector) {
            if (!bounds.func_175898_b(connector.position.func_177972_a(connector.front))) {
                return space;
            }
            if (inside == null) {
                inside = new CollisionSpace(bounds);
            }
            return inside;
        }
    }

    private static final class Connector {
        private final BlockPos position;
        private final EnumFacing front;
        private final EnumFacing top;
        private final ResourceLocation name;
        private final ResourceLocation target;
        private final ResourceLocation pool;
        private final boolean aligned;
        private final String finalState;
        private final int selectionPriority;
        private final int placementPriority;

        private Connector(BlockPos position, BlockJigsaw.Orientation orientation, NBTTagCompound data) {
            this(position, orientation, data, false);
        }

        private Connector(BlockPos position, BlockJigsaw.Orientation orientation, NBTTagCompound data,
                          boolean wildcard) {
            this.position = position;
            this.front = orientation.front;
            this.top = orientation.top;
            this.name = wildcard ? null : identifier(data, "name");
            this.target = identifier(data, "target");
            this.pool = identifier(data, "pool");
            // An explicit "aligned" joint requires matching tops; without a joint, only horizontal
            // connectors require them.
            this.aligned = data.func_150297_b("joint", 8) ? "aligned".equals(data.func_74779_i("joint")) :
                    front.func_176740_k() != EnumFacing.Axis.Y;
            this.finalState = data.func_150297_b("final_state", 8) ? data.func_74779_i("final_state")
                    : "minecraft:air";
            // Both priorities read as 0 when absent.
            this.selectionPriority = data.func_74762_e("selection_priority");
            this.placementPriority = data.func_74762_e("placement_priority");
        }

        /**
         * Copy of a local connector moved to a world position.
         */
        private Connector(BlockPos position, Connector local) {
            this.position = position;
            this.front = local.front;
            this.top = local.top;
            this.name = local.name;
            this.target = local.target;
            this.pool = local.pool;
            this.aligned = local.aligned;
            this.finalState = local.finalState;
            this.selectionPriority = local.selectionPriority;
            this.placementPriority = local.placementPriority;
        }

        /**
         * Faces must be opposite; if this connector is aligned the tops must match; and the
         * other's name must equal this target unless the other is a wildcard with no name.
         */
        private boolean canAttach(Connector other) {
            return front == other.front.func_176734_d() &&
                    (!aligned || top == other.top) &&
                    (other.name == null || target.equals(other.name));
        }

        /**
         * A missing or empty string becomes EMPTY.
         */
        private static ResourceLocation identifier(NBTTagCompound data, String key) {
            return data.func_150297_b(key, 8) && !data.func_74779_i(key).isEmpty() ?
                    new ResourceLocation(data.func_74779_i(key)) : EMPTY;
        }
    }

    /**
     * Queued request to fill a piece's connectors, ordered by priority and then by order.
     */
    private static final class Expansion {
        private final Piece parent;
        private final int depth;
        private final int priority;
        private final long order;

        private Expansion(Piece parent, int depth, int priority, long order) {
            this.parent = parent;
            this.depth = depth;
            this.priority = priority;
            this.order = order;
        }
    }
}
