/*
 * Places a target block and registers a counting listener on the BULLSEYE trigger for a server
 * player. It then posts an arrow impact on the Forge event bus at the centre of the block's west
 * face, fired by that player from far to the west. It checks that the block's POWER becomes 15 and
 * that the criterion fired exactly once.
 */
package xy177.farmersfuturedelight.common.block;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.google.gson.JsonObject;
import com.mojang.authlib.GameProfile;
import net.minecraft.advancements.ICriterionTrigger;
import net.minecraft.advancements.PlayerAdvancements;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.entity.projectile.EntityTippedArrow;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.fml.host.StandInHost;

import xy177.farmersfuturedelight.common.advancement.FFDAdvancements;
import xy177.farmersfuturedelight.common.advancement.FFDCriterionTrigger;
import xy177.farmersfuturedelight.common.registry.FFDBlocks;

public class BlockTargetTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void anArrowInTheCentreFromAfarPowersTheTargetFullyAndGrantsTheBullseye() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        WorldServer world = host.server().field_71305_c[0];
        BlockPos pos = new BlockPos(4, 64, 4);
        world.func_180501_a(pos, FFDBlocks.TARGET.func_176223_P(), 3);
        EntityPlayerMP player = new EntityPlayerMP(host.server(), world, new GameProfile(UUID.randomUUID(), "Alex"));
        // At x -40.5 on the same row, the shooter is 44.5 blocks west of the face at x 4, which is
        // the long distance the test name refers to.
        player.func_70107_b(-40.5D, 64.0D, 4.5D);
        // Holds one entry per grant so the test can count how often the criterion fired.
        List<String> granted = new ArrayList<>();
        // Attaches a listener directly to the trigger for this player's advancements, with an
        // instance built from an empty JSON object, so no advancement file is needed. The null
        // advancement and the name bullseye only label the listener.
        FFDAdvancements.BULLSEYE.func_192165_a(player.func_192039_O(), new ICriterionTrigger.Listener<FFDCriterionTrigger.Instance>(
                FFDAdvancements.BULLSEYE.func_192166_a(new JsonObject(), null), null, "bullseye") {
            // Replaces the grant callback so that a hit is recorded instead of an advancement
            // being granted.
            @Override
            public void func_192159_a(PlayerAdvancements advancements) {
                granted.add("bullseye");
            }
        });

        // The arrow strikes the middle of the west face.
        EntityTippedArrow arrow = new EntityTippedArrow(world, player);
        // The hit vector (4.0, 64.5, 4.5) lies on the west face plane x = 4, at the middle of the
        // block in both y and z, so the dead-centre case is the one exercised.
        MinecraftForge.EVENT_BUS.post(new ProjectileImpactEvent(arrow, new RayTraceResult(new Vec3d(4.0D, 64.5D, 4.5D), EnumFacing.WEST, pos)));
        assertEquals(15, (int) world.func_180495_p(pos).func_177229_b(BlockTarget.POWER));
        assertTrue(world.func_184145_b(pos, FFDBlocks.TARGET));
        // One entry means a single impact granted the criterion once, not zero times or twice.
        assertEquals(1, granted.size());
        host.stop();
    }
}
