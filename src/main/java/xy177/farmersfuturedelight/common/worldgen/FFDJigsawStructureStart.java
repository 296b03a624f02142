/*
 * Builds, saves and places a jigsaw-style structure start whose pieces come from
 * FFDJigsawPlacement plans, either terrain-following (village mode) or at a fixed height. Each
 * constructor plans pieces and copies them into the vanilla component list before recomputing the
 * bounds. Placement runs inside an extended-height scope. Pieces that still report pending work
 * are handed to FFDModernStructures.defer, which can later call resume. The chunks already
 * generated and the storage name are kept in NBT, so progress survives reloads.
 */
package xy177.farmersfuturedelight.common.worldgen;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.function.IntBinaryOperator;

import javax.annotation.Nullable;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagLong;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.gen.structure.StructureBoundingBox;
import net.minecraft.world.gen.structure.StructureComponent;
import net.minecraft.world.gen.structure.StructureStart;

import xy177.farmersfuturedelight.core.FFDHeightHooks;

public final class FFDJigsawStructureStart extends StructureStart {
    /**
     * Chunk keys packed into longs by ChunkPos.func_77272_a, one per chunk already generated; they
     * are written to and read from the "Processed" NBT list.
     */
    private final Set<Long> processed = new HashSet<>();
    /**
     * Name saved under "Storage" and exposed through storage().
     */
    private String storage;

    /**
     * Empty start whose storage and processed set are filled only by the NBT read methods.
     */
    @SuppressWarnings("unused")
    public FFDJigsawStructureStart() {
    }

    FFDJigsawStructureStart(WorldServer world, Random random, int x, int z, ResourceLocation pool, int depth, String storage, IntBinaryOperator heights, boolean village) {
        // Defaults expandPieces to true.
        this(world, random, x, z, pool, depth, storage, heights, village, true);
    }

    FFDJigsawStructureStart(WorldServer world, Random random, int x, int z, ResourceLocation pool, int depth, String storage, IntBinaryOperator heights, boolean village, boolean expandPieces) {
        super(x, z);
        this.storage = storage;
        // Block origin of the chunk at y 0; vertical placement comes from the heights operator
        // instead.
        BlockPos start = new BlockPos(x * 16, 0, z * 16);
        // Village extensions get their own Random seeded from the world seed and the chunk
        // coordinates, so the same chunk always yields the same sequence whatever random is passed
        // in.
        FFDVillageExtensions extensions = village
                ? new FFDVillageExtensions(world, start, new Random(world.func_72905_C() ^ x * 341873128712L ^ z * 132897987541L))
                : null;
        FFDJigsawPlacement.Plan plan = FFDJigsawPlacement.plan(world, pool, null, depth, start,
                random, heights, true, extensions, 80, expandPieces);
        field_75075_a.addAll(plan.components(random));
        func_75072_c();
    }

    @Override
    public boolean func_75069_d() {
        // A plan that produced no pieces makes the start invalid.
        return !field_75075_a.isEmpty();
    }

    FFDJigsawStructureStart(WorldServer world, Random random, int x, int z, ResourceLocation pool, int depth, String storage, int y, int maxDistance) {
        // Fixed-height overload with no anchor.
        this(world, random, x, z, pool, null, depth, storage, y, maxDistance);
    }

    FFDJigsawStructureStart(WorldServer world, Random random, int x, int z, ResourceLocation pool, @Nullable ResourceLocation anchor, int depth, String storage, int y, int maxDistance) {
        super(x, z);
        this.storage = storage;
        // The heights operator always returns y, so every piece is planned at that fixed height;
        // village mode is off and the caller's maxDistance is used.
        FFDJigsawPlacement.Plan plan = FFDJigsawPlacement.plan(world, pool, anchor, depth,
                new BlockPos(x * 16, y, z * 16), random, (blockX, blockZ) -> y,
                false, null, maxDistance);
        field_75075_a.addAll(plan.components(random));
        func_75072_c();
    }

    @Override
    public void func_75068_a(World world, Random random, StructureBoundingBox bounds) {
        try (FFDHeightHooks.WorldgenHeightScope ignored =
                FFDHeightHooks.enterExtendedWorldgenHeight()) {
            // Keeps the caller's horizontal bounds but widens the box to the world's full height;
            // the max is exclusive minus 1 because box bounds are inclusive.
            super.func_75068_a(world, random, new StructureBoundingBox(bounds.field_78897_a,
                    FFDHeightHooks.minY(world), bounds.field_78896_c,
                    bounds.field_78893_d, FFDHeightHooks.maxYExclusive(world) - 1, bounds.field_78892_f));
        }
        // Pieces that could not finish in this pass are queued for a later resume.
        if (hasPending()) {
            FFDModernStructures.defer(world, this);
        }
    }

    @Override
    public boolean func_175788_a(ChunkPos pos) {
        // A chunk counts as valid for generation until func_175788_a has marked it processed.
        return !processed.contains(ChunkPos.func_77272_a(pos.field_77276_a, pos.field_77275_b));
    }

    @Override
    public void func_175787_b(ChunkPos pos) {
        processed.add(ChunkPos.func_77272_a(pos.field_77276_a, pos.field_77275_b));
    }

    @Override
    public void func_143022_a(NBTTagCompound nbt) {
        nbt.func_74778_a("Storage", storage);
        NBTTagList list = new NBTTagList();
        for (long pos : processed)
            list.func_74742_a(new NBTTagLong(pos));
        nbt.func_74782_a("Processed", list);
    }

    @Override
    public void func_143017_b(NBTTagCompound nbt) {
        storage = nbt.func_74779_i("Storage");
        processed.clear();
        // Type id 4 selects long tags, so each element can be cast to NBTTagLong.
        NBTTagList list = nbt.func_150295_c("Processed", 4);
        for (int i = 0; i < list.func_74745_c(); i++)
            processed.add(((NBTTagLong) list.func_179238_g(i)).func_150291_c());
    }

    @Override
    public void func_143020_a(World world, NBTTagCompound nbt) {
        super.func_143020_a(world, nbt);
        // After loading, unfinished pieces are re-queued the same way as after placement.
        if (hasPending()) FFDModernStructures.defer(world, this);
    }

    boolean hasPending() {
        // Only SavedPiece components can have pending work; any other component is ignored.
        for (StructureComponent component : field_75075_a) {
            if (component instanceof FFDJigsawPlacement.SavedPiece
                    && ((FFDJigsawPlacement.SavedPiece) component).hasPending()) {
                return true;
            }
        }
        return false;
    }

    boolean resume(WorldServer world) {
        boolean changed = false;
        for (StructureComponent component : field_75075_a) {
            if (component instanceof FFDJigsawPlacement.SavedPiece) {
                // Uses |= so every piece is resumed even after one reports a change; the result
                // tells whether any did.
                changed |= ((FFDJigsawPlacement.SavedPiece) component).resume(world);
            }
        }
        return changed;
    }

    String storage() {
        return storage;
    }

    void addTerrain(FFDStructureBeard.Builder builder) {
        addTerrain(builder, false);
    }

    void addTerrain(FFDStructureBeard.Builder builder, boolean strong) {
        // strong selects BOX, otherwise THIN.
        addTerrain(builder, strong ? FFDStructureBeard.Adjustment.BOX : FFDStructureBeard.Adjustment.THIN);
    }

    void addTerrain(FFDStructureBeard.Builder builder, FFDStructureBeard.Adjustment adjustment) {
        for (StructureComponent component : field_75075_a) {
            if (component instanceof FFDJigsawPlacement.SavedPiece) {
                ((FFDJigsawPlacement.SavedPiece) component).addTerrain(builder, adjustment);
            } else {
                // Components that are not SavedPiece contribute only their bounding box, with 0 as
                // the second argument.
                builder.piece(component.func_74874_b(), 0, adjustment);
            }
        }
    }
}
