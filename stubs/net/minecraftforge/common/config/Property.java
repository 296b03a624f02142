// Stand-in for Minecraft Forge 1.12.2's net.minecraftforge.common.config.Property: one setting, kept as text.
package net.minecraftforge.common.config;

public class Property {
    public enum Type {
        STRING, INTEGER, BOOLEAN, DOUBLE
    }

    private final String name;
    private final Type type;
    private final boolean list;
    String[] values;
    String[] validValues;
    String comment;
    boolean changed;

    Property(String name, Type type, String[] values, boolean list) {
        this.name = name;
        this.type = type;
        this.values = values;
        this.list = list;
    }

    public String getName() {
        return name;
    }

    boolean isList() {
        return list;
    }

    char typeChar() {
        return type.name().charAt(0);
    }

    public String getString() {
        return values.length == 0 ? "" : values[0];
    }

    public String[] getStringList() {
        return values.clone();
    }

    public boolean getBoolean() {
        return getBoolean(false);
    }

    public boolean getBoolean(boolean defaultValue) {
        String value = getString().trim();
        if ("true".equalsIgnoreCase(value)) return true;
        if ("false".equalsIgnoreCase(value)) return false;
        return defaultValue;
    }

    public int getInt() {
        return getInt(0);
    }

    public int getInt(int defaultValue) {
        try {
            return Integer.parseInt(getString().trim());
        } catch (NumberFormatException exception) {
            return defaultValue;
        }
    }

    public double getDouble() {
        return getDouble(0.0D);
    }

    public double getDouble(double defaultValue) {
        try {
            return Double.parseDouble(getString().trim());
        } catch (NumberFormatException exception) {
            return defaultValue;
        }
    }

    public Property setComment(String comment) {
        this.comment = comment;
        return this;
    }

    public void set(String value) {
        if (!value.equals(getString()) || values.length != 1) changed = true;
        values = new String[] { value };
    }

    public void set(String[] values) {
        this.values = values.clone();
        changed = true;
    }

    public void set(boolean value) {
        set(Boolean.toString(value));
    }

    public void set(int value) {
        set(Integer.toString(value));
    }

    public void set(double value) {
        set(Double.toString(value));
    }
}
