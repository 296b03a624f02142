// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.vertex.DefaultVertexFormats: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.renderer.vertex;

public class DefaultVertexFormats {
    /**
     * All null here; the game builds each format.
     */
    public static net.minecraft.client.renderer.vertex.VertexFormat field_176599_b;  // ITEM
    public static net.minecraft.client.renderer.vertex.VertexFormat field_176600_a;  // BLOCK
    public static net.minecraft.client.renderer.vertex.VertexFormat field_181705_e;  // POSITION
    public static net.minecraft.client.renderer.vertex.VertexFormat field_181706_f;  // POSITION_COLOR
    public static net.minecraft.client.renderer.vertex.VertexFormat field_181707_g;  // POSITION_TEX
    public static net.minecraft.client.renderer.vertex.VertexFormat field_181710_j;  // POSITION_TEX_NORMAL
}
