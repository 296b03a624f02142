// Stand-in for Minecraft 1.12.2's net.minecraft.util.text.TextComponentBase: a text component's siblings.
package net.minecraft.util.text;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class TextComponentBase implements ITextComponent {
    protected List<ITextComponent> field_150264_a = new ArrayList<>();
    private Style field_150265_b;

    @Override
    public Style func_150256_b() {
        if (field_150265_b == null) field_150265_b = new Style();
        return field_150265_b;
    }

    @Override
    public ITextComponent func_150255_a(Style style) {
        this.field_150265_b = style;
        return this;
    }

    /** Gives the copy this component's style and copies of its siblings. */
    protected ITextComponent copyInto(ITextComponent copy) {
        copy.func_150255_a(func_150256_b().func_150232_l());
        for (ITextComponent sibling : field_150264_a) copy.func_150257_a(sibling.func_150259_f());
        return copy;
    }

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
        // This stub gives the plain text, while Minecraft's gives a debug form listing the style
        // and the siblings.
        return func_150260_c();
    }

    /**
     * This stub gives null and overrides the interface's plain-text default, while Minecraft
     * returns the text with each part's § formatting codes.
     */
    public String func_150254_d() { return null; }  // getFormattedText
}
