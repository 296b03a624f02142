/*
 * Runs a vibration sensor block on the server. FFDVibrations calls accepts and then offer, and
 * offer keeps one candidate signal per tick. The tick loop later turns that candidate into a
 * travelling signal, which counts down about one tick per block of distance before activate
 * switches the block to its active phase. Active and cooldown phases are timed by phaseEnd and
 * moved on by advancePhase, and no new vibration is accepted while a signal travels or a phase
 * timer runs. The pending signals, timers and outputs are saved to NBT, so a signal in flight
 * survives a reload.
 */
package xy177.farmersfuturedelight.common.tile;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ITickable;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

import xy177.farmersfuturedelight.api.WaterloggedBlockApi;
import xy177.farmersfuturedelight.common.block.BlockSculkSensor;
import xy177.farmersfuturedelight.common.compat.FFDSculkBackportCompat;
import xy177.farmersfuturedelight.common.network.FFDNetwork;
import xy177.farmersfuturedelight.common.registry.FFDBlocks;
import xy177.farmersfuturedelight.common.registry.FFDItems;
import xy177.farmersfuturedelight.common.registry.FFDSounds;
import xy177.farmersfuturedelight.common.vibration.FFDVibrations;

public final class TileEntitySculkSensor extends TileEntity
        implements ITickable, FFDVibrations.Receiver {
    // semitone offsets per frequency, used for the amethyst resonance pitch
    private static final int[] RESONANCE_NOTES = {0, 0, 2, 4, 6, 7, 9, 10, 12, 14, 15, 18, 19, 21, 22, 24};

    /**
     * Nearest signal offered in one tick; it stays here until a later tick moves it to travelling,
     * and until then offers from any other tick are ignored.
     */
    private Signal candidate;
    /**
     * Signal in flight toward the sensor; while it is set, accepts and canTriggerAvoidVibration
     * both refuse.
     */
    private Signal travelling;
    private int travelTicks;
    private boolean resendParticle;
    /**
     * World time at which the current phase ends; 0 means no phase timer is running.
     */
    private long phaseEnd;
    /**
     * Output level from 1 to 15 while active; advancePhase sets it to 0 when cooldown starts.
     */
    private int power;
    /**
     * Frequency of the last activating signal; phase changes never clear it, so it keeps its value
     * until the next activation.
     */
    private int frequency;

    @Override
    public boolean shouldRefresh(World world, BlockPos pos, IBlockState oldState, IBlockState newState) {
        // Keeps this tile entity when only state properties change, so changePhase can rewrite the
        // phase without losing timers or signals.
        return oldState.func_177230_c() != newState.func_177230_c();
    }

    @Override
    public void onLoad() {
        FFDVibrations.track(field_145850_b, this);
        // A travelling signal restored from NBT gets its particle sent again by the next tick,
        // using the travel ticks still left.
        resendParticle = travelling != null;
    }

    @Override
    public void func_145843_s() {
        if (field_145850_b != null) FFDVibrations.untrack(field_145850_b, this);
        super.func_145843_s();
    }

    @Override
    public void onChunkUnload() {
        FFDVibrations.untrack(field_145850_b, this);
    }

    @Override
    public BlockPos vibrationPosition() {
        return field_174879_c;
    }

    @Override
    public int vibrationRadius() {
        // Also the divisor in the power formula of activate, so the same distance gives a
        // calibrated sensor a stronger output.
        return func_145838_q() == FFDBlocks.CALIBRATED_SCULK_SENSOR ? 16 : 8;
    }

    @Override
    public boolean canTriggerAvoidVibration() {
        return !func_145837_r() && travelling == null;
    }

    @Override
    public boolean accepts(FFDVibrations.Event event, int eventFrequency, BlockPos origin,
                           @Nullable Entity source) {
        // Frequency 0 is never heard, and the sensor ignores block place and destroy events at its
        // own position.
        if (eventFrequency == 0 || func_145837_r() || travelling != null || phaseEnd != 0L
                || origin.equals(field_174879_c)
                        && (event == FFDVibrations.Event.BLOCK_PLACE || event == FFDVibrations.Event.BLOCK_DESTROY)) {
            return false;
        }
        IBlockState state = field_145850_b.func_180495_p(field_174879_c);
        if (!(state.func_177230_c() instanceof BlockSculkSensor)
                || state.func_177229_b(BlockSculkSensor.PHASE) != BlockSculkSensor.Phase.INACTIVE) {
            return false;
        }
        // A calibrated sensor reads the redstone power entering from behind as a filter: 0 lets
        // every frequency through, and any other value lets only that frequency through.
        if (state.func_177230_c() == FFDBlocks.CALIBRATED_SCULK_SENSOR) {
            EnumFacing back = state.func_177229_b(BlockSculkSensor.FACING).func_176734_d();
            int filter = field_145850_b.func_175651_c(field_174879_c.func_177972_a(back), back);
            return filter == 0 || filter == eventFrequency;
        }
        return true;
    }

    /**
     * keeps the nearest signal of a tick; equal distances go to the higher frequency
     */
    @Override
    public void offer(FFDVibrations.Event event, int eventFrequency, Vec3d origin, @Nullable Entity source,
                      float distance, long tick) {
        // Example: with a candidate at distance 5 and frequency 3, a same-tick offer at distance 5
        // and frequency 3 is dropped, while frequency 4 or distance 4 replaces it.
        if (candidate != null && (candidate.tick != tick
                || candidate.distance < distance
                || candidate.distance == distance && candidate.frequency >= eventFrequency)) {
            return;
        }
        // The source is kept only as a UUID, so it can be saved; activate looks the entity up
        // again and gets null if it is gone.
        candidate = new Signal(eventFrequency, origin,
                source == null ? null : source.func_110124_au(), distance, tick);
        func_70296_d();
    }

    /**
     * offers a step vibration for an entity on the block
     */
    public void onStep(Entity entity) {
        // offer does no checks of its own, so the step has to pass accepts first, always with
        // frequency 1.
        if (!accepts(FFDVibrations.Event.STEP, 1, entity.func_180425_c(), entity)) return;
        Vec3d origin = entity.func_174791_d();
        float distance = (float) origin.func_72438_d(FFDVibrations.center(field_174879_c));
        offer(FFDVibrations.Event.STEP, 1, origin, entity, distance, field_145850_b.func_82737_E());
    }

    public int strength(boolean comparatorSignal) {
        // Comparator output is the frequency of the last signal; plain output is the
        // distance-based power.
        return comparatorSignal ? frequency : power;
    }

    @Override
    public void func_73660_a() {
        // Does nothing on clients or when there is no signal and no phase timer.
        if (!(field_145850_b instanceof WorldServer)
                || (candidate == null && travelling == null && phaseEnd == 0L)) return;
        long now = field_145850_b.func_82737_E();
        // The phase is advanced before promotion, but a candidate offered during a phase is
        // already refused by accepts.
        if (phaseEnd != 0L && now >= phaseEnd) advancePhase(now);
        // The candidate must come from an earlier tick, so every offer of its own tick has
        // competed before one is chosen.
        if (travelling == null && candidate != null && candidate.tick < now) {
            travelling = candidate;
            candidate = null;
            // Example: distance 6.7 gives 6; the decrement below already runs on this tick, so the
            // sensor activates on the sixth tick counting this one.
            travelTicks = MathHelper.func_76141_d(travelling.distance);
            resendParticle = true;
            func_70296_d();
        }
        if (travelling == null) return;
        if (resendParticle) {
            // A signal closer than one block gets no particle and activates on this same tick,
            // because the counter drops to -1.
            if (travelTicks > 0) {
                FFDNetwork.sendVibration(field_145850_b, travelling.origin, field_174879_c, travelTicks);
            }
            resendParticle = false;
        }
        if (--travelTicks <= 0) {
            Signal signal = travelling;
            travelling = null;
            activate(signal, now);
            func_70296_d();
        }
    }

    private void activate(Signal signal, long now) {
        IBlockState state = field_145850_b.func_180495_p(field_174879_c);
        // The block may have changed or entered a phase while the signal travelled; in either case
        // the signal is dropped.
        if (!(state.func_177230_c() instanceof BlockSculkSensor)
                || state.func_177229_b(BlockSculkSensor.PHASE) != BlockSculkSensor.Phase.INACTIVE) return;
        frequency = signal.frequency;
        // Example: radius 8 and distance 4 give floor(7.5) = 7, so power is 8; distance 8 gives 15
        // - 15 = 0, which is raised to 1.
        power = Math.max(1, 15 - MathHelper.func_76128_c(15.0 / vibrationRadius() * signal.distance));
        // The active phase lasts 10 ticks on a calibrated sensor and 30 on a plain one, then
        // advancePhase adds 10 ticks of cooldown.
        phaseEnd = now + (state.func_177230_c() == FFDBlocks.CALIBRATED_SCULK_SENSOR ? 10 : 30);
        changePhase(state, BlockSculkSensor.Phase.ACTIVE);
        playIfDry(FFDSounds.SCULK_SENSOR_CLICKING);
        Entity source = signal.source == null
                ? null : ((WorldServer) field_145850_b).func_175733_a(signal.source);
        FFDVibrations.emit(field_145850_b, FFDVibrations.Event.SENSOR_CLICK, field_174879_c, source,
                state);
        FFDSculkBackportCompat.sensorActivated(field_145850_b, field_174879_c, source);
        for (EnumFacing side : EnumFacing.field_82609_l) {
            BlockPos adjacent = field_174879_c.func_177972_a(side);
            // Only loaded neighbours are checked, so activation never loads chunks to look for
            // amethyst.
            if (field_145850_b.func_175668_a(adjacent, false)
                    && field_145850_b.func_180495_p(adjacent).func_177230_c()
                       == FFDItems.effectiveBlock(FFDBlocks.AMETHYST_BLOCK)) {
                FFDVibrations.resonate(field_145850_b, adjacent, frequency, source);
                // Example: frequency 5 maps to 7 semitones, giving 2^(-5/12), about 0.75;
                // frequency 15 maps to 24, giving 2.0.
                float pitch = (float) Math.pow(2.0, (RESONANCE_NOTES[frequency] - 12.0) / 12.0);
                field_145850_b.func_184133_a(null, adjacent, FFDSounds.AMETHYST_RESONATE,
                        SoundCategory.BLOCKS, 1.0F, pitch);
            }
        }
    }

    private void advancePhase(long now) {
        IBlockState state = field_145850_b.func_180495_p(field_174879_c);
        // The timer is cleared first, so if the block is no longer a sensor the tile stops ticking
        // its phases.
        phaseEnd = 0L;
        if (!(state.func_177230_c() instanceof BlockSculkSensor)) return;
        if (state.func_177229_b(BlockSculkSensor.PHASE) == BlockSculkSensor.Phase.ACTIVE) {
            // Power drops as soon as cooldown starts, and phaseEnd still blocks new vibrations for
            // 10 more ticks.
            power = 0;
            phaseEnd = now + 10L;
            changePhase(state, BlockSculkSensor.Phase.COOLDOWN);
        } else if (state.func_177229_b(BlockSculkSensor.PHASE) == BlockSculkSensor.Phase.COOLDOWN) {
            changePhase(state, BlockSculkSensor.Phase.INACTIVE);
            playIfDry(FFDSounds.SCULK_SENSOR_CLICKING_STOP);
        }
        func_70296_d();
    }

    private void changePhase(IBlockState state, BlockSculkSensor.Phase phase) {
        // Flag 3 updates neighbours and clients; neighbours of the position below are also
        // notified so they react to the new output.
        field_145850_b.func_180501_a(field_174879_c, state.func_177226_a(BlockSculkSensor.PHASE, phase), 3);
        field_145850_b.func_175685_c(field_174879_c.func_177977_b(), state.func_177230_c(), false);
    }

    private void playIfDry(SoundEvent sound) {
        // A waterlogged sensor makes no sound, but its phase change still happens.
        if (!WaterloggedBlockApi.isWaterlogged(field_145850_b, field_174879_c)) {
            field_145850_b.func_184133_a(null, field_174879_c, sound, SoundCategory.BLOCKS, 1.0F,
                    0.8F + field_145850_b.field_73012_v.nextFloat() * 0.2F);
        }
    }

    @Override
    public NBTTagCompound func_189515_b(NBTTagCompound tag) {
        super.func_189515_b(tag);
        tag.func_74772_a("PhaseEnd", phaseEnd);
        tag.func_74768_a("Power", power);
        tag.func_74768_a("Frequency", frequency);
        // Candidate and travelling are written only when present; read turns a missing tag into
        // null.
        if (candidate != null) tag.func_74782_a("Candidate", candidate.write());
        if (travelling != null) {
            tag.func_74782_a("Travelling", travelling.write());
            // TravelTicks is saved only with a travelling signal and read as 0 otherwise.
            tag.func_74768_a("TravelTicks", travelTicks);
        }
        return tag;
    }

    @Override
    public void func_145839_a(NBTTagCompound tag) {
        super.func_145839_a(tag);
        phaseEnd = tag.func_74763_f("PhaseEnd");
        // Loaded values are clamped, so power and frequency stay in 0 to 15 and frequency stays a
        // valid index into RESONANCE_NOTES.
        power = MathHelper.func_76125_a(tag.func_74762_e("Power"), 0, 15);
        frequency = MathHelper.func_76125_a(tag.func_74762_e("Frequency"), 0, 15);
        candidate = Signal.read(tag.func_74775_l("Candidate"));
        travelling = Signal.read(tag.func_74775_l("Travelling"));
        travelTicks = MathHelper.func_76125_a(tag.func_74762_e("TravelTicks"), 0, 16);
    }

    private static final class Signal {
        private final int frequency;
        private final Vec3d origin;
        @Nullable private final UUID source;
        private final float distance;
        private final long tick;

        private Signal(int frequency, Vec3d origin, @Nullable UUID source, float distance, long tick) {
            this.frequency = frequency;
            this.origin = origin;
            this.source = source;
            this.distance = distance;
            this.tick = tick;
        }

        private NBTTagCompound write() {
            NBTTagCompound tag = new NBTTagCompound();
            tag.func_74768_a("Frequency", frequency);
            tag.func_74780_a("X", origin.field_72450_a);
            tag.func_74780_a("Y", origin.field_72448_b);
            tag.func_74780_a("Z", origin.field_72449_c);
            if (source != null) tag.func_186854_a("Source", source);
            tag.func_74776_a("Distance", distance);
            tag.func_74772_a("Tick", tick);
            return tag;
        }

        @Nullable
        private static Signal read(NBTTagCompound tag) {
            int readFrequency = tag.func_74762_e("Frequency");
            // A missing tag reads frequency 0 and returns null, and so does any frequency outside
            // 1 to 15.
            if (readFrequency < 1 || readFrequency > 15) return null;
            return new Signal(readFrequency, new Vec3d(tag.func_74769_h("X"),
                    tag.func_74769_h("Y"), tag.func_74769_h("Z")),
                    tag.func_186855_b("Source") ? tag.func_186857_a("Source") : null,
                    MathHelper.func_76131_a(tag.func_74760_g("Distance"), 0.0F, 16.0F),
                    tag.func_74763_f("Tick"));
        }
    }
}
