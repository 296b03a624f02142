/*
 * Keeps extra sign state in one compound under KEY in the sign tile's Forge data, which data
 * creates on first access, so every getter and setter works on the same compound. Setters mark the
 * tile changed so the new state is saved. Getters fall back to defaults when a key is absent:
 * unwaxed, not glowing, black text and blank lines. The wax handler runs on the Forge event bus
 * for right-clicks on blocks.
 */
package xy177.farmersfuturedelight.common;

import net.minecraft.item.EnumDyeColor;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.tileentity.TileEntitySign;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentString;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import xy177.farmersfuturedelight.common.registry.FFDItems;

/**
 * The later sign features a 1.12 sign lacks, kept in the sign's Forge data: the back side's four
 * lines, a text colour and a glowing flag for each side, and wax that locks the sign.
 */
@Mod.EventBusSubscriber(modid = "farmers_future_delight")
public final class FFDSignText {
    private static final String KEY = "FFDSign";

    private FFDSignText() {
    }

    /**
     * If KEY holds anything other than a compound (tag type 10), it is replaced by an empty one
     * and that value is lost; the stored compound itself is returned, so edits made to it persist.
     */
    private static NBTTagCompound data(TileEntitySign sign) {
        NBTTagCompound forge = sign.getTileData();
        if (!forge.func_150297_b(KEY, 10)) forge.func_74782_a(KEY, new NBTTagCompound());
        return forge.func_74775_l(KEY);
    }

    public static boolean isWaxed(TileEntitySign sign) {
        return data(sign).func_74767_n("Waxed");
    }

    public static void setWaxed(TileEntitySign sign, boolean waxed) {
        data(sign).func_74757_a("Waxed", waxed);
        // Marks the tile changed so the new flag is saved with the chunk.
        sign.func_70296_d();
    }

    /** Honeycomb used on a sign that is not yet waxed waxes it. */
    @SubscribeEvent
    public static void wax(PlayerInteractEvent.RightClickBlock event) {
        // The held item is compared by identity, so any other item leaves the event untouched.
        if (event.getItemStack().func_77973_b() != FFDItems.HONEYCOMB) return;
        TileEntity tile = event.getWorld().func_175625_s(event.getPos());
        if (!(tile instanceof TileEntitySign) || isWaxed((TileEntitySign) tile)) return;
        // Only the server sets the flag and uses up one honeycomb, and it keeps the honeycomb for
        // a creative-mode player.
        if (!event.getWorld().field_72995_K) {
            setWaxed((TileEntitySign) tile, true);
            if (!event.getEntityPlayer().field_71075_bZ.field_75098_d) event.getItemStack().func_190918_g(1);
        }
        // Both sides cancel, so the normal right-click handling of the sign and the item stops on
        // the client as well as the server.
        event.setCanceled(true);
    }

    public static boolean isGlowing(TileEntitySign sign, boolean back) {
        return data(sign).func_74767_n(back ? "BackGlowing" : "FrontGlowing");
    }

    /** The text colour of a side, as the dye's colour value; black when never dyed. */
    public static int getTextColor(TileEntitySign sign, boolean back) {
        String key = back ? "BackColor" : "FrontColor";
        NBTTagCompound data = data(sign);
        // Tag type 3 is an int, so a colour stored under any other tag type is ignored and black
        // is returned.
        return data.func_150297_b(key, 3) ? data.func_74762_e(key) : rgb(EnumDyeColor.BLACK);
    }

    private static int rgb(EnumDyeColor color) {
        float[] c = color.func_193349_f();
        // Packs the dye's 0 to 1 float components into 0xRRGGBB: components 1.0, 0.5 and 0.0 give
        // 255<<16 | 127<<8 | 0, which is 0xFF7F00.
        return (int) (c[0] * 255.0F) << 16 | (int) (c[1] * 255.0F) << 8 | (int) (c[2] * 255.0F);
    }

    public static ITextComponent[] getBackText(TileEntitySign sign) {
        ITextComponent[] text = new ITextComponent[4];
        // Tag type 8 reads a list of strings. Lines past the list's end become empty and stored
        // lines beyond four are ignored, so the result always has exactly four entries.
        NBTTagList lines = data(sign).func_150295_c("BackText", 8);
        for (int i = 0; i < text.length; i++) text[i] = new TextComponentString(i < lines.func_74745_c() ? lines.func_150307_f(i) : "");
        return text;
    }

    public static void setBackText(TileEntitySign sign, ITextComponent[] text) {
        NBTTagList lines = new NBTTagList();
        // Only each line's plain text is stored, so any styling is dropped; a null line is written
        // as an empty string, and the list is as long as the given array.
        for (ITextComponent line : text) lines.func_74742_a(new NBTTagString(line == null ? "" : line.func_150260_c()));
        data(sign).func_74782_a("BackText", lines);
        sign.func_70296_d();
    }
}
