// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.fml.client.registry.ClientRegistry: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.fml.client.registry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.tileentity.TileEntitySpecialRenderer;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.tileentity.TileEntity;

public class ClientRegistry {
    /** The tile entity renderers bound, by tile entity class. */
    public static final Map<Class<? extends TileEntity>, TileEntitySpecialRenderer<?>> specialRenderers = new HashMap<>();
    /** The key bindings registered. */
    public static final List<KeyBinding> keyBindings = new ArrayList<>();

    public static <T extends TileEntity> void bindTileEntitySpecialRenderer(Class<T> tileEntityClass, TileEntitySpecialRenderer<? super T> specialRenderer) {
        // Only records it; Forge puts it in the renderer dispatcher at once.
        specialRenderers.put(tileEntityClass, specialRenderer);
    }

    public static void registerKeyBinding(KeyBinding key) {
        keyBindings.add(key);
    }
}
