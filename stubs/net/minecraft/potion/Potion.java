// Stand-in for Minecraft 1.12.2's net.minecraft.potion.Potion: only what the mod calls, doing the least that lets it run.
package net.minecraft.potion;

import net.minecraft.client.gui.Gui;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistryEntry;

public class Potion extends IForgeRegistryEntry.Impl<Potion> {

    private final boolean isBadEffect;
    private final int liquidColor;
    private String name = "";
    private boolean beneficial;

    protected Potion(boolean isBadEffect, int liquidColor) {
        this.isBadEffect = isBadEffect;
        this.liquidColor = liquidColor;
    }

    public static Potion func_180142_b(String location) {
        net.minecraft.init.MobEffects.field_76436_u.getClass();
        return ForgeRegistries.POTIONS.getValue(new ResourceLocation(location));
    }

    public Potion func_76390_b(String name) {
        this.name = name;
        return this;
    }

    public String func_76393_a() {
        return name;
    }

    public boolean func_76403_b() {
        return false;
    }

    public boolean func_76398_f() {
        return isBadEffect;
    }

    public int func_76401_j() {
        return liquidColor;
    }

    public Potion func_188413_j() {
        beneficial = true;
        return this;
    }

    public boolean func_188408_i() {
        return beneficial;
    }

    /**
     * Counts registry order from zero, so ids need not match the game's fixed ones, such as 1 for
     * speed.
     */
    public static int func_188409_a(Potion potion) {
        int id = 0;
        for (Potion other : ForgeRegistries.POTIONS) {
            if (other == potion) return id;
            id++;
        }
        return -1;
    }

    /**
     * Walks the same order, so ids from the method above map back.
     */
    public static Potion func_188412_a(int id) {
        int index = 0;
        for (Potion other : ForgeRegistries.POTIONS) if (index++ == id) return other;
        return null;
    }

    public void renderInventoryEffect(PotionEffect effect, Gui gui, int x, int y, float z) {
    }

    public void renderHUDEffect(PotionEffect effect, Gui gui, int x, int y, float z, float alpha) {
    }
}
