package valmevo.thumb.scanner.lock.fingerprint.door.lock.screen;

/**
 * One theme in the DoorThemes grid: its background, its tick and whether it is the chosen one.
 */
public class Gridmodel {
    private final int bg;
    private final int tick;
    private boolean check;

    public Gridmodel(int bg, int tick, boolean check) {
        this.bg = bg;
        this.tick = tick;
        this.check = check;
    }

    public int getBg() {
        return bg;
    }

    public int getTick() {
        return tick;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
