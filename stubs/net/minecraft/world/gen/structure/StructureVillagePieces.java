// Stand-in for Minecraft 1.12.2's net.minecraft.world.gen.structure.StructureVillagePieces: only what the mod calls, doing the least that lets it run.
package net.minecraft.world.gen.structure;

public class StructureVillagePieces {
    public static class PieceWeight {
    }

    public static class Start {
    }

    public static class Village {
    }
}
