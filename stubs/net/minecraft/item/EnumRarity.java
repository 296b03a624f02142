// Stand-in for Minecraft 1.12.2's net.minecraft.item.EnumRarity: only what the mod calls, doing the least that lets it run.
package net.minecraft.item;

public enum EnumRarity implements net.minecraftforge.common.IRarity {
    COMMON(net.minecraft.util.text.TextFormatting.WHITE),
    UNCOMMON(net.minecraft.util.text.TextFormatting.YELLOW),
    RARE(net.minecraft.util.text.TextFormatting.AQUA),
    EPIC(net.minecraft.util.text.TextFormatting.LIGHT_PURPLE);

    public final net.minecraft.util.text.TextFormatting field_77937_e;  // rarityColor

    EnumRarity(net.minecraft.util.text.TextFormatting color) {
        this.field_77937_e = color;
    }
}
