/*
 * Builds village pieces registered by other mods outside the normal village generator. The
 * constructor gathers the non-vanilla piece weights, sets the ToroQuest keep weight apart, and
 * creates one shared village start that serves as context for every later piece. build() places
 * one chosen piece, lets it spawn children through the start's pending lists while occupied areas
 * are blocked by ReservedSpace placeholders, and returns only the new components.
 * buildToroQuestKeep() places the keep on its own, centred on an entrance. The start and each
 * weight's spawn counter carry over between calls.
 */
package xy177.farmersfuturedelight.common.worldgen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.gen.structure.StructureBoundingBox;
import net.minecraft.world.gen.structure.StructureComponent;
import net.minecraft.world.gen.structure.StructureVillagePieces;
import net.minecraft.world.gen.structure.template.TemplateManager;
import net.minecraftforge.fml.common.registry.VillagerRegistry;

final class FFDVillageExtensions {

    /**
     * Class name the keep weight is matched against; the keep is placed through buildToroQuestKeep
     * rather than build.
     */
    private static final String TORO_QUEST_KEEP =
            "net.torocraft.toroquest.generation.village.VillageHandlerKeep$VillagePieceKeep";

    private final StructureVillagePieces.Start start;
    private final List<StructureVillagePieces.PieceWeight> weights;
    private final StructureVillagePieces.PieceWeight toroQuestKeep;

    FFDVillageExtensions(WorldServer world, BlockPos origin, Random random) {
        // Only village pieces registered by other mods are kept
        this.weights = StructureVillagePieces.func_75084_a(random, 0);
        this.weights.removeIf(weight -> weight.field_75090_a.getName().startsWith("net.minecraft."));
        // The keep is picked only if it has positive weight and passes the weight's own
        // availability check; otherwise it stays null.
        this.toroQuestKeep = this.weights.stream()
                .filter(weight -> weight.field_75088_b > 0 && weight.func_75086_a())
                .filter(weight -> TORO_QUEST_KEEP.equals(weight.field_75090_a.getName()))
                .findFirst()
                .orElse(null);
        if (this.toroQuestKeep != null) {
            this.weights.remove(this.toroQuestKeep);
        }
        // Start is null when nothing is left to place, which makes build() return nothing for
        // every call.
        this.start = this.weights.isEmpty() && this.toroQuestKeep == null
                ? null
                : new StructureVillagePieces.Start(
                        world.func_72959_q(), 0, random, origin.func_177958_n(), origin.func_177952_p(),
                        this.weights, 0
                );
    }

    /**
     * Same filter as the keep lookup, so weights that have zero weight or fail their availability
     * check are left out; returns a new list each call.
     */
    List<StructureVillagePieces.PieceWeight> available() {
        List<StructureVillagePieces.PieceWeight> result = new ArrayList<>();
        for (StructureVillagePieces.PieceWeight weight : this.weights) {
            if (weight.field_75088_b > 0 && weight.func_75086_a()) {
                result.add(weight);
            }
        }
        return result;
    }

    StructureVillagePieces.PieceWeight toroQuestKeep() {
        return this.toroQuestKeep;
    }

    StructureComponent buildToroQuestKeep(BlockPos entrance, EnumFacing facing, int depth, Random random) {
        // Clamped to at least 64 for the factory call only; the real height is set by the shift
        // below.
        int factoryY = Math.max(64, entrance.func_177956_o());
        StructureVillagePieces.Village piece = VillagerRegistry.getVillageComponent(
                this.toroQuestKeep,
                this.start,
                Collections.emptyList(),
                random,
                entrance.func_177958_n(),
                factoryY,
                entrance.func_177952_p(),
                facing,
                depth
        );
        if (piece == null) {
            return null;
        }
        // Center the piece on the entrance along the side axis and place it one block below the entrance
        StructureBoundingBox bounds = piece.func_74874_b();
        // Worked example for a north/south facing: entrance x=100, minX=90, X size 9 gives
        // dx=100-90-4=6, so the box spans 96..104 with its centre on the entrance.
        int dx = facing.func_176740_k() == EnumFacing.Axis.Z
                ? entrance.func_177958_n() - bounds.field_78897_a - (bounds.func_78883_b() / 2)
                : 0;
        int dz = facing.func_176740_k() == EnumFacing.Axis.X
                ? entrance.func_177952_p() - bounds.field_78896_c - (bounds.func_78880_d() / 2)
                : 0;
        // Moves the box's minimum Y to one block below the entrance, whatever Y the factory used.
        piece.func_181138_a(dx, entrance.func_177956_o() - bounds.field_78895_b - 1, dz);
        return piece;
    }

    List<StructureComponent> build(
            StructureVillagePieces.PieceWeight weight,
            BlockPos origin,
            EnumFacing facing,
            int depth,
            List<StructureBoundingBox> occupied,
            StructureBoundingBox enclosing,
            Random random
    ) {
        // Vertical facings and weights that cannot spawn at this depth yield an empty list without
        // touching any state.
        if (this.start == null || facing.func_176740_k() == EnumFacing.Axis.Y || !weight.func_75085_a(depth)) {
            return Collections.emptyList();
        }

        List<StructureComponent> components = new ArrayList<>();
        // Each occupied box becomes a placeholder component, so the piece factories see those
        // areas as taken when checking for overlaps.
        for (StructureBoundingBox bounds : occupied) {
            components.add(new ReservedSpace(bounds));
        }

        // Index where new pieces start; the placeholders before it are never returned.
        int first = components.size();
        StructureVillagePieces.Village piece = VillagerRegistry.getVillageComponent(
                weight,
                this.start,
                components,
                random,
                origin.func_177958_n(),
                origin.func_177956_o(),
                origin.func_177952_p(),
                facing,
                depth
        );
        if (piece == null) {
            return Collections.emptyList();
        }

        StructureBoundingBox bounds = piece.func_74874_b();
        // A piece reaching outside the enclosing box on any side is discarded before any counter
        // or pending list changes.
        if (enclosing != null && (
                bounds.field_78897_a < enclosing.field_78897_a
                || bounds.field_78893_d > enclosing.field_78893_d
                || bounds.field_78895_b < enclosing.field_78895_b
                || bounds.field_78894_e > enclosing.field_78894_e
                || bounds.field_78896_c < enclosing.field_78896_c
                || bounds.field_78892_f > enclosing.field_78892_f)) {
            return Collections.emptyList();
        }

        components.add(piece);
        // Counts this placement against the weight, so later calls see it through the weight's
        // checks.
        weight.field_75089_c++;
        this.start.field_74926_d = weight;
        // Clears pending entries left over from earlier calls so only this piece's children get
        // expanded.
        this.start.field_74932_i.clear();
        this.start.field_74930_j.clear();
        piece.func_74861_a(this.start, components, random);

        int built = 0;
        // Children queued by func_74861_a are expanded until both pending lists are empty;
        // field_74930_j is drained before field_74932_i, and each pick is random.
        while (!this.start.field_74932_i.isEmpty() || !this.start.field_74930_j.isEmpty()) {
            // Caps both the number of expansions and the new components at 512 to stop runaway
            // growth.
            if (++built > 512 || components.size() - first > 512) {
                throw new IllegalArgumentException("External village component limit exceeded");
            }
            List<StructureComponent> pending = this.start.field_74930_j.isEmpty() ? this.start.field_74932_i : this.start.field_74930_j;
            StructureComponent next = pending.remove(random.nextInt(pending.size()));
            next.func_74861_a(this.start, components, random);
        }

        // Copy of the new components only, excluding the placeholders.
        return new ArrayList<>(components.subList(first, components.size()));
    }

    /** Empty component that only claims an already occupied area so new pieces avoid it. */
    private static final class ReservedSpace extends StructureComponent {
        /**
         * Uses a copy of the given box, so later changes to the caller's box do not move the
         * reservation.
         */
        private ReservedSpace(StructureBoundingBox bounds) {
            super(0);
            this.field_74887_e = new StructureBoundingBox(bounds);
        }

        /**
         * Nothing is written or read from NBT, so the placeholder keeps no state of its own.
         */
        @Override
        protected void func_143012_a(NBTTagCompound tag) {
        }

        @Override
        protected void func_143011_b(NBTTagCompound tag, TemplateManager manager) {
        }

        @Override
        public boolean func_74875_a(World world, Random random, StructureBoundingBox bounds) {
            // Places no blocks and always reports success.
            return true;
        }
    }
}
