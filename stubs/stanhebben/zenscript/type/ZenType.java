// Stand-in for ZenScript's stanhebben.zenscript.type.ZenType: a script value type.
package stanhebben.zenscript.type;

public class ZenType {
    public static final ZenType INT = new ZenType("int");

    private final String name;

    protected ZenType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
