// Stand-in for Minecraft 1.12.2's net.minecraft.entity.passive.EntityAnimal: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.passive;

import java.util.UUID;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;
import net.minecraft.entity.EntityAgeable;

public class EntityAnimal extends EntityAgeable {
    public EntityAnimal(World world) {
        super(world);
    }

    protected int field_70881_d;
    private UUID playerInLove;

    /**
     * This always returns false, while the game's animal accepts wheat as breeding food.
     */
    public boolean func_70877_b(ItemStack stack) {
        return false;
    }

    /**
     * Unlike the game's animal, this sends no heart-particle event to the world.
     */
    public void func_146082_f(EntityPlayer player) {
        field_70881_d = 600;
        if (player != null) playerInLove = player.func_110124_au();
    }

    public EntityPlayerMP func_191993_do() {
        if (playerInLove == null) return null;
        for (EntityPlayer player : field_70170_p.field_73010_i) {
            if (playerInLove.equals(player.func_110124_au()) && player instanceof EntityPlayerMP) return (EntityPlayerMP) player;
        }
        return null;
    }

    public boolean func_70880_s() {
        return field_70881_d > 0;
    }

    public void func_70875_t() {
        field_70881_d = 0;
    }

    public boolean func_70878_b(EntityAnimal other) {
        return other != this && other.getClass() == getClass() && func_70880_s() && other.func_70880_s();
    }
}
