// Stand-in for Minecraft 1.12.2's net.minecraft.world.gen.structure.template.ITemplateProcessor: only what the mod calls, doing the least that lets it run.
package net.minecraft.world.gen.structure.template;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public interface ITemplateProcessor {
    Template.BlockInfo func_189943_a(World worldIn, BlockPos pos, Template.BlockInfo blockInfoIn);
}
