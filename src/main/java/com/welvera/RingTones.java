/*
 * Holds one ringtone entry: an id, two names and a selected flag, which is the only field that can
 * change after construction.
 */
package com.welvera;

public class RingTones {

    private int id;
    private String soundName;
    private String realNameSound;
    private boolean selected;

    /**
     * Note the argument order: realNameSound comes before soundName.
     */
    public RingTones(int id, String realNameSound, String soundName, boolean selected) {
        this.id = id;
        this.realNameSound = realNameSound;
        this.soundName = soundName;
        this.selected = selected;
    }

    public int getId() {
        return id;
    }

    public String getSoundName() {
        return soundName;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getRealNameSound() {
        return realNameSound;
    }

}
