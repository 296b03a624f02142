// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.fml.relauncher.IFMLLoadingPlugin: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.fml.relauncher;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IFMLLoadingPlugin {
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Name {
    }

    @Retention(RetentionPolicy.RUNTIME)
    public @interface SortingIndex {
    }

    @Retention(RetentionPolicy.RUNTIME)
    public @interface TransformerExclusions {
    }
}
