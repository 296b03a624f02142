// Stand-in for Minecraft 1.12.2's net.minecraft.world.gen.structure.template.Template: only what the mod calls, doing the least that lets it run.
package net.minecraft.world.gen.structure.template;

public class Template {
    public static class BlockInfo {
    }

    public static class EntityInfo {
    }
}
