/*
 * Lets a villager give gifts to the nearest visible player within 16 blocks who has
 * HERO_OF_THE_VILLAGE, while its activity is IDLE, WORK or MEET. A cooldown, 600 at first and 600
 * to 6600 after each run, counts down only over eligible start checks. An ineligible check resets
 * the elapsed-time tracking but keeps the cooldown. During a run, the villager faces the hero and
 * walks closer if needed. More than 20 ticks after the start, it throws each non-empty stack from
 * FFDRaidVillagers.gifts toward the hero, once per run.
 */
package xy177.farmersfuturedelight.common.entity.ai;

import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.Vec3d;

import xy177.farmersfuturedelight.common.raid.FFDRaidVillagers;
import xy177.farmersfuturedelight.common.registry.FFDRaidContent;
import xy177.farmersfuturedelight.common.registry.FFDVillagerHomes;
import xy177.farmersfuturedelight.common.registry.FFDVillagerRoutines;

public final class EntityAIVillagerHeroGift extends EntityAIBase {
    private final EntityVillager villager;
    private EntityPlayer hero;
    private int cooldown = 600;
    /**
     * -1 marks the previous check as ineligible, so the next eligible check subtracts exactly 1.
     */
    private long lastEligibleTick = -1L;
    private long started;
    private boolean given;

    public EntityAIVillagerHeroGift(final EntityVillager value) {
        villager = value;
        func_75248_a(3);
    }

    @Override
    public boolean func_75250_a() {
        hero = nearestVisiblePlayer();
        FFDVillagerRoutines.Activity activity = FFDVillagerRoutines.getActivity(villager);
        if(!available() || hero == null || !hero.func_70644_a(FFDRaidContent.HERO_OF_THE_VILLAGE)
                || activity != FFDVillagerRoutines.Activity.IDLE
                     && activity != FFDVillagerRoutines.Activity.WORK
                     && activity != FFDVillagerRoutines.Activity.MEET) {
            lastEligibleTick = -1L;
            return false;
        }

        // Count the cooldown down by the ticks elapsed since the last check, 1 to 3 per call.
        long now = villager.field_70170_p.func_82737_E();
        cooldown -= lastEligibleTick < 0L ? 1 : (int)Math.max(1L, Math.min(3L, now - lastEligibleTick));
        lastEligibleTick = now;
        // Example: checks at ticks 100 and 102 subtract 2, while a 10-tick gap still subtracts
        // only 3.
        return cooldown <= 0;
    }

    private EntityPlayer nearestVisiblePlayer() {
        EntityPlayer nearest = null;
        // Squared distance of 256, so only players within 16 blocks count; the strict comparison
        // keeps the earlier player on ties.
        double distance = 256.0D;
        for(EntityPlayer player : villager.field_70170_p.field_73010_i) {
            double candidate = villager.func_70068_e(player);
            if(player.func_175149_v() || !player.func_70089_S() || candidate >= distance
                    || !villager.func_70685_l(player)) {
                continue;
            }
            nearest = player;
            distance = candidate;
        }
        return nearest;
    }

    private boolean available() {
        return !villager.func_70940_q() && !villager.func_175446_cd() && villager.func_70089_S()
                && !villager.func_184218_aH() && !FFDVillagerHomes.isSleeping(villager)
                && !FFDVillagerRoutines.isPanicking(villager);
    }

    @Override
    public void func_75249_e() {
        started = villager.field_70170_p.func_82737_E();
        given = false;
    }

    @Override
    public boolean func_75253_b() {
        EntityPlayer nearest = nearestVisiblePlayer();
        // Ends when a different player becomes nearest, the hero loses the effect, the gifts are
        // given, or 100 ticks pass since the start.
        return available() && !given && nearest != null && nearest == hero
                && hero.func_70644_a(FFDRaidContent.HERO_OF_THE_VILLAGE)
                && villager.field_70170_p.func_82737_E() <= started + 100L;
    }

    @Override
    public void func_75246_d() {
        villager.func_70671_ap().func_75651_a(hero, 30.0F, 30.0F);
        // At a squared block distance of 25 or more, the villager only walks, re-pathing when
        // field_70173_aa is a multiple of 10.
        if(villager.func_180425_c().func_177951_i(hero.func_180425_c()) >= 25.0D) {
            if(villager.field_70173_aa % 10 == 0
                    && FFDVillagerHomes.canNavigate(villager, hero.func_180425_c())) {
                villager.func_70661_as().func_75497_a(hero, 0.5D);
            }
            return;
        }

        // The first 20 ticks after the start give no gifts.
        if(villager.field_70170_p.func_82737_E() - started <= 20L) {
            return;
        }
        for(ItemStack gift : FFDRaidVillagers.gifts(villager, hero)) {
            if(gift.func_190926_b()) {
                continue;
            }
            EntityItem dropped = new EntityItem(villager.field_70170_p, villager.field_70165_t,
                    villager.field_70163_u + villager.func_70047_e() - 0.3D, villager.field_70161_v, gift);
            // Unit vector from villager to hero, scaled to 0.3, with 0.1 more added upward.
            Vec3d velocity = hero.func_174791_d()
                    .func_178788_d(villager.func_174791_d()).func_72432_b().func_186678_a(0.3D);
            dropped.field_70159_w = velocity.field_72450_a;
            dropped.field_70181_x = velocity.field_72448_b + 0.1D;
            dropped.field_70179_y = velocity.field_72449_c;
            dropped.func_174869_p();
            villager.field_70170_p.func_72838_d(dropped);
        }
        // Setting this makes the next continue check end the run.
        given = true;
    }

    @Override
    public void func_75251_c() {
        // nextInt(6001) yields 0 to 6000, so the next cooldown is 600 to 6600.
        cooldown = 600 + villager.func_70681_au().nextInt(6001);
        lastEligibleTick = -1L;
        hero = null;
        villager.func_70661_as().func_75499_g();
    }
}
