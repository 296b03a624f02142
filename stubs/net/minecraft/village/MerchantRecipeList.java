// Stand-in for Minecraft 1.12.2's net.minecraft.village.MerchantRecipeList: only what the mod calls, doing the least that lets it run.
package net.minecraft.village;

import java.util.ArrayList;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.network.PacketBuffer;
import net.minecraftforge.fml.common.network.ByteBufUtils;

public class MerchantRecipeList extends ArrayList<MerchantRecipe> {
    public MerchantRecipeList() {
    }

    public MerchantRecipeList(NBTTagCompound compound) {
        func_77201_a(compound);
    }

    public void func_77201_a(NBTTagCompound compound) {
        NBTTagList recipes = compound.func_150295_c("Recipes", 10);
        for (int i = 0; i < recipes.func_74745_c(); i++) add(new MerchantRecipe(recipes.func_150305_b(i)));
    }

    public NBTTagCompound func_77202_a() {
        NBTTagCompound compound = new NBTTagCompound();
        NBTTagList recipes = new NBTTagList();
        for (MerchantRecipe recipe : this) recipes.func_74742_a(recipe.func_77395_g());
        compound.func_74782_a("Recipes", recipes);
        return compound;
    }

    /** The offers as their count, then each offer's tag. */
    public void func_151391_a(PacketBuffer buffer) {
        buffer.writeByte(size() & 255);
        // Vanilla writes stacks, flags and use counts, not a tag.
        for (MerchantRecipe recipe : this) ByteBufUtils.writeTag(buffer, recipe.func_77395_g());
    }
}
