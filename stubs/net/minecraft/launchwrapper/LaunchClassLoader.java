// Stand-in for LaunchWrapper's net.minecraft.launchwrapper.LaunchClassLoader: only what the mod calls, doing the least that lets it run.
package net.minecraft.launchwrapper;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

public class LaunchClassLoader extends URLClassLoader {
    /**
     * Only stored here; the real loader runs the registered transformers on the classes it loads.
     */
    private final List<IClassTransformer> transformers = new ArrayList<IClassTransformer>();

    public LaunchClassLoader(URL[] sources) {
        super(sources, LaunchClassLoader.class.getClassLoader());
    }

    public void registerTransformer(String transformerClassName) {
        try {
            transformers.add((IClassTransformer) loadClass(transformerClassName).getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException(exception);
        }
    }

    public List<IClassTransformer> getTransformers() {
        return transformers;
    }
}
