// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.block.model.BakedQuad: a quad's vertex data, tint, face and sprite.
package net.minecraft.client.renderer.block.model;

public class BakedQuad {
    protected final int[] field_178215_a;
    protected final int field_178213_b;
    protected final net.minecraft.util.EnumFacing field_178214_c;
    protected final net.minecraft.client.renderer.texture.TextureAtlasSprite field_187509_d;
    protected final boolean applyDiffuseLighting;
    protected final net.minecraft.client.renderer.vertex.VertexFormat format;

    public BakedQuad(int[] vertexData, int tintIndex, net.minecraft.util.EnumFacing face, net.minecraft.client.renderer.texture.TextureAtlasSprite sprite) {
        // The format here is null, whereas Forge's four-argument constructor uses the item vertex
        // format.
        this(vertexData, tintIndex, face, sprite, true, null);
    }

    public BakedQuad(int[] vertexData, int tintIndex, net.minecraft.util.EnumFacing face, net.minecraft.client.renderer.texture.TextureAtlasSprite sprite, boolean applyDiffuseLighting, net.minecraft.client.renderer.vertex.VertexFormat format) {
        this.field_178215_a = vertexData;
        this.field_178213_b = tintIndex;
        this.field_178214_c = face;
        this.field_187509_d = sprite;
        this.applyDiffuseLighting = applyDiffuseLighting;
        this.format = format;
    }

    public int[] func_178209_a() { return field_178215_a; }  // getVertexData
    public net.minecraft.util.EnumFacing func_178210_d() { return field_178214_c; }  // getFace
    public int func_178211_c() { return field_178213_b; }  // getTintIndex
    public net.minecraft.client.renderer.texture.TextureAtlasSprite func_187508_a() { return field_187509_d; }  // getSprite
    public boolean shouldApplyDiffuseLighting() { return applyDiffuseLighting; }
    public net.minecraft.client.renderer.vertex.VertexFormat getFormat() { return format; }

}
