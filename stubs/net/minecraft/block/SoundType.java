// Stand-in for Minecraft 1.12.2's net.minecraft.block.SoundType: a block's volume, pitch and sounds.
package net.minecraft.block;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundEvent;

public class SoundType {
    public static final SoundType field_185848_a = vanilla("wood");
    public static final SoundType field_185849_b = vanilla("gravel");
    public static final SoundType field_185850_c = vanilla("grass");
    public static final SoundType field_185851_d = vanilla("stone");
    /**
     * Every constant here has volume and pitch 1.0, while the game's metal sound type plays at
     * pitch 1.5.
     */
    public static final SoundType field_185852_e = vanilla("metal");
    public static final SoundType field_185853_f = vanilla("glass");
    public static final SoundType field_185854_g = vanilla("cloth");
    public static final SoundType field_185855_h = vanilla("sand");
    public static final SoundType field_185856_i = vanilla("snow");

    private final float volume;
    private final float pitch;
    private final SoundEvent breakSound;
    private final SoundEvent stepSound;
    private final SoundEvent placeSound;
    private final SoundEvent hitSound;
    private final SoundEvent fallSound;

    public SoundType(float volume, float pitch, SoundEvent breakSound, SoundEvent stepSound, SoundEvent placeSound, SoundEvent hitSound, SoundEvent fallSound) {
        this.volume = volume;
        this.pitch = pitch;
        this.breakSound = breakSound;
        this.stepSound = stepSound;
        this.placeSound = placeSound;
        this.hitSound = hitSound;
        this.fallSound = fallSound;
    }

    private static SoundType vanilla(String name) {
        String prefix = "block." + name + ".";
        return new SoundType(1.0F, 1.0F, new SoundEvent(new ResourceLocation(prefix + "break")), new SoundEvent(new ResourceLocation(prefix + "step")),
                new SoundEvent(new ResourceLocation(prefix + "place")), new SoundEvent(new ResourceLocation(prefix + "hit")), new SoundEvent(new ResourceLocation(prefix + "fall")));
    }

    public float func_185843_a() {
        return volume;
    }

    public float func_185847_b() {
        return pitch;
    }

    public SoundEvent func_185845_c() {
        return breakSound;
    }

    public SoundEvent func_185844_d() {
        return stepSound;
    }

    public SoundEvent func_185841_e() {
        return placeSound;
    }

    public SoundEvent func_185846_f() {
        return hitSound;
    }

    public SoundEvent func_185842_g() {
        return fallSound;
    }
}
