// Stand-in for Minecraft 1.12.2's net.minecraft.client.model.ModelShield: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.model;

public class ModelShield extends ModelBase {
    /**
     * Draws nothing, unlike Minecraft.
     */
    public void func_187062_a() { }  // render
}
