// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.fml.relauncher.IFMLLoadingPlugin: only what the mod calls, doing the least that lets it run.
package net.minecraftforge.fml.relauncher;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IFMLLoadingPlugin {
    String[] getASMTransformerClass();

    String getModContainerClass();

    String getSetupClass();

    void injectData(java.util.Map<String, Object> data);

    String getAccessTransformerClass();

    @Retention(RetentionPolicy.RUNTIME)
    public @interface Name {
        String value() default "";
    }

    @Retention(RetentionPolicy.RUNTIME)
    public @interface MCVersion {
        String value() default "";
    }

    @Retention(RetentionPolicy.RUNTIME)
    public @interface SortingIndex {
        int value() default 0;
    }

    @Retention(RetentionPolicy.RUNTIME)
    public @interface TransformerExclusions {
        String[] value() default "";
    }
}
