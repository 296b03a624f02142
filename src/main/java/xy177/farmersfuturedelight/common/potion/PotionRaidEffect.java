package xy177.farmersfuturedelight.common.potion;

import net.minecraft.potion.Potion;

/**
 * A raid status effect (bad omen, raid omen, hero of the village), named under the mod's id;
 * a beneficial one counts as a good effect.
 */
public class PotionRaidEffect extends Potion {
    public PotionRaidEffect(String name, int color, boolean beneficial) {
        // Never flagged as bad here; a beneficial effect is then also marked good.
        super(false, color);
        setRegistryName("farmers_future_delight", name);
        func_76390_b("effect.farmers_future_delight." + name);
        if (beneficial) func_188413_j();
    }
}
