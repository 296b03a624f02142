/*
 * Picks a horse texture from the horse's variant value: the low byte chooses a coat, the next byte
 * a marking, and babies use _baby files. A coat with no marking uses its plain file. A coat with a
 * marking gets a LayeredTexture of base and marking, registered once under a combined name and
 * cached by an integer key.
 */
package xy177.farmersfuturedelight.client.render;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.LayeredTexture;
import net.minecraft.entity.passive.EntityHorse;
import net.minecraft.util.ResourceLocation;

final class FFDModernHorseTextures {
    private static final String[] COATS = {"white", "creamy", "chestnut", "brown", "black", "gray", "darkbrown"};
    private static final String[] MARKINGS = {"", "white", "whitefield", "whitedots", "blackdots"};
    private static final Map<Integer, ResourceLocation> TEXTURES = new HashMap<>();

    private FFDModernHorseTextures() {}

    static ResourceLocation get(EntityHorse horse, boolean baby) {
        // Modulo keeps any byte in range: variant 0x0302 gives coat 2 (chestnut) and marking 3
        // (whitedots).
        int coat = (horse.func_110202_bQ() & 0xff) % COATS.length;
        int marking = (horse.func_110202_bQ() >> 8 & 0xff) % MARKINGS.length;
        String suffix = baby ? "_baby" : "";
        ResourceLocation base = texture("horse_" + COATS[coat] + suffix);
        if (marking == 0) return base;

        // The key packs age, coat and marking into 0..69, with 7 × 5 slots per age. Chestnut with
        // whitedots is 13 for an adult and 48 for a baby.
        int key = (baby ? COATS.length * MARKINGS.length : 0) + coat * MARKINGS.length + marking;
        ResourceLocation combined = TEXTURES.get(key);
        if (combined == null) {
            combined = texture("combined/" + COATS[coat] + "_" + MARKINGS[marking] + suffix);
            // The combined name only serves as the id under which the layered texture is
            // registered; its two layers are the base and marking paths.
            Minecraft.func_71410_x().func_110434_K().func_110579_a(combined, new LayeredTexture(
                base.toString(), texture("horse_markings_" + MARKINGS[marking] + suffix).toString()));
            TEXTURES.put(key, combined);
        }
        return combined;
    }

    private static ResourceLocation texture(String name) {
        return new ResourceLocation("farmers_future_delight", "textures/entity/horse/" + name + ".png");
    }
}
