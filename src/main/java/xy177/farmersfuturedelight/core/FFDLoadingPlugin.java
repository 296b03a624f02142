/*
 * Registers the mod's class transformers with the Forge launcher for Minecraft 1.12.2, returning
 * only those not already installed in the launch class loader. When the blackboard entry
 * ffd.cleanMixActive is Boolean.TRUE, FFDHeightTransformer is left out; every other transformer is
 * requested in both cases. The remaining plugin hooks return null or do nothing.
 */
package xy177.farmersfuturedelight.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.launchwrapper.IClassTransformer;
import net.minecraft.launchwrapper.Launch;
import net.minecraftforge.fml.relauncher.IFMLLoadingPlugin;

@IFMLLoadingPlugin.Name("Farmer's Future Delight Height Core")
@IFMLLoadingPlugin.MCVersion("1.12.2")
@IFMLLoadingPlugin.SortingIndex(1001)
@IFMLLoadingPlugin.TransformerExclusions("xy177.farmersfuturedelight.core")
public final class FFDLoadingPlugin implements IFMLLoadingPlugin {
    @Override
    public String[] getASMTransformerClass() {
        // Boolean.TRUE.equals yields false for a missing key, null or any non-Boolean value, so
        // only an explicit true selects the shorter list.
        if (Boolean.TRUE.equals(Launch.blackboard.get("ffd.cleanMixActive"))) {
            return missingTransformers(new String[]{
                    FFDSoulFireTransformer.class.getName(),
                    FFDMansionAllayTransformer.class.getName(),
                    FFDRabbitJumpTransformer.class.getName(),
                    FFDWallTransformer.class.getName(),
                    FFDCreativeInventoryTransformer.class.getName(),
                    FFDMenuTransformer.class.getName(),
                    FFDArmorTrimTransformer.class.getName(),
                    FFDFunctionPermissionTransformer.class.getName(),
                    FFDCommandPermissionTransformer.class.getName(),
                    FFDVanillaAdvancementTransformer.class.getName(),
                    FFDToroQuestSpawnTransformer.class.getName()
            });
        }
        return missingTransformers(new String[]{
                FFDSoulFireTransformer.class.getName(),
                FFDHeightTransformer.class.getName(),
                FFDMansionAllayTransformer.class.getName(),
                FFDRabbitJumpTransformer.class.getName(),
                FFDWallTransformer.class.getName(),
                FFDCreativeInventoryTransformer.class.getName(),
                FFDMenuTransformer.class.getName(),
                FFDArmorTrimTransformer.class.getName(),
                FFDFunctionPermissionTransformer.class.getName(),
                FFDCommandPermissionTransformer.class.getName(),
                FFDVanillaAdvancementTransformer.class.getName(),
                FFDToroQuestSpawnTransformer.class.getName()
        });
    }

    /**
     * Returns the given names in their order minus any already installed in the class loader, so
     * no transformer is listed twice.
     */
    private static String[] missingTransformers(String[] transformers) {
        List<String> missing = new ArrayList<String>();
        for (String transformer : transformers) {
            boolean registered = false;
            for (IClassTransformer classTransformer : Launch.classLoader.getTransformers()) {
                String actual = classTransformer.getClass().getName();
                // A transformer also counts as registered when the loader holds it under its name
                // prefixed with $wrapper.
                if (transformer.equals(actual) || ("$wrapper." + transformer).equals(actual)) {
                    registered = true;
                    break;
                }
            }
            if (!registered) {
                missing.add(transformer);
            }
        }
        // The result is an empty array when every name is already registered.
        return missing.toArray(new String[0]);
    }

    @Override
    public String getModContainerClass() {
        return null;
    }

    @Override
    public String getSetupClass() {
        return null;
    }

    @Override
    public void injectData(Map<String, Object> data) {
    }

    @Override
    public String getAccessTransformerClass() {
        return null;
    }
}
