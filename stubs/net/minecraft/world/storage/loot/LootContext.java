// Stand-in for Minecraft 1.12.2's net.minecraft.world.storage.loot.LootContext: what loot is generated for (the world, the
// looted entity, the player and the damage).
package net.minecraft.world.storage.loot;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.DamageSource;
import net.minecraft.world.WorldServer;

public class LootContext {
    private final float luck;
    private final LootTableManager lootTableManager;
    @Nullable
    private final Entity lootedEntity;
    @Nullable
    private final EntityPlayer player;
    @Nullable
    public final DamageSource field_186503_f;

    /**
     * The world argument is not kept here, while Minecraft's loot context stores it and gives it
     * to loot functions and conditions.
     */
    public LootContext(float luck, WorldServer world, LootTableManager manager, @Nullable Entity lootedEntity,
            @Nullable EntityPlayer player, @Nullable DamageSource damageSource) {
        this.luck = luck;
        this.lootTableManager = manager;
        this.lootedEntity = lootedEntity;
        this.player = player;
        this.field_186503_f = damageSource;
    }

    @Nullable
    public Entity func_186493_a() {
        return lootedEntity;
    }

    @Nullable
    public Entity func_186495_b() {
        return player;
    }

    @Nullable
    public Entity func_186492_c() {
        return field_186503_f == null ? null : field_186503_f.func_76346_g();
    }

    public LootTableManager func_186497_e() {
        return lootTableManager;
    }

    public float func_186491_f() {
        return luck;
    }

    public static class Builder {
        private final WorldServer world;
        private float luck;
        private Entity lootedEntity;
        private EntityPlayer player;
        private DamageSource damageSource;

        public Builder(WorldServer world) {
            this.world = world;
        }

        public Builder func_186469_a(float luck) {
            this.luck = luck;
            return this;
        }

        public Builder func_186472_a(Entity entity) {
            this.lootedEntity = entity;
            return this;
        }

        public Builder func_186470_a(EntityPlayer player) {
            this.player = player;
            return this;
        }

        public Builder func_186473_a(DamageSource source) {
            this.damageSource = source;
            return this;
        }

        public LootContext func_186471_a() {
            return new LootContext(luck, world, world.func_184146_ak(), lootedEntity, player, damageSource);
        }
    }
}
