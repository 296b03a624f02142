// Stand-in for Minecraft 1.12.2's net.minecraft.client.resources.SimpleReloadableResourceManager: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.resources;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.ResourceLocation;

/** Serves assets/<namespace>/<path> from the class path, as the default resource pack does. */
public class SimpleReloadableResourceManager implements IReloadableResourceManager {
    private final List<IResourceManagerReloadListener> field_110546_b = new ArrayList<>();  // reloadListeners

    @Override
    public IResource func_110536_a(ResourceLocation location) throws FileNotFoundException {
        InputStream stream = SimpleReloadableResourceManager.class.getResourceAsStream("/assets/" + location.func_110624_b() + "/" + location.func_110623_a());
        if (stream == null) throw new FileNotFoundException(location.toString());
        return new IResource() {
            @Override
            public InputStream func_110527_b() {
                return stream;
            }

            @Override
            public void close() throws java.io.IOException {
                stream.close();
            }
        };
    }

    @Override
    public void func_110542_a(IResourceManagerReloadListener listener) {
        field_110546_b.add(listener);
        listener.func_110549_a(this);
    }
}
