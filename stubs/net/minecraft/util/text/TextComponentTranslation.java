// Stand-in for Minecraft 1.12.2's net.minecraft.util.text.TextComponentTranslation: a translation key and its arguments,
// shown through the server's language table (the key itself when the table lacks it).
package net.minecraft.util.text;

import java.util.IllegalFormatException;

import net.minecraft.util.text.translation.I18n;

public class TextComponentTranslation extends TextComponentBase {
    private final String field_150276_d;
    private final Object[] field_150277_e;

    public TextComponentTranslation(String translationKey, Object... args) {
        this.field_150276_d = translationKey;
        this.field_150277_e = args;
    }

    @Override
    public ITextComponent func_150259_f() {
        Object[] args = new Object[field_150277_e.length];
        for (int i = 0; i < args.length; i++) {
            args[i] = field_150277_e[i] instanceof ITextComponent ? ((ITextComponent) field_150277_e[i]).func_150259_f() : field_150277_e[i];
        }
        return copyInto(new TextComponentTranslation(field_150276_d, args));
    }

    public String func_150268_i() {
        return field_150276_d;
    }

    public Object[] func_150271_j() {
        return field_150277_e;
    }

    @Override
    public String func_150261_e() {
        Object[] shown = new Object[field_150277_e.length];
        for (int i = 0; i < shown.length; i++) {
            Object arg = field_150277_e[i];
            shown[i] = arg instanceof ITextComponent ? ((ITextComponent) arg).func_150260_c() : arg;
        }
        if (I18n.func_94522_b(field_150276_d)) {
            try {
                return String.format(I18n.func_74838_a(field_150276_d), shown);
            } catch (IllegalFormatException exception) {
                return I18n.func_74838_a(field_150276_d);
            }
        }
        // For a key the table lacks, this stub shows the key and then each argument after a space,
        // while Minecraft shows the key alone and places arguments only where it has %s.
        StringBuilder builder = new StringBuilder(field_150276_d);
        for (Object arg : shown) builder.append(' ').append(arg);
        return builder.toString();
    }
}
