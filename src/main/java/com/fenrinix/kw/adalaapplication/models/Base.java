/*
 * Holds a single mutable text string, set at construction and replaceable through its setter.
 */
package com.fenrinix.kw.adalaapplication.models;

public class Base {
    String Text;

    public Base(String Text) {
        this.Text = Text;
    }

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }
}
