// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.client.model.ItemLayerModel: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.client.model;

public class ItemLayerModel {
}
