/*
 * Defines a biome registered as cherry_grove whose colours are fixed constants rather than values
 * computed per position. It rewrites the inherited decorator counters and passive spawn list in
 * the constructor. Through ModernWaterBiome it reports one WATER_COLOR for both water and water
 * fog.
 */
package xy177.farmersfuturedelight.common.biome;

import net.minecraft.entity.passive.EntityPig;
import net.minecraft.entity.passive.EntityRabbit;
import net.minecraft.entity.passive.EntitySheep;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.biome.Biome;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

public final class BiomeModernCherryGrove extends Biome implements ModernWaterBiome {
    private static final int WATER_COLOR = 0x5DB7EF;
    private static final int SKY_COLOR = 0x7BA4FF;
    private static final int GRASS_COLOR = 0xB6DB61;

    public BiomeModernCherryGrove() {
        super(new BiomeProperties("Cherry Grove")
                .func_185410_a(0.5F)
                .func_185395_b(0.8F)
                .func_185402_a(0xFFFFFF)
                .func_185398_c(0.1F)
                .func_185400_d(0.2F));
        setRegistryName("farmers_future_delight", "cherry_grove");
        // Three counters on the inherited field_76760_I object are zeroed and a fourth is set to 4
        // before the biome is used.
        this.field_76760_I.field_76832_z = 0;
        this.field_76760_I.field_189870_A = 0.0F;
        this.field_76760_I.field_76802_A = 0;
        this.field_76760_I.field_76803_B = 4;
        // Clears the inherited list so that only the three entries below remain; each takes a
        // class, a weight and a minimum and maximum group size, e.g. rabbits have weight 2 in
        // groups of 2 to 6.
        this.field_76762_K.clear();
        this.field_76762_K.add(new Biome.SpawnListEntry(EntityPig.class, 1, 1, 2));
        this.field_76762_K.add(new Biome.SpawnListEntry(EntityRabbit.class, 2, 2, 6));
        this.field_76762_K.add(new Biome.SpawnListEntry(EntitySheep.class, 2, 2, 4));
    }

    @Override
    public int getModernWaterColor() {
        return WATER_COLOR;
    }

    @Override
    public int getModernWaterFogColor() {
        return WATER_COLOR;
    }

    @Override
    public int func_76731_a(float currentTemperature) {
        return SKY_COLOR;
    }

    @SideOnly(Side.CLIENT)
    @Override
    public int func_180627_b(BlockPos pos) {
        return GRASS_COLOR;
    }

    @SideOnly(Side.CLIENT)
    @Override
    public int func_180625_c(BlockPos pos) {
        return GRASS_COLOR;
    }
}
