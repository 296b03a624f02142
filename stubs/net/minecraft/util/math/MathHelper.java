// Stand-in for Minecraft 1.12.2's net.minecraft.util.math.MathHelper: the game's math helpers.
package net.minecraft.util.math;

public class MathHelper {
    private static final float[] SIN_TABLE = new float[65536];

    static {
        for (int i = 0; i < 65536; ++i) {
            SIN_TABLE[i] = (float) Math.sin(i * Math.PI * 2.0D / 65536.0D);
        }
    }

    public static float func_76126_a(float value) {
        return SIN_TABLE[(int) (value * 10430.378F) & 65535];
    }

    public static float func_76134_b(float value) {
        return SIN_TABLE[(int) (value * 10430.378F + 16384.0F) & 65535];
    }

    public static float func_76129_c(float value) {
        return (float) Math.sqrt(value);
    }

    public static float func_76133_a(double value) {
        return (float) Math.sqrt(value);
    }

    public static int func_76141_d(float value) {
        int i = (int) value;
        return value < i ? i - 1 : i;
    }

    public static int func_76128_c(double value) {
        int i = (int) value;
        return value < i ? i - 1 : i;
    }

    public static int func_76130_a(int value) {
        return value >= 0 ? value : -value;
    }

    public static int func_76123_f(float value) {
        int i = (int) value;
        return value > i ? i + 1 : i;
    }

    public static int func_76143_f(double value) {
        int i = (int) value;
        return value > i ? i + 1 : i;
    }

    public static int func_76125_a(int num, int min, int max) {
        return num < min ? min : (num > max ? max : num);
    }

    public static float func_76131_a(float num, float min, float max) {
        return num < min ? min : (num > max ? max : num);
    }

    public static double func_151237_a(double num, double min, double max) {
        return num < min ? min : (num > max ? max : num);
    }

    public static double func_151238_b(double lowerBnd, double upperBnd, double slide) {
        if (slide < 0.0D) return lowerBnd;
        return slide > 1.0D ? upperBnd : lowerBnd + (upperBnd - lowerBnd) * slide;
    }

    public static float func_188207_b(float numerator, float denominator) {
        return (numerator % denominator + denominator) % denominator;
    }

    public static float func_76142_g(float value) {
        value = value % 360.0F;
        if (value >= 180.0F) value -= 360.0F;
        if (value < -180.0F) value += 360.0F;
        return value;
    }

    public static int func_82714_a(String value, int defaultValue, int min) {
        try {
            return Math.max(min, Integer.parseInt(value));
        } catch (Throwable exception) {
            return defaultValue;
        }
    }

    public static double func_181159_b(double y, double x) {
        // This stub calls Math.atan2 exactly, while Minecraft's MathHelper approximates atan2 with
        // lookup tables, so angles can differ slightly.
        return Math.atan2(y, x);
    }

    public static double func_181161_i(double value) {
        // The game's version of this method approximates 1/√x with a bit-level estimate and one
        // Newton step, but this stub computes it exactly, so results can differ slightly from the
        // game's.
        return 1.0D / Math.sqrt(value);
    }
}
