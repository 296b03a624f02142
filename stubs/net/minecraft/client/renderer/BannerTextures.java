// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.BannerTextures: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.renderer;

public class BannerTextures {
    public static final net.minecraft.client.renderer.BannerTextures.Cache field_178466_c = new Cache();  // BANNER_DESIGNS

    public static class Cache {
        /**
         * Always null here; Minecraft builds and caches the banner texture.
         */
        public net.minecraft.util.ResourceLocation func_187478_a(String id, java.util.List<net.minecraft.tileentity.BannerPattern> patterns, java.util.List<net.minecraft.item.EnumDyeColor> colors) { return null; }  // getResourceLocation
    }
}
