/*
 * Tests vibration delivery and warden warnings in a running world. The first test registers a
 * Listener with FFDVibrations.track, sends events both directly through emit and through a posted
 * Forge place event, and counts how many arrive. untrack runs in finally, so the listener is
 * removed even when an assertion fails. The second test drives FFDWardenWarning through warn and
 * simulated player ticks, then checks that EntityWarden.tryEmerge spawns one warden over a
 * prepared floor and refuses a second.
 */
package xy177.farmersfuturedelight.common.vibration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mojang.authlib.GameProfile;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.host.StandInHost;
import net.minecraftforge.fml.relauncher.Side;

import xy177.farmersfuturedelight.common.entity.EntityWarden;

public class FFDVibrationsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A receiver at a fixed position with radius 8. It accepts every event and records each
     * offered event in heard, in arrival order.
     */
    private static final class Listener implements FFDVibrations.Receiver {
        final List<FFDVibrations.Event> heard = new ArrayList<>();
        final BlockPos pos;

        Listener(BlockPos pos) {
            this.pos = pos;
        }

        @Override
        public BlockPos vibrationPosition() {
            return pos;
        }

        @Override
        public int vibrationRadius() {
            return 8;
        }

        @Override
        public boolean accepts(FFDVibrations.Event event, int frequency, BlockPos sourcePos, Entity entity) {
            return true;
        }

        @Override
        public void offer(FFDVibrations.Event event, int frequency, Vec3d origin, Entity entity, float distance, long tick) {
            heard.add(event);
        }
    }

    @Test
    public void aVibrationFromAGameEventReachesATrackedReceiverOnlyInRangeAndNotFromASneakingStep() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        WorldServer world = host.server().field_71305_c[0];
        Listener listener = new Listener(new BlockPos(0, 64, 0));
        FFDVibrations.track(world, listener);
        try {
            // At (3, 64, 0) the placement is 3 blocks from the listener, inside radius 8, so it is
            // heard.
            FFDVibrations.emit(world, FFDVibrations.Event.BLOCK_PLACE, new BlockPos(3, 64, 0), null, null);
            // At (12, 64, 0) the placement is 12 blocks away, beyond radius 8, so it is not heard.
            FFDVibrations.emit(world, FFDVibrations.Event.BLOCK_PLACE, new BlockPos(12, 64, 0), null, null);
            EntityPlayerMP player = player(host, world);
            // The player is flagged with func_70095_a(true) before its step. Although accepts
            // returns true, the test expects this step, one block away, to be dropped.
            player.func_70095_a(true);
            FFDVibrations.emit(world, FFDVibrations.Event.STEP, new BlockPos(1, 64, 0), player, null);
            // Of the three emits, only the first arrives.
            assertEquals(1, listener.heard.size());
            assertEquals(FFDVibrations.Event.BLOCK_PLACE, listener.heard.get(0));
            BlockPos placed = new BlockPos(2, 64, 0);
            // The place event at (2, 64, 0) has a null placer. The next assertion expects it to
            // arrive as a second vibration, without any call to emit.
            MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(
                new BlockSnapshot(world, placed, world.func_180495_p(placed)), world.func_180495_p(placed), null));
            assertEquals(2, listener.heard.size());
        } finally {
            FFDVibrations.untrack(world, listener);
            host.stop();
        }
    }

    @Test
    public void wardenWarningsRiseWaitOutTheirCooldownDecayAndTheWardenEmergesOnce() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        WorldServer world = host.server().field_71305_c[0];
        EntityPlayerMP player = player(host, world);
        BlockPos shrieker = new BlockPos(0, 64, 0);
        // The first warn at a shrieker returns level 1, and a second warn straight after returns
        // 0.
        assertEquals(1, FFDWardenWarning.warn(world, shrieker, player));
        assertEquals(0, FFDWardenWarning.warn(world, shrieker, player));
        // Each pass waits 200 player ticks and expects the level to rise by one, capped at
        // MAX_LEVEL; for example, the pass with level 5 expects min(5, MAX_LEVEL).
        for (int level = 2; level <= 5; level++) {
            tick(player, 200);
            assertEquals(Math.min(level, FFDWardenWarning.MAX_LEVEL), FFDWardenWarning.warn(world, shrieker, player));
        }
        // A 12000-tick wait, then 200 more ticks, then a warn that must return 4: this covers how
        // the level decays between warnings.
        tick(player, 12000);
        tick(player, 200);
        assertEquals(4, FFDWardenWarning.warn(world, shrieker, player));

        // A 13 by 13 layer of blocks at y 63 around the shrieker is set before tryEmerge, which
        // the next assertion expects to succeed.
        for (int x = -6; x <= 6; x++) {
            for (int z = -6; z <= 6; z++) world.func_180501_a(new BlockPos(x, 63, z), Blocks.field_150348_b.func_176223_P(), 3);
        }
        assertTrue(EntityWarden.tryEmerge(world, shrieker));
        // Exactly one warden must lie within the shrieker's block box grown by 8.
        assertEquals(1, world.func_72872_a(EntityWarden.class, new net.minecraft.util.math.AxisAlignedBB(shrieker).func_186662_g(8.0D)).size());
        // A second tryEmerge at the same shrieker fails, and warn then returns 0.
        assertFalse(EntityWarden.tryEmerge(world, shrieker));
        assertEquals(0, FFDWardenWarning.warn(world, shrieker, player));
        host.stop();
    }

    /**
     * Creates a server player with a random UUID and adds it to the world.
     */
    private static EntityPlayerMP player(StandInHost host, WorldServer world) {
        EntityPlayerMP player = new EntityPlayerMP(host.server(), world, new GameProfile(UUID.randomUUID(), "Alex"));
        player.func_70107_b(0.5D, 64.0D, 0.5D);
        world.func_72838_d(player);
        return player;
    }

    private static void tick(EntityPlayerMP player, int ticks) {
        // Calls onPlayerTick directly with one END-phase server tick event per tick, without
        // running the server.
        for (int i = 0; i < ticks; i++) FFDWardenWarning.onPlayerTick(new TickEvent.PlayerTickEvent(Side.SERVER, TickEvent.Phase.END, player));
    }
}
