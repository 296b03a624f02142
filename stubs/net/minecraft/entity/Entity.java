// Stand-in for Minecraft 1.12.2's net.minecraft.entity.Entity: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity;

public class Entity {
    public double field_70165_t;
    public double field_70163_u;
    public double field_70161_v;
}
