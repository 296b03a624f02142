// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.items.CapabilityItemHandler: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.items;

import net.minecraftforge.common.capabilities.Capability;

public class CapabilityItemHandler {
    /**
     * Set at once here; Forge leaves it null until capability injection fills it.
     */
    public static Capability<IItemHandler> ITEM_HANDLER_CAPABILITY = new Capability<>();
}
