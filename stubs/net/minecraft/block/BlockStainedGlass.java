// Stand-in for Minecraft 1.12.2's net.minecraft.block.BlockStainedGlass: only what the mod calls, doing the least that lets it run.
package net.minecraft.block;

public class BlockStainedGlass extends Block {
    public static final net.minecraft.block.properties.PropertyEnum<net.minecraft.item.EnumDyeColor> field_176547_a = net.minecraft.block.properties.PropertyEnum.func_177709_a("color", net.minecraft.item.EnumDyeColor.class);
    public BlockStainedGlass(net.minecraft.block.material.Material material) {
        super(material);
    }

}
