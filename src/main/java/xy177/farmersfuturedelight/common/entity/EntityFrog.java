/*
 * Defines a frog mob whose behaviour is driven by a synced action code and by four custom AI goals
 * that run alongside the vanilla panic, tempt, wander and look goals. Goals and croaking call
 * startAction, which writes the ACTION byte and a server-side deadline. Each server tick clears
 * the action back to IDLE once that deadline passes or a jump lands. Every ACTION change restamps
 * animationStart, so the getters give renderers the elapsed ticks. Breeding spawns no child:
 * MateGoal marks one frog pregnant, and LaySpawnGoal later leads it beside water to place
 * frogspawn and clear the flag. The variant is picked from the biome at first spawn, synced as an
 * ordinal and saved by its string id.
 */
package xy177.farmersfuturedelight.common.entity;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.entity.EntityAgeable;
import net.minecraft.entity.IEntityLivingData;
import net.minecraft.entity.MoverType;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.entity.ai.EntityAILookIdle;
import net.minecraft.entity.ai.EntityAIPanic;
import net.minecraft.entity.ai.EntityAITempt;
import net.minecraft.entity.ai.EntityAIWander;
import net.minecraft.entity.item.EntityXPOrb;
import net.minecraft.entity.monster.EntitySlime;
import net.minecraft.entity.passive.EntityAnimal;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.pathfinding.PathNavigate;
import net.minecraft.pathfinding.PathNavigateGround;
import net.minecraft.stats.StatList;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.biome.Biome;
import net.minecraftforge.common.BiomeDictionary;

import xy177.farmersfuturedelight.common.FFDEntityLootTables;
import xy177.farmersfuturedelight.common.registry.FFDBlocks;
import xy177.farmersfuturedelight.common.registry.FFDSounds;

public final class EntityFrog extends EntityAnimal {
    /**
     * Action codes stored in the ACTION byte; renderers read them through getFrogAction and time
     * them with getActionTicks.
     */
    public static final int IDLE = 0;
    public static final int CROAK = 1;
    public static final int TONGUE = 2;
    public static final int JUMP = 3;

    /**
     * Holds a Variant ordinal; getVariant indexes values() with it, so only setVariant writes it,
     * which keeps it in range.
     */
    private static final DataParameter<Byte> VARIANT = EntityDataManager.func_187226_a(EntityFrog.class, DataSerializers.field_187191_a);
    private static final DataParameter<Byte> ACTION = EntityDataManager.func_187226_a(EntityFrog.class, DataSerializers.field_187191_a);
    /**
     * Registry paths that force the COLD variant; Variant.forBiome checks them before any warm
     * rule.
     */
    private static final Set<String> COLD_BIOMES = new HashSet<>(Arrays.asList(
        "ice_flats",
        "ice_mountains",
        "mutated_ice_flats",
        "cold_beach",
        "cold_taiga",
        "cold_taiga_hills",
        "mutated_cold_taiga",
        "frozen_river",
        "frozen_ocean",
        "snowy_plains", 
        "snowy_taiga",
        "ice_spikes",
        "snowy_beach",
        "deep_frozen_ocean", 
        "snowy_slopes", 
        "frozen_peaks", 
        "jagged_peaks", 
        "grove", 
        "deep_dark", 
        "ice_caves"
    ));
    /**
     * Set by MateGoal on this frog only and cleared when LaySpawnGoal places frogspawn; while true
     * the frog cannot mate, hunt or long-jump, and it is saved as IsPregnant.
     */
    private boolean pregnant;
    /**
     * Tick at which the current action expires, compared against the tick counter on the server
     * each update.
     */
    private int actionUntil;
    /**
     * Tick at which ACTION last changed, stamped on both sides by the data-change callback.
     */
    private int animationStart;
    /**
     * -1 means the frog is not floating still; only the client side updates it.
     */
    private int idleSwimStart = -1;
    /**
     * Ticks left before another long jump may be tried; it counts down only on land.
     */
    private int jumpCooldown;

    public EntityFrog(World world) {
        super(world);
        func_70105_a(0.5F, 0.5F);
        field_70138_W = 1.0F;
        // Starts at a random 100 to 140 ticks, the same range LongJumpGoal sets after each
        // attempt.
        jumpCooldown = 100 + field_70146_Z.nextInt(41);
    }

    @Override
    protected void func_70088_a() {
        super.func_70088_a();
        // The defaults hold until initial spawn or loaded NBT sets the variant, and until a goal
        // starts an action.
        field_70180_af.func_187214_a(VARIANT, (byte) Variant.TEMPERATE.ordinal());
        field_70180_af.func_187214_a(ACTION, (byte) IDLE);
    }

    @Override
    protected void func_110147_ax() {
        super.func_110147_ax();
        this.func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(10.0D);
        this.func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(0.25D);
    }

    @Override
    protected void func_184651_r() {
        // Lower numbers take priority; the four custom goals all use mutex 3, so at most one of
        // them runs at a time, and panic outranks every one of them.
        field_70714_bg.func_75776_a(0, new EntityAIPanic(this, 1.6D));
        field_70714_bg.func_75776_a(1, new MateGoal());
        field_70714_bg.func_75776_a(2, new LaySpawnGoal());
        field_70714_bg.func_75776_a(3, new EntityAITempt(this, 1.25D, Items.field_151123_aH, false));
        field_70714_bg.func_75776_a(4, new HuntGoal());
        field_70714_bg.func_75776_a(5, new LongJumpGoal());
        field_70714_bg.func_75776_a(6, new EntityAIWander(this, 1.0D));
        field_70714_bg.func_75776_a(7, new EntityAILookIdle(this));
    }

    @Override
    protected PathNavigate func_175447_b(World world) {
        PathNavigateGround navigator = new PathNavigateGround(this, world);
        navigator.func_179693_d(true);
        return navigator;
    }

    @Override
    public void func_191986_a(float strafe, float vertical, float forward) {
        // When both checks pass, the frog takes a small 0.025 push, moves, and keeps 90% of its
        // velocity each tick, so a speed of 0.2 decays to 0.18, then 0.162.
        if (func_70613_aW() && func_70090_H()) {
            func_191958_b(strafe, vertical, forward, 0.025F);
            func_70091_d(MoverType.SELF, field_70159_w, field_70181_x, field_70179_y);
            field_70159_w *= 0.9D;
            field_70181_x *= 0.9D;
            field_70179_y *= 0.9D;
        } else {
            super.func_191986_a(strafe, vertical, forward);
        }
    }

    @Override
    public void func_70636_d() {
        super.func_70636_d();
        if (field_70170_p.field_72995_K) {
            // Track when the frog started floating still in water, for the idle swim animation
            if (func_70090_H() && field_70721_aZ <= 0.00001F) {
                if (idleSwimStart < 0) {
                    idleSwimStart = field_70173_aa;
                }
            } else {
                idleSwimStart = -1;
            }
        } else {
            // The cooldown only counts down on solid ground out of water, so a swimming frog keeps
            // the rest of its wait.
            if (jumpCooldown > 0 && field_70122_E && !func_70090_H()) {
                jumpCooldown--;
            }
            // Because of the else-if, an expired action is reset silently, even an expired jump.
            if (getFrogAction() != IDLE && field_70173_aa >= actionUntil) {
                field_70180_af.func_187227_b(ACTION, (byte) IDLE);
            } else if (getFrogAction() == JUMP && (field_70122_E || func_70090_H()) && field_70173_aa - animationStart > 3) {
                field_70180_af.func_187227_b(ACTION, (byte) IDLE);
                func_184185_a(FFDSounds.FROG_STEP, 1.0F, 1.0F);
            }
        }
    }

    @Override
    public boolean func_70648_aU() {
        return true;
    }

    @Override
    public void func_180430_e(float k, float damageMultiplier) {
        // Subtracts 5 from the fall distance before damage is worked out: a 7-block fall counts as
        // 2, and anything up to 5 counts as 0.
        super.func_180430_e(Math.max(0.0F, k - 5.0F), damageMultiplier);
    }

    @Override
    public float func_70047_e() {
        return 0.375F;
    }

    @Override
    public boolean func_70877_b(ItemStack stack) {
        // Uses the same item as the tempt goal.
        return stack.func_77973_b() == Items.field_151123_aH;
    }

    @Override
    public boolean func_70878_b(EntityAnimal other) {
        // Neither frog may be pregnant, so MateGoal's search skips a frog that is carrying spawn.
        return !pregnant && other instanceof EntityFrog && !((EntityFrog) other).pregnant && super.func_70878_b(other);
    }

    public EntityFrog createChild(EntityAgeable mate) {
        return null;
    }

    @Override
    public boolean func_70601_bi() {
        // Spawning needs one of the four listed blocks directly below the frog and a light value
        // above 8 at its position.
        Block floor = field_70170_p.func_180495_p(func_180425_c().func_177977_b()).func_177230_c();
        return (floor == Blocks.field_150349_c || floor == FFDBlocks.MUD || floor == FFDBlocks.MANGROVE_ROOTS || floor == FFDBlocks.MUDDY_MANGROVE_ROOTS) && field_70170_p.func_175699_k(func_180425_c()) > 8;
    }

    @Override
    @Nullable
    public IEntityLivingData func_180482_a(DifficultyInstance difficulty, @Nullable IEntityLivingData livingData) {
        // The variant is chosen once, from the biome, at initial spawn; loaded frogs take theirs
        // from NBT instead.
        setVariant(Variant.forBiome(field_70170_p.func_180494_b(func_180425_c())));
        return super.func_180482_a(difficulty, livingData);
    }

    @Override
    public void func_184206_a(DataParameter<?> key) {
        super.func_184206_a(key);
        if (ACTION.equals(key)) {
            // Runs on both sides whenever ACTION changes, so client and server count the animation
            // from the same tick.
            animationStart = field_70173_aa;
        }
    }

    private void startAction(int action, int duration) {
        // Only the side that calls this tracks the deadline; a croak started at tick 500 sets
        // actionUntil to 560.
        actionUntil = field_70173_aa + duration;
        field_70180_af.func_187227_b(ACTION, (byte) action);
    }

    public int getFrogAction() {
        return field_70180_af.func_187225_a(ACTION);
    }

    public float getActionTicks(float partialTicks) {
        // Elapsed ticks since animationStart plus the render fraction; 13 ticks later at partial
        // 0.5 this gives 13.5.
        return field_70173_aa - animationStart + partialTicks;
    }

    public float getIdleSwimTicks(float partialTicks) {
        // Returns -1 when the frog is not floating still, so callers can tell that case apart from
        // an elapsed time.
        return idleSwimStart < 0 ? -1.0F : field_70173_aa - idleSwimStart + partialTicks;
    }

    public Variant getVariant() {
        return Variant.values()[field_70180_af.func_187225_a(VARIANT)];
    }

    public void setVariant(Variant variant) {
        field_70180_af.func_187227_b(VARIANT, (byte) variant.ordinal());
    }

    @Override
    public void func_70014_b(NBTTagCompound compound) {
        super.func_70014_b(compound);
        // Saved by string id; on load, byName maps an unknown or missing id to TEMPERATE.
        compound.func_74778_a("Variant", getVariant().id);
        compound.func_74757_a("IsPregnant", pregnant);
    }

    @Override
    public void func_70037_a(NBTTagCompound compound) {
        super.func_70037_a(compound);
        setVariant(Variant.byName(compound.func_74779_i("Variant")));
        pregnant = compound.func_74767_n("IsPregnant");
    }

    @Override
    protected ResourceLocation func_184647_J() {
        return FFDEntityLootTables.FROG;
    }

    @Override
    public void func_70642_aH() {
        // Only croak while idle and standing still on land
        if (!field_70170_p.field_72995_K && !func_70090_H() && field_70122_E && getFrogAction() == IDLE && func_70661_as().func_75500_f()) {
            // The croak lasts 60 ticks, and the ambient sound plays only when this branch is
            // taken, so frogs that are moving, swimming or mid-action stay silent.
            startAction(CROAK, 60);
            super.func_70642_aH();
        }
    }

    @Override
    protected SoundEvent func_184639_G() {
        return FFDSounds.FROG_AMBIENT;
    }

    @Override
    protected SoundEvent func_184615_bR() {
        return FFDSounds.FROG_DEATH;
    }

    @Override
    protected SoundEvent func_184601_bQ(DamageSource damageSource) {
        return FFDSounds.FROG_HURT;
    }

    @Override
    protected void func_180429_a(BlockPos pos, Block block) {
        // Footsteps play at volume 0.15, quieter than the full-volume step played on jump landing.
        func_184185_a(FFDSounds.FROG_STEP, 0.15F, 1.0F);
    }

    @Override
    public EntityAgeable func_90011_a(EntityAgeable ageable) {
        return createChild(ageable);
    }

    public enum Variant {
        TEMPERATE("temperate"),
        WARM("warm"),
        COLD("cold");

        public final String id;

        Variant(String id) {
            this.id = id;
        }

        /**
         * Linear search by id; if nothing matches, the result is TEMPERATE.
         */
        private static Variant byName(String name) {
            for (Variant variant : values()) {
                if (variant.id.equals(name)) {
                    return variant;
                }
            }
            return TEMPERATE;
        }

        public static Variant forBiome(Biome biome) {
            // Only the path of the registry name is compared, for example ice_spikes.
            String name = biome.getRegistryName() == null ? "" : biome.getRegistryName().func_110623_a();
            Set<BiomeDictionary.Type> types = BiomeDictionary.getTypes(biome);
            // Cold is tested first, so a biome that matches both lists is COLD; biomes tagged END
            // are also COLD.
            if (COLD_BIOMES.contains(name) || types.contains(BiomeDictionary.Type.END)) {
                return COLD;
            }
            // Warm covers the listed names, any path starting with mesa (such as mesa_rock), and
            // biomes tagged jungle, savanna or Nether; everything else is TEMPERATE.
            if ("mangrove_swamp".equals(name)
                    || "warm_ocean".equals(name)
                    || "desert".equals(name)
                    || "desert_hills".equals(name)
                    || "mutated_desert".equals(name)
                    || name.startsWith("mesa")
                    || types.contains(BiomeDictionary.Type.JUNGLE)
                    || types.contains(BiomeDictionary.Type.SAVANNA)
                    || types.contains(BiomeDictionary.Type.NETHER)) {
                return WARM;
            }
            return TEMPERATE;
        }
    }

    /**
     * Hunts the nearest small slime: it paths to the slime, strikes with the tongue once close,
     * pulls the slime in and bites it a few ticks later.
     */
    private final class HuntGoal extends EntityAIBase {
        private EntitySlime prey;
        private int cooldown;
        private int time;
        private int tongueTicks;

        private HuntGoal() {
            // Mutex 3, shared with the other three custom goals.
            func_75248_a(3);
        }

        @Override
        public boolean func_75250_a() {
            // Skipped while the frog is in love or pregnant, and until the cooldown tick has
            // passed.
            if (field_70173_aa < cooldown || func_70880_s() || pregnant) {
                return false;
            }
            // The search runs at most once every 20 ticks, even when it finds nothing.
            cooldown = field_70173_aa + 20;
            // Candidates are living size-1 slimes inside the box grown by 10, within squared
            // distance 100 (10 blocks) and in sight; the nearest one becomes the prey.
            List<EntitySlime> candidates = field_70170_p.func_175647_a(
                EntitySlime.class,
                func_174813_aQ().func_186662_g(10.0D),
                slime -> slime.func_70089_S()
                    && slime.func_70809_q() == 1
                    && func_70068_e(slime) <= 100.0D
                    && func_70685_l(slime)
            );
            prey = candidates.stream()
                    .min(Comparator.comparingDouble(EntityFrog.this::func_70068_e))
                    .orElse(null);
            return prey != null;
        }

        @Override
        public boolean func_75253_b() {
            // Once the tongue is out, the goal runs until tongueTicks reaches 12, whatever happens
            // to the slime; before that it needs the prey alive and still size 1. The goal is
            // capped at 100 ticks in all.
            return time < 100 && (tongueTicks > 0 ? tongueTicks < 12 : prey.func_70089_S() && prey.func_70809_q() == 1);
        }

        @Override
        public void func_75246_d() {
            time++;
            // Before the strike the frog faces the prey and strikes within squared distance 3.0625
            // (1.75 blocks) if the prey is visible; otherwise it re-paths when time is 1, 11, 21
            // and so on.
            if (tongueTicks == 0) {
                func_70671_ap().func_75651_a(prey, 45.0F, 45.0F);
                if (func_70068_e(prey) < 3.0625D && func_70685_l(prey)) {
                    func_70661_as().func_75499_g();
                    startAction(TONGUE, 12);
                    func_184185_a(FFDSounds.FROG_TONGUE, 2.0F, 1.0F);
                    tongueTicks = 1;
                    // Pull the slime towards the frog
                    Vec3d pull = new Vec3d(field_70165_t - prey.field_70165_t, field_70163_u - prey.field_70163_u, field_70161_v - prey.field_70161_v).func_72432_b();
                    prey.field_70159_w = pull.field_72450_a * 0.75D;
                    prey.field_70181_x = pull.field_72448_b * 0.75D;
                    prey.field_70179_y = pull.field_72449_c * 0.75D;
                } else if (time % 10 == 1) {
                    func_70661_as().func_75497_a(prey, 1.25D);
                }
                return;
            }
            // tongueTicks starts at 1, so the bite on tongue tick 8 comes 7 ticks after the
            // strike, inside the 12-tick TONGUE action.
            tongueTicks++;
            if (tongueTicks == 8 && prey.func_70089_S()) {
                func_184185_a(FFDSounds.FROG_EAT, 2.0F, 1.0F);
                // Deals 10 damage; a slime that dies is removed at once, and one that survives is
                // left alone.
                prey.func_70097_a(DamageSource.func_76358_a(EntityFrog.this), 10.0F);
                if (!prey.func_70089_S()) {
                    prey.func_70106_y();
                }
            }
        }

        @Override
        public void func_75251_c() {
            // Every hunt, whether it succeeds or not, is followed by a 100-tick cooldown, and the
            // goal's state is reset so the next search starts fresh.
            cooldown = field_70173_aa + 100;
            time = 0;
            tongueTicks = 0;
            prey = null;
            func_70661_as().func_75499_g();
        }
    }

    /**
     * Picks a reachable block a few blocks away and launches the frog on a ballistic arc to land
     * on it.
     */
    private final class LongJumpGoal extends EntityAIBase {
        private Vec3d launch;

        private LongJumpGoal() {
            func_75248_a(3);
        }

        @Override
        public boolean func_75250_a() {
            // Refuses unless the cooldown is 0 and the frog stands on the ground out of water, is
            // not in love, pregnant or using its tongue, and is not standing on a honey block,
            // among other checks.
            if (jumpCooldown > 0
                    || !field_70122_E
                    || func_70090_H()
                    || func_180799_ab()
                    || func_70880_s()
                    || pregnant
                    || getFrogAction() == TONGUE
                    || field_70170_p.func_180495_p(func_180425_c().func_177977_b()).func_177230_c() == FFDBlocks.HONEY_BLOCK) {
                return false;
            }
            // The cooldown is reset before the search, so a failed search still waits 100 to 140
            // ticks.
            jumpCooldown = 100 + field_70146_Z.nextInt(41);
            BlockPos origin = func_180425_c();
            for (int attempt = 0; attempt < 16; attempt++) {
                // Tries up to 16 random offsets within 4 blocks horizontally and 2 vertically; it
                // skips targets under squared distance 4, unloaded ones, ones not empty, and ones
                // without a solid top below.
                BlockPos landing = origin.func_177982_a(field_70146_Z.nextInt(9) - 4, field_70146_Z.nextInt(5) - 2, field_70146_Z.nextInt(9) - 4);
                if (origin.func_177951_i(landing) < 4.0D || !field_70170_p.func_175667_e(landing) || !field_70170_p.func_175623_d(landing) || !field_70170_p.isSideSolid(landing.func_177977_b(), EnumFacing.UP)) {
                    continue;
                }
                // Ballistic arc: launch speed and flight time to reach the landing spot
                double vertical = landing.func_177956_o() - field_70163_u;
                // Aims for a peak at least 1.2 high and at least 0.6 above the target; the 0.04
                // times t squared term used below gives a pull of 0.08 per tick, so the launch
                // speed sqrt(2 × 0.08 × rise) reaches exactly that peak.
                double rise = Math.max(1.2D, vertical + 0.6D);
                double velocity = Math.sqrt(rise * 0.16D);
                // Takes the later root of vertical = v·t − 0.04·t²; its discriminant is 0.16 ×
                // (rise − vertical), which is at least 0.096, so the root always exists. A level
                // target gives rise 1.2, v about 0.438 and a duration of about 10.95 ticks.
                double duration = (velocity + Math.sqrt(velocity * velocity - 0.16D * vertical)) / 0.08D;
                // Spreads the horizontal gap over that time; a target 4 blocks east over 10.95
                // ticks gives about 0.365 per tick.
                double horizontalX = (landing.func_177958_n() + 0.5D - field_70165_t) / duration;
                double horizontalZ = (landing.func_177952_p() + 0.5D - field_70161_v) / duration;
                AxisAlignedBB bounds = func_174813_aQ();
                boolean clear = true;
                // Moves the bounding box along the same arc at each whole tick before landing; any
                // collision rejects this target, and the next attempt is tried.
                for (int frame = 1; frame < duration; frame++) {
                    if (!field_70170_p.func_184144_a(EntityFrog.this, bounds.func_72317_d(horizontalX * frame, velocity * frame - 0.04D * frame * frame, horizontalZ * frame)).isEmpty()) {
                        clear = false;
                        break;
                    }
                }
                if (clear) {
                    // The horizontal parts are scaled by 1.12 at launch, while the vertical speed
                    // is kept as computed.
                    launch = new Vec3d(horizontalX * 1.12D, velocity, horizontalZ * 1.12D);
                    return true;
                }
            }
            return false;
        }

        @Override
        public void func_75249_e() {
            func_70661_as().func_75499_g();
            // Turns the horizontal launch velocity into a yaw and sets the body and head to the
            // same angle.
            field_70177_z = (float) Math.toDegrees(MathHelper.func_181159_b(-launch.field_72450_a, launch.field_72449_c));
            field_70761_aq = field_70177_z;
            field_70759_as = field_70177_z;
            field_70159_w = launch.field_72450_a;
            field_70181_x = launch.field_72448_b;
            field_70179_y = launch.field_72449_c;
            field_70160_al = true;
            // JUMP ends when the frog touches down after 3 ticks or when the 40-tick deadline
            // passes, and either one ends this goal through its continue check.
            startAction(JUMP, 40);
            func_184185_a(FFDSounds.FROG_LONG_JUMP, 1.0F, 1.0F);
        }

        @Override
        public boolean func_75253_b() {
            return getFrogAction() == JUMP;
        }
    }

    /**
     * Leads a pregnant frog to the nearest standing spot beside water-like ground and places
     * frogspawn there.
     */
    private final class LaySpawnGoal extends EntityAIBase {
        private BlockPos spawn;
        private int retryAt;
        private int time;

        private LaySpawnGoal() {
            func_75248_a(3);
        }

        @Override
        public boolean func_75250_a() {
            // Only pregnant frogs lay, and the search runs at most every 40 ticks.
            if (!pregnant || field_70173_aa < retryAt) {
                return false;
            }
            retryAt = field_70173_aa + 40;
            double bestDistance = Double.MAX_VALUE;
            BlockPos origin = func_180425_c();
            BlockPos shore = null;
            // Scans a 17 by 5 by 17 box for the nearest standing spot: loaded and empty, with a
            // solid top below and an adjacent egg spot. Farther spots are dropped before the
            // costlier egg check.
            for (BlockPos candidate : BlockPos.func_177975_b(origin.func_177982_a(-8, -2, -8), origin.func_177982_a(8, 2, 8))) {
                double distance = origin.func_177951_i(candidate);
                if (distance >= bestDistance || !field_70170_p.func_175667_e(candidate) || !field_70170_p.func_175623_d(candidate) || !field_70170_p.isSideSolid(candidate.func_177977_b(), EnumFacing.UP)) {
                    continue;
                }
                BlockPos eggs = findEggPosition(candidate);
                if (eggs == null) {
                    continue;
                }
                bestDistance = distance;
                shore = candidate.func_185334_h();
                spawn = eggs;
            }
            // Starts only if a spot was found and the frog already stands there or a path to it
            // could be set.
            return shore != null && (origin.equals(shore) || func_70661_as().func_75492_a(shore.func_177958_n() + 0.5D, shore.func_177956_o(), shore.func_177952_p() + 0.5D, 1.0D));
        }

        @Nullable
        private BlockPos findEggPosition(BlockPos feet) {
            // Checks the four horizontal neighbours in enum order; the first that accepts
            // frogspawn wins, provided the block below it has no collision box or a box whose top
            // is lower than a full block.
            for (EnumFacing side : EnumFacing.field_176754_o) {
                BlockPos eggs = feet.func_177972_a(side);
                if (!field_70170_p.func_175667_e(eggs) || !FFDBlocks.FROGSPAWN.func_176196_c(field_70170_p, eggs)) {
                    continue;
                }
                BlockPos water = eggs.func_177977_b();
                AxisAlignedBB collision = field_70170_p.func_180495_p(water).func_185890_d(field_70170_p, water);
                if (collision == Block.field_185506_k || collision.field_72337_e < 1.0D) {
                    return eggs;
                }
            }
            return null;
        }

        @Override
        public boolean func_75253_b() {
            // Stops after 160 ticks, once the frog is no longer pregnant, or if the chosen egg
            // spot can no longer take frogspawn.
            return pregnant && time < 160 && FFDBlocks.FROGSPAWN.func_176196_c(field_70170_p, spawn);
        }

        @Override
        public void func_75246_d() {
            time++;
            // Lays only on the ground and out of water, and looks for the egg spot around the
            // current position, which need not be the chosen spot.
            if (!field_70122_E || func_70090_H()) {
                return;
            }
            BlockPos eggs = findEggPosition(func_180425_c());
            // Clearing pregnant on success ends the goal at the next continue check.
            if (eggs != null && field_70170_p.func_180501_a(eggs, FFDBlocks.FROGSPAWN.func_176223_P(), 3)) {
                pregnant = false;
                field_70170_p.func_184148_a(null, field_70165_t, field_70163_u, field_70161_v, FFDSounds.FROG_LAY_SPAWN, SoundCategory.BLOCKS, 1.0F, 1.0F);
            }
        }

        @Override
        public void func_75251_c() {
            // time resets but retryAt is kept, so after a failed attempt the 40-tick gap still
            // applies.
            func_70661_as().func_75499_g();
            time = 0;
        }
    }

    /**
     * Courts the nearest mate for 60 ticks and, if the two are close enough at the end, makes this
     * frog pregnant.
     */
    private final class MateGoal extends EntityAIBase {
        private EntityFrog mate;
        private int courtship;

        private MateGoal() {
            func_75248_a(3);
        }

        @Override
        public boolean func_75250_a() {
            // Runs only for a frog that is in love and not already pregnant.
            if (!func_70880_s() || pregnant) {
                return false;
            }
            // Takes the nearest frog inside the box grown by 8 that passes func_70878_b, which
            // also rejects pregnant frogs.
            mate = field_70170_p.func_175647_a(EntityFrog.class, func_174813_aQ().func_186662_g(8.0D), frog -> func_70878_b(frog))
                    .stream()
                    .min(Comparator.comparingDouble(EntityFrog.this::func_70068_e))
                    .orElse(null);
            return mate != null;
        }

        @Override
        public boolean func_75253_b() {
            // Ends if the mate dies or can no longer mate, or once courtship reaches 60 ticks.
            return mate.func_70089_S() && func_70878_b(mate) && courtship < 60;
        }

        @Override
        public void func_75246_d() {
            func_70671_ap().func_75651_a(mate, 30.0F, 30.0F);
            func_70661_as().func_75497_a(mate, 1.0D);
            courtship++;
            // At tick 60, mating succeeds only within squared distance 9 (3 blocks); otherwise the
            // goal ends with nothing changed.
            if (courtship == 60 && func_70068_e(mate) < 9.0D) {
                // Credits the stat to the player tied to this frog, or else to the one tied to the
                // mate.
                EntityPlayerMP player = func_191993_do() == null ? mate.func_191993_do() : func_191993_do();
                if (player != null) {
                    player.func_71029_a(StatList.field_151186_x);
                }
                // Only this frog becomes pregnant; both frogs get func_70875_t and the value 6000
                // through func_70873_a.
                pregnant = true;
                func_70875_t();
                mate.func_70875_t();
                func_70873_a(6000);
                mate.func_70873_a(6000);
                ((WorldServer) field_70170_p).func_175739_a(EnumParticleTypes.HEART, field_70165_t, field_70163_u + field_70131_O, field_70161_v, 7, field_70130_N / 2.0D, field_70131_O / 2.0D, field_70130_N / 2.0D, 0.0D);
                if (field_70170_p.func_82736_K().func_82766_b("doMobLoot")) {
                    // Spawns one to seven experience, only when the doMobLoot rule is on.
                    field_70170_p.func_72838_d(new EntityXPOrb(field_70170_p, field_70165_t, field_70163_u, field_70161_v, 1 + field_70146_Z.nextInt(7)));
                }
            }
        }

        @Override
        public void func_75251_c() {
            // Clearing the mate and the count makes the next attempt restart the full 60-tick
            // courtship.
            mate = null;
            courtship = 0;
        }
    }
}
