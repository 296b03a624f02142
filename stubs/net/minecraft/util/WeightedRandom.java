// Stand-in for Minecraft 1.12.2's net.minecraft.util.WeightedRandom: only what the mod calls, doing the least that lets it run.
package net.minecraft.util;

import java.util.List;
import java.util.Random;

public class WeightedRandom {
    public static int func_76272_a(List<? extends Item> collection) {  // getTotalWeight
        int total = 0;
        for (Item item : collection) total += item.field_76292_a;
        return total;
    }

    public static <T extends Item> T func_76271_a(Random random, List<T> collection) {  // getRandomItem
        int roll = random.nextInt(func_76272_a(collection));
        for (T item : collection) {
            roll -= item.field_76292_a;
            if (roll < 0) return item;
        }
        return null;
    }

    public static class Item {
        public int field_76292_a;

        public Item(int weight) {
            this.field_76292_a = weight;
        }
    }
}
