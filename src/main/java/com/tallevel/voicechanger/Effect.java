package com.tallevel.voicechanger;

/**
 * A voice effect: the id FMODService knows, its short name, and whether it is the one in use.
 */
public class Effect {
    protected int id;
    protected int nameResId;
    protected boolean selected;

    public Effect(int id, int nameResId) {
        this.id = id;
        this.nameResId = nameResId;
    }

    public int getId() {
        return id;
    }

    public int getNameResId() {
        return nameResId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
