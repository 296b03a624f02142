// Stand-in for Minecraft 1.12.2's net.minecraft.block.material.MaterialLogic: a material that is neither solid nor blocks movement.
package net.minecraft.block.material;

public class MaterialLogic extends Material {
    public MaterialLogic(MapColor color) {
        super(color, Kind.LOGIC);
    }
}
