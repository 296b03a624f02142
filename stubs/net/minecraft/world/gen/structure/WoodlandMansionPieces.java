// Stand-in for Minecraft 1.12.2's net.minecraft.world.gen.structure.WoodlandMansionPieces: only what the mod calls, doing the least that lets it run.
package net.minecraft.world.gen.structure;

import java.util.Random;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/** The stand-in lays out no mansion: the template piece is only the class the mansion's pieces have. */
public class WoodlandMansionPieces {
    public static class MansionTemplate extends StructureComponentTemplate {
        public MansionTemplate() {
        }

        @Override
        protected void func_186175_a(String function, BlockPos pos, World worldIn, Random rand, StructureBoundingBox sbb) {
        }
    }
}
