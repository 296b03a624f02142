// Stand-in for Minecraft 1.12.2's net.minecraft.util.text.TextComponentString: plain text.
package net.minecraft.util.text;

public class TextComponentString extends TextComponentBase {
    private final String field_150267_b;

    public TextComponentString(String text) {
        this.field_150267_b = text;
    }

    public String func_150265_g() {
        return field_150267_b;
    }

    @Override
    public ITextComponent func_150259_f() {
        return copyInto(new TextComponentString(field_150267_b));
    }

    @Override
    public String func_150261_e() {
        return field_150267_b;
    }
}
