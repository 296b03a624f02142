// Stand-in for Minecraft 1.12.2's net.minecraft.item.ItemBanner: only what the mod calls, doing the least that lets it run.
package net.minecraft.item;

public class ItemBanner extends ItemBlock {
    public ItemBanner() {
        super(net.minecraft.init.Blocks.field_180393_cK);
    }

}
