// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.block.model.ModelResourceLocation: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.renderer.block.model;

public class ModelResourceLocation {
    public ModelResourceLocation() {
    }

    public ModelResourceLocation(int p0, String[] p1) {
    }
    public ModelResourceLocation(String p0) {
    }
    public ModelResourceLocation(net.minecraft.util.ResourceLocation p0, String p1) {
    }
    public ModelResourceLocation(String p0, String p1) {
    }
}
