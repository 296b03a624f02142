// Stand-in for Minecraft 1.12.2's net.minecraft.item.ItemBanner: only what the mod calls, doing the least that lets it run.
package net.minecraft.item;

public class ItemBanner extends ItemBlock {
    /**
     * Stack size stays at the default here; Minecraft's banner stacks to 16.
     */
    public ItemBanner() {
        super(net.minecraft.init.Blocks.field_180393_cK);
    }

    /** The banner's base colour: the BlockEntityTag's Base, else the item's metadata as a dye damage. */
    public static EnumDyeColor func_179225_h(ItemStack stack) {  // getBaseColor
        net.minecraft.nbt.NBTTagCompound tag = stack.func_179543_a("BlockEntityTag");
        return tag != null && tag.func_74764_b("Base") ? EnumDyeColor.func_176766_a(tag.func_74762_e("Base")) : EnumDyeColor.func_176766_a(stack.func_77960_j());
    }

}
