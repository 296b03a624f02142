/*
 * Produces recolored armor trim textures. Each pixel of a base palette strip is paired with the
 * pixel at the same position in a chosen palette, and mask pixels are then recolored through those
 * pairs. read loads images through the resource manager and turns the transparency key of a
 * grayscale PNG without an alpha channel into real transparency. pixel reads byte gray samples raw
 * so colors compare exactly, and colorize builds the color map and writes a new ARGB image.
 */
package xy177.farmersfuturedelight.client;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;

import net.minecraft.client.resources.IResource;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.util.ResourceLocation;

import org.w3c.dom.NodeList;

public final class ArmorTrimTextures {
    private static final ResourceLocation BASE = texture("palettes/trim_base");

    private ArmorTrimTextures() {
    }

    /**
     * For example, "palettes/trim_base" becomes
     * farmers_future_delight:textures/palettes/trim_base.png.
     */
    public static ResourceLocation texture(String path) {
        return new ResourceLocation("farmers_future_delight", "textures/" + path + ".png");
    }

    public static BufferedImage colorize(IResourceManager resources, ResourceLocation mask, ResourceLocation palette) throws IOException {
        BufferedImage source = read(resources, mask), base = read(resources, BASE), target = read(resources, palette);
        // The two palettes must match in size because colors are paired by position.
        if (base.getWidth() != target.getWidth() || base.getHeight() != target.getHeight()) {
            throw new IOException("Invalid armor trim palette dimensions: " + palette);
        }
        Map<Integer, Integer> colors = new HashMap<>();
        for (int y = 0; y < base.getHeight(); y++) {
            // Keys drop the alpha byte while values keep it; if the base palette repeats a color,
            // the later pixel's target color replaces the earlier one.
            for (int x = 0; x < base.getWidth(); x++) colors.put(pixel(base, x, y) & 0xffffff, pixel(target, x, y));
        }
        BufferedImage result = new BufferedImage(source.getWidth(), source.getHeight(), BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < source.getHeight(); y++) {
            for (int x = 0; x < source.getWidth(); x++) {
                int color = pixel(source, x, y), alpha = color >>> 24;
                // Fully transparent mask pixels are skipped and stay 0 in the new image.
                if (alpha == 0) continue;
                Integer mapped = colors.get(color & 0xffffff);
                // Colors not in the map are copied unchanged. Mapped colors take the palette RGB
                // and multiply the two alphas: mask alpha 128 with palette alpha 255 gives
                // 128*255/255 = 128, and 255 with 200 gives 200.
                result.setRGB(x, y, mapped == null ? color : (alpha * (mapped >>> 24) / 255) << 24 | mapped & 0xffffff);
            }
        }
        return result;
    }

    private static int pixel(BufferedImage image, int x, int y) {
        int argb = image.getRGB(x, y);
        // getRGB converts gray samples through the image's color space, which can shift the value.
        // For byte gray rasters the raw sample is instead copied into R, G and B, so 0x80 becomes
        // 0x808080, keeping the alpha from getRGB.
        if (image.getColorModel().getColorSpace().getType() == ColorSpace.TYPE_GRAY
            && image.getRaster().getTransferType() == DataBuffer.TYPE_BYTE) {
            int gray = image.getRaster().getSample(x, y, 0);
            return (argb & 0xff000000) | gray * 0x010101;
        }
        return argb;
    }

    private static BufferedImage read(IResourceManager resources, ResourceLocation path) throws IOException {
        try (IResource resource = resources.func_110536_a(path);
             ImageInputStream input = new MemoryCacheImageInputStream(resource.func_110527_b())) {
            Iterator<ImageReader> readers = ImageIO.getImageReaders(input);
            if (!readers.hasNext()) throw new IOException("Unreadable armor trim texture: " + path);
            ImageReader reader = readers.next();
            try {
                reader.setInput(input);
                BufferedImage source = reader.read(0);
                // Images in color or with a real alpha channel need no further work.
                if (source.getColorModel().getColorSpace().getType() != ColorSpace.TYPE_GRAY
                    || source.getColorModel().hasAlpha()) return source;

                IIOMetadata metadata = reader.getImageMetadata(0);
                String format = "javax_imageio_png_1.0";
                // The tRNS key is only read from native PNG metadata; any other format is returned
                // as decoded.
                if (metadata == null || !format.equals(metadata.getNativeMetadataFormatName())) return source;

                IIOMetadataNode root = (IIOMetadataNode) metadata.getAsTree(format);
                NodeList transparency = root.getElementsByTagName("tRNS_Grayscale");
                if (transparency.getLength() == 0) return source;

                // Pixels whose raw sample equals this gray key stay 0, fully transparent; all
                // others are copied through pixel and keep the opaque alpha from getRGB.
                int gray = Integer.parseInt(transparency.item(0).getAttributes().getNamedItem("gray").getNodeValue());
                BufferedImage result = new BufferedImage(source.getWidth(), source.getHeight(), BufferedImage.TYPE_INT_ARGB);
                for (int y = 0; y < source.getHeight(); y++) {
                    for (int x = 0; x < source.getWidth(); x++) {
                        if (source.getRaster().getSample(x, y, 0) != gray) {
                            result.setRGB(x, y, pixel(source, x, y));
                        }
                    }
                }
                return result;
            } finally {
                // The reader is released even if decoding throws; the resource and stream are
                // closed by the enclosing try-with-resources.
                reader.dispose();
            }
        }
    }
}
