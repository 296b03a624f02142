/*
 * Holds the vibration delivery state for one receiver: at most one pending candidate chosen among
 * the offers made in a tick, and at most one signal in flight. The receiver calls offer as events
 * happen and tick once per world tick. tick promotes the candidate only after its tick has passed,
 * sends one particle packet, counts down about one tick per block of distance, and then returns
 * the signal. Both slots persist through NBT.
 */
package xy177.farmersfuturedelight.common.vibration;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.WorldServer;

import xy177.farmersfuturedelight.common.network.FFDNetwork;

public final class SculkVibrationQueue {
    private Signal candidate;
    private Signal travelling;
    private int remaining;
    private boolean showParticle;

    /**
     * Offers are dropped while a signal is in flight, but a new candidate may still be chosen
     * while an older one waits.
     */
    public boolean canReceive() {
        return travelling == null;
    }

    public boolean isPending() {
        return candidate != null || travelling != null;
    }

    public void offer(FFDVibrations.Event event, int frequency, Vec3d origin,
            @Nullable Entity source, float distance, long tick) {
        if (!canReceive()) {
            return;
        }
        // Within one tick the closest vibration wins; equal distances go to
        // the higher frequency.
        boolean precedes = candidate == null || (candidate.tick == tick
                && !(candidate.distance < distance)
                && (candidate.distance != distance || frequency > candidate.frequency));
        if (precedes) {
            candidate = new Signal(event, frequency, origin,
                    source == null ? null : source.func_110124_au(), distance, tick);
        }
    }

    @Nullable
    public Signal tick(WorldServer world, BlockPos destination) {
        // Requiring the candidate's tick to be strictly earlier than world time gives every offer
        // made in that tick a chance to compete.
        if (travelling == null && candidate != null && candidate.tick < world.func_82737_E()) {
            travelling = candidate;
            candidate = null;
            // The delay is the floored distance; for example, 7.9 gives 7 ticks.
            remaining = MathHelper.func_76141_d(travelling.distance);
            showParticle = true;
        }
        if (travelling == null) {
            return null;
        }
        if (showParticle) {
            if (remaining > 0) {
                FFDNetwork.sendVibration(world, travelling.origin, destination, remaining);
            }
            showParticle = false;
        }
        // With remaining 7 the signal is returned on the seventh tick call, counting the promotion
        // call. With remaining 0 (distance below 1) it is returned on the promotion call itself,
        // and no particle is sent.
        if (remaining > 0 && --remaining > 0) {
            return null;
        }
        Signal received = travelling;
        travelling = null;
        return received;
    }

    public NBTTagCompound write() {
        NBTTagCompound tag = new NBTTagCompound();
        if (candidate != null) {
            tag.func_74782_a("Candidate", candidate.write());
        }
        if (travelling != null) {
            tag.func_74782_a("Travelling", travelling.write());
            tag.func_74768_a("Remaining", remaining);
        }
        return tag;
    }

    public void read(NBTTagCompound tag) {
        // A missing key yields an empty compound, which Signal.read turns into null, so absent
        // slots stay empty.
        candidate = Signal.read(tag.func_74775_l("Candidate"));
        travelling = Signal.read(tag.func_74775_l("Travelling"));
        remaining = MathHelper.func_76125_a(tag.func_74762_e("Remaining"), 0, 16);
        // A signal loaded mid-flight resends its particle with the saved remaining ticks.
        showParticle = travelling != null;
    }

    public static final class Signal {
        public final FFDVibrations.Event event;
        public final Vec3d origin;
        private final int frequency;
        @Nullable
        private final UUID source;
        private final float distance;
        private final long tick;

        private Signal(FFDVibrations.Event event, int frequency, Vec3d origin, @Nullable UUID source,
                float distance, long tick) {
            this.event = event;
            this.frequency = frequency;
            this.origin = origin;
            this.source = source;
            this.distance = distance;
            this.tick = tick;
        }

        @Nullable
        public Entity source(WorldServer world) {
            return source == null ? null : world.func_175733_a(source);
        }

        private NBTTagCompound write() {
            NBTTagCompound tag = new NBTTagCompound();
            tag.func_74778_a("Event", event.name());
            tag.func_74768_a("Frequency", frequency);
            tag.func_74780_a("X", origin.field_72450_a);
            tag.func_74780_a("Y", origin.field_72448_b);
            tag.func_74780_a("Z", origin.field_72449_c);
            if (source != null) {
                tag.func_186854_a("Source", source);
            }
            tag.func_74776_a("Distance", distance);
            tag.func_74772_a("Tick", tick);
            return tag;
        }

        @Nullable
        private static Signal read(NBTTagCompound tag) {
            // Type 8 is the NBT string tag; a missing or unknown event name discards the whole
            // signal. Frequency is clamped to 0..15 and distance to 0..16.
            if (!tag.func_150297_b("Event", 8)) {
                return null;
            }
            FFDVibrations.Event event;
            try {
                event = FFDVibrations.Event.valueOf(tag.func_74779_i("Event"));
            } catch (IllegalArgumentException exception) {
                return null;
            }
            return new Signal(event, MathHelper.func_76125_a(tag.func_74762_e("Frequency"), 0, 15),
                    new Vec3d(tag.func_74769_h("X"), tag.func_74769_h("Y"), tag.func_74769_h("Z")),
                    tag.func_186855_b("Source") ? tag.func_186857_a("Source") : null,
                    MathHelper.func_76131_a(tag.func_74760_g("Distance"), 0.0F, 16.0F),
                    tag.func_74763_f("Tick"));
        }
    }
}
