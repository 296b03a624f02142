/*
 * Boat entity whose wood kind is held in a synced integer parameter as a Wood ordinal and read
 * back with a range check that falls back to the default kind. The kind picks the item this boat
 * gives, the display name when no custom name is set, and the height offset used when placing a
 * passenger, where bamboo sits higher. The kind is written to and read from NBT by name. The
 * nested Wood enum maps each kind to its textures and an item path, plus a preset item for the six
 * kinds whose legacyBoat is non-null.
 */
package xy177.farmersfuturedelight.common.entity;

import javax.annotation.Nonnull;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.item.EntityBoat;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.world.World;

public class EntityFutureBoat extends EntityBoat {
    /**
     * Holds an ordinal, not a name, while NBT stores the name, so the constant order only matters
     * for the live synced value.
     */
    private static final DataParameter<Integer> WOOD = EntityDataManager.func_187226_a(
            EntityFutureBoat.class, DataSerializers.field_187192_b);

    public EntityFutureBoat(World world){super(world);}

    @Override
    protected void func_70088_a(){
        super.func_70088_a();
        // Registers WOOD with the default ordinal, so getWood has a valid value before setWood or
        // an NBT load runs.
        this.field_70180_af.func_187214_a(WOOD,defaultWood().ordinal());
    }
    /**
     * Subclasses can override this to change the fallback used at registration, in getWood and
     * when NBT has no matching name.
     */
    @SuppressWarnings("SameReturnValue") protected Wood defaultWood(){return Wood.MANGROVE;}

    public Wood getWood(){
        int i = this.field_70180_af.func_187225_a(WOOD);
        // An out-of-range value such as -1 or 9 (there are nine constants) gives the default kind
        // instead of an array index error.
        if (i<0||i>=Wood.VALUES.length)return defaultWood();
        return Wood.VALUES[i];
    }
    public void setWood(Wood wood){
        field_70180_af.func_187227_b(WOOD,wood.ordinal());
        // Also hands the kind's name to EntityBoat.Type.func_184981_a and applies the result
        // through func_184458_a, so the parent's own type value follows the chosen kind.
        func_184458_a(EntityBoat.Type.func_184981_a(wood.name));
    }
    /**
     * Always false here; it chooses the chest item, the chest texture and the passenger shift in
     * func_184232_k.
     */
    @SuppressWarnings("SameReturnValue") public boolean hasChest(){return false;}

    @Override
    public Item func_184455_j(){
        // item(false) gives legacyBoat when present and otherwise a registry lookup; a null from
        // that lookup falls back to the parent's item.
        Item item = getWood().item(hasChest());
        return item==null?super.func_184455_j():item;
    }

    @Override @Nonnull
    public ITextComponent func_145748_c_(){return this.func_145818_k_()?super.func_145748_c_():
            new TextComponentTranslation(new ItemStack(this.func_184455_j()).func_77977_a()+".name");}
    @Nonnull
    @Override
    public ItemStack getPickedResult(@Nonnull RayTraceResult target){return new ItemStack(this.func_184455_j());}

    @Override
    public double func_70042_X(){
        // Bamboo uses 8/9 of the height and the rest one third; for a height of 0.45 that is 0.4
        // against 0.15.
        return this.getWood()==Wood.BAMBOO?this.field_70131_O*.8888888888888888D:this.field_70131_O/3.D;
    }
    @Override
    public void func_184232_k(@Nonnull Entity passenger){
        super.func_184232_k(passenger);
        // Stops after the parent's placement when func_184196_w(passenger) is false or
        // field_70128_L is set.
        if (!func_184196_w(passenger)||field_70128_L)return;
        // With a chest, 0.15 along z is turned by the negative yaw in radians, moving the rider
        // relative to the facing; without one, the zero vector leaves x and z as the parent set
        // them.
        Vec3d vec3d = this.hasChest()?new Vec3d(0.D,0.D,0.15D)
                .func_178785_b(-this.field_70177_z*((float)Math.PI/180F)):Vec3d.field_186680_a;
        passenger.func_70107_b(passenger.field_70165_t+vec3d.field_72450_a,this.field_70163_u+this.func_70042_X()+passenger.func_70033_W(),
                passenger.field_70161_v+vec3d.field_72449_c);
    }
    @Override
    protected void func_184231_a(double y, boolean onground, @Nonnull IBlockState state, @Nonnull BlockPos pos){
        // Zeroed before and after the parent call so the parent never sees a built-up value and
        // leaves none behind.
        this.field_70143_R = 0.F;
        super.func_184231_a(y, onground, state, pos);
        this.field_70143_R = 0.F;
    }

    @Override
    protected void func_70014_b(@Nonnull NBTTagCompound compound){
        super.func_70014_b(compound);
        compound.func_74778_a("Wood",this.getWood().name);
    }
    @Override
    protected void func_70037_a(@Nonnull NBTTagCompound compound){
        super.func_70037_a(compound);
        String name = compound.func_74779_i("Wood");
        // The first kind whose name matches is applied through setWood, which also updates the
        // parent's type.
        for (Wood wood : Wood.VALUES)if (wood.name.equals(name)){
            setWood(wood);
            return;
        }
        // Reached when no kind's name matches the stored string.
        setWood(defaultWood());
    }

    public enum Wood{
        OAK("oak",Items.field_151124_az),
        SPRUCE("spruce",Items.field_185150_aH),
        BIRCH("birch",Items.field_185151_aI),
        JUNGLE("jungle",Items.field_185152_aJ),
        ACACIA("acacia",Items.field_185153_aK),
        DARK_OAK("dark_oak",Items.field_185154_aL),
        MANGROVE("mangrove",null),
        CHERRY("cherry",null),
        BAMBOO("bamboo",null);
        /**
         * Filled once in the static block, because values() builds a new array on every call.
         */
        private static final Wood[] VALUES;
        public final String name;
        public final Item legacyBoat;
        private final ResourceLocation texture,chestTexture;
        Wood(String name,Item legacyBoat){
            this.name=name;
            this.legacyBoat=legacyBoat;
            // Paths come from the name, e.g. CHERRY gives textures/entity/boat/cherry.png.
            texture = new ResourceLocation("farmers_future_delight","textures/entity/boat/"+name+".png");
            chestTexture = new ResourceLocation("farmers_future_delight","textures/entity/chest_boat/"+name+".png");
        }

        public ResourceLocation texture(boolean hasChest){return hasChest?chestTexture:texture;}
        /**
         * For example CHERRY with a chest gives cherry_chest_boat and BAMBOO without one gives
         * bamboo_raft.
         */
        public String path(boolean chest){return name+(chest?"_chest":"")+(this==Wood.BAMBOO?"_raft":"_boat");}
        /**
         * OAK without a chest returns its legacyBoat, while OAK with a chest looks up
         * farmers_future_delight:oak_chest_boat.
         */
        public Item item(boolean chest){return chest||legacyBoat==null?
                Item.func_111206_d("farmers_future_delight:"+path(chest)):legacyBoat;}
        static {VALUES=values();}
    }
}
