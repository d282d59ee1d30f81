/*
 * The calorie total is set only in the constructor, and there is no setter.
 */
package watch.richface.shared.fit;

/**
 * Calories (kcal) of one day.
 */
public class CaloriesData {
    private float calories;

    public CaloriesData(float calories) {
        this.calories = calories;
    }

    public float getCalories() {
        return calories;
    }
}
