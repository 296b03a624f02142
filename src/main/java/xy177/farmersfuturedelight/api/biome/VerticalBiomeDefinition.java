/*
 * Describes one vertical biome: its registry name, translation key, category, priority, an
 * optional scoring rule for samples, and at most one generation callback for each Stage. Instances
 * are made only through Builder, which checks the name and supplies defaults. build copies the
 * builder's state, so a built definition's fields and feature map stay fixed afterwards.
 */
package xy177.farmersfuturedelight.api.biome;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.ToDoubleFunction;

import javax.annotation.Nullable;

import net.minecraft.util.ResourceLocation;

public final class VerticalBiomeDefinition {

    public enum Category {CAVE, SURFACE, MOUNTAIN, NETHER}
    public enum Stage {LOCAL_MODIFICATIONS, UNDERGROUND_DECORATION, VEGETATION}

    private final ResourceLocation registryName;
    private final String translationKey;
    private final Category category;
    private final int priority;
    private final ToDoubleFunction<VerticalBiomeSample> selectionRule;
    private final Map<Stage, Consumer<VerticalBiomeGenerationContext>> features;

    private VerticalBiomeDefinition(Builder builder)
    {
        this.registryName = builder.registryName;
        this.translationKey = builder.translationKey;
        this.category = builder.category;
        this.priority = builder.priority;
        this.selectionRule = builder.selectionRule;
        // builder.features is always an EnumMap, so the EnumMap copy constructor works even when
        // no feature was added. Wrapping the copy keeps later Builder calls from reaching this
        // definition.
        this.features = Collections.unmodifiableMap(new EnumMap<Stage, Consumer<VerticalBiomeGenerationContext>>(builder.features));
    }

    public static Builder builder(ResourceLocation registryName)
    {
        return new Builder(registryName);
    }

    public ResourceLocation getRegistryName()
    {
        return registryName;
    }

    public String getTranslationKey()
    {
        return translationKey;
    }

    public Category getCategory()
    {
        return category;
    }

    public int getPriority()
    {
        return priority;
    }

    /**
     * Null when the Builder never received a selection rule.
     */
    @Nullable
    public ToDoubleFunction<VerticalBiomeSample> getSelectionRule()
    {
        return selectionRule;
    }

    /**
     * Null for any stage that has no registered feature.
     */
    @Nullable
    public Consumer<VerticalBiomeGenerationContext> getFeature(Stage stage)
    {
        return features.get(stage);
    }

    /**
     * Defaults are the CAVE category, priority 0, no selection rule, no features, and a
     * translation key built from the registry name.
     */
    public static final class Builder {

        private final ResourceLocation registryName;
        private String translationKey;
        private Category category = Category.CAVE;
        private int priority;
        private ToDoubleFunction<VerticalBiomeSample> selectionRule;
        private final Map<Stage, Consumer<VerticalBiomeGenerationContext>> features
                = new EnumMap<Stage, Consumer<VerticalBiomeGenerationContext>>(Stage.class);

        private Builder(ResourceLocation registryName)
        {
            this.registryName = Objects.requireNonNull(registryName, "registryName");
            // The full name, as returned by toString, is limited to 256 characters.
            if(registryName.toString().length() > 256)
                throw new IllegalArgumentException("Vertical biome ID exceeds 256 characters");
            // The default key is "biome." followed by func_110624_b and func_110623_a of the name,
            // joined with a dot; translationKey can replace it.
            this.translationKey = "biome." + registryName.func_110624_b() + "." + registryName.func_110623_a();
        }

        public Builder translationKey(String value)
        {
            if(Objects.requireNonNull(value, "translationKey").isEmpty())
                throw new IllegalArgumentException("Translation key must contain text");
            this.translationKey = value;
            return this;
        }

        public Builder category(Category value)
        {
            this.category = Objects.requireNonNull(value, "category");
            return this;
        }

        public Builder priority(int value)
        {
            this.priority = value;
            return this;
        }

        /**
         * Calling this is optional, but if it is called the rule must not be null.
         */
        public Builder selectionRule(ToDoubleFunction<VerticalBiomeSample> value)
        {
            this.selectionRule = Objects.requireNonNull(value, "selectionRule");
            return this;
        }

        /**
         * Each stage holds one consumer; a second call for the same stage replaces the first.
         */
        public Builder feature(Stage stage, Consumer<VerticalBiomeGenerationContext> value)
        {
            features.put(Objects.requireNonNull(stage, "stage"), Objects.requireNonNull(value, "feature"));
            return this;
        }

        public VerticalBiomeDefinition build()
        {
            return new VerticalBiomeDefinition(this);
        }
    }
}
