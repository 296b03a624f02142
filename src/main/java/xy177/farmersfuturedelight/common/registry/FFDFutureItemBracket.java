/*
 * Lets scripts write futuremc item brackets while that mod is not loaded, mapping listed names
 * onto vanilla-namespaced items. The bracket tokens are joined into text, an optional "item:"
 * prefix is stripped, and the name and optional meta are checked. Each name is then looked up
 * through FFDModernItemLookup. An accepted bracket becomes a symbol that compiles to a static call
 * of getItem, so the stack is built again when the script runs.
 */
package xy177.farmersfuturedelight.common.registry;

import crafttweaker.CraftTweakerAPI;
import crafttweaker.annotations.BracketHandler;
import crafttweaker.annotations.ZenRegister;
import crafttweaker.api.item.IItemStack;
import crafttweaker.api.minecraft.CraftTweakerMC;
import crafttweaker.zenscript.IBracketHandler;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.item.ItemStack;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.oredict.OreDictionary;

import stanhebben.zenscript.compiler.IEnvironmentGlobal;
import stanhebben.zenscript.expression.Expression;
import stanhebben.zenscript.expression.ExpressionCallStatic;
import stanhebben.zenscript.expression.ExpressionInt;
import stanhebben.zenscript.expression.ExpressionString;
import stanhebben.zenscript.parser.Token;
import stanhebben.zenscript.symbols.IZenSymbol;
import stanhebben.zenscript.type.ZenType;
import stanhebben.zenscript.type.natives.IJavaMethod;

@BracketHandler(priority = 50)
@ZenRegister
public final class FFDFutureItemBracket implements IBracketHandler
{
    /**
     * Names accepted after "futuremc:"; getItem looks each one up under "minecraft:".
     */
    private static final Set<String> ITEMS = new HashSet<String>(Arrays.asList(
            "sweet_berries", "honey_bottle", "honeycomb", "honey_block", "honeycomb_block",
            "bee_nest", "beehive", "bamboo", "scaffolding", "suspicious_stew", "crossbow", "trident", "nautilus_shell",
            "cod_bucket", "salmon_bucket", "pufferfish_bucket", "tropical_fish_bucket",
            "smoker", "blast_furnace", "campfire", "stonecutter", "smithing_table", "composter", "grindstone", "loom",
            "cartography_table", "fletching_table", "lectern", "barrel", "bell", "lantern",
            "blue_ice", "cornflower", "lily_of_the_valley", "wither_rose",
            "netherite_ingot", "netherite_scrap", "ancient_debris",
            "netherite_sword", "netherite_shovel", "netherite_pickaxe", "netherite_axe", "netherite_hoe",
            "netherite_helmet", "netherite_chestplate", "netherite_leggings", "netherite_boots"
    ));

    private final IJavaMethod method;

    public FFDFutureItemBracket()
    {
        // Handle to getItem(String, int), which the compiled symbols call; its name and parameter
        // types must match that method.
        this.method = CraftTweakerAPI.getJavaMethod(FFDFutureItemBracket.class, "getItem",
                String.class, int.class);
    }

    public static IItemStack getItem(String path, int meta)
    {
        // A stack that fails the check below yields null; otherwise it carries the given meta and
        // wildcard size.
        ItemStack stack = FFDModernItemLookup.resolve("minecraft:" + path);
        if (stack.func_190926_b()) return null;
        stack.func_77964_b(meta);
        return CraftTweakerMC.getIItemStackWildcardSize(stack);
    }

    public IZenSymbol resolve(IEnvironmentGlobal environment, List<Token> tokens)
    {
        // Returning null declines the bracket, leaving it to other handlers when futuremc is
        // present.
        if (Loader.isModLoaded("futuremc")) return null;

        StringBuilder sb = new StringBuilder();
        for (Token token : tokens)
        {
            sb.append(token.getValue());
        }

        String string = sb.toString();
        if (string.startsWith("item:"))
            string = string.substring(5);

        if (!string.startsWith("futuremc:"))
            return null;

        // The limit of -1 keeps trailing empty parts, so "futuremc:bamboo:" splits to ["bamboo",
        // ""] and fails parsing below. For example, tokens joined to "futuremc:bamboo:*" give
        // ["bamboo", "*"], so the meta becomes the wildcard.
        String[] split = string.substring(9).split(":", -1);
        if (split.length < 1 || split.length > 2)
            return null;
        if (!ITEMS.contains(split[0]))
            return null;

        int meta = 0;
        if (split.length == 2)
        {
            if ("*".equals(split[1]))
            {
                meta = OreDictionary.WILDCARD_VALUE;
            }
            else
            {
                try
                {
                    meta = Integer.parseInt(split[1]);
                }
                catch (NumberFormatException e)
                {
                    return null;
                }
                // Meta must lie from 0 up to the wildcard value, inclusive.
                if (meta < 0 || meta > OreDictionary.WILDCARD_VALUE)
                    return null;
            }
        }

        // Resolving now rejects the bracket at compile time, so a compiled call does not stand for
        // an item that cannot be found.
        if (getItem(split[0], meta) == null)
            return null;

        final String itemName = split[0];
        final int finalMeta = meta;
        // Copies in final locals are captured, so each expression passes the same name and meta to
        // getItem.
        return position -> new ExpressionCallStatic(
                position, environment, method,
                new Expression[] { new ExpressionString(position, itemName),
                        new ExpressionInt(position, finalMeta, ZenType.INT) }
        );
    }

    /**
     * Scripts see brackets from this handler as IItemStack.
     */
    public Class<?> getReturnedClass()
    {
        return IItemStack.class;
    }
}
