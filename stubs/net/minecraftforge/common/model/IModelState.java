// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.common.model.IModelState: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.common.model;

public interface IModelState {
}
