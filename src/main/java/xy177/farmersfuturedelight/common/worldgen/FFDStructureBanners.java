/*
 * Carries structure-supplied item components for banners, such as an item name and a rarity, in
 * NBT under a fixed key, and uses them to rename and re-rate banners. On items the data sits in
 * BlockEntityTag, then ForgeData, then the component key; on placed banners it sits in the tile
 * entity's Forge data under the same key. placed copies it from item to block and dropped copies
 * it back, so it survives placing and breaking.
 */
package xy177.farmersfuturedelight.common.worldgen;

import net.minecraft.item.EnumRarity;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntityBanner;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentTranslation;

public final class FFDStructureBanners {
    private static final String COMPONENTS = "farmers_future_delight:structure_components";
    private static final String NAME = "block.farmers_future_delight.ominous_banner";

    private FFDStructureBanners() {
    }

    /**
     * Never returns null, because missing inner tags read as empty compounds. Writes to the result
     * are therefore not stored on the stack.
     */
    private static NBTTagCompound components(final ItemStack stack) {
        final NBTTagCompound block = stack.func_179543_a("BlockEntityTag");
        return block == null ? new NBTTagCompound()
                : block.func_74775_l("ForgeData").func_74775_l(COMPONENTS);
    }

    private static boolean ominous(final NBTTagCompound components) {
        // A missing key reads as an empty string and does not match.
        return "block.minecraft.ominous_banner"
                .equals(components.func_74775_l("minecraft:item_name").func_74779_i("translate"));
    }

    public static boolean isOminous(final ItemStack stack) {
        return ominous(components(stack));
    }

    public static String itemName(final String original, final ItemStack stack) {
        // A custom display name always wins over the ominous name.
        return !stack.func_82837_s() && isOminous(stack)
                ? new TextComponentTranslation(NAME).func_150260_c()
                : original;
    }

    public static EnumRarity rarity(final EnumRarity original, final ItemStack stack) {
        // Missing or unknown rarity strings keep the caller's value; the empty string from a
        // missing tag lands there.
        final String rarity = components(stack).func_74779_i("minecraft:rarity");
        if ("uncommon".equals(rarity)) {
            return EnumRarity.UNCOMMON;
        }
        if ("rare".equals(rarity)) {
            return EnumRarity.RARE;
        }
        if ("epic".equals(rarity)) {
            return EnumRarity.EPIC;
        }
        if ("common".equals(rarity)) {
            return EnumRarity.COMMON;
        }
        return original;
    }

    public static ITextComponent blockName(final ITextComponent original,
                                           final TileEntityBanner banner) {
        return !banner.func_145818_k_()
                && ominous(banner.getTileData().func_74775_l(COMPONENTS))
                ? new TextComponentTranslation(NAME)
                : original;
    }

    public static ItemStack dropped(final ItemStack stack, final TileEntityBanner banner) {
        final NBTTagCompound components = banner.getTileData().func_74775_l(COMPONENTS);
        // An empty component set leaves the stack untouched. ForgeData is written back explicitly
        // because reading a missing tag gives a compound that is not attached.
        if (!components.func_82582_d()) {
            final NBTTagCompound block = stack.func_190925_c("BlockEntityTag");
            final NBTTagCompound custom = block.func_74775_l("ForgeData");
            // Stores a copy, so the stack and the tile do not share one compound.
            custom.func_74782_a(COMPONENTS, components.func_74737_b());
            block.func_74782_a("ForgeData", custom);
        }
        return stack;
    }

    public static void placed(final TileEntityBanner banner, final ItemStack stack) {
        final NBTTagCompound components = components(stack);
        // Removing the key on empty input clears data left by an earlier banner item. Marking the
        // tile dirty afterwards gets either change saved.
        if (components.func_82582_d()) {
            banner.getTileData().func_82580_o(COMPONENTS);
        } else {
            banner.getTileData().func_74782_a(COMPONENTS, components.func_74737_b());
        }
        banner.func_70296_d();
    }
}
