/*
 * Holds one favorited document: the same ten string fields as the document model plus a JSON
 * object for its label. Values arrive through the single eleven-argument constructor and are read
 * back through getters. Nothing is parsed or validated. The label object is stored as the given
 * reference, so later changes to it show through getLabel.
 */
package com.fenrinix.kw.adalaapplication.models;

import org.json.JSONObject;

public class Favorite {
    String FavoritesId;
    String Title;
    String Number;
    String Year;
    String Topic;
    String DocumentType;
    String LabelName;
    String LabelId;
    String DocumentId;
    String Date;
    /**
     * Label data as a raw org.json object; which keys it carries is set by whoever builds it, not
     * by this class.
     */
    JSONObject Label;

    /**
     * Argument order matters: the first ten parameters are all String typed, so a swapped pair
     * compiles silently. FavId, DocType and DocId feed FavoritesId, DocumentType and DocumentId.
     */
    public Favorite(String FavId, String Title, String Number, String Year, String Topic, String DocType, String LabelName, String LabelId, String DocId, String Date,
                    JSONObject Label) {
        this.FavoritesId = FavId;
        this.Title = Title;
        this.Number = Number;
        this.Year = Year;
        this.Topic = Topic;
        this.DocumentType = DocType;
        this.LabelName = LabelName;
        this.LabelId = LabelId;
        this.DocumentId = DocId;
        this.Date = Date;
        this.Label = Label;
    }

    public String getFavoritesId() {
        return FavoritesId;
    }

    public void setFavoritesId(String favoritesId) {
        this.FavoritesId = favoritesId;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getNumber() {
        return Number;
    }

    public void setNumber(String number) {
        Number = number;
    }

    public String getYear() {
        return Year;
    }

    public void setYear(String year) {
        Year = year;
    }

    public String getTopic() {
        return Topic;
    }

    public void setTopic(String topic) {
    }

    public String getDocumentType() {
        return DocumentType;
    }

    public void setDocumentType(String documentType) {
    }

    public String getLabelName() {
        return LabelName;
    }

    public void setLabelName(String labelName) {
        LabelName = labelName;
    }

    public String getLabelId() {
        return LabelId;
    }

    public void setLabelId(String labelId) {
        LabelId = labelId;
    }

    public String getDocumentId() {
        return DocumentId;
    }

    public void setDocumentId(String documentId) {
        this.DocumentId = documentId;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    /**
     * Returns the stored object itself, so a caller that mutates it also changes this favorite's
     * label.
     */
    public JSONObject getLabel() {
        return Label;
    }

    /**
     * Replaces the label reference; null is accepted, and getLabel then returns null.
     */
    public void setLabel(JSONObject label) {
        Label = label;
    }
}
