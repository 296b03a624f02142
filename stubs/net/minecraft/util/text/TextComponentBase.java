// Stand-in for Minecraft 1.12.2's net.minecraft.util.text.TextComponentBase: a text component's siblings.
package net.minecraft.util.text;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class TextComponentBase implements ITextComponent {
    protected List<ITextComponent> field_150264_a = new ArrayList<>();

    @Override
    public ITextComponent func_150257_a(ITextComponent component) {
        field_150264_a.add(component);
        return this;
    }

    @Override
    public ITextComponent func_150258_a(String text) {
        return func_150257_a(new TextComponentString(text));
    }

    @Override
    public List<ITextComponent> func_150253_a() {
        return field_150264_a;
    }

    @Override
    public String func_150260_c() {
        StringBuilder builder = new StringBuilder(func_150261_e());
        for (ITextComponent sibling : field_150264_a) builder.append(sibling.func_150260_c());
        return builder.toString();
    }

    @Override
    public Iterator<ITextComponent> iterator() {
        List<ITextComponent> all = new ArrayList<>();
        all.add(this);
        for (ITextComponent sibling : field_150264_a) sibling.forEach(all::add);
        return all.iterator();
    }

    @Override
    public String toString() {
        return func_150260_c();
    }
}
