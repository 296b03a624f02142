// Stand-in for Minecraft 1.12.2's net.minecraft.entity.ai.EntityAIBase: only what the mod calls, doing the least that lets it run.
package net.minecraft.entity.ai;

public class EntityAIBase {
    private int mutexBits;

    /**
     * Abstract in the game; false here.
     */
    public boolean func_75250_a() {
        return false;
    }

    public boolean func_75253_b() {
        return func_75250_a();
    }

    public boolean func_75252_g() {
        return true;
    }

    public void func_75249_e() {
    }

    public void func_75251_c() {
    }

    public void func_75246_d() {
    }

    public void func_75248_a(int mutexBits) {
        this.mutexBits = mutexBits;
    }

    public int func_75247_h() {
        return mutexBits;
    }
}
