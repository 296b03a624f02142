/*
 * Runs a shrieker block on the server that reacts to SENSOR_CLICK vibrations and to steps that
 * come from eligible players. Offers go into a SculkVibrationQueue, and each tick a signal the
 * queue releases is passed to tryShriek. A shriek asks FFDWardenWarning for a warning level, marks
 * the block as shrieking for 90 ticks and emits a SHRIEK vibration. When the shriek ends, the tick
 * loop clears the state and respond uses the stored warning level.
 */
package xy177.farmersfuturedelight.common.tile;

import javax.annotation.Nullable;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ITickable;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.EnumDifficulty;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

import xy177.farmersfuturedelight.api.WaterloggedBlockApi;
import xy177.farmersfuturedelight.common.block.BlockSculkShrieker;
import xy177.farmersfuturedelight.common.entity.EntityWarden;
import xy177.farmersfuturedelight.common.network.FFDNetwork;
import xy177.farmersfuturedelight.common.potion.PotionDarkness;
import xy177.farmersfuturedelight.common.registry.FFDBlocks;
import xy177.farmersfuturedelight.common.registry.FFDSounds;
import xy177.farmersfuturedelight.common.vibration.FFDVibrations;
import xy177.farmersfuturedelight.common.vibration.FFDWardenWarning;
import xy177.farmersfuturedelight.common.vibration.SculkVibrationQueue;

public final class TileEntitySculkShrieker extends TileEntity
        implements ITickable, FFDVibrations.Receiver {
    /**
     * Holds offered vibrations until they are released to tryShriek; it is saved and loaded with
     * the tile.
     */
    private final SculkVibrationQueue vibrations = new SculkVibrationQueue();
    /**
     * World time at which the current shriek ends; 0 means the shrieker is not shrieking and may
     * accept vibrations.
     */
    private long shriekEnds;
    /**
     * Warning level from the last shriek, 0 to 4; respond consumes it when the shriek ends.
     */
    private int warning;

    private static final int SHRIEK_TICKS = 90;

    @Override
    public boolean shouldRefresh(World world, BlockPos pos, IBlockState previous,
                                 IBlockState replacement) {
        return previous.func_177230_c() != replacement.func_177230_c();
    }

    @Override
    public void onLoad() {
        FFDVibrations.track(field_145850_b, this);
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
        return 8;
    }

    @Override
    public boolean accepts(FFDVibrations.Event event, int eventFrequency, BlockPos origin,
                           @Nullable Entity source) {
        // Only sensor clicks are heard, and only while no shriek is running, the queue has room
        // and the source resolves to an eligible player.
        return event == FFDVibrations.Event.SENSOR_CLICK
                && !func_145837_r()
                && shriekEnds == 0L
                && vibrations.canReceive()
                && FFDWardenWarning.eligible(FFDWardenWarning.player(source));
    }

    @Override
    public void offer(FFDVibrations.Event event, int eventFrequency, Vec3d origin, @Nullable Entity source,
                      float distance, long tick) {
        EntityPlayerMP player = FFDWardenWarning.player(source);
        // Sources that are not players are dropped, so the queue only ever holds players.
        if (player == null) return;
        vibrations.offer(event, eventFrequency, origin, player, distance, tick);
        func_70296_d();
    }

    /**
     * an entity stepping on the block tries to shriek just like a received vibration
     */
    public void onStep(Entity entity) {
        tryShriek(FFDWardenWarning.player(entity));
    }

    /**
     * only an eligible player in this world can trigger a shriek
     */
    private void tryShriek(@Nullable EntityPlayerMP player) {
        // Checks again because a queued signal may come back with a player who is no longer
        // eligible or who is now in another world.
        if (!(field_145850_b instanceof WorldServer) || !FFDWardenWarning.eligible(player)
                || player.field_70170_p != field_145850_b) return;
        IBlockState state = field_145850_b.func_180495_p(field_174879_c);
        if (state.func_177230_c() != FFDBlocks.SCULK_SHRIEKER
                || state.func_177229_b(BlockSculkShrieker.SHRIEKING)) return;

        boolean responds = canRespond(state);
        // When the shrieker can respond, a zero result from warn means no shriek happens; when it
        // cannot, it shrieks with warning 0, so respond does nothing later.
        warning = responds ? FFDWardenWarning.warn((WorldServer) field_145850_b, field_174879_c, player) : 0;
        // a shrieker that can respond stays silent when no warning was issued
        if (responds && warning == 0) return;
        // Setting shriekEnds here makes accepts refuse until the tick loop ends the shriek.
        shriekEnds = field_145850_b.func_82737_E() + SHRIEK_TICKS;
        field_145850_b.func_180501_a(field_174879_c,
                state.func_177226_a(BlockSculkShrieker.SHRIEKING, true), 2);
        FFDNetwork.sendSculkParticles(field_145850_b, field_174879_c, -2);
        if (!WaterloggedBlockApi.isWaterlogged(field_145850_b, field_174879_c)) {
            field_145850_b.func_184133_a(null, field_174879_c, FFDSounds.SCULK_SHRIEK,
                    SoundCategory.BLOCKS, 2.0F,
                    0.6F + field_145850_b.field_73012_v.nextFloat() * 0.4F);
        }
        FFDVibrations.emit(field_145850_b, FFDVibrations.Event.SHRIEK, field_174879_c, player, state);
        func_70296_d();
    }

    @Override
    public void func_73660_a() {
        if (!(field_145850_b instanceof WorldServer)) return;
        WorldServer server = (WorldServer) field_145850_b;
        if (shriekEnds != 0L && field_145850_b.func_82737_E() >= shriekEnds) {
            shriekEnds = 0L;
            IBlockState state = field_145850_b.func_180495_p(field_174879_c);
            // If the block is gone, the stored warning is not used, and the queue is skipped for
            // this tick.
            if (state.func_177230_c() != FFDBlocks.SCULK_SHRIEKER) return;
            field_145850_b.func_180501_a(field_174879_c,
                    state.func_177226_a(BlockSculkShrieker.SHRIEKING, false), 3);
            respond(state);
        }
        // The tile is marked dirty on every tick the queue is pending, since tick changes its
        // saved state.
        if (vibrations.isPending()) {
            SculkVibrationQueue.Signal signal = vibrations.tick(server, field_174879_c);
            if (signal != null) {
                tryShriek(FFDWardenWarning.player(signal.source(server)));
            }
            func_70296_d();
        }
    }

    /**
     * consumes the stored warning level: at level 4 tries to let a warden emerge,
     * otherwise plays a warden-nearby sound, then applies darkness around the block
     */
    public void respond(IBlockState state) {
        int level = warning;
        // The level is cleared and saved before the checks, so a warning is used up even when no
        // response happens.
        warning = 0;
        func_70296_d();
        if (!(field_145850_b instanceof WorldServer) || level == 0 || !canRespond(state)) return;
        WorldServer server = (WorldServer) field_145850_b;
        // Level 4 tries to bring out a warden; if that fails it falls back to the closest sound.
        if (level < 4 || !EntityWarden.tryEmerge(server, field_174879_c)) {
            SoundEvent sound = level == 1
                    ? FFDSounds.WARDEN_NEARBY_CLOSE
                    : level == 2 ? FFDSounds.WARDEN_NEARBY_CLOSER : FFDSounds.WARDEN_NEARBY_CLOSEST;
            // The sound comes from a random offset of -10 to 10 blocks on each axis, since
            // nextInt(21) gives 0 to 20.
            BlockPos soundPos = field_174879_c.func_177982_a(
                    field_145850_b.field_73012_v.nextInt(21) - 10,
                    field_145850_b.field_73012_v.nextInt(21) - 10,
                    field_145850_b.field_73012_v.nextInt(21) - 10);
            field_145850_b.func_184133_a(null, soundPos, sound, SoundCategory.HOSTILE, 5.0F, 1.0F);
        }
        // Darkness is applied after either branch, whether a warden emerged or only a sound
        // played.
        PotionDarkness.applyAround(server, FFDVibrations.center(field_174879_c), null, 40);
    }

    private boolean canRespond(IBlockState state) {
        // All three must hold: the block state allows summoning, difficulty is not peaceful and
        // the spawn_wardens game rule is true.
        return state.func_177229_b(BlockSculkShrieker.CAN_SUMMON)
                && field_145850_b.func_175659_aa() != EnumDifficulty.PEACEFUL
                && field_145850_b.func_82736_K().func_82766_b("minecraft:spawn_wardens");
    }

    @Override
    public NBTTagCompound func_189515_b(NBTTagCompound tag) {
        super.func_189515_b(tag);
        tag.func_74772_a("ShriekEnds", shriekEnds);
        tag.func_74768_a("Warning", warning);
        tag.func_74782_a("Vibrations", vibrations.write());
        return tag;
    }

    @Override
    public void func_145839_a(NBTTagCompound tag) {
        super.func_145839_a(tag);
        shriekEnds = tag.func_74763_f("ShriekEnds");
        // A loaded warning is clamped to 0 to 4, the levels respond understands.
        warning = MathHelper.func_76125_a(tag.func_74762_e("Warning"), 0, 4);
        vibrations.read(tag.func_74775_l("Vibrations"));
    }
}
