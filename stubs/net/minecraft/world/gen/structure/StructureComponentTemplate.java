// Stand-in for Minecraft 1.12.2's net.minecraft.world.gen.structure.StructureComponentTemplate: only what the mod calls, doing the least that lets it run.
package net.minecraft.world.gen.structure;

import java.util.Map;
import java.util.Random;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.gen.structure.template.PlacementSettings;
import net.minecraft.world.gen.structure.template.Template;
import net.minecraft.world.gen.structure.template.TemplateManager;

public abstract class StructureComponentTemplate extends StructureComponent {
    protected Template field_186176_a;
    protected PlacementSettings field_186177_b;
    protected BlockPos field_186178_c;

    public StructureComponentTemplate() {
    }

    public StructureComponentTemplate(int type) {
        super(type);
    }

    protected void func_186173_a(Template template, BlockPos pos, PlacementSettings settings) {
        // Vanilla's setup also sets the base facing to north; here the facing is left as it was.
        this.field_186176_a = template;
        this.field_186178_c = pos;
        this.field_186177_b = settings;
        BlockPos size = template.func_186257_a(settings.func_186215_c());
        BlockPos far = pos.func_177982_a(size.func_177958_n() - 1, size.func_177956_o() - 1, size.func_177952_p() - 1);
        this.field_74887_e = new StructureBoundingBox(pos, Template.func_186266_a(settings, far.func_177973_b(pos)).func_177971_a(pos));
    }

    @Override
    public boolean func_74875_a(World worldIn, Random randomIn, StructureBoundingBox box) {
        this.field_186177_b.func_186223_a(box);
        this.field_186176_a.func_189962_a(worldIn, this.field_186178_c, this.field_186177_b, 18);
        Map<BlockPos, String> data = this.field_186176_a.func_186258_a(this.field_186178_c, this.field_186177_b);
        for (Map.Entry<BlockPos, String> entry : data.entrySet()) {
            if (box.func_175898_b(entry.getKey())) this.func_186175_a(entry.getValue(), entry.getKey(), worldIn, randomIn, box);
        }
        return true;
    }

    @Override
    protected void func_143012_a(NBTTagCompound tagCompound) {
        tagCompound.func_74768_a("TPX", this.field_186178_c.func_177958_n());
        tagCompound.func_74768_a("TPY", this.field_186178_c.func_177956_o());
        tagCompound.func_74768_a("TPZ", this.field_186178_c.func_177952_p());
    }

    @Override
    protected void func_143011_b(NBTTagCompound tagCompound, TemplateManager manager) {
        this.field_186178_c = new BlockPos(tagCompound.func_74762_e("TPX"), tagCompound.func_74762_e("TPY"), tagCompound.func_74762_e("TPZ"));
    }

    protected abstract void func_186175_a(String function, BlockPos pos, World worldIn, Random rand, StructureBoundingBox sbb);
}
