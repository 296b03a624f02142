// Stand-in for Minecraft 1.12.2's net.minecraft.util.DamageSource: only what the mod calls, doing the least that lets it run.
package net.minecraft.util;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;

public class DamageSource {

    public static final DamageSource field_190095_e = new DamageSource("hotFloor").func_76361_j();
    public static final DamageSource field_76369_e = new DamageSource("drown").func_76348_h();
    public static final DamageSource field_76379_h = new DamageSource("fall").func_76348_h();
    public static final DamageSource field_76377_j = new DamageSource("generic").func_76348_h();
    public static final DamageSource field_76376_m = new DamageSource("magic").func_76348_h().func_82726_p();
    public final String field_76373_n;
    private boolean isUnblockable;
    private boolean isFireDamage;
    private boolean projectile;
    private boolean explosion;
    private boolean magicDamage;
    private boolean difficultyScaled;
    private boolean damageIsAbsolute;

    public DamageSource(String damageType) {
        field_76373_n = damageType;
    }

    public static DamageSource func_76358_a(EntityLivingBase mob) {
        return new EntityDamageSource("mob", mob);
    }

    public static DamageSource func_76356_a(Entity projectile, Entity shooter) {
        return new EntityDamageSourceIndirect("arrow", projectile, shooter).func_76349_b();
    }

    public String func_76355_l() {
        return field_76373_n;
    }

    public Entity func_76364_f() {
        return func_76346_g();
    }

    public Entity func_76346_g() {
        return null;
    }

    /**
     * Only sets the unblockable flag; in the game this method and func_151518_m also zero the
     * hunger exhaustion a hit causes, a value this stub does not keep.
     */
    public DamageSource func_76348_h() {
        isUnblockable = true;
        return this;
    }

    public boolean func_76363_c() {
        return isUnblockable;
    }

    public DamageSource func_76361_j() {
        isFireDamage = true;
        return this;
    }

    public boolean func_76347_k() {
        return isFireDamage;
    }

    public DamageSource func_76349_b() {
        projectile = true;
        return this;
    }

    public boolean func_76352_a() {
        return projectile;
    }

    public DamageSource func_94540_d() {
        explosion = true;
        return this;
    }

    public boolean func_94541_c() {
        return explosion;
    }

    public DamageSource func_82726_p() {
        magicDamage = true;
        return this;
    }

    public boolean func_82725_o() {
        return magicDamage;
    }

    public DamageSource func_76351_m() {
        difficultyScaled = true;
        return this;
    }

    public boolean func_76357_e() {
        return difficultyScaled;
    }

    public DamageSource func_151518_m() {
        damageIsAbsolute = true;
        return this;
    }

    public boolean func_151517_h() {
        return damageIsAbsolute;
    }
}
