/*
 * Recipe and advancement condition factory that turns a JSON "feature" string into a supplier
 * reporting whether that optional content is active. Each supplier checks registration or config
 * only when it is called, not when the JSON is parsed.
 */
package xy177.farmersfuturedelight.common.advancement;

import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.util.function.BooleanSupplier;

import net.minecraft.util.JsonUtils;
import net.minecraftforge.common.crafting.IConditionFactory;
import net.minecraftforge.common.crafting.JsonContext;

import xy177.farmersfuturedelight.common.FFDConfig;
import xy177.farmersfuturedelight.common.registry.FFDEntities;
import xy177.farmersfuturedelight.common.registry.FFDItems;

public final class FFDFeatureConditionFactory implements IConditionFactory {

    @Override
    public BooleanSupplier parse(JsonContext context, JsonObject json) {
        // A missing or non-string "feature" fails here, before the switch.
        String feature = JsonUtils.func_151200_h(json, "feature");
        switch (feature) {
            case "powder_snow":
                return FFDItems::isPowderSnowEnabled;
            case "axolotl":
                return FFDEntities::isLocalAxolotlEnabled;
            case "goat":
                return FFDItems::isGoatEnabled;
            case "copper":
                return FFDItems::isCopperEnabled;
            case "fish":
                // Fish content counts as enabled when any one of the four fish entities is
                // enabled.
                return () -> FFDEntities.isLocalCodEnabled()
                    || FFDEntities.isLocalSalmonEnabled()
                    || FFDEntities.isLocalPufferfishEnabled()
                    || FFDEntities.isLocalTropicalFishEnabled();
            case "honey":
                return FFDItems::isHoneyEnabled;
            case "target":
                return () -> FFDItems.isItemRegistered(FFDItems.TARGET);
            case "ancient_debris":
                return () -> FFDItems.isItemRegistered(FFDItems.ANCIENT_DEBRIS);
            case "netherite":
                return () -> FFDItems.isItemRegistered(FFDItems.NETHERITE_CHESTPLATE);
            case "crying_obsidian":
                return () -> FFDItems.isItemRegistered(FFDItems.CRYING_OBSIDIAN);
            case "lodestone":
                return () -> FFDItems.isItemRegistered(FFDItems.LODESTONE);
            case "respawn_anchor":
                return () -> FFDItems.isItemRegistered(FFDItems.RESPAWN_ANCHOR);
            case "strider":
                // Requires both the strider entity and its item, so either one being off disables
                // the feature.
                return () -> FFDEntities.isLocalStriderEnabled()
                    && FFDItems.isItemRegistered(FFDItems.WARPED_FUNGUS_ON_A_STICK);
            case "piglin":
                return FFDEntities::isLocalPiglinEnabled;
            case "modern_nether":
                // Every mode other than DISABLED counts as enabled.
                return () -> FFDConfig.modernNetherGenerationMode != FFDConfig.FeatureMode.DISABLED;
            case "bastion":
                return () -> FFDConfig.bastionRemnantMode != FFDConfig.FeatureMode.DISABLED;
            case "trident":
                return () -> FFDItems.isItemRegistered(FFDItems.TRIDENT);
            default:
                // Unknown names fail at parse time rather than evaluating to false.
                throw new JsonSyntaxException("Unknown Farmer's Future Delight feature: " + feature);
        }
    }
}
