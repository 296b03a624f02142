// Stand-in for Minecraft 1.12.2's net.minecraft.world.gen.structure.ComponentScatteredFeaturePieces: only what the mod calls, doing the least that lets it run.
package net.minecraft.world.gen.structure;

import java.util.Random;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.EnumFacing;
import net.minecraft.world.World;
import net.minecraft.world.gen.structure.template.TemplateManager;

public class ComponentScatteredFeaturePieces {
    /** A temple's footprint; the stand-in builds no temple blocks. */
    abstract static class Feature extends StructureComponent {
        protected int field_74939_a;
        protected int field_74937_b;
        protected int field_74938_c;

        public Feature() {
        }

        protected Feature(Random rand, int x, int y, int z, int sizeX, int sizeY, int sizeZ) {
            super(0);
            this.field_74939_a = sizeX;
            this.field_74937_b = sizeY;
            this.field_74938_c = sizeZ;
            this.func_186164_a(EnumFacing.Plane.HORIZONTAL.func_179518_a(rand));
            if (this.func_186165_e().func_176740_k() == EnumFacing.Axis.Z) {
                this.field_74887_e = new StructureBoundingBox(x, y, z, x + sizeX - 1, y + sizeY - 1, z + sizeZ - 1);
            } else {
                this.field_74887_e = new StructureBoundingBox(x, y, z, x + sizeZ - 1, y + sizeY - 1, z + sizeX - 1);
            }
        }

        @Override
        protected void func_143012_a(NBTTagCompound tagCompound) {
            // Vanilla also saves and loads an HPos value here, but this stub stores only the three
            // sizes.
            tagCompound.func_74768_a("Width", this.field_74939_a);
            tagCompound.func_74768_a("Height", this.field_74937_b);
            tagCompound.func_74768_a("Depth", this.field_74938_c);
        }

        @Override
        protected void func_143011_b(NBTTagCompound tagCompound, TemplateManager manager) {
            this.field_74939_a = tagCompound.func_74762_e("Width");
            this.field_74937_b = tagCompound.func_74762_e("Height");
            this.field_74938_c = tagCompound.func_74762_e("Depth");
        }

        @Override
        public boolean func_74875_a(World worldIn, Random randomIn, StructureBoundingBox box) {
            return true;
        }
    }

    /**
     * Unlike vanilla, this pyramid saves no placed-chest flags (hps0 to hps3).
     */
    public static class DesertPyramid extends Feature {
        public DesertPyramid() {
        }

        public DesertPyramid(Random rand, int x, int z) {
            super(rand, x, 64, z, 21, 15, 21);
        }
    }
}
