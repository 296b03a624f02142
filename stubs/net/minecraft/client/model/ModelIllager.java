// Stand-in for Minecraft 1.12.2's net.minecraft.client.model.ModelIllager: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.model;

public class ModelIllager extends ModelBase {
}
