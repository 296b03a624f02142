// Stand-in for CraftTweaker's crafttweaker.api.minecraft.CraftTweakerMC: converts between the game's objects and the scripts' ones.
package crafttweaker.api.minecraft;

import crafttweaker.api.entity.IEntityDefinition;
import crafttweaker.api.entity.IEntityLiving;
import crafttweaker.api.item.IItemStack;
import crafttweaker.api.player.IPlayer;
import crafttweaker.api.world.IBlockPos;
import crafttweaker.mc1120.item.MCItemStack;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.BlockPos;

public class CraftTweakerMC {
    public static ItemStack getItemStack(IItemStack item) {
        return item == null ? ItemStack.field_190927_a : (ItemStack) item.getInternal();
    }

    public static IItemStack getIItemStack(ItemStack stack) {
        return stack.func_190926_b() ? null : new MCItemStack(stack);
    }

    public static IItemStack getIItemStackWildcardSize(ItemStack stack) {
        return stack.func_190926_b() ? null : new MCItemStack(stack, true);
    }

    public static BlockPos getBlockPos(IBlockPos position) {
        return (BlockPos) position.getInternal();
    }

    public static IBlockPos getIBlockPos(BlockPos position) {
        return position == null ? null : new IBlockPos() {
            @Override
            public int getX() {
                return position.func_177958_n();
            }

            @Override
            public int getY() {
                return position.func_177956_o();
            }

            @Override
            public int getZ() {
                return position.func_177952_p();
            }

            @Override
            public Object getInternal() {
                return position;
            }
        };
    }

    public static Entity getEntity(IEntityLiving entity) {
        return entity == null ? null : (Entity) entity.getInternal();
    }

    public static EntityPlayer getPlayer(IPlayer player) {
        return player == null ? null : (EntityPlayer) player.getInternal();
    }

    public static IPlayer getIPlayer(EntityPlayer player) {
        return player == null ? null : new IPlayer() {
            @Override
            public IEntityDefinition getDefinition() {
                return () -> "minecraft:player";
            }

            @Override
            public Object getInternal() {
                return player;
            }
        };
    }
}
