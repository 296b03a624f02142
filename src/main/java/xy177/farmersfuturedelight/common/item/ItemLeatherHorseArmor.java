/*
 * Leather horse armour with its own armour type worth 3 protection and dye colour stored on the
 * stack. The static helpers read, write and remove that colour for other code. Using the item on a
 * cauldron that holds water strips the colour on the server and lowers the water by one level.
 */
package xy177.farmersfuturedelight.common.item;

import net.minecraft.block.BlockCauldron;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.entity.passive.HorseArmorType;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.common.util.EnumHelper;

import xy177.farmersfuturedelight.common.FFDCreativeTab;

public final class ItemLeatherHorseArmor extends Item {
    /**
     * Colour reported by getColor for an undyed stack.
     */
    public static final int DEFAULT_COLOR = 0xA06540;
    /**
     * The armour type is registered once when the class loads and is shared by every stack.
     */
    private static final HorseArmorType ARMOR_TYPE = EnumHelper.addHorseArmor("FFD_LEATHER", null, 3);

    public ItemLeatherHorseArmor() {
        func_77625_d(1);
        func_77637_a(FFDCreativeTab.INSTANCE);
    }

    @Override
    public HorseArmorType getHorseArmorType(ItemStack stack) {
        return ARMOR_TYPE;
    }

    @Override
    public String getHorseArmorTexture(EntityLiving wearer, ItemStack stack) {
        return null;
    }

    /** Dyed armour used on a cauldron holding water is washed, for one level of the water. */
    @Override
    public EnumActionResult func_180614_a(EntityPlayer player, World world, BlockPos pos, EnumHand hand, EnumFacing facing, float hitX, float hitY, float hitZ) {
        IBlockState state = world.func_180495_p(pos);
        ItemStack stack = player.func_184586_b(hand);
        // A non-cauldron block, an empty cauldron or undyed armour returns PASS and changes
        // nothing.
        if (state.func_177230_c() != Blocks.field_150383_bp || state.func_177229_b(BlockCauldron.field_176591_a) == 0 || !hasColor(stack))
            return EnumActionResult.PASS;
        if (!world.field_72995_K) {
            removeColor(stack);
            // The level drops by one, for example from 3 to 2. Flag 2 sends the change to clients.
            world.func_180501_a(pos, state.func_177226_a(BlockCauldron.field_176591_a, state.func_177229_b(BlockCauldron.field_176591_a) - 1), 2);
        }
        return EnumActionResult.SUCCESS;
    }

    public static boolean hasColor(ItemStack stack) {
        NBTTagCompound display = stack.func_179543_a("display");
        // Type 99 accepts any numeric tag, not only an int.
        return display != null && display.func_150297_b("color", 99);
    }

    public static int getColor(ItemStack stack) {
        // The top byte is masked off, so only the 24-bit RGB value is returned.
        return hasColor(stack) ? (stack.func_179543_a("display").func_74762_e("color") & 0xFFFFFF) : DEFAULT_COLOR;
    }

    public static void setColor(ItemStack stack, int color) {
        // The display compound is created if the stack has none, and the colour is masked to 24
        // bits before storing.
        stack.func_190925_c("display").func_74768_a("color", color & 0xFFFFFF);
    }

    public static void removeColor(ItemStack stack) {
        NBTTagCompound display = stack.func_179543_a("display");
        // Only the colour key is removed. The display compound itself stays on the stack.
        if (display != null) display.func_82580_o("color");
    }
}
