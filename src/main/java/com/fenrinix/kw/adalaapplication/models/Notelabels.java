/*
 * Pairs an alert kind id with a display name.
 */
package com.fenrinix.kw.adalaapplication.models;

public class Notelabels {

    String AlertKindId;
    String Name;

    public Notelabels(String AlertKindId, String Name) {
        this.AlertKindId = AlertKindId;
        this.Name = Name;
    }

    public String getAlertKindId() {
        return AlertKindId;
    }

    public void setAlertKindId(String alertKindId) {
        AlertKindId = alertKindId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    /**
     * Returns the name alone, so any display that relies on toString shows just the name.
     */
    @Override
    public String toString() {
        return this.Name;
    }
}
