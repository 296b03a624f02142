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

    /**
     * Returns plain text without the style's formatting codes, unlike vanilla.
     */
    default String func_150254_d() { return func_150260_c(); }  // getFormattedText

    public static class Serializer {
        private static final com.google.gson.Gson GSON = new com.google.gson.Gson();

        // The stand-in writes and reads a component as its plain text.
        public static String func_150696_a(ITextComponent component) {  // componentToJson
            return GSON.toJson(component.func_150260_c());
        }

        public static ITextComponent func_150699_a(String json) {  // jsonToComponent
            return new TextComponentString(GSON.fromJson(json, String.class));
        }

        public static ITextComponent func_186877_b(String json) {  // fromJsonLenient
            return func_150699_a(json);
        }
    }
}
