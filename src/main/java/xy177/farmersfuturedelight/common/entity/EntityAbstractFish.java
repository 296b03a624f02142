/*
 * Base class for water mobs that swim and can be scooped into an item. The constructor installs
 * FishMoveHelper, which steers toward the navigator's target. func_184651_r registers three goals,
 * FishPanicGoal, FishAvoidPlayerGoal and FishSwimGoal, which pick targets through the shared
 * static finders below. When func_184645_a sees a hand holding Items.field_151131_as,
 * writeToBucket fills the subclass's getBucketStack, the stack goes to the player and the entity
 * is removed. readFromBucket reads the same EntityTag keys back. The synced FROM_BUCKET flag,
 * saved as FromBucket, makes func_70692_ba return false and leads to func_110163_bv on load.
 */
package xy177.farmersfuturedelight.common.entity;

import javax.annotation.Nullable;

import net.minecraft.block.material.Material;
import net.minecraft.entity.MoverType;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.entity.ai.EntityMoveHelper;
import net.minecraft.entity.passive.EntityWaterMob;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.pathfinding.Path;
import net.minecraft.pathfinding.PathNavigate;
import net.minecraft.pathfinding.PathNavigateSwimmer;
import net.minecraft.stats.StatList;
import net.minecraft.util.EnumHand;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.common.advancement.FFDAdvancements;
import xy177.farmersfuturedelight.common.registry.FFDSounds;

public abstract class EntityAbstractFish extends EntityWaterMob implements IFishBucketEntity {
    /**
     * A data-manager parameter, so each entity carries its own value of the flag. It gets its
     * default of false in func_70088_a, which must run before isFromBucket or setFromBucket touch
     * it.
     */
    private static final DataParameter<Boolean> FROM_BUCKET = EntityDataManager.func_187226_a(EntityAbstractFish.class, DataSerializers.field_187198_h);

    protected EntityAbstractFish(World world) {
        super(world);
        // Replaces the inherited move helper so every movement update goes through FishMoveHelper.
        field_70765_h = new FishMoveHelper(this);
    }

    @Override
    protected void func_70088_a() {
        super.func_70088_a();
        field_70180_af.func_187214_a(FROM_BUCKET, false);
    }

    @Override
    protected void func_110147_ax() {
        super.func_110147_ax();
        func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(3);
    }

    protected void func_184651_r() {
        field_70714_bg.func_75776_a(0, new FishPanicGoal(this));
        field_70714_bg.func_75776_a(2, new FishAvoidPlayerGoal(this));
        field_70714_bg.func_75776_a(4, new FishSwimGoal(this));
    }

    protected PathNavigate func_175447_b(World world) {
        return new PathNavigateSwimmer(this, world);
    }

    public void func_191986_a(float strafe, float vertical, float forward) {
        if (func_70613_aW() && func_70090_H()) {
            // Applies the input with a factor of 0.01 and moves by the current motion. It then
            // damps each motion field to 90% per tick, so 0.2 becomes 0.18. When func_70638_az
            // returns null, field_70181_x also loses 0.005 per tick.
            func_191958_b(strafe, vertical, forward, 0.01F);
            func_70091_d(MoverType.SELF, field_70159_w, field_70181_x, field_70179_y);
            field_70159_w *= 0.9D;
            field_70181_x *= 0.9D;
            field_70179_y *= 0.9D;
            if (func_70638_az() == null) {
                field_70181_x -= 0.005D;
            }
        } else {
            super.func_191986_a(strafe, vertical, forward);
        }
    }

    public void func_70636_d() {
        // Runs only when func_70090_H is false and both field_70122_E and field_70124_G are set.
        // It adds 0.4 to field_70181_x and a random value in ±0.05 to the other two motion fields,
        // clears field_70122_E and plays getFlopSound, all before the inherited update.
        if (!func_70090_H() && field_70122_E && field_70124_G) {
            field_70181_x += 0.4D;
            field_70159_w += (double) ((field_70146_Z.nextFloat() * 2.0F - 1.0F) * 0.05F);
            field_70179_y += (double) ((field_70146_Z.nextFloat() * 2.0F - 1.0F) * 0.05F);
            field_70122_E = false;
            field_70160_al = true;
            func_184185_a(getFlopSound(), func_70599_aP(), func_70647_i());
        }

        super.func_70636_d();
    }

    public boolean func_184645_a(EntityPlayer player, EnumHand hand) {
        ItemStack handItem = player.func_184586_b(hand);
        // Capture also requires func_70089_S. Any other item falls through to the inherited
        // handling.
        if (handItem.func_77973_b() == Items.field_151131_as && func_70089_S()) {
            ItemStack bucketStack = getBucketStack();
            if (bucketStack.func_190926_b()) {
                return super.func_184645_a(player, hand);
            } else {
                writeToBucket(bucketStack);
                func_184185_a(getBucketPickupSound(), 1.0F, 1.0F);
                // The sound plays on both sides. The item change, stat, advancement and entity
                // removal happen only where field_72995_K is false.
                if (!field_70170_p.field_72995_K) {
                    handItem.func_190918_g(1);
                    // If taking one item emptied the held stack, the filled stack takes that hand.
                    // Otherwise it goes to the inventory, and if func_70441_a returns false it is
                    // dropped with func_71019_a.
                    if (handItem.func_190926_b()) {
                        player.func_184611_a(hand, bucketStack);
                    } else if (!player.field_71071_by.func_70441_a(bucketStack)) {
                        player.func_71019_a(bucketStack, false);
                    }

                    player.func_71029_a(StatList.func_188057_b(Items.field_151131_as));
                    if (player instanceof EntityPlayerMP) {
                        onBucketCapture((EntityPlayerMP) player);
                    }

                    func_70106_y();
                }

                // Returns true on both sides once the stack has been written.
                return true;
            }
        } else {
            return super.func_184645_a(player, hand);
        }
    }

    protected SoundEvent getBucketPickupSound() {
        return FFDSounds.BUCKET_FILL_FISH;
    }

    protected boolean triggersTacticalFishing() {
        return true;
    }

    protected void onBucketCapture(EntityPlayerMP player) {
        // Subclasses override triggersTacticalFishing to skip the advancement while still being
        // capturable.
        if (triggersTacticalFishing()) {
            FFDAdvancements.TACTICAL_FISHING.trigger(player);
        }
    }

    /**
     * Only flags that are true get written, so a missing key means false. Health is always written
     * as a float. readFromBucket reads these same keys.
     */
    protected void writeToBucket(ItemStack stack) {
        if (func_145818_k_()) {
            stack.func_151001_c(func_95999_t());
        }

        NBTTagCompound entityData = stack.func_190925_c("EntityTag");
        if (func_175446_cd()) {
            entityData.func_74757_a("NoAI", true);
        }

        if (func_174814_R()) {
            entityData.func_74757_a("Silent", true);
        }

        if (func_189652_ae()) {
            entityData.func_74757_a("NoGravity", true);
        }

        if (func_184202_aL()) {
            entityData.func_74757_a("Glowing", true);
        }

        if (func_190530_aW()) {
            entityData.func_74757_a("Invulnerable", true);
        }

        if (func_104002_bU()) {
            entityData.func_74757_a("PersistenceRequired", true);
        }

        entityData.func_74776_a("Health", func_110143_aJ());
    }

    public void readFromBucket(ItemStack stack) {
        // A display name on the stack is applied first. A CustomName string inside EntityTag, if
        // present, then replaces it.
        if (stack.func_82837_s()) {
            func_96094_a(stack.func_82833_r());
        }

        setFromBucket(true);
        // NBT type id 10 is a compound, 8 a string and 1 a byte. 99 matches any numeric type, so
        // Health is accepted whatever number type it was stored as.
        if (stack.func_77942_o() && stack.func_77978_p().func_150297_b("EntityTag", 10)) {
            NBTTagCompound entityData = stack.func_77978_p().func_74775_l("EntityTag");
            if (entityData.func_150297_b("CustomName", 8)) {
                func_96094_a(entityData.func_74779_i("CustomName"));
            }

            if (entityData.func_150297_b("NoAI", 1)) {
                func_94061_f(entityData.func_74767_n("NoAI"));
            }

            if (entityData.func_150297_b("Silent", 1)) {
                func_174810_b(entityData.func_74767_n("Silent"));
            }

            if (entityData.func_150297_b("NoGravity", 1)) {
                func_189654_d(entityData.func_74767_n("NoGravity"));
            }

            if (entityData.func_150297_b("Glowing", 1)) {
                func_184195_f(entityData.func_74767_n("Glowing"));
            }

            if (entityData.func_150297_b("Invulnerable", 1)) {
                func_184224_h(entityData.func_74767_n("Invulnerable"));
            }

            // Unlike the other keys this is read without a type check, and a missing key reads as
            // false.
            if (entityData.func_74767_n("PersistenceRequired")) {
                func_110163_bv();
            }

            if (entityData.func_150297_b("Health", 99)) {
                func_70606_j(entityData.func_74760_g("Health"));
            }
        }

        // Called unconditionally, so every entity set up from a stack gets func_110163_bv whatever
        // PersistenceRequired held.
        func_110163_bv();
    }

    public boolean isFromBucket() {
        return this.field_70180_af.func_187225_a(FROM_BUCKET);
    }

    public void setFromBucket(boolean fromBucket) {
        this.field_70180_af.func_187227_b(FROM_BUCKET, fromBucket);
    }

    public void func_70014_b(NBTTagCompound compound) {
        super.func_70014_b(compound);
        compound.func_74757_a("FromBucket", isFromBucket());
    }

    public void func_70037_a(NBTTagCompound compound) {
        super.func_70037_a(compound);
        setFromBucket(compound.func_74767_n("FromBucket"));
        // Entities saved with FromBucket true get func_110163_bv again on load, matching
        // readFromBucket.
        if (isFromBucket()) {
            func_110163_bv();
        }
    }

    protected boolean func_70692_ba() {
        return !isFromBucket() && !func_145818_k_();
    }

    public int func_70641_bl() {
        return 8;
    }

    public boolean func_70601_bi() {
        BlockPos pos = new BlockPos(this);
        int seaLevel = field_70170_p.func_181545_F();
        // The block Y must lie between 13 below sea level and sea level inclusive, so a sea level
        // of 63 allows 50 to 63. The material here and below must be field_151586_h, the block
        // above must be Blocks.field_150355_j, and the inherited check and func_70058_J must pass.
        // The && chain stops at the first failing test.
        return pos.func_177956_o() >= seaLevel - 13 && pos.func_177956_o() <= seaLevel && field_70170_p.func_180495_p(pos).func_185904_a() == Material.field_151586_h && field_70170_p.func_180495_p(pos.func_177977_b()).func_185904_a() == Material.field_151586_h && field_70170_p.func_180495_p(pos.func_177984_a()).func_177230_c() == Blocks.field_150355_j && super.func_70601_bi() && func_70058_J();
    }

    public float func_70047_e() {
        // Scales with field_70131_O, so a height of 0.4 gives 0.26.
        return field_70131_O * 0.65F;
    }

    protected boolean canRandomSwim() {
        return true;
    }

    /**
     * An empty stack makes func_184645_a fall back to the inherited handling. A non-empty stack is
     * filled by writeToBucket and handed to the player.
     */
    protected abstract ItemStack getBucketStack();

    protected abstract SoundEvent getFlopSound();

    protected SoundEvent func_184184_Z() {
        return FFDSounds.FISH_SWIM;
    }

    @Nullable
    private static Vec3d findRandomWaterTarget(EntityAbstractFish fish, int horizontal, int vertical) {
        BlockPos pos = fish.func_180425_c();

        // Makes up to 20 random tries in a box of ±horizontal and ±vertical around the block
        // position; with 10 and 7, offsets run from -10 to 10 and -7 to 7. The first block whose
        // material is field_151586_h wins, shifted by 0.5 on each axis to its centre. null means
        // every try failed.
        for (int i = 0; i < 20; ++i) {
            BlockPos candidate = pos.func_177982_a(fish.field_70146_Z.nextInt(2 * horizontal + 1) - horizontal,
                    fish.field_70146_Z.nextInt(2 * vertical + 1) - vertical,
                    fish.field_70146_Z.nextInt(2 * horizontal + 1) - horizontal);
            if (fish.field_70170_p.func_180495_p(candidate).func_185904_a() == Material.field_151586_h) {
                return new Vec3d(candidate).func_72441_c(0.5D, 0.5D, 0.5D);
            }
        }

        return null;
    }

    @Nullable
    private static Vec3d findWaterTargetAway(EntityAbstractFish fish, Vec3d from, int horizontal, int vertical) {
        BlockPos origin = fish.func_180425_c();
        // Builds a horizontal vector from the source to the fish. The vertical offset is not
        // constrained by direction.
        double awayX = fish.field_70165_t - from.field_72450_a;
        double awayZ = fish.field_70161_v - from.field_72449_c;
        double originDistance = fish.func_70092_e(from.field_72450_a, from.field_72448_b, from.field_72449_c);

        for (int i = 0; i < 10; ++i) {
            int dx = fish.field_70146_Z.nextInt(2 * horizontal + 1) - horizontal;
            int dy = fish.field_70146_Z.nextInt(2 * vertical + 1) - vertical;
            int dz = fish.field_70146_Z.nextInt(2 * horizontal + 1) - horizontal;
            // Skip offsets that point back toward the source
            if (!(dx * awayX + dz * awayZ < 0.0D)) {
                BlockPos candidate = origin.func_177982_a(dx, dy, dz);
                if (fish.field_70170_p.func_180495_p(candidate).func_185904_a() == Material.field_151586_h) {
                    double candidateDistance = candidate.func_177954_c(from.field_72450_a, from.field_72448_b, from.field_72449_c);
                    // Accepts only a candidate whose distance to the source is at least the fish's
                    // own. With just 10 tries, null is common when little matching material lies
                    // behind the fish.
                    if (candidateDistance >= originDistance) {
                        return new Vec3d(candidate).func_72441_c(0.5D, 0.5D, 0.5D);
                    }
                }
            }
        }

        return null;
    }

    @Nullable
    private static EntityPlayer findPlayerToAvoid(EntityAbstractFish fish) {
        EntityPlayer closestPlayer = null;
        // The bound starts at 64 and each accepted player lowers it, so the nearest qualifying
        // player by func_70068_e remains. Players are skipped when func_184812_l_, func_175149_v
        // or func_184191_r is true, or when func_75522_a fails.
        double closestDistance = 64.0D;

        for (EntityPlayer player : fish.field_70170_p.field_73010_i) {
            double distance = fish.func_70068_e(player);
            if (!(distance > closestDistance) && !player.func_184812_l_() && !player.func_175149_v() && !fish.func_184191_r(player)
                    && fish.func_70635_at().func_75522_a(player)) {
                closestPlayer = player;
                closestDistance = distance;
            }
        }

        return closestPlayer;
    }

    private static final class FishMoveHelper extends EntityMoveHelper {
        private final EntityAbstractFish fish;

        private FishMoveHelper(EntityAbstractFish fish) {
            super(fish);
            this.fish = fish;
        }

        public void func_75641_c() {
            // Adds 0.005 to field_70181_x per update while in field_151586_h. This matches the
            // 0.005 that func_191986_a subtracts when func_70638_az is null.
            if (fish.func_70055_a(Material.field_151586_h)) {
                fish.field_70181_x += 0.005D;
            }

            if (field_188491_h == EntityMoveHelper.Action.MOVE_TO && !fish.func_70661_as().func_75500_f()) {
                double dirX = field_75646_b - fish.field_70165_t;
                double dirY = field_75647_c - fish.field_70163_u;
                double dirZ = field_75644_d - fish.field_70161_v;
                float targetSpeed = (float) (field_75645_e * fish.func_110148_a(SharedMonsterAttributes.field_111263_d).func_111126_e());
                // Eases the speed an eighth of the way toward the target each update. Starting
                // from 0 with a target of 0.8, the speed goes to 0.1, then 0.1875.
                fish.func_70659_e(fish.func_70689_ay() + (targetSpeed - fish.func_70689_ay()) * 0.125F);
                if (dirY != 0.0D) {
                    double length = Math.sqrt(dirX * dirX + dirY * dirY + dirZ * dirZ);
                    // Guards against dividing by a near-zero length. The push equals speed times
                    // the normalised Y component times 0.1.
                    if (length > 1.0E-5D) {
                        fish.field_70181_x += fish.func_70689_ay() * (dirY / length) * 0.1D;
                    }
                }

                if (dirX != 0.0D || dirZ != 0.0D) {
                    // Converts func_181159_b of dirZ and dirX from radians to degrees and
                    // subtracts 90. func_75639_a limits each update's turn to 90 degrees, and
                    // field_70761_aq copies the result.
                    float yaw = (float) (MathHelper.func_181159_b(dirZ, dirX) * 180.0D / Math.PI) - 90.0F;
                    fish.field_70177_z = func_75639_a(fish.field_70177_z, yaw, 90.0F);
                    fish.field_70761_aq = fish.field_70177_z;
                }
            } else {
                // With no active MOVE_TO, or when func_75500_f is true, the speed is set to zero.
                fish.func_70659_e(0.0F);
            }

        }
    }

    private static final class FishAvoidPlayerGoal extends EntityAIBase {
        private final EntityAbstractFish fish;
        @Nullable
        private EntityPlayer player;
        @Nullable
        private Path path;

        private FishAvoidPlayerGoal(EntityAbstractFish fish) {
            this.fish = fish;
            func_75248_a(1);
        }

        public boolean func_75250_a() {
            player = findPlayerToAvoid(fish);
            if (player == null) {
                return false;
            } else {
                // The target may lie up to 16 blocks sideways and 7 vertically. It is rejected if
                // the player would be nearer to it than to the fish, and the goal starts only if a
                // path exists.
                Vec3d target = findWaterTargetAway(fish, new Vec3d(player.field_70165_t, player.field_70163_u, player.field_70161_v), 16, 7);
                if (target != null && !(player.func_70092_e(target.field_72450_a, target.field_72448_b, target.field_72449_c) < player.func_70068_e(fish))) {
                    path = fish.func_70661_as().func_75488_a(target.field_72450_a, target.field_72448_b, target.field_72449_c);
                    return path != null;
                } else {
                    return false;
                }
            }
        }

        public boolean func_75253_b() {
            // player is set in func_75250_a and cleared in func_75251_c.
            return player != null && !fish.func_70661_as().func_75500_f();
        }

        public void func_75249_e() {
            fish.func_70661_as().func_75484_a(path, 1.6D);
        }

        public void func_75246_d() {
            // Uses a speed factor of 1.4 when func_70068_e to the player is under 49, and 1.6
            // otherwise.
            fish.func_70661_as().func_75489_a(fish.func_70068_e(player) < 49.0D ? 1.4D : 1.6D);
        }

        public void func_75251_c() {
            player = null;
            path = null;
        }
    }

    private static final class FishSwimGoal extends EntityAIBase {
        private final EntityAbstractFish fish;
        @Nullable
        private Path path;

        private FishSwimGoal(EntityAbstractFish fish) {
            this.fish = fish;
            func_75248_a(1);
        }

        public boolean func_75250_a() {
            // Has a 1 in 40 chance per check, only while func_70090_H and canRandomSwim hold, and
            // aims within 10 sideways and 7 vertically.
            if (fish.func_70090_H() && fish.canRandomSwim() && fish.field_70146_Z.nextInt(40) == 0) {
                Vec3d target = findRandomWaterTarget(fish, 10, 7);
                if (target == null) {
                    return false;
                } else {
                    path = fish.func_70661_as().func_75488_a(target.field_72450_a, target.field_72448_b, target.field_72449_c);
                    return path != null;
                }
            } else {
                return false;
            }
        }

        public boolean func_75253_b() {
            // Stops as soon as func_70090_H or canRandomSwim turns false, not only when the path
            // ends.
            return fish.func_70090_H() && fish.canRandomSwim() && !fish.func_70661_as().func_75500_f();
        }

        public void func_75249_e() {
            fish.func_70661_as().func_75484_a(path, 1.0D);
        }

        public void func_75251_c() {
            path = null;
        }
    }

    private static final class FishPanicGoal extends EntityAIBase {
        private final EntityAbstractFish fish;
        @Nullable
        private Path path;

        private FishPanicGoal(EntityAbstractFish fish) {
            this.fish = fish;
            func_75248_a(1);
        }

        public boolean func_75250_a() {
            // Starts when func_70643_av is non-null or func_70027_ad is true. It picks a closer
            // target (5 and 4) than random swimming and moves at a speed factor of 1.25.
            if (fish.func_70643_av() == null && !fish.func_70027_ad()) {
                return false;
            } else {
                Vec3d target = findRandomWaterTarget(fish, 5, 4);
                if (target == null) {
                    return false;
                } else {
                    path = fish.func_70661_as().func_75488_a(target.field_72450_a, target.field_72448_b, target.field_72449_c);
                    return path != null;
                }
            }
        }

        public boolean func_75253_b() {
            // Keeps running until the path finishes, whether or not the starting condition still
            // holds.
            return !fish.func_70661_as().func_75500_f();
        }

        public void func_75249_e() {
            fish.func_70661_as().func_75484_a(path, 1.25D);
        }

        public void func_75251_c() {
            path = null;
        }
    }
}
