// Stand-in for Minecraft 1.12.2's net.minecraft.world.DifficultyInstance: only what the mod calls, doing the least that lets it run.
package net.minecraft.world;

public class DifficultyInstance {

    private final EnumDifficulty worldDifficulty;
    private final float additionalDifficulty;

    public DifficultyInstance(EnumDifficulty worldDifficulty, long worldTime, long chunkInhabitedTime, float moonPhaseFactor) {
        this.worldDifficulty = worldDifficulty;
        // Always 0, ignoring the arguments vanilla uses.
        this.additionalDifficulty = 0.0F;
    }

    public EnumDifficulty func_176180_a() {
        return worldDifficulty;
    }

    public float func_180168_b() {
        return additionalDifficulty;
    }

    public float func_180170_c() {
        return 0.0F;
    }
}
