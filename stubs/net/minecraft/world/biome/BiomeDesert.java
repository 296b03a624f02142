// Stand-in for Minecraft 1.12.2's net.minecraft.world.biome.BiomeDesert: only what the mod calls, doing the least that lets it run.
package net.minecraft.world.biome;

public class BiomeDesert extends Biome {
    public BiomeDesert(BiomeProperties properties) {
        super(properties);
        this.field_76752_A = net.minecraft.init.Blocks.field_150354_m.func_176223_P();
        this.field_76753_B = net.minecraft.init.Blocks.field_150354_m.func_176223_P();
    }
}
