// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.entity.RenderManager: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.renderer.entity;

public class RenderManager {
    public float field_78735_i;  // playerViewY
    /** The renderers by entity class, built from the registered factories when the client makes its render manager. */
    public final java.util.Map<Class<? extends net.minecraft.entity.Entity>, Render<? extends net.minecraft.entity.Entity>> field_78729_o = new java.util.HashMap<>();  // entityRenderMap
    public boolean func_178627_a() { return false; }  // isRenderShadow
    public void func_178631_a(float p0) { }  // setPlayerViewY
    public void func_178633_a(boolean p0) { }  // setRenderShadow
    public void func_188391_a(net.minecraft.entity.Entity p0, double p1, double p2, double p3, float p4, float p5, boolean p6) { }  // renderEntity
    /**
     * Exact class only; the game also tries superclasses and player skin renderers.
     */
    public net.minecraft.client.renderer.entity.Render func_78713_a(net.minecraft.entity.Entity p0) { return field_78729_o.get(p0.getClass()); }  // getEntityRenderObject
}
