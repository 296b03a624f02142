/*
 * Lets an EntityFox sleep in the daytime when the block above it fails func_175678_i and no
 * untrusted player is near. Start checks are rate-limited by checkCooldown, and sleeping continues
 * until night, water, a func_70638_az target or a nearby threat.
 */
package xy177.farmersfuturedelight.common.entity.ai;

import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;

import xy177.farmersfuturedelight.common.entity.EntityFox;
import xy177.farmersfuturedelight.common.registry.FFDSounds;

public class EntityAIFoxSleep extends EntityAIBase {
    private final EntityFox fox;
    private int checkCooldown;

    public EntityAIFoxSleep(EntityFox fox) {
        this.fox = fox;
        func_75248_a(3);
    }

    @Override
    public boolean func_75250_a() {
        if (checkCooldown-- > 0
                || !fox.field_70170_p.func_72935_r()
                || fox.func_70090_H()
                || fox.func_70638_az() != null
                || !fox.field_70122_E) {
            return false;
        }
        // Reset only once the first conditions pass, so a failing fox is checked again on the next
        // call, while a passing one waits 100 to 199 calls.
        checkCooldown = 100 + fox.func_70681_au().nextInt(100);
        BlockPos above = fox.func_180425_c().func_177984_a();
        return !fox.field_70170_p.func_175678_i(above) && !nearbyThreat();
    }

    @Override
    public boolean func_75253_b() {
        // Ground and cover are not rechecked, so only these conditions wake the fox.
        return fox.field_70170_p.func_72935_r()
                && !fox.func_70090_H()
                && fox.func_70638_az() == null
                && !nearbyThreat();
    }

    @Override
    public void func_75249_e() {
        fox.setSleeping(true);
        fox.setSitting(false);
        fox.func_70661_as().func_75499_g();
        fox.playFoxSound(FFDSounds.FOX_SLEEP);
    }

    @Override
    public void func_75251_c() {
        fox.setSleeping(false);
    }

    private boolean nearbyThreat() {
        // Searches 12 blocks across and 6 up or down.
        AxisAlignedBB bounds = fox.func_174813_aQ().func_72314_b(12.0, 6.0, 12.0);
        for (EntityPlayer player : fox.field_70170_p.func_72872_a(EntityPlayer.class, bounds)) {
            // A player is a threat unless the fox trusts them or func_184812_l_ or func_175149_v
            // holds.
            if (!fox.trusts(player) && !player.func_184812_l_() && !player.func_175149_v()) {
                return true;
            }
        }
        return false;
    }
}
