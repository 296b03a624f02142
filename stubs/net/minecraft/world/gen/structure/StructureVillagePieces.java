// Stand-in for Minecraft 1.12.2's net.minecraft.world.gen.structure.StructureVillagePieces: only what the mod calls, doing the least that lets it run.
package net.minecraft.world.gen.structure;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;
import net.minecraft.world.biome.BiomeProvider;
import net.minecraft.world.gen.structure.template.TemplateManager;

/** The stand-in has no vanilla village pieces: the weighted list holds only what mods add. */
public class StructureVillagePieces {
    public static List<PieceWeight> func_75084_a(Random random, int size) {
        // Always empty here. Vanilla fills it with its house pieces, with counts drawn from the
        // random and size.
        return new ArrayList<>();
    }

    public static class PieceWeight {
        public Class<? extends Village> field_75090_a;
        public final int field_75088_b;
        public int field_75089_c;
        public int field_75087_d;

        public PieceWeight(Class<? extends Village> pieceClass, int weight, int limit) {
            this.field_75090_a = pieceClass;
            this.field_75088_b = weight;
            this.field_75087_d = limit;
        }

        public boolean func_75085_a(int componentType) {
            return this.field_75087_d == 0 || this.field_75089_c < this.field_75087_d;
        }

        public boolean func_75086_a() {
            return this.field_75087_d == 0 || this.field_75089_c < this.field_75087_d;
        }
    }

    public abstract static class Village extends StructureComponent {
        public Village() {
        }

        protected Village(Start start, int type) {
            // The start is ignored here. Vanilla copies village settings from a non-null start.
            super(type);
        }

        @Override
        protected void func_143012_a(NBTTagCompound tagCompound) {
        }

        @Override
        protected void func_143011_b(NBTTagCompound tagCompound, TemplateManager manager) {
        }
    }

    public static class Start extends Village {
        public PieceWeight field_74926_d;
        public List<PieceWeight> field_74931_h;
        public List<StructureComponent> field_74932_i = new ArrayList<>();
        public List<StructureComponent> field_74930_j = new ArrayList<>();

        public Start() {
        }

        public Start(BiomeProvider biomeProvider, int type, Random rand, int x, int z, List<PieceWeight> weights, int size) {
            super(null, type);
            this.field_74931_h = weights;
            this.field_74887_e = new StructureBoundingBox(x, 64, z, x + 6 - 1, 78, z + 6 - 1);
        }

        @Override
        public boolean func_74875_a(World worldIn, Random randomIn, StructureBoundingBox box) {
            // Places nothing and reports success. Vanilla's start builds the well.
            return true;
        }
    }
}
