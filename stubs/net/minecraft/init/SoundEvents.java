// Stand-in for Minecraft 1.12.2's net.minecraft.init.SoundEvents: the vanilla sound events the mod names (and the music discs', which Items registers), registered under minecraft ids.
package net.minecraft.init;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundEvent;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

public class SoundEvents {
    public static final SoundEvent field_187534_aX = register("entity.endermen.teleport");
    public static final SoundEvent field_187545_bE = register("entity.generic.small_fall");
    public static final SoundEvent field_187549_bG = register("entity.generic.swim");
    public static final SoundEvent field_187564_an = register("entity.cow.milk");
    public static final SoundEvent field_187584_ax = register("entity.donkey.chest");
    public static final SoundEvent field_187616_bj = register("item.firecharge.use");
    public static final SoundEvent field_187646_bt = register("block.fire.extinguish");
    public static final SoundEvent field_187649_bu = register("item.flintandsteel.use");
    public static final SoundEvent field_187654_U = register("block.chest.locked");
    public static final SoundEvent field_187655_bw = register("entity.generic.big_fall");
    public static final SoundEvent field_187696_ck = register("entity.horse.ambient");
    public static final SoundEvent field_187699_cl = register("entity.horse.angry");
    public static final SoundEvent field_187702_cm = register("entity.horse.armor");
    public static final SoundEvent field_187705_cn = register("entity.horse.breathe");
    public static final SoundEvent field_187706_dO = register("entity.pig.saddle");
    public static final SoundEvent field_187708_co = register("entity.horse.death");
    public static final SoundEvent field_187711_cp = register("entity.horse.eat");
    public static final SoundEvent field_187714_cq = register("entity.horse.gallop");
    public static final SoundEvent field_187717_cr = register("entity.horse.hurt");
    public static final SoundEvent field_187720_cs = register("entity.horse.jump");
    public static final SoundEvent field_187723_ct = register("entity.horse.land");
    public static final SoundEvent field_187726_cu = register("entity.horse.saddle");
    public static final SoundEvent field_187729_cv = register("entity.horse.step");
    public static final SoundEvent field_187731_t = register("entity.arrow.hit");
    public static final SoundEvent field_187732_cw = register("entity.horse.step_wood");
    public static final SoundEvent field_187763_eJ = register("entity.sheep.shear");
    public static final SoundEvent field_187858_fe = register("entity.skeleton.horse_ambient");
    public static final SoundEvent field_187860_ff = register("entity.skeleton.horse_death");
    public static final SoundEvent field_187862_fg = register("entity.skeleton.horse_hurt");
    public static final SoundEvent field_187877_gO = register("block.wooden.trapdoor_close");
    public static final SoundEvent field_187879_gP = register("block.wooden.trapdoor_open");
    public static final SoundEvent field_187909_gi = register("ui.button.click");
    public static final SoundEvent field_187913_gm = register("entity.villager.no");
    public static final SoundEvent field_187915_go = register("entity.villager.yes");
    public static final SoundEvent field_187931_he = register("entity.zombie.horse_ambient");
    public static final SoundEvent field_187932_hf = register("entity.zombie.horse_death");
    public static final SoundEvent field_187933_hg = register("entity.zombie.horse_hurt");
    public static final SoundEvent field_191241_J = register("item.bottle.empty");
    public static final SoundEvent field_191251_dB = register("entity.llama.chest");
    public static final SoundEvent field_191259_dX = register("entity.mule.chest");
    public static final SoundEvent field_187885_gS = register("block.wood_button.click_on");
    public static final SoundEvent field_187883_gR = register("block.wood_button.click_off");

    /**
     * In the game, SoundEvents only fetches sounds that SoundEvent.registerSounds already
     * registered, and it throws IllegalStateException for an unknown id. Here each call creates a
     * new SoundEvent and registers it through Forge, so any name given here becomes a registered
     * sound.
     */
    static SoundEvent register(String name) {
        ResourceLocation id = new ResourceLocation("minecraft", name);
        SoundEvent sound = new SoundEvent(id).setRegistryName(id);
        ForgeRegistries.SOUND_EVENTS.register(sound);
        return sound;
    }
}
