// Stand-in for Minecraft 1.12.2's net.minecraft.client.model.PositionTextureVertex: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.model;

public class PositionTextureVertex {
    public PositionTextureVertex() {
    }
    public float field_78241_b;  // texturePositionX
    public float field_78242_c;  // texturePositionY
    public net.minecraft.util.math.Vec3d field_78243_a;  // vector3D
    /**
     * Returns null, unlike Minecraft, which returns a retextured copy.
     */
    public net.minecraft.client.model.PositionTextureVertex func_78240_a(float p0, float p1) { return null; }  // setTexturePosition

    public PositionTextureVertex(float p0, float p1, float p2, float p3, float p4) {
    }
    public PositionTextureVertex(net.minecraft.client.model.PositionTextureVertex p0, float p1, float p2) {
    }
    public PositionTextureVertex(net.minecraft.util.math.Vec3d p0, float p1, float p2) {
    }
}
