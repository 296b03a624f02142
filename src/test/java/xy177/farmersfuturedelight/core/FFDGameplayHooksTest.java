/*
 * Checks gameplay hooks on real game objects. Game rules added by the mod get their defaults
 * without overwriting values already set. An arrow counts as a block-breaking projectile whose
 * owner is its shooter, while a plain entity is neither a projectile nor has an owner.
 */
package xy177.farmersfuturedelight.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import net.minecraft.entity.Entity;
import net.minecraft.entity.projectile.EntityArrow;
import net.minecraft.world.GameRules;

public class FFDGameplayHooksTest {
    @Test
    public void missingPortedRulesAreAddedAndSetOnesKept() {
        GameRules rules = new GameRules();
        // The warden rule is set to false first, so the check below shows that
        // ensurePortingGameRules leaves an existing value as it is.
        rules.func_82764_b("minecraft:spawn_wardens", "false");
        FFDGameplayHooks.ensureSleepingPercentageRule(rules);
        FFDGameplayHooks.ensurePortingGameRules(rules);
        // A rule that was never set is added with the default 100.
        assertEquals("100", rules.func_82767_a("playersSleepingPercentage"));
        assertFalse(rules.func_82766_b("minecraft:spawn_wardens"));
    }

    @Test
    public void anArrowBreaksBlocksForItsShooter() {
        EntityArrow arrow = new EntityArrow(null);
        Entity shooter = new Entity(null);
        // field_70250_c is assigned directly to make the plain entity the arrow's shooter.
        arrow.field_70250_c = shooter;
        assertTrue(FFDGameplayHooks.isBlockBreakingProjectile(arrow));
        assertSame(shooter, FFDGameplayHooks.getImpactProjectileOwner(arrow));
        // A plain entity is not a block-breaking projectile and has no owner.
        assertFalse(FFDGameplayHooks.isBlockBreakingProjectile(shooter));
        assertNull(FFDGameplayHooks.getImpactProjectileOwner(shooter));
    }
}
