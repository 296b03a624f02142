// Stand-in for Minecraft 1.12.2's net.minecraft.nbt.NBTTagList: a list of tags of one type (iterable, as Forge patches it).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NBTTagList extends NBTBase implements Iterable<NBTBase> {
    private List<NBTBase> tagList = new ArrayList<>();
    private byte tagType = 0;

    @Override
    void write(DataOutput output) throws IOException {
        tagType = tagList.isEmpty() ? 0 : tagList.get(0).func_74732_a();
        output.writeByte(tagType);
        output.writeInt(tagList.size());
        for (NBTBase tag : tagList) tag.write(output);
    }

    /**
     * Minecraft also charges the size tracker and throws when the element type is 0 but the count
     * is above 0, while this stub does neither.
     */
    @Override
    void read(DataInput input, int depth, NBTSizeTracker sizeTracker) throws IOException {
        if (depth > 512) throw new RuntimeException("Tried to read NBT tag with too high complexity, depth > 512");
        tagType = input.readByte();
        int count = input.readInt();
        tagList = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            NBTBase tag = create(tagType);
            tag.read(input, depth + 1, sizeTracker);
            tagList.add(tag);
        }
    }

    @Override
    public byte func_74732_a() {
        return 9;
    }

    /**
     * Minecraft logs a warning when it rejects an end tag or a tag of another type, while this
     * stub drops the tag silently, as the setter below also does.
     */
    public void func_74742_a(NBTBase tag) {
        if (tag.func_74732_a() == 0 || tagType != 0 && tag.func_74732_a() != tagType) return;
        tagType = tag.func_74732_a();
        tagList.add(tag);
    }

    public void func_150304_a(int index, NBTBase tag) {
        if (tag.func_74732_a() == 0 || index < 0 || index >= tagList.size()) return;
        if (tagType != 0 && tag.func_74732_a() != tagType) return;
        tagType = tag.func_74732_a();
        tagList.set(index, tag);
    }

    public NBTBase func_74744_a(int index) {
        return tagList.remove(index);
    }

    @Override
    public boolean func_82582_d() {
        return tagList.isEmpty();
    }

    public NBTBase func_179238_g(int index) {
        return index >= 0 && index < tagList.size() ? tagList.get(index) : new NBTTagEnd();
    }

    public NBTTagCompound func_150305_b(int index) {
        NBTBase tag = func_179238_g(index);
        return tag instanceof NBTTagCompound ? (NBTTagCompound) tag : new NBTTagCompound();
    }

    public int func_186858_c(int index) {
        NBTBase tag = func_179238_g(index);
        return tag instanceof NBTTagInt ? ((NBTTagInt) tag).func_150287_d() : 0;
    }

    public double func_150309_d(int index) {
        NBTBase tag = func_179238_g(index);
        return tag instanceof NBTTagDouble ? ((NBTTagDouble) tag).func_150286_g() : 0.0D;
    }

    public float func_150308_e(int index) {
        NBTBase tag = func_179238_g(index);
        return tag instanceof NBTTagFloat ? ((NBTTagFloat) tag).func_150288_h() : 0.0F;
    }

    public String func_150307_f(int index) {
        NBTBase tag = func_179238_g(index);
        return tag.func_74732_a() == 8 ? tag.func_150285_a_() : index >= 0 && index < tagList.size() ? tag.toString() : "";
    }

    public int func_74745_c() {
        return tagList.size();
    }

    public int func_150303_d() {
        return tagType;
    }

    @Override
    public NBTTagList func_74737_b() {
        NBTTagList copy = new NBTTagList();
        copy.tagType = tagType;
        for (NBTBase tag : tagList) copy.tagList.add(tag.func_74737_b());
        return copy;
    }

    @Override
    public Iterator<NBTBase> iterator() {
        return tagList.iterator();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("[");
        for (int i = 0; i < tagList.size(); i++) builder.append(i == 0 ? "" : ",").append(tagList.get(i));
        return builder.append(']').toString();
    }
}
