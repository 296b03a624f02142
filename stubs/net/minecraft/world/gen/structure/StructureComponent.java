// Stand-in for Minecraft 1.12.2's net.minecraft.world.gen.structure.StructureComponent: only what the mod calls, doing the least that lets it run.
package net.minecraft.world.gen.structure;

import java.util.List;
import java.util.Random;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.EnumFacing;
import net.minecraft.world.World;
import net.minecraft.world.gen.structure.template.TemplateManager;

public abstract class StructureComponent {
    protected StructureBoundingBox field_74887_e;
    private EnumFacing coordBaseMode;
    protected int field_74886_g;

    public StructureComponent() {
    }

    protected StructureComponent(int type) {
        this.field_74886_g = type;
    }

    public final NBTTagCompound func_143010_b() {
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74778_a("id", MapGenStructureIO.func_143036_a(this));
        tag.func_74782_a("BB", this.field_74887_e.func_151535_h());
        tag.func_74768_a("O", this.coordBaseMode == null ? -1 : this.coordBaseMode.func_176736_b());
        tag.func_74768_a("GD", this.field_74886_g);
        this.func_143012_a(tag);
        return tag;
    }

    protected abstract void func_143012_a(NBTTagCompound tagCompound);

    public void func_143009_a(World worldIn, NBTTagCompound tagCompound) {
        if (tagCompound.func_74764_b("BB")) this.field_74887_e = new StructureBoundingBox(tagCompound.func_74759_k("BB"));
        int facing = tagCompound.func_74762_e("O");
        this.func_186164_a(facing == -1 ? null : EnumFacing.func_176731_b(facing));
        this.field_74886_g = tagCompound.func_74762_e("GD");
        // A world with no save handler gets a null template manager here. Vanilla takes the
        // manager from the save handler without this check.
        this.func_143011_b(tagCompound, worldIn.func_72860_G() == null ? null : worldIn.func_72860_G().func_186340_h());
    }

    protected abstract void func_143011_b(NBTTagCompound tagCompound, TemplateManager manager);

    public void func_74861_a(StructureComponent componentIn, List<StructureComponent> listIn, Random rand) {
    }

    public abstract boolean func_74875_a(World worldIn, Random randomIn, StructureBoundingBox structureBoundingBoxIn);

    public StructureBoundingBox func_74874_b() {
        return this.field_74887_e;
    }

    public int func_74877_c() {
        return this.field_74886_g;
    }

    public void func_181138_a(int x, int y, int z) {
        this.field_74887_e.func_78886_a(x, y, z);
    }

    public EnumFacing func_186165_e() {
        return this.coordBaseMode;
    }

    public void func_186164_a(EnumFacing facing) {
        // Only the facing is stored here. Vanilla also derives the piece's mirror and rotation
        // from it.
        this.coordBaseMode = facing;
    }
}
