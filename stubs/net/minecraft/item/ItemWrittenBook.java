// Stand-in for Minecraft 1.12.2's net.minecraft.item.ItemWrittenBook: only what the mod calls, doing the least that lets it run.
package net.minecraft.item;

public class ItemWrittenBook extends Item {

    public static boolean func_77828_a(net.minecraft.nbt.NBTTagCompound tag) {
        if (tag == null || !tag.func_150297_b("title", 8) || !tag.func_150297_b("author", 8)) return false;
        // The game also rejects any page over 32767 characters; pages go unchecked here.
        return tag.func_74779_i("title").length() <= 32 && tag.func_150297_b("pages", 9);
    }
}
