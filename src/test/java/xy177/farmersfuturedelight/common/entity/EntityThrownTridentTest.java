/*
 * Throws an ItemTrident through the item's own use and release calls, finds the
 * EntityThrownTrident in the world and checks its registry name and owner. It then triggers a
 * direct hit on a cow and checks for 8 damage, an allowed pickup, and a returned stack that has
 * taken one point of damage.
 */
package xy177.farmersfuturedelight.common.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.UUID;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mojang.authlib.GameProfile;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.entity.passive.EntityCow;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.entity.projectile.EntityArrow;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumHand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.host.StandInHost;

import xy177.farmersfuturedelight.common.item.ItemTrident;
import xy177.farmersfuturedelight.common.registry.FFDItems;

public class EntityThrownTridentTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aTridentHeldAndReleasedIsThrownDealsItsDamageAndIsPickedUpAgain() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        WorldServer world = host.server().field_71305_c[0];
        EntityPlayerMP player = new EntityPlayerMP(host.server(), world, new GameProfile(UUID.randomUUID(), "Alex"));
        ItemStack trident = new ItemStack(FFDItems.TRIDENT);
        player.func_184611_a(EnumHand.MAIN_HAND, trident);

        FFDItems.TRIDENT.func_77659_a(world, player, EnumHand.MAIN_HAND);
        // Starting use makes the trident the active item, with the spear use action.
        assertSame(ItemTrident.SPEAR, player.func_184607_cu().func_77975_n());
        // Released too soon, it stays in the hand.
        FFDItems.TRIDENT.func_77615_a(trident, world, player, trident.func_77988_m() - 5);
        assertSame(trident, player.func_184614_ca());
        FFDItems.TRIDENT.func_77615_a(trident, world, player, trident.func_77988_m() - 20);
        assertTrue(player.func_184614_ca().func_190926_b());
        EntityThrownTrident thrown = null;
        // The last match is kept; with none, thrown stays null and the next line fails.
        for (Entity entity : world.field_72996_f) if (entity instanceof EntityThrownTrident) thrown = (EntityThrownTrident) entity;
        assertEquals(new ResourceLocation("farmers_future_delight", "trident"), EntityList.func_191301_a(thrown));
        assertSame(player, thrown.field_70250_c);

        EntityCow cow = new EntityCow(world);
        float health = cow.func_110143_aJ();
        // Calls the impact handler directly with a hit on the cow, so no flight is needed and the
        // cow is never added to the world.
        thrown.func_184549_a(new RayTraceResult(cow));
        assertEquals(health - 8.0F, cow.func_110143_aJ(), 0.0F);
        assertSame(EntityArrow.PickupStatus.ALLOWED, thrown.field_70251_a);
        ItemStack back = thrown.func_184550_j();
        assertSame(FFDItems.TRIDENT, back.func_77973_b());
        // Damage 1 means the throw cost the trident one point of durability.
        assertEquals(1, back.func_77952_i());
        host.stop();
    }
}
