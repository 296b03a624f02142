// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.client.model.ModelLoader: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.client.model;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.tuple.Pair;

import net.minecraft.client.renderer.block.model.ModelResourceLocation;
import net.minecraft.item.Item;

public class ModelLoader {
    /** The item models the mod named, by item and metadata. */
    public static final Map<Pair<Item, Integer>, ModelResourceLocation> customModels = new HashMap<>();

    public static void setCustomModelResourceLocation(Item item, int metadata, ModelResourceLocation model) {
        customModels.put(Pair.of(item, metadata), model);
    }
}
