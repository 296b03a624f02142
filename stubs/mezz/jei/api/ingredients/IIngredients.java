// Stand-in for JEI's mezz.jei.api.ingredients.IIngredients: a recipe's inputs and outputs by ingredient type.
package mezz.jei.api.ingredients;

import java.util.List;

import mezz.jei.api.recipe.IIngredientType;

public interface IIngredients {
    <T> void setInput(IIngredientType<T> ingredientType, T input);

    <T> void setInputLists(IIngredientType<T> ingredientType, List<List<T>> inputs);

    <T> void setOutputs(IIngredientType<T> ingredientType, List<T> outputs);

    <T> void setOutputLists(IIngredientType<T> ingredientType, List<List<T>> outputs);

    <T> List<List<T>> getInputs(IIngredientType<T> ingredientType);

    <T> List<List<T>> getOutputs(IIngredientType<T> ingredientType);
}
