package xy177.farmersfuturedelight.common.registry;

import net.minecraft.util.ResourceLocation;

import xy177.farmersfuturedelight.FarmerFutureDelight;
import xy177.farmersfuturedelight.common.FFDCompat;
import xy177.farmersfuturedelight.common.FFDConfig;
import xy177.farmersfuturedelight.common.FFDConfig.FeatureMode;

/**
 * The mod's entities. Each mob's own class is registered when its mode is ENABLED, or AUTO and
 * no other loaded mod already brings it.
 */
public final class FFDEntities {
    public static final ResourceLocation ALLAY_ID = id("allay");
    public static final ResourceLocation CAT_ID = id("cat");
    public static final ResourceLocation HOGLIN_ID = id("hoglin");
    public static final ResourceLocation PIGLIN_ID = id("piglin");
    public static final ResourceLocation PIGLIN_BRUTE_ID = id("piglin_brute");
    public static final ResourceLocation PILLAGER_ID = id("pillager");
    public static final ResourceLocation RAVAGER_ID = id("ravager");
    public static final ResourceLocation SNIFFER_ID = id("sniffer");
    public static final ResourceLocation WANDERING_TRADER_ID = id("wandering_trader");
    public static final ResourceLocation ZOGLIN_ID = id("zoglin");

    private FFDEntities() {
    }

    private static ResourceLocation id(String path) {
        return new ResourceLocation(FarmerFutureDelight.MODID, path);
    }

    private static boolean local(FeatureMode mode) {
        return mode != FeatureMode.DISABLED;
    }

    private static boolean local(FeatureMode mode, FFDCompat.Feature feature) {
        return mode == FeatureMode.ENABLED || mode == FeatureMode.AUTO && !FFDCompat.isProvidedExternally(feature);
    }

    public static boolean isLocalAllayEnabled() {
        return local(FFDConfig.allayMode, FFDCompat.Feature.ALLAY);
    }

    public static boolean isLocalAxolotlEnabled() {
        return local(FFDConfig.axolotlMode);
    }

    public static boolean isLocalBeeEnabled() {
        return local(FFDConfig.beeMode);
    }

    public static boolean isLocalCatEnabled() {
        return local(FFDConfig.catMode, FFDCompat.Feature.CAT);
    }

    public static boolean isLocalCodEnabled() {
        return local(FFDConfig.codMode);
    }

    public static boolean isLocalSalmonEnabled() {
        return local(FFDConfig.salmonMode);
    }

    public static boolean isLocalPufferfishEnabled() {
        return local(FFDConfig.pufferfishMode);
    }

    public static boolean isLocalTropicalFishEnabled() {
        return local(FFDConfig.tropicalFishMode);
    }

    public static boolean isLocalHoglinEnabled() {
        return local(FFDConfig.hoglinMode, FFDCompat.Feature.HOGLIN);
    }

    public static boolean isLocalPiglinEnabled() {
        return local(FFDConfig.piglinMode, FFDCompat.Feature.PIGLIN);
    }

    public static boolean isLocalPiglinBruteEnabled() {
        return local(FFDConfig.piglinBruteMode, FFDCompat.Feature.PIGLIN_BRUTE);
    }

    public static boolean isLocalPillagerEnabled() {
        return local(FFDConfig.pillagerMode, FFDCompat.Feature.PILLAGER);
    }

    public static boolean isLocalRavagerEnabled() {
        return local(FFDConfig.ravagerMode, FFDCompat.Feature.RAVAGER);
    }

    public static boolean isLocalStriderEnabled() {
        return local(FFDConfig.striderMode, FFDCompat.Feature.STRIDER);
    }

    public static boolean isLocalTraderLlamaEnabled() {
        return local(FFDConfig.traderLlamaMode);
    }

    public static boolean isLocalWanderingTraderEnabled() {
        return local(FFDConfig.wanderingTraderMode);
    }

    public static boolean isLocalZoglinEnabled() {
        return local(FFDConfig.zoglinMode, FFDCompat.Feature.ZOGLIN);
    }

    public static boolean isGlowSquidEnabled() {
        return local(FFDConfig.glowSquidMode);
    }
}
