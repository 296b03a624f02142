// Stand-in for Minecraft 1.12.2's net.minecraft.entity.player.EntityPlayerMP: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.player;

import net.minecraft.advancements.PlayerAdvancements;
import net.minecraft.entity.Entity;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.IInventory;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.server.management.PlayerInteractionManager;
import net.minecraft.world.GameType;
import net.minecraft.world.WorldServer;
import net.minecraft.server.MinecraftServer;
import com.mojang.authlib.GameProfile;

/**
 * A server player whose game mode lives in its interaction manager and drives the creative,
 * spectator and edit checks.
 */
public class EntityPlayerMP extends EntityPlayer {
    public EntityPlayerMP(MinecraftServer server, WorldServer world, GameProfile profile) {
        super(world, profile);
        this.server = server;
    }

    private final MinecraftServer server;
    public final PlayerInteractionManager field_71134_c = new PlayerInteractionManager();
    public NetHandlerPlayServer field_71135_a;
    public String field_71148_cg = "en_us";
    private Entity spectatingEntity;

    public WorldServer func_71121_q() {
        return (WorldServer) field_70170_p;
    }

    /** Forge's transfer: the player moves into the target dimension's world, where the teleporter places it. */
    @Override
    public Entity changeDimension(int dimension, net.minecraftforge.common.util.ITeleporter teleporter) {
        // Only the dimension and world fields change; the game's transfer also moves the player
        // between the worlds' entity lists and updates the client.
        WorldServer target = server.func_71218_a(dimension);
        field_71093_bK = dimension;
        field_70170_p = target;
        teleporter.placeEntity(target, this, field_70177_z);
        return this;
    }

    @Override
    public MinecraftServer func_184102_h() {
        return server;
    }

    @Override
    public boolean func_175149_v() {
        return field_71134_c.func_73081_b() == GameType.SPECTATOR;
    }

    @Override
    public boolean func_184812_l_() {
        return field_71134_c.func_73081_b() == GameType.CREATIVE;
    }

    public void func_71033_a(GameType gameType) {
        field_71134_c.func_73076_a(gameType);
        field_71075_bZ.field_75098_d = gameType == GameType.CREATIVE;
        field_71075_bZ.field_75099_e = gameType != GameType.ADVENTURE && gameType != GameType.SPECTATOR;
    }

    public void func_175399_e(Entity entity) {
        spectatingEntity = entity;
    }

    public Entity func_175398_C() {
        return spectatingEntity == null ? this : spectatingEntity;
    }

    public void func_175173_a(Container container, IInventory inventory) {
    }

    public void func_71112_a(Container container, int variable, int value) {
    }

    private final PlayerAdvancements advancements = new PlayerAdvancements(this);

    public PlayerAdvancements func_192039_O() {
        return advancements;
    }
}
