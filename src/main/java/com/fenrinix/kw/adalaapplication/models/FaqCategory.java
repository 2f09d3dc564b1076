package com.fenrinix.kw.adalaapplication.models;

/**
 * A category of the support questions.
 */
public class FaqCategory {
    public String id;
    public String title;

    public FaqCategory(String id, String title) {
        this.id = id;
        this.title = title;
    }
}
