package se.meltenix.summable.database;

/**
 * A level as the level service sends it (read by RemoteDB through Jackson): the grid, the goal,
 * the tip and an optional move limit, as a LevelContainer is made of.
 */
public class Level {
    private int[] ints;
    private int goal;
    private String tip;
    private Integer maxMoves;

    public int[] getInts() {
        return ints;
    }

    public void setInts(int[] ints) {
        this.ints = ints;
    }

    public int getGoal() {
        return goal;
    }

    public void setGoal(int goal) {
        this.goal = goal;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public Integer getMaxMoves() {
        return maxMoves;
    }

    public void setMaxMoves(Integer maxMoves) {
        this.maxMoves = maxMoves;
    }
}
