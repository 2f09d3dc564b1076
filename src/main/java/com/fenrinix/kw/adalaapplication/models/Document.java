/*
 * Carries one document entry as ten strings: favorite and label identifiers alongside title,
 * number, year, topic, type and date. Every value is passed positionally to the single constructor
 * and read back through getters. No field is parsed or checked, so null or empty strings pass
 * through unchanged. The fields have package access, so classes in this package can also reach
 * them directly.
 */
package com.fenrinix.kw.adalaapplication.models;

public class Document {
    /**
     * Identifier of the favorites entry, kept as a string like every other identifier in this
     * class.
     */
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
     * Arguments are stored in declaration order, with FavId, DocType and DocId filling
     * FavoritesId, DocumentType and DocumentId. All ten share the String type, so the compiler
     * cannot catch swapped arguments and callers must match this order exactly.
     */
    public Document(String FavId, String Title, String Number, String Year, String Topic, String DocType, String LabelName, String LabelId, String DocId, String Date) {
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
}
