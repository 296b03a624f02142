// Stand-in for CraftTweaker's crafttweaker.IAction: a change a script makes.
package crafttweaker;

public interface IAction {
    void apply();

    String describe();
}
