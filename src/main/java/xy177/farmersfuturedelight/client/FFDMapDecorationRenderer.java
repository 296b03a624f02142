/*
 * Restyles the icons on a map from decoration data kept on its MapData. receive stores that data
 * for a named map, creating the MapData if the client world lacks it. prepare runs over the map's
 * icon map and swaps entries for Decoration objects that draw their own texture, and TARGET_POINT
 * icons matched to banner markers for BannerDecoration objects that also carry a label.
 * renderBannerLabels then draws those labels. Replaced entries are compared before they are
 * rebuilt, so repeated prepare calls leave unchanged icons alone.
 */
package xy177.farmersfuturedelight.client;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.item.EnumDyeColor;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.storage.MapData;
import net.minecraft.world.storage.MapDecoration;

import xy177.farmersfuturedelight.common.item.FFDMapDecorationData;
import xy177.farmersfuturedelight.common.item.FFDMapDecorations;

public final class FFDMapDecorationRenderer {
    /**
     * The array is indexed by the value from func_176765_a, the same call prepare uses on lookup;
     * SILVER alone is mapped to the "light_gray" file name.
     */
    private static final ResourceLocation[] BANNER_TEXTURES = new ResourceLocation[EnumDyeColor.values().length];

    static {
        for (EnumDyeColor color : EnumDyeColor.values()) {
            String name = color == EnumDyeColor.SILVER ? "light_gray" : color.func_176610_l();
            BANNER_TEXTURES[color.func_176765_a()] = new ResourceLocation(
                    "farmers_future_delight", "textures/map/decorations/" + name + "_banner.png"
            );
        }
    }

    private FFDMapDecorationRenderer() {
    }

    public static void receive(String mapName, NBTTagCompound decorations) {
        Minecraft minecraft = Minecraft.func_71410_x();
        // Without a client world there is nowhere to look up or register the map, so the data is
        // dropped.
        if (minecraft.field_71441_e == null) {
            return;
        }
        MapData data = (MapData) minecraft.field_71441_e.func_72943_a(MapData.class, mapName);
        if (data == null) {
            data = new MapData(mapName);
            minecraft.field_71441_e.func_72823_a(mapName, data);
        }
        ((FFDMapDecorationData) data).ffd$setDecorations(decorations.func_74737_b());
    }

    public static void prepare(MapData data) {
        NBTTagCompound decorations = FFDMapDecorations.get(data);
        // When func_82582_d is true there is nothing to apply, and the icon map is left untouched.
        if (decorations.func_82582_d()) {
            return;
        }
        for (Map.Entry<String, MapDecoration> entry : data.field_76203_h.entrySet()) {
            // Each icon's key is looked up as a string in the decoration data, and
            // FFDMapDecorations.texture turns that string into a texture; a null result keeps the
            // icon as it is.
            ResourceLocation texture = FFDMapDecorations.texture(decorations.func_74779_i(entry.getKey()));
            if (texture == null) {
                continue;
            }
            MapDecoration original = entry.getValue();
            // This skips an icon that already shows the same texture, so a Decoration is not
            // rebuilt on every call.
            if (original instanceof Decoration && texture.equals(((Decoration) original).texture)) {
                continue;
            }
            // setValue replaces the value without adding or removing keys, so the loop over
            // entrySet can go on; the banner loop below uses put only after this iteration has
            // ended.
            entry.setValue(new Decoration(original, texture));
        }
        // Type 10 selects compound entries, and type 3 below requires an int "Index"; markers
        // missing that field are skipped.
        NBTTagList banners = decorations.func_150295_c("Banners", 10);
        for (int index = 0; index < banners.func_74745_c(); index++) {
            NBTTagCompound marker = banners.func_150305_b(index);
            if (!marker.func_150297_b("Index", 3)) {
                continue;
            }
            String key = "icon-" + marker.func_74762_e("Index");
            MapDecoration decoration = data.field_76203_h.get(key);
            // The icon must exist, be a TARGET_POINT, and sit at the marker's byte X and Y, so a
            // marker whose position no longer matches restyles nothing.
            if (decoration == null || decoration.func_191179_b() != MapDecoration.Type.TARGET_POINT
                    || decoration.func_176112_b() != marker.func_74771_c("X")
                    || decoration.func_176113_c() != marker.func_74771_c("Y")) {
                continue;
            }
            ResourceLocation texture = BANNER_TEXTURES[EnumDyeColor.func_176764_b(marker.func_74771_c("Color")).func_176765_a()];
            String label = marker.func_74779_i("Name");
            // This is the same reuse test as above, extended to the label text.
            if (decoration instanceof BannerDecoration && ((BannerDecoration) decoration).matches(texture, label)) {
                continue;
            }
            data.field_76203_h.put(key, new BannerDecoration(decoration, texture, label));
        }
    }

    public static void renderBannerLabels(MapData data) {
        FontRenderer font = Minecraft.func_71410_x().field_71466_p;
        for (MapDecoration decoration : data.field_76203_h.values()) {
            if (!(decoration instanceof BannerDecoration)) {
                continue;
            }
            String label = ((BannerDecoration) decoration).label;
            int width = font.func_78256_a(label);
            if (width <= 0) {
                continue;
            }
            // The label is shrunk to fit 25 units, but never drawn above a 2/3 scale; a width of
            // 60 gives 25/60 ≈ 0.42, and a width of 30 gives min(0.67, 0.83) = 0.67.
            float scale = Math.min((float) (4.0 / 6.0), 25.0F / width);
            GlStateManager.func_179094_E();
            // The label is centred on the icon's halved coordinates plus 64 and sits 4 units lower
            // than the icon centre that render uses.
            GlStateManager.func_179109_b(64.0F + decoration.func_176112_b() / 2.0F - width * scale / 2.0F,
                    68.0F + decoration.func_176113_c() / 2.0F, -0.125F);
            GlStateManager.func_179152_a(scale, scale, 1.0F);
            // The backing box is nudged forward in z and then moved back, so the box and the text
            // drawn after it land at different depths.
            GlStateManager.func_179109_b(0.0F, 0.0F, 0.01F);
            // Integer.MIN_VALUE is the ARGB colour 0x80000000, a half-transparent black box behind
            // the text.
            Gui.func_73734_a(-1, -1, width, font.field_78288_b, Integer.MIN_VALUE);
            GlStateManager.func_179109_b(0.0F, 0.0F, -0.01F);
            font.func_175065_a(label, 0.0F, 0.0F, -1, false);
            GlStateManager.func_179121_F();
            // The colour is reset to opaque white after each label, because text drawing can leave
            // another colour set for the next label and for later map drawing.
            GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
        }
    }

    private static class Decoration extends MapDecoration {
        private final ResourceLocation texture;

        private Decoration(MapDecoration original, ResourceLocation texture) {
            super(original.func_191179_b(), original.func_176112_b(), original.func_176113_c(), original.func_176111_d());
            this.texture = texture;
        }

        @Override
        public boolean func_191180_f() {
            return true;
        }

        @Override
        public boolean render(int index) {
            Minecraft.func_71410_x().func_110434_K().func_110577_a(this.texture);
            GlStateManager.func_179094_E();
            GlStateManager.func_179109_b(func_176112_b() / 2.0F + 64.0F,
                    func_176113_c() / 2.0F + 64.0F, -0.02F);
            // The rotation is stored in sixteenths of a turn, so a value of 4 becomes 90 degrees.
            GlStateManager.func_179114_b(func_176111_d() * 360.0F / 16.0F, 0.0F, 0.0F, 1.0F);
            GlStateManager.func_179152_a(4.0F, 4.0F, 3.0F);
            GlStateManager.func_179109_b(-0.125F, 0.125F, 0.0F);
            Tessellator tessellator = Tessellator.func_178181_a();
            BufferBuilder buffer = tessellator.func_178180_c();
            // Each later index sits slightly further along negative z, keeping overlapping icons
            // on separate depths.
            double depth = index * -0.001;
            // Mode 7 is GL_QUADS; the four vertices map the whole texture onto a square centred on
            // the translated origin.
            buffer.func_181668_a(7, DefaultVertexFormats.field_181707_g);
            buffer.func_181662_b(-1.0, 1.0, depth).func_187315_a(0.0, 0.0).func_181675_d();
            buffer.func_181662_b(1.0, 1.0, depth).func_187315_a(1.0, 0.0).func_181675_d();
            buffer.func_181662_b(1.0, -1.0, depth).func_187315_a(1.0, 1.0).func_181675_d();
            buffer.func_181662_b(-1.0, -1.0, depth).func_187315_a(0.0, 1.0).func_181675_d();
            tessellator.func_78381_a();
            GlStateManager.func_179121_F();
            return true;
        }
    }

    private static final class BannerDecoration extends Decoration {
        private final String label;

        private BannerDecoration(MapDecoration original, ResourceLocation texture, String label) {
            super(original, texture);
            this.label = label;
        }

        private boolean matches(ResourceLocation texture, String label) {
            // Both the texture and the label must match for prepare to keep the existing
            // BannerDecoration.
            return super.texture.equals(texture) && this.label.equals(label);
        }
    }
}
