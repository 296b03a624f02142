// Stand-in for Minecraft 1.12.2's net.minecraft.world.gen.structure.StructureMineshaftStart: only what the mod calls, doing the least that lets it run.
package net.minecraft.world.gen.structure;

import java.util.Random;

import net.minecraft.world.World;

/** The stand-in lays out no mineshaft pieces: the start holds what is added to it. */
public class StructureMineshaftStart extends StructureStart {
    public StructureMineshaftStart() {
    }

    /**
     * Unlike vanilla, no room or corridors are added before the bounding box is taken.
     */
    public StructureMineshaftStart(World world, Random rand, int chunkX, int chunkZ, MapGenMineshaft.Type type) {
        super(chunkX, chunkZ);
        this.func_75072_c();
    }
}
