/*
 * The step count of one day is set only through the constructor.
 */
package watch.richface.shared.fit;

/**
 * Steps of one day.
 */
public class StepsData {
    private int stepsCount;

    public StepsData(int stepsCount) {
        this.stepsCount = stepsCount;
    }

    public int getStepsCount() {
        return stepsCount;
    }
}
