// Stand-in for Minecraft 1.12.2's net.minecraft.util.FoodStats: a player's food level and saturation.
package net.minecraft.util;

public class FoodStats {
    private int foodLevel = 20;
    private float foodSaturationLevel = 5.0F;

    public void func_75122_a(int foodLevel, float foodSaturationModifier) {
        this.foodLevel = Math.min(foodLevel + this.foodLevel, 20);
        this.foodSaturationLevel = Math.min(foodSaturationLevel + foodLevel * foodSaturationModifier * 2.0F, this.foodLevel);
    }

    public int func_75116_a() {
        return foodLevel;
    }

    public boolean func_75121_c() {
        return foodLevel < 20;
    }

    public float func_75115_e() {
        return foodSaturationLevel;
    }
}
