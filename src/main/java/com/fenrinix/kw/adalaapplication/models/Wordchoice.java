/*
 * Holds an id and a title. toString yields just the title, so a text display of this choice shows
 * the title and the id is kept for lookup through getId.
 */
package com.fenrinix.kw.adalaapplication.models;

public class Wordchoice {
    String Id;
    String Title;

    public Wordchoice(String Id, String Title)
    {
        this.Id = Id;
        this.Title = Title;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    @Override
    public String toString() {
        return Title;
    }

}
