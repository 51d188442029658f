/*
 * Room entity that holds one player's saved progress, which RemoteDB also serializes to the remote
 * service. The database assigns uid on insert, and identifier must be unique across rows. A new
 * player starts at level 1 with 5 unlocked levels, no ad purchase and a rated value of 0.
 */
package se.meltenix.summable.database;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

@Entity(indices = @Index(value = {"identifier"}, unique = true)
)
public class User {

    // Left at 0 until insert, so the insert binds it through nullif and SQLite assigns the next
    // id.
    @PrimaryKey(autoGenerate = true)
    private int uid;

    private String identifier;

    private String version;

    private String lastState;

    private boolean boughtNoAds = false;

    private int rated = 0;

    private int currentLevel = 1;

    // Boxed so it can be null. NotificationIntentService skips reminders while it is null and
    // otherwise compares it, as epoch milliseconds, with the current time.
    private Long lastTry;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isBoughtNoAds() {
        return boughtNoAds;
    }

    public void setBoughtNoAds(boolean boughtNoAds) {
        this.boughtNoAds = boughtNoAds;
    }

    public int getRated() {
        return rated;
    }

    public void setRated(int rated) {
        this.rated = rated;
    }

    public int getCurrentLevel() {
        return currentLevel;
    }

    public void setCurrentLevel(int currentLevel) {
        this.currentLevel = currentLevel;
    }

    public String getLastState() {
        return lastState;
    }

    public void setLastState(String lastState) {
        this.lastState = lastState;
    }

    public Long getLastTry() {
        return lastTry;
    }

    public void setLastTry(Long lastTry) {
        this.lastTry = lastTry;
    }

    // Also stored as a column, after lastTry in the table's column order.
    private int unlockedLevels = 5;

    public int getUnlockedLevels() {
        return unlockedLevels;
    }

    public void setUnlockedLevels(int unlockedLevels) {
        this.unlockedLevels = unlockedLevels;
    }
}
