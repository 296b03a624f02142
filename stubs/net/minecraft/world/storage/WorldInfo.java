// Stand-in for Minecraft 1.12.2's net.minecraft.world.storage.WorldInfo: only what the mod calls, doing the least that lets it run.
package net.minecraft.world.storage;

import net.minecraft.world.WorldType;

public class WorldInfo {
    private final net.minecraft.world.GameRules gameRules = new net.minecraft.world.GameRules();

    private net.minecraft.world.EnumDifficulty difficulty = net.minecraft.world.EnumDifficulty.EASY;

    public net.minecraft.world.EnumDifficulty func_176130_y() {
        return difficulty;
    }

    public void func_176144_a(net.minecraft.world.EnumDifficulty difficulty) {
        this.difficulty = difficulty;
    }

    private boolean raining;
    private boolean thundering;

    public boolean func_76059_o() {
        return raining;
    }

    public void func_76084_b(boolean raining) {
        this.raining = raining;
    }

    public boolean func_76061_m() {
        return thundering;
    }

    public void func_76069_a(boolean thundering) {
        this.thundering = thundering;
    }

    public net.minecraft.world.GameRules func_82574_x() {
        return gameRules;
    }

    private WorldType terrainType = WorldType.field_77137_b;

    public WorldType func_76067_t() {
        return terrainType;
    }

    public void func_76085_a(WorldType type) {
        this.terrainType = type;
    }

    private long randomSeed;

    public long func_76063_b() {
        return randomSeed;
    }

    // Stand-in setter of the seed a new world is created with.
    public void setSeed(long seed) {
        this.randomSeed = seed;
    }

    private boolean mapFeaturesEnabled = true;

    public boolean func_76089_r() {
        return mapFeaturesEnabled;
    }

    public net.minecraft.nbt.NBTTagCompound func_76072_h() { return null; }  // getPlayerNBTTagCompound
    /**
     * This is always false in this stub, while Minecraft returns the world's saved hardcore flag.
     */
    public boolean func_76093_s() { return false; }  // isHardcoreModeEnabled
}
