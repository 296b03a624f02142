// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.oredict.DyeUtils: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.oredict;

import java.util.Optional;

import net.minecraft.item.EnumDyeColor;
import net.minecraft.item.ItemStack;

public class DyeUtils {
    private static final String[] DYES = {"dyeWhite", "dyeOrange", "dyeMagenta", "dyeLightBlue", "dyeYellow", "dyeLime", "dyePink",
            "dyeGray", "dyeLightGray", "dyeCyan", "dyePurple", "dyeBlue", "dyeBrown", "dyeGreen", "dyeRed", "dyeBlack"};

    /** The colour of the first "dye<Colour>" ore name the stack has, indexed by the colour's metadata. */
    public static Optional<EnumDyeColor> colorFromStack(ItemStack stack) {
        if (stack.func_190926_b()) return Optional.empty();
        for (int id : OreDictionary.getOreIDs(stack)) {
            String name = OreDictionary.getOreName(id);
            for (int meta = 0; meta < DYES.length; meta++) {
                if (DYES[meta].equals(name)) return Optional.of(EnumDyeColor.func_176764_b(meta));
            }
        }
        return Optional.empty();
    }
}
