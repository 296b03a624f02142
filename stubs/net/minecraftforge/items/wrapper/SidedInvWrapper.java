// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.items.wrapper.SidedInvWrapper: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.items.wrapper;

public class SidedInvWrapper {
}
