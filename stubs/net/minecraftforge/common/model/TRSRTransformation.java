// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.common.model.TRSRTransformation: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.common.model;

public class TRSRTransformation implements IModelState {
    private static final TRSRTransformation IDENTITY = new TRSRTransformation();

    public static TRSRTransformation identity() {
        return IDENTITY;
    }
}
