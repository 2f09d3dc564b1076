/*
 * Plain holder for one choice's id, name and checked flag; MultiSpinnerSearch reads and writes the
 * flag.
 */
package com.fenrinix.kw.adalaapplication.MultiSpinnerSearch;

/**
 * One choice of a MultiSpinnerSearch: id, name and whether it is checked.
 */
public class KeyPairBoolData {
    private long id;
    private String name;
    private boolean isSelected;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Returns the name because an ArrayAdapter labels each row with its element's toString, which
     * is how the search dialog shows these items.
     */
    @Override
    public String toString() {
        return name;
    }
}
