/*
 * Builds a tree of renderable parts from a JSON geometry file and drives it with keyframe
 * animations read from matching JSON files. Construction loads each node recursively into a Part
 * that owns a ModelRenderer, and registers every non-root part by its key. Each frame the caller
 * is expected to call reset, then apply animations or the part setters that add onto each part's
 * transform, then render. Rendering walks the tree from the root and composes each part's
 * transform inside its parent's matrix. Animations are inner objects bound to the Part instances
 * of the model that created them.
 */
package xy177.farmersfuturedelight.client.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.model.ModelBase;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.util.math.MathHelper;

/**
 * Runtime representation of Blockbench parts loaded from JSON geometry files.
 * Every part stores a nine-value transform (position, rotation, scale) that is
 * reset from its pose and then added to by animation channels.
 */
final class AnimatedEntityModelParts {
    private static final String ASSETS = "/assets/farmers_future_delight/";
    /**
     * Converts the radian values in the rotation slots to the degrees the GL rotate calls take.
     */
    private static final float DEGREES = 57.295776f;
    private final String directory;
    /**
     * Non-root parts keyed by their JSON key; a key repeated elsewhere in the tree replaces the
     * earlier entry here, though both parts still render through their parents' child arrays.
     */
    private final Map<String, Part> parts = new LinkedHashMap<>();
    /**
     * Loaded with an empty name and kept out of the parts map; part("root") falls back to it only
     * when no child is literally named root.
     */
    private final Part root;

    AnimatedEntityModelParts(ModelBase model, String name) {
        // The two-argument form reads from the frog directory.
        this(model, "frog", name);
    }

    AnimatedEntityModelParts(ModelBase model, String directory, String name) {
        this.directory = directory;
        root = load(model, "", read("models/entity/" + directory + "/" + name));
    }

    /**
     * Depth-first: the Part constructor sizes the children array from the same children object,
     * and this loop fills it slot by slot in iteration order, which is also the draw order in
     * render.
     */
    private Part load(ModelBase model, String name, JsonObject data) {
        Part part = new Part(model, name, data);
        // JsonObject preserves the document iteration order, which is the child order.
        int index = 0;
        for (Map.Entry<String, JsonElement> entry : data.getAsJsonObject("children").entrySet()) {
            Part child = load(model, entry.getKey(), entry.getValue().getAsJsonObject());
            part.children[index++] = child;
            parts.put(entry.getKey(), child);
        }
        return part;
    }

    /**
     * An unknown name throws rather than returning null, so a keyframe file that names a missing
     * part fails when its Animation is built.
     */
    Part part(String name) {
        Part part = parts.get(name);
        if (part == null && "root".equals(name))
            return root;
        if (part == null)
            throw new IllegalArgumentException("Unknown " + directory + " model part: " + name);
        return part;
    }

    /** Restores every part, including the root, to its pose. */
    void reset() {
        root.reset();
        // The root is reset on its own because it is not stored in the parts map.
        for (Part part : parts.values())
            part.reset();
    }

    void render(float scale) {
        root.render(scale, null);
    }

    /**
     * Only parts whose name is in the set draw their own mesh, but every part's transform is still
     * applied, so children drawn through the filter keep their parents' placement; a null set
     * draws all meshes, and the root's name is the empty string.
     */
    void render(float scale, Set<String> renderedMeshes) {
        root.render(scale, renderedMeshes);
    }

    Animation animation(String name) {
        // Keyframe files sit under keyframes/entity/<directory>/, mirroring the geometry path, and
        // their channels must name parts of this instance.
        return new Animation(read("keyframes/entity/" + directory + "/" + name));
    }

    private static JsonObject read(String path) {
        // A missing file throws IllegalArgumentException, which the IOException handler does not
        // catch, while a read failure is rethrown as IllegalStateException.
        try (InputStream input = AnimatedEntityModelParts.class.getResourceAsStream(ASSETS + path + ".json")) {
            if (input == null)
                throw new IllegalArgumentException("Missing model data: " + path);
            return new JsonParser().parse(new InputStreamReader(input, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException error) {
            throw new IllegalStateException("Cannot read entity model data: " + path, error);
        }
    }

    private static float[] values(JsonArray array) {
        float[] values = new float[array.size()];
        for (int i = 0; i < values.length; i++)
            values[i] = array.get(i).getAsFloat();
        return values;
    }

    /** A model part with its mesh, children and mutable transform. */
    static final class Part {
        private final String name;
        private final ModelRenderer mesh;
        private final Part[] children;
        /**
         * Base values copied into transform on each reset; it must hold at most nine values, and
         * six leave the scale slots at 1.
         */
        private final float[] pose;
        /** Position, rotation and scale; reset from the pose and added to by animations. */
        private final float[] transform = new float[9];
        /**
         * Hides only this part's own mesh; its children are still transformed and drawn.
         */
        boolean visible = true;

        private Part(ModelBase model, String name, JsonObject data) {
            this.name = name;
            this.mesh = new ModelRenderer(model);
            if (data.has("cubes")) {
                for (JsonElement element : data.getAsJsonArray("cubes"))
                    mesh.field_78804_l.add(new ModelModernBaby.BakedBox(mesh, element.getAsJsonArray()));
            }
            if (data.has("boxes")) {
                for (JsonElement element : data.getAsJsonArray("boxes")) {
                    JsonArray source = element.getAsJsonArray();
                    // Box layout: u, v, x, y, z, width, height, depth, inflate, mirror.
                    mesh.func_78784_a(source.get(0).getAsInt(), source.get(1).getAsInt());
                    // The mirror flag is set only around the box call and cleared right after, so
                    // each box takes its own mirror value and later boxes start unmirrored.
                    mesh.field_78809_i = source.get(9).getAsBoolean();
                    mesh.func_78790_a(source.get(2).getAsFloat(), source.get(3).getAsFloat(),
                            source.get(4).getAsFloat(), source.get(5).getAsInt(), source.get(6).getAsInt(),
                            source.get(7).getAsInt(), source.get(8).getAsFloat());
                    mesh.field_78809_i = false;
                }
            }
            this.children = new Part[data.getAsJsonObject("children").size()];
            this.pose = values(data.getAsJsonArray("pose"));
            // Fills transform from the pose so the part is usable before the first external reset.
            reset();
        }

        private void reset() {
            // With a six-value pose, slots 0 to 5 take position and rotation and slots 6 to 8 are
            // filled with 1, giving unit scale.
            System.arraycopy(pose, 0, transform, 0, pose.length);
            Arrays.fill(transform, pose.length, transform.length, 1f);
        }

        /**
         * Overwrites rather than adds, so calling it after animations replaces their contribution
         * on this axis, while calling it before lets them add on top.
         */
        void setYRotation(float radians) {
            transform[4] = radians;
        }

        /**
         * Same overwrite rule as setYRotation, for the X slot.
         */
        void setXRotation(float radians) {
            transform[3] = radians;
        }

        /**
         * Added in model units; applyTransform later multiplies position by the render scale.
         */
        void offsetPosition(float x, float y, float z) {
            transform[0] += x;
            transform[1] += y;
            transform[2] += z;
        }

        void addRotation(float x, float y, float z) {
            transform[3] += x;
            transform[4] += y;
            transform[5] += z;
        }

        void applyTransform(float scale) {
            // Translation is multiplied by the render scale while the scale slots are not;
            // rotations apply Z, then Y, then X, each skipped when zero, so the X turn acts on the
            // geometry first.
            GlStateManager.func_179109_b(transform[0] * scale, transform[1] * scale, transform[2] * scale);
            if (transform[5] != 0f)
                GlStateManager.func_179114_b(transform[5] * DEGREES, 0f, 0f, 1f);
            if (transform[4] != 0f)
                GlStateManager.func_179114_b(transform[4] * DEGREES, 0f, 1f, 0f);
            if (transform[3] != 0f)
                GlStateManager.func_179114_b(transform[3] * DEGREES, 1f, 0f, 0f);
            GlStateManager.func_179152_a(transform[6], transform[7], transform[8]);
        }

        private void render(float scale, Set<String> renderedMeshes) {
            // The push and matching pop keep this part's transform from reaching its siblings,
            // while children drawn in between inherit it.
            GlStateManager.func_179094_E();
            applyTransform(scale);
            // A part with no cubes or boxes acts as a pivot only: it contributes a transform but
            // draws nothing.
            if (visible && !mesh.field_78804_l.isEmpty()
                    && (renderedMeshes == null || renderedMeshes.contains(name)))
                mesh.func_78785_a(scale);
            for (Part child : children)
                child.render(scale, renderedMeshes);
            GlStateManager.func_179121_F();
        }
    }

    /** Keyframe animation bound to this model's parts. */
    final class Animation {
        private final Channel[] channels;
        /**
         * Length in seconds from the keyframe file; used only to wrap time when looping.
         */
        private final float duration;
        private final boolean looping;

        private Animation(JsonObject data) {
            JsonArray source = data.getAsJsonArray("channels");
            channels = new Channel[source.size()];
            for (int i = 0; i < channels.length; i++) {
                JsonObject channel = source.get(i).getAsJsonObject();
                // Each channel's part is resolved here, so an unknown part name fails at
                // construction.
                channels[i] = new Channel(part(channel.get("part").getAsString()), channel);
            }
            duration = data.get("length").getAsFloat();
            looping = data.get("looping").getAsBoolean();
        }

        void apply(float elapsedTicks, float weight) {
            // A zero weight skips all channels, since every contribution is multiplied by the
            // weight.
            if (weight == 0f)
                return;
            // Ticks become seconds truncated to whole thousandths: 25.37 ticks gives 1268.5, cut
            // to 1268, then 1.268 seconds; negative input clamps to 0. Non-looping time is not
            // clamped to the length, and each channel holds its last frame past it.
            float time = (long) (Math.max(0f, elapsedTicks) * 50f) / 1000f;
            if (looping)
                time %= duration;
            for (Channel channel : channels)
                channel.apply(time, weight);
        }
    }

    private enum Target {
        POSITION, ROTATION, SCALE
    }

    private static final class Channel {
        private final Part part;
        /**
         * Start slot in the part's transform, three times the Target ordinal: 0 for position, 3
         * for rotation, 6 for scale.
         */
        private final int offset;
        private final Frame[] frames;

        private Channel(Part part, JsonObject data) {
            this.part = part;
            // The target is upper-cased with the root locale before valueOf, so any case matches,
            // but an unknown target throws.
            this.offset = 3 * Target.valueOf(data.get("target").getAsString().toUpperCase(Locale.ROOT))
                    .ordinal();
            JsonArray source = data.getAsJsonArray("frames");
            frames = new Frame[source.size()];
            for (int i = 0; i < frames.length; i++)
                frames[i] = new Frame(source.get(i).getAsJsonObject());
        }

        private void apply(float time, float weight) {
            // Picks the frame pair to blend. With frames at 0, 1 and 2, time 1.5 stops the scan at
            // index 2, so left is frame 1 and right frame 2 at phase 0.5; time 3 passes the last
            // frame, so both sides are frame 2 and the zero span gives phase 0, holding its post
            // value; time 0 gives frames 0 and 1 at phase 0.
            int next = 0;
            while (next < frames.length - 1 && time > frames[next].time)
                next++;
            int current = time > frames[next].time ? next : Math.max(0, next - 1);
            next = Math.min(frames.length - 1, current + 1);
            Frame left = frames[current], right = frames[next];
            float span = right.time - left.time;
            // Clamping holds a time before the first frame at phase 0, so it takes that frame's
            // post value.
            float phase = span == 0f ? 0f : MathHelper.func_76131_a((time - left.time) / span, 0f, 1f);
            for (int component = 0; component < 3; component++) {
                // Linear blending runs from the left frame's post value to the right frame's pre
                // value, which lets a frame jump between its pre and post values.
                float start = left.post[component];
                float end = right.pre[component];
                float value;
                // The cubic path uses post values throughout, with neighbours clamped at the array
                // ends; at phase 0 the formula reduces to start and at phase 1 to end.
                if (right.cubic) {
                    // Catmull-Rom interpolation.
                    float before = frames[Math.max(0, current - 1)].post[component];
                    float after = frames[Math.min(frames.length - 1, next + 1)].post[component];
                    end = right.post[component];
                    value = 0.5f * (2f * start + (end - before) * phase
                            + (2f * before - 5f * start + 4f * end - after) * phase * phase
                            + (3f * start - before - 3f * end + after) * phase * phase * phase);
                } else {
                    value = start + (end - start) * phase;
                }
                // Contributions add onto what reset and earlier channels left, scaled by weight,
                // so several animations can blend on one part.
                part.transform[offset + component] += value * weight;
            }
        }
    }

    /**
     * One keyframe: pre is the value reached from the left, post the value leaving it, and cubic
     * selects the curve for the segment ending at this frame.
     */
    private static final class Frame {
        private final float time;
        private final float[] pre;
        private final float[] post;
        private final boolean cubic;

        private Frame(JsonObject data) {
            this.time = data.get("time").getAsFloat();
            this.pre = values(data.getAsJsonArray("pre"));
            this.post = values(data.getAsJsonArray("post"));
            this.cubic = data.get("cubic").getAsBoolean();
        }
    }
}
