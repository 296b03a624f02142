/*
 * Makes a thrown trident act as an arrow-like projectile that carries a copy of the trident item.
 * Its first entity hit deals fixed damage, sets dealtDamage and reverses most of its motion. From
 * then on findEntityOnPath ignores entities, so the trident only falls. The item, thrower and
 * motion reach clients through the spawn data, and the item and dealtDamage are saved with the
 * entity.
 */
package xy177.farmersfuturedelight.common.entity;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.projectile.EntityArrow;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.DamageSource;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.network.ByteBufUtils;
import net.minecraftforge.fml.common.registry.IEntityAdditionalSpawnData;

/**
 * A thrown trident: it deals the trident's 8 damage to the first entity it hits, then bounces off
 * and falls; picked up, it gives back the trident it was thrown as.
 */
public class EntityThrownTrident extends EntityArrow implements IEntityAdditionalSpawnData {
    private static final float DAMAGE = 8.0F;
    private ItemStack tridentStack = ItemStack.field_190927_a;
    private boolean dealtDamage;

    public EntityThrownTrident(World world) {
        super(world);
    }

    public EntityThrownTrident(World world, EntityLivingBase thrower, ItemStack trident) {
        super(world, thrower);
        // Copied so that later changes to the thrower's stack do not alter the projectile's item.
        tridentStack = trident.func_77946_l();
    }

    @Override
    protected ItemStack func_184550_j() {
        // A fresh copy each time, so the stack given on pickup never shares the stored one.
        return tridentStack.func_77946_l();
    }

    @Override
    protected Entity func_184551_a(Vec3d start, Vec3d end) {
        // Once it has hit something it only falls, passing through entities.
        return dealtDamage ? null : super.func_184551_a(start, end);
    }

    @Override
    protected void func_184549_a(RayTraceResult result) {
        Entity target = result.field_72308_g;
        // Block hits keep the arrow's own handling.
        if (target == null) {
            super.func_184549_a(result);
            return;
        }
        dealtDamage = true;
        // Without a thrower, the trident itself is named as the cause.
        DamageSource source = DamageSource.func_76356_a(this, field_70250_c == null ? this : field_70250_c);
        // The hit hook runs only when the damage went through and the target is living.
        if (target.func_70097_a(source, DAMAGE) && target instanceof EntityLivingBase) {
            func_184548_a((EntityLivingBase) target);
        }
        // Sends it back slightly: a motion of 2.0 along X becomes -0.02, and Y is reversed at a
        // tenth of its size.
        field_70159_w *= -0.01D;
        field_70181_x *= -0.1D;
        field_70179_y *= -0.01D;
    }

    @Override
    public void writeSpawnData(ByteBuf buffer) {
        ByteBufUtils.writeItemStack(buffer, tridentStack);
        // A thrower id of -1 means no thrower.
        buffer.writeInt(field_70250_c == null ? -1 : field_70250_c.func_145782_y());
        buffer.writeDouble(field_70159_w);
        buffer.writeDouble(field_70181_x);
        buffer.writeDouble(field_70179_y);
    }

    @Override
    public void readSpawnData(ByteBuf buffer) {
        // Reads in exactly the order writeSpawnData writes: the stack, the thrower id, then motion
        // X, Y and Z.
        tridentStack = ByteBufUtils.readItemStack(buffer);
        int throwerId = buffer.readInt();
        field_70250_c = throwerId < 0 ? null : field_70170_p.func_73045_a(throwerId);
        field_70159_w = buffer.readDouble();
        field_70181_x = buffer.readDouble();
        field_70179_y = buffer.readDouble();
    }

    @Override
    public void func_70014_b(NBTTagCompound compound) {
        super.func_70014_b(compound);
        compound.func_74782_a("Trident", tridentStack.func_77955_b(new NBTTagCompound()));
        compound.func_74757_a("DealtDamage", dealtDamage);
    }

    @Override
    public void func_70037_a(NBTTagCompound compound) {
        super.func_70037_a(compound);
        // Type 10 is a compound tag. Without one, the item stays as it was.
        if (compound.func_150297_b("Trident", 10)) tridentStack = new ItemStack(compound.func_74775_l("Trident"));
        dealtDamage = compound.func_74767_n("DealtDamage");
    }
}
