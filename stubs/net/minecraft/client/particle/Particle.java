// Stand-in for Minecraft 1.12.2's net.minecraft.client.particle.Particle: only what the mod calls, doing the least that lets it run.
package net.minecraft.client.particle;

public class Particle {
    public Particle() {
    }
    public net.minecraft.client.renderer.texture.TextureAtlasSprite field_187119_C;  // particleTexture
    public net.minecraft.world.World field_187122_b;  // world
    public double field_187123_c;  // prevPosX
    public double field_187124_d;  // prevPosY
    public double field_187125_e;  // prevPosZ
    public double field_187126_f;  // posX
    public double field_187127_g;  // posY
    public double field_187128_h;  // posZ
    public double field_187129_i;  // motionX
    public double field_187130_j;  // motionY
    public double field_187131_k;  // motionZ
    public boolean field_187132_l;  // onGround
    public java.util.Random field_187136_p;  // rand
    public float field_190014_F;  // particleAngle
    public float field_190015_G;  // prevParticleAngle
    public boolean field_190017_n;  // canCollide
    public float field_70544_f;  // particleScale
    public float field_70545_g;  // particleGravity
    public int field_70546_d;  // particleAge
    public int field_70547_e;  // particleMaxAge
    public static double field_70554_ao;  // interpPosY
    public static double field_70555_ap;  // interpPosZ
    public static double field_70556_an;  // interpPosX
    public float field_82339_as;  // particleAlpha
    public void func_180434_a(net.minecraft.client.renderer.BufferBuilder p0, net.minecraft.entity.Entity p1, float p2, float p3, float p4, float p5, float p6, float p7) { }  // renderParticle
    public void func_187108_a(net.minecraft.util.math.AxisAlignedBB p0) { }  // setBoundingBox
    public void func_187109_b(double p0, double p1, double p2) { field_187126_f = p0; field_187127_g = p1; field_187128_h = p2; }  // setPosition
    public void func_187110_a(double p0, double p1, double p2) { }  // move
    public void func_187112_i() { field_187133_m = false; }  // setExpired
    public void func_187115_a(float p0, float p1) { }  // setSize
    public net.minecraft.util.math.AxisAlignedBB func_187116_l() { return null; }  // getBoundingBox
    public void func_187117_a(net.minecraft.client.renderer.texture.TextureAtlasSprite p0) { field_187119_C = p0; }  // setParticleTexture
    public void func_187118_j() { }  // resetPositionToBB
    /**
     * Empty, so nothing ages, moves or expires, while Minecraft moves the particle, applies
     * gravity and expires it at its maximum age.
     */
    public void func_189213_a() { }  // onUpdate
    public int func_189214_a(float p0) { return 0; }  // getBrightnessForRender
    public int func_70537_b() { return 0; }  // getFXLayer
    public void func_70538_b(float p0, float p1, float p2) { }  // setRBGColorF

    public Particle(net.minecraft.world.World p0, double p1, double p2, double p3, double p4, double p5, double p6) {
        this(p0, p1, p2, p3);
        // Keeps the speeds as given, while Minecraft adds random spread and rescales them.
        this.field_187129_i = p4;
        this.field_187130_j = p5;
        this.field_187131_k = p6;
    }
    public Particle(net.minecraft.world.World p0, double p1, double p2, double p3) {
        this.field_187122_b = p0;
        this.field_187136_p = new java.util.Random();
        // Scale and lifetime are fixed here, while Minecraft picks them at random and starts
        // canCollide true, which stays false here.
        this.field_70544_f = 1.0F;
        this.field_82339_as = 1.0F;
        this.field_70547_e = 20;
        func_187109_b(p1, p2, p3);
        this.field_187123_c = p1;
        this.field_187124_d = p2;
        this.field_187125_e = p3;
    }
    private boolean field_187133_m = true;  // isExpired is its negation
    public boolean func_187113_k() { return field_187133_m; }  // isAlive
}
