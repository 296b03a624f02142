// Stand-in for Minecraft 1.12.2's net.minecraft.util.text.ITextComponent: a piece of chat text with its siblings.
package net.minecraft.util.text;

import java.util.List;

public interface ITextComponent extends Iterable<ITextComponent> {
    ITextComponent func_150257_a(ITextComponent component);

    ITextComponent func_150258_a(String text);

    String func_150261_e();

    String func_150260_c();

    List<ITextComponent> func_150253_a();

    Style func_150256_b();

    ITextComponent func_150255_a(Style style);

    ITextComponent func_150259_f();

    default String func_150254_d() { return null; }  // getFormattedText
}
