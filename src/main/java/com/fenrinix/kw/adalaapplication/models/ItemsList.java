/*
 * Holds one document item with its id, title, note and text, plus an integer relation marker that
 * defaults to zero.
 */
package com.fenrinix.kw.adalaapplication.models;

public class ItemsList {
    String DocumentItemId;
    String Title;
    String Note;
    String Text;
    /**
     * Initialised to 0, so objects built with the four-argument constructor report no relation
     * unless setHasRelation changes it.
     */
    int hasRelation = 0;

    /**
     * Leaves hasRelation at its default of 0; DocId fills DocumentItemId.
     */
    public ItemsList(String DocId, String Title, String Note, String Text)
    {
        this.DocumentItemId = DocId;
        this.Title = Title;
        this.Note = Note;
        this.Text = Text;
    }
    /**
     * Sets hasRelation explicitly; any int is accepted, and no value other than the default 0 is
     * given a meaning in this class.
     */
    public ItemsList(String DocId, String Title, String Note, String Text, int HasRelation)
    {
        this.DocumentItemId = DocId;
        this.Title = Title;
        this.Note = Note;
        this.Text = Text;
        this.hasRelation = HasRelation;
    }

    public String getDocumentItemId() {
        return DocumentItemId;
    }

    public void setDocumentItemId(String documentItemId) {
        DocumentItemId = documentItemId;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getNote() {
        return Note;
    }

    public void setNote(String note) {
        Note = note;
    }

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }

    public int getHasRelation() {
        return hasRelation;
    }

    public void setHasRelation(int hasRelation) {
        this.hasRelation = hasRelation;
    }
}
