/*
 * A single test starts a host and checks that the mod's enchantments and the darkness effect sit
 * in the Forge registries under its ids. It then reads enchantment levels back from a stack and
 * checks which enchantments are compatible. After that it compares sneaking speed for two players
 * who differ only in x, and applies darkness around a point to see that only the nearer player
 * receives it. The helper at the end creates those players, and the host is stopped at the end of
 * the test.
 */
package xy177.farmersfuturedelight.common.registry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Items;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraftforge.fml.host.StandInHost;

import xy177.farmersfuturedelight.common.enchantment.EnchantmentSwiftSneak;
import xy177.farmersfuturedelight.common.potion.PotionDarkness;

public class FFDEnchantmentsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theStartRegistersTheEnchantmentsAndEffectsWhichWorkOnThoseWhoCarryOrStandNearThem() throws Exception {
        StandInHost host = StandInHost.start(folder.newFolder("game"));
        assertSame(FFDEnchantments.QUICK_CHARGE, ForgeRegistries.ENCHANTMENTS.getValue(new ResourceLocation("farmers_future_delight", "quick_charge")));
        // Soul speed is only checked for presence, because no field here holds it to compare with.
        assertNotNull(ForgeRegistries.ENCHANTMENTS.getValue(new ResourceLocation("farmers_future_delight", "soul_speed")));
        assertSame(FFDPotions.DARKNESS, ForgeRegistries.POTIONS.getValue(new ResourceLocation("farmers_future_delight", "darkness")));

        ItemStack crossbow = new ItemStack(Items.field_151115_aP);
        crossbow.func_77966_a(FFDEnchantments.QUICK_CHARGE, 2);
        crossbow.func_77966_a(FFDEnchantments.PIERCING, 4);
        // Each getter returns the level that was applied. Multishot was never added, so its getter
        // returns 0.
        assertEquals(2, FFDEnchantments.getQuickCharge(crossbow));
        assertEquals(4, FFDEnchantments.getPiercing(crossbow));
        assertEquals(0, FFDEnchantments.getMultishot(crossbow));
        // MULTISHOT must refuse to combine with PIERCING but accept QUICK_CHARGE.
        assertFalse(FFDEnchantments.MULTISHOT.func_77326_a(FFDEnchantments.PIERCING));
        assertTrue(FFDEnchantments.MULTISHOT.func_77326_a(FFDEnchantments.QUICK_CHARGE));

        WorldServer world = host.server().field_71305_c[0];
        // The near player stands at x 4 and the far one at x 20. Both are at y 64 and z 0.5.
        EntityPlayerMP near = player(host, world, 4.0D);
        EntityPlayerMP far = player(host, world, 20.0D);
        ItemStack leggings = new ItemStack(Items.field_151115_aP);
        // Swift sneak at level 3 is equipped only on the near player, so the far player gives the
        // result without the enchantment.
        leggings.func_77966_a(FFDEnchantments.SWIFT_SNEAK, 3);
        near.func_184201_a(EntityEquipmentSlot.LEGS, leggings);
        // Level 3 must give 0.75 while the unenchanted player stays at 0.3, both compared within
        // 1.0E-6.
        assertEquals(0.75F, EnchantmentSwiftSneak.sneakingSpeed(near), 1.0E-6F);
        assertEquals(0.3F, EnchantmentSwiftSneak.sneakingSpeed(far), 1.0E-6F);

        // The point is 3.5 blocks from the near player and 19.5 from the far one along x, so the
        // call must reach the first player and not the second.
        PotionDarkness.applyAround(world, new Vec3d(0.5D, 64.0D, 0.5D), null, 8);
        // The near player's darkness must last 260 ticks.
        assertEquals(260, near.func_70660_b(FFDPotions.DARKNESS).func_76459_b());
        assertFalse(far.func_70644_a(FFDPotions.DARKNESS));
        host.stop();
    }

    /**
     * The player's name includes x, and its position is set to x, 64, 0.5 before it goes into the
     * world. This keeps each helper player separate, with distances that change only with x.
     */
    private static EntityPlayerMP player(StandInHost host, WorldServer world, double x) {
        EntityPlayerMP player = new EntityPlayerMP(host.server(), world, new GameProfile(UUID.randomUUID(), "P" + x));
        player.func_70107_b(x, 64.0D, 0.5D);
        world.func_72838_d(player);
        return player;
    }
}
