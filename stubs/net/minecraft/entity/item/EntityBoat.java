// Stand-in for Minecraft 1.12.2's net.minecraft.entity.item.EntityBoat: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.item;

import net.minecraft.entity.Entity;

public class EntityBoat extends Entity {
    public static enum Type {
    }
}
