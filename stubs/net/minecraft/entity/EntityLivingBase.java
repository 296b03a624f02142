// Stand-in for Minecraft 1.12.2's net.minecraft.entity.EntityLivingBase: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity;

import java.util.EnumMap;
import net.minecraft.nbt.NBTTagCompound;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import net.minecraft.entity.ai.attributes.AbstractAttributeMap;
import net.minecraft.entity.ai.attributes.IAttribute;
import net.minecraft.entity.ai.attributes.IAttributeInstance;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemStack;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EnumHand;
import net.minecraft.util.EnumHandSide;
import net.minecraft.util.SoundEvent;
import net.minecraft.world.World;

/**
 * Keeps health, attributes, potion effects, equipment and the item in use in plain fields, but
 * unlike the game it moves nothing, plays no sounds and checks no line of sight.
 */
public class EntityLivingBase extends Entity {
    public EntityLivingBase(World world) {
        super(world);
        func_110147_ax();
        func_70606_j(func_110138_aP());
    }

    private AbstractAttributeMap attributeMap;
    private final Map<Potion, PotionEffect> activePotionsMap = new LinkedHashMap<>();
    private final Map<EntityEquipmentSlot, ItemStack> equipment = new EnumMap<>(EntityEquipmentSlot.class);
    private float health;
    private EntityLivingBase revengeTarget;
    private int revengeTimer;
    private EntityLivingBase lastAttackedEntity;
    private DamageSource lastDamageSource;
    private EnumHand activeHand = EnumHand.MAIN_HAND;
    private ItemStack activeItemStack = ItemStack.field_190927_a;
    private int activeItemStackUseCount;
    private float landMovementFactor;
    protected boolean field_70703_bu;
    public float field_184618_aE;
    public float field_184619_aG;
    public float field_191988_bg;
    protected EntityPlayer field_70717_bb;
    protected int field_70718_bc;
    public float field_70721_aZ;
    public int field_70725_aQ;
    public int field_70737_aN;
    public float field_70758_at;
    public float field_70759_as;
    public float field_70760_ar;
    public float field_70761_aq;

    public AbstractAttributeMap func_110140_aT() {
        if (attributeMap == null) attributeMap = new AbstractAttributeMap();
        return attributeMap;
    }

    public IAttributeInstance func_110148_a(IAttribute attribute) {
        return func_110140_aT().func_111151_a(attribute);
    }

    public float func_110138_aP() {
        return (float) func_110148_a(SharedMonsterAttributes.field_111267_a).func_111126_e();
    }

    public float func_110143_aJ() {
        return health;
    }

    public void func_70691_i(float amount) {
        if (health > 0.0F) func_70606_j(health + amount);
    }

    @Override
    public boolean func_70089_S() {
        return !field_70128_L && health > 0.0F;
    }

    @Override
    public boolean func_70097_a(DamageSource source, float amount) {
        if (func_180431_b(source) || field_70170_p.field_72995_K || health <= 0.0F) return false;
        lastDamageSource = source;
        if (source.func_76346_g() instanceof EntityLivingBase) func_70604_c((EntityLivingBase) source.func_76346_g());
        if (source.func_76346_g() instanceof EntityPlayer) {
            field_70718_bc = 100;
            field_70717_bb = (EntityPlayer) source.func_76346_g();
        }
        // Damage comes straight off health: unlike the game there is no armour, potion or
        // enchantment reduction, no invulnerable time after a hit, and no Forge attack or hurt
        // event.
        func_70606_j(health - amount);
        field_70737_aN = 10;
        if (health <= 0.0F) func_70645_a(source);
        return true;
    }

    protected boolean dead;

    /**
     * onDeath, with Forge's hooks: the death event may cancel it; on the server the loot dropped is captured and posted
     * in the drops event, and spawned unless that is cancelled.
     */
    public void func_70645_a(DamageSource cause) {
        if (net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.living.LivingDeathEvent(this, cause)) || dead) return;
        dead = true;
        if (field_70170_p.field_72995_K) return;
        captureDrops = true;
        capturedDrops.clear();
        // Looting is fixed at 0 here; the game asks Forge for the attacker's looting level.
        if (func_146066_aG() && field_70170_p.func_82736_K().func_82766_b("doMobLoot")) func_184610_a(field_70718_bc > 0, 0, cause);
        captureDrops = false;
        if (!net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.living.LivingDropsEvent(this, cause, capturedDrops, 0, field_70718_bc > 0))) {
            for (net.minecraft.entity.item.EntityItem item : capturedDrops) field_70170_p.func_72838_d(item);
        }
    }

    public DamageSource func_189748_bU() {
        return lastDamageSource;
    }

    public void func_70604_c(EntityLivingBase target) {
        revengeTarget = target;
        revengeTimer = field_70173_aa;
    }

    public EntityLivingBase func_70643_av() {
        return revengeTarget;
    }

    public int func_142015_aE() {
        return revengeTimer;
    }

    public void func_130011_c(Entity target) {
        lastAttackedEntity = target instanceof EntityLivingBase ? (EntityLivingBase) target : null;
    }

    public EntityLivingBase func_110144_aD() {
        return lastAttackedEntity;
    }

    public boolean func_70652_k(Entity target) {
        func_130011_c(target);
        return false;
    }

    /**
     * Knockback is ignored in this stub; the game pushes the entity away unless its knockback
     * resistance wins a roll.
     */
    public void func_70653_a(Entity attacker, float strength, double xRatio, double zRatio) {
    }

    public Map<Potion, PotionEffect> func_193076_bZ() {
        return activePotionsMap;
    }

    public java.util.Collection<PotionEffect> func_70651_bq() {
        return activePotionsMap.values();
    }

    public boolean func_70644_a(Potion potion) {
        return activePotionsMap.containsKey(potion);
    }

    public PotionEffect func_70660_b(Potion potion) {
        return activePotionsMap.get(potion);
    }

    /**
     * Every effect is accepted here; the game refuses regeneration and poison on undead.
     */
    public boolean func_70687_e(PotionEffect effect) {
        return true;
    }

    public void func_70690_d(PotionEffect effect) {
        if (!func_70687_e(effect)) return;
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.living.PotionEvent.PotionAddedEvent(this, activePotionsMap.get(effect.func_188419_a()), effect));
        // A new effect replaces one of the same potion outright, where the game merges the two.
        activePotionsMap.put(effect.func_188419_a(), effect);
    }

    public void func_184589_d(Potion potion) {
        // Forge posts its removal event first; a cancelled one keeps the effect.
        if (net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.living.PotionEvent.PotionRemoveEvent(this, potion))) return;
        activePotionsMap.remove(potion);
    }

    public ItemStack func_184582_a(EntityEquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.field_190927_a);
    }

    @Override
    public void func_184201_a(EntityEquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    /** replaceItemInInventory: slots 98 and 99 are the hands, 100 to 103 the armour from the feet up. */
    @Override
    public boolean func_174820_d(int slot, ItemStack stack) {
        for (EntityEquipmentSlot equipment : EntityEquipmentSlot.values()) {
            if (slot == (equipment.func_188453_a() == EntityEquipmentSlot.Type.HAND ? 98 : 100) + equipment.func_188454_b()) {
                func_184201_a(equipment, stack);
                return true;
            }
        }
        return false;
    }

    @Override
    public Iterable<ItemStack> func_184193_aE() {
        return new java.util.ArrayList<>(equipment.values());
    }

    public ItemStack func_184586_b(EnumHand hand) {
        return func_184582_a(hand == EnumHand.MAIN_HAND ? EntityEquipmentSlot.MAINHAND : EntityEquipmentSlot.OFFHAND);
    }

    public void func_184611_a(EnumHand hand, ItemStack stack) {
        func_184201_a(hand == EnumHand.MAIN_HAND ? EntityEquipmentSlot.MAINHAND : EntityEquipmentSlot.OFFHAND, stack);
    }

    public ItemStack func_184614_ca() {
        return func_184582_a(EntityEquipmentSlot.MAINHAND);
    }

    public ItemStack func_184592_cb() {
        return func_184582_a(EntityEquipmentSlot.OFFHAND);
    }

    public EnumHandSide func_184591_cq() {
        return EnumHandSide.RIGHT;
    }

    public void func_184598_c(EnumHand hand) {
        ItemStack stack = func_184586_b(hand);
        if (!stack.func_190926_b() && !func_184587_cr()) {
            activeHand = hand;
            activeItemStack = stack;
            activeItemStackUseCount = stack.func_77988_m();
        }
    }

    public boolean func_184587_cr() {
        return !activeItemStack.func_190926_b();
    }

    public EnumHand func_184600_cs() {
        return activeHand;
    }

    public ItemStack func_184607_cu() {
        return activeItemStack;
    }

    public int func_184605_cv() {
        return activeItemStackUseCount;
    }

    public int func_184612_cw() {
        return func_184587_cr() ? activeItemStack.func_77988_m() - activeItemStackUseCount : 0;
    }

    /**
     * Only clears the item in use; the game first lets the item react to being released.
     */
    public void func_184597_cx() {
        func_184602_cy();
    }

    public void func_184602_cy() {
        activeItemStack = ItemStack.field_190927_a;
        activeItemStackUseCount = 0;
    }

    public boolean func_184585_cz() {
        return false;
    }

    protected void func_184584_a(ItemStack stack, int eatingParticleCount) {
    }

    /**
     * Swinging does nothing here and func_70678_g always gives 0; the game animates the swing.
     */
    public void func_184609_a(EnumHand hand) {
    }

    public boolean func_184613_cA() {
        return false;
    }

    public int func_184599_cB() {
        return 0;
    }

    protected boolean func_146066_aG() {
        return true;
    }

    protected void func_184610_a(boolean wasRecentlyHit, int lootingModifier, DamageSource source) {
        func_82160_b(wasRecentlyHit, lootingModifier);
    }

    protected void func_82160_b(boolean wasRecentlyHit, int lootingModifier) {
    }

    protected int func_70693_a(EntityPlayer player) {
        return 0;
    }

    protected SoundEvent func_184601_bQ(DamageSource source) {
        return null;
    }

    protected SoundEvent func_184615_bR() {
        return null;
    }

    protected float func_70599_aP() {
        return 1.0F;
    }

    protected float func_70647_i() {
        return 1.0F;
    }

    public void func_191986_a(float strafe, float vertical, float forward) {
    }

    /**
     * Empty, as is func_191986_a, so jumping and speed set here never move the entity; in the game
     * this tick moves it.
     */
    public void func_70636_d() {
    }

    @Override
    public void func_70071_h_() {
        // Forge posts its living update first; a cancelled one skips the update.
        if (net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.living.LivingEvent.LivingUpdateEvent(this))) return;
        super.func_70071_h_();
        // The effects count down; on the server one that runs out is posted in Forge's expiry event and removed.
        for (PotionEffect effect : new java.util.ArrayList<>(activePotionsMap.values())) {
            if (effect.func_76455_a(this) || field_70170_p.field_72995_K) continue;
            net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.living.PotionEvent.PotionExpiryEvent(this, effect));
            activePotionsMap.remove(effect.func_188419_a(), effect);
        }
        func_70636_d();
    }

    public void func_70637_d(boolean jumping) {
        field_70703_bu = jumping;
    }

    public void func_70659_e(float speed) {
        landMovementFactor = speed;
    }

    public float func_70689_ay() {
        return landMovementFactor;
    }

    public boolean func_70608_bn() {
        return false;
    }

    protected boolean func_70610_aX() {
        return health <= 0.0F;
    }

    public boolean func_70613_aW() {
        return !field_70170_p.field_72995_K;
    }

    public boolean func_70617_f_() {
        return false;
    }

    public boolean func_70631_g_() {
        return false;
    }

    public boolean func_70648_aU() {
        return false;
    }

    public int func_70654_ax() {
        return 0;
    }

    public boolean func_70662_br() {
        return func_70668_bt() == EnumCreatureAttribute.UNDEAD;
    }

    public EnumCreatureAttribute func_70668_bt() {
        return EnumCreatureAttribute.UNDEFINED;
    }

    public float func_70678_g(float partialTickTime) {
        return 0.0F;
    }

    public Random func_70681_au() {
        return field_70146_Z;
    }

    /**
     * Always true here; the game ray-traces between the two entities' eyes.
     */
    public boolean func_70685_l(Entity other) {
        return true;
    }

    public void func_71001_a(Entity entity, int quantity) {
    }

    /**
     * Armour toughness is not registered here, unlike the game.
     */
    protected void func_110147_ax() {
        func_110140_aT().func_111150_b(SharedMonsterAttributes.field_111267_a);
        func_110140_aT().func_111150_b(SharedMonsterAttributes.field_111266_c);
        func_110140_aT().func_111150_b(SharedMonsterAttributes.field_111263_d);
        func_110140_aT().func_111150_b(SharedMonsterAttributes.field_188791_g);
    }

    public void func_70606_j(float value) {
        health = Math.max(0.0F, Math.min(value, func_110138_aP()));
    }

    @Override
    public void func_70014_b(NBTTagCompound compound) {
        compound.func_74776_a("Health", health);
    }

    @Override
    public void func_70037_a(NBTTagCompound compound) {
        if (compound.func_150297_b("Health", 99)) health = compound.func_74760_g("Health");
    }
}
