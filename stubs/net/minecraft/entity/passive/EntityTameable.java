// Stand-in for Minecraft 1.12.2's net.minecraft.entity.passive.EntityTameable: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.passive;

import java.util.UUID;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.ai.EntityAISit;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;
/**
 * Tamed, sitting and owner are plain fields here, not synced entity data as in the game's class.
 */
public class EntityTameable extends EntityAnimal {
    public EntityTameable(World world) {
        super(world);
    }

    private boolean tamed;
    private boolean sitting;
    private UUID ownerId;
    protected EntityAISit field_70911_d;

    public boolean func_70909_n() {
        return tamed;
    }

    public void func_70903_f(boolean tamed) {
        this.tamed = tamed;
    }

    public boolean func_70906_o() {
        return sitting;
    }

    public void func_70904_g(boolean sitting) {
        this.sitting = sitting;
    }

    public UUID func_184753_b() {
        return ownerId;
    }

    public void func_184754_b(UUID ownerId) {
        this.ownerId = ownerId;
    }

    public EntityLivingBase func_70902_q() {
        if (ownerId == null) return null;
        for (EntityPlayer player : field_70170_p.field_73010_i) if (ownerId.equals(player.func_110124_au())) return player;
        return null;
    }

    public boolean func_152114_e(EntityLivingBase entity) {
        return entity == func_70902_q();
    }

    @Override
    public void func_70014_b(NBTTagCompound compound) {
        super.func_70014_b(compound);
        if (ownerId != null) compound.func_74778_a("OwnerUUID", ownerId.toString());
        compound.func_74757_a("Sitting", sitting);
    }

    @Override
    public void func_70037_a(NBTTagCompound compound) {
        super.func_70037_a(compound);
        String owner = compound.func_74779_i("OwnerUUID");
        if (!owner.isEmpty()) {
            // An unparsable owner string throws here; the game's class catches it and marks the
            // mob untamed.
            ownerId = UUID.fromString(owner);
            tamed = true;
        }
        if (field_70911_d != null) field_70911_d.func_75270_a(compound.func_74767_n("Sitting"));
        sitting = compound.func_74767_n("Sitting");
    }
}
