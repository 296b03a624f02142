// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.oredict.OreDictionary: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.oredict;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.NonNullList;

/** Ore names to stacks, with the vanilla entries Forge registers that the mod's recipes read. */
public class OreDictionary {
    public static final int WILDCARD_VALUE = 32767;
    private static final List<String> idToName = new ArrayList<>();
    private static final Map<String, Integer> nameToId = new HashMap<>();
    private static final List<NonNullList<ItemStack>> idToStack = new ArrayList<>();
    private static final String[] DYES = {"Black", "Red", "Green", "Brown", "Blue", "Purple", "Cyan", "LightGray",
            "Gray", "Pink", "Lime", "Yellow", "LightBlue", "Magenta", "Orange", "White"};

    static {
        // Only a few of the vanilla names that Forge registers are filled in here, so names such
        // as logWood or stickWood match nothing in this stub.
        registerOre("plankWood", new ItemStack(Blocks.field_150344_f, 1, WILDCARD_VALUE));
        registerOre("chestWood", Blocks.field_150486_ae);
        registerOre("chestWood", Blocks.field_150447_bR);
        registerOre("oreIron", Blocks.field_150366_p);
        registerOre("oreGold", Blocks.field_150352_o);
        registerOre("oreDiamond", Blocks.field_150482_ag);
        registerOre("oreEmerald", Blocks.field_150412_bA);
        registerOre("oreLapis", Blocks.field_150369_x);
        registerOre("oreRedstone", Blocks.field_150450_ax);
        registerOre("oreQuartz", Blocks.field_150449_bY);
        registerOre("oreCoal", Blocks.field_150365_q);
        registerOre("ingotIron", Items.field_151042_j);
        registerOre("ingotGold", Items.field_151043_k);
        registerOre("nuggetIron", Items.field_191525_da);
        registerOre("nuggetGold", Items.field_151074_bl);
        registerOre("gemDiamond", Items.field_151045_i);
        for (int meta = 0; meta < DYES.length; meta++) {
            registerOre("dye" + DYES[meta], new ItemStack(Items.field_151100_aR, 1, meta));
            registerOre("dye", new ItemStack(Items.field_151100_aR, 1, meta));
        }
    }

    public static int getOreID(String name) {
        Integer id = nameToId.get(name);
        if (id == null) {
            id = idToName.size();
            idToName.add(name);
            nameToId.put(name, id);
            idToStack.add(NonNullList.func_191196_a());
        }
        return id;
    }

    public static String getOreName(int id) {
        return id >= 0 && id < idToName.size() ? idToName.get(id) : "Unknown";
    }

    /**
     * An empty stack gives an empty array here, whereas Forge throws an IllegalArgumentException.
     */
    public static int[] getOreIDs(ItemStack stack) {
        List<Integer> ids = new ArrayList<>();
        if (!stack.func_190926_b()) {
            for (int id = 0; id < idToStack.size(); id++) {
                for (ItemStack ore : idToStack.get(id)) {
                    if (itemMatches(ore, stack, false)) {
                        ids.add(id);
                        break;
                    }
                }
            }
        }
        return ids.stream().mapToInt(Integer::intValue).toArray();
    }

    /**
     * Returns the live list that registerOre adds to, whereas Forge hands out an unmodifiable view
     * of it.
     */
    public static NonNullList<ItemStack> getOres(String name) {
        return idToStack.get(getOreID(name));
    }

    public static NonNullList<ItemStack> getOres(String name, boolean alwaysCreateEntry) {
        Integer id = nameToId.get(name);
        return id == null && !alwaysCreateEntry ? NonNullList.func_191196_a() : getOres(name);
    }

    public static boolean doesOreNameExist(String name) {
        return nameToId.containsKey(name);
    }

    public static void registerOre(String name, Item item) {
        registerOre(name, new ItemStack(item));
    }

    public static void registerOre(String name, Block block) {
        registerOre(name, new ItemStack(block));
    }

    /**
     * No ore registration event is posted here, unlike Forge.
     */
    public static void registerOre(String name, ItemStack ore) {
        if (name == null || name.isEmpty() || ore.func_190926_b()) return;
        getOres(name).add(ore.func_77946_l());
    }

    public static boolean itemMatches(ItemStack target, ItemStack input, boolean strict) {
        if (input.func_190926_b() && !target.func_190926_b() || !input.func_190926_b() && target.func_190926_b()) return false;
        return target.func_77973_b() == input.func_77973_b()
                && (target.func_77960_j() == WILDCARD_VALUE && !strict || target.func_77960_j() == input.func_77960_j());
    }

    public static boolean containsMatch(boolean strict, NonNullList<ItemStack> inputs, ItemStack... targets) {
        for (ItemStack input : inputs) {
            for (ItemStack target : targets) {
                if (itemMatches(target, input, strict)) return true;
            }
        }
        return false;
    }
}
