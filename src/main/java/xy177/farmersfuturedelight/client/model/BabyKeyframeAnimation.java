/*
 * Plays a keyframe animation on a ModelModernBaby, reading its JSON channels afresh on every call.
 * The constructor parses the file once and keeps only the channel array, length and looping flag.
 * Each apply converts ticks to seconds, finds the frame pair around that time for every channel,
 * interpolates three components and adds them to the rotation angles or rotation point of the part
 * the model returns by name. Because values are added, the caller is expected to restore those
 * parts before each apply.
 */
package xy177.farmersfuturedelight.client.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.minecraft.client.model.ModelRenderer;
import net.minecraft.util.math.MathHelper;

/** Interprets the small keyframe JSON used by the Blockbench baby models. */
final class BabyKeyframeAnimation {
    private final JsonArray channels;
    private final float duration;
    private final boolean looping;

    BabyKeyframeAnimation(String name) {
        this("baby", name);
    }

    BabyKeyframeAnimation(String directory, String name) {
        try (InputStream input = BabyKeyframeAnimation.class.getResourceAsStream(
                "/assets/farmers_future_delight/keyframes/entity/"
                        + directory + "/" + name + ".json")) {
            if (input == null) {
                throw new IllegalArgumentException(
                        "Missing entity animation: " + name);
            }
            JsonObject data = new JsonParser().parse(
                            new InputStreamReader(input,
                                    StandardCharsets.UTF_8))
                    .getAsJsonObject();
            channels = data.getAsJsonArray("channels");
            duration = data.get("length").getAsFloat();
            // A missing looping key means the animation plays once.
            looping = data.has("looping")
                    && data.get("looping").getAsBoolean();
        } catch (IOException exception) {
            throw new IllegalStateException(
                    "Failed to load baby animation: " + name,
                    exception);
        }
    }

    void apply(ModelModernBaby model, float elapsedTicks) {
        // Ticks divide by 20 into seconds; a looping clip wraps, so 50 ticks of a 2-second loop
        // gives 2.5 and then 0.5, while a one-shot clip, or a looping one of zero length, stops at
        // its length.
        float time = Math.max(0f, elapsedTicks / 20f);
        if (looping && duration > 0f) {
            time %= duration;
        } else {
            time = Math.min(time, duration);
        }

        for (int channelIndex = 0; channelIndex < channels.size();
             channelIndex++) {
            JsonObject channel = channels.get(channelIndex)
                    .getAsJsonObject();
            JsonArray frames = channel.getAsJsonArray("frames");
            int next = 0;
            // Advances to the first frame whose time is not below time, stopping at the last
            // frame.
            while (next < frames.size() - 1
                    && time > frame(frames, next).get("time").getAsFloat()) {
                next++;
            }

            // The previous frame is always the left side: with frames at 0 and 1, time 0 gives
            // frame 0 on both sides at delta 0, time 0.4 blends frames 0 and 1 at delta 0.4, and
            // past the last frame delta clamps to 1 and lands on its pre value.
            int current = Math.max(0, next - 1);
            JsonObject from = frame(frames, current);
            JsonObject to = frame(frames, next);
            float span = to.get("time").getAsFloat()
                    - from.get("time").getAsFloat();
            float delta = span == 0f ? 0f
                    : MathHelper.func_76131_a((time
                    - from.get("time").getAsFloat()) / span, 0f, 1f);
            ModelRenderer part = model.part(channel.get("part")
                    .getAsString());
            String target = channel.get("target").getAsString();

            for (int component = 0; component < 3; component++) {
                float start = value(from, "post", component);
                float end = value(to, "pre", component);
                float result;
                // The cubic path takes the earlier neighbour's post value and the later
                // neighbour's pre value, each index clamped to the array ends.
                if (to.get("cubic").getAsBoolean()) {
                    float before = value(frame(frames,
                                    Math.max(0, current - 1)), "post",
                            component);
                    float after = value(frame(frames,
                                    Math.min(frames.size() - 1,
                                            next + 1)), "pre",
                            component);
                    // Catmull-Rom interpolation.
                    result = 0.5f * (2f * start
                            + (end - before) * delta
                            + (2f * before - 5f * start + 4f * end - after)
                            * delta * delta
                            + (3f * start - before - 3f * end + after)
                            * delta * delta * delta);
                } else {
                    result = start + (end - start) * delta;
                }

                // Only rotation and position targets change the part; any other target, such as
                // scale, is interpolated but has no effect.
                if ("rotation".equals(target)) {
                    if (component == 0) {
                        part.field_78795_f += result;
                    } else if (component == 1) {
                        part.field_78796_g += result;
                    } else {
                        part.field_78808_h += result;
                    }
                } else if ("position".equals(target)) {
                    if (component == 0) {
                        part.field_78800_c += result;
                    } else if (component == 1) {
                        part.field_78797_d += result;
                    } else {
                        part.field_78798_e += result;
                    }
                }
            }
        }
    }

    private static JsonObject frame(JsonArray frames, int index) {
        return frames.get(index).getAsJsonObject();
    }

    /**
     * Reads one component of a frame's pre or post array.
     */
    private static float value(JsonObject frame, String side, int axis) {
        return frame.getAsJsonArray(side).get(axis).getAsFloat();
    }
}
