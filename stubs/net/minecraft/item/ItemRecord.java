// Stand-in for Minecraft 1.12.2's net.minecraft.item.ItemRecord: a music disc and the sound it plays.
package net.minecraft.item;

import net.minecraft.util.SoundEvent;

public class ItemRecord extends Item {
    private final String field_185077_c;
    private final SoundEvent field_185076_b;

    protected ItemRecord(String name, SoundEvent sound) {
        this.field_185077_c = "item.record." + name + ".desc";
        this.field_185076_b = sound;
        // No sound-to-record map entry here, unlike Minecraft.
        this.field_77777_bU = 1;
    }

    public SoundEvent func_185075_h() {
        return field_185076_b;
    }
}
