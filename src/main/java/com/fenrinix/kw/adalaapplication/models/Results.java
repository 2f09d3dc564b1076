/*
 * Holds one search result as plain fields: text values such as id, title, number, year, date,
 * type, validity, program and topic, plus raw JSON for PDF files, labels and extra info. A caller
 * builds it with one of two constructors and reads values back through getters. No field is
 * parsed, validated or checked for null here.
 */
package com.fenrinix.kw.adalaapplication.models;

import org.json.JSONArray;
import org.json.JSONObject;

public class Results {

    /**
     * These fields are package-private, so classes in the same package can read or write them
     * directly without going through the accessors.
     */
    String DocumentId, Title, Number, Year, Date;
    String DocumentType, Valid, ProgramId, Topic;
    String IsDirectLink;
    /**
     * The JSON values are stored by reference as passed in, so later changes the caller makes to
     * the array or objects show through the getters.
     */
    JSONArray PdfFiles;
    JSONObject Labels;
    JSONObject Info;

    /**
     * This shorter form leaves IsDirectLink, PdfFiles, Labels and Info at null, so callers of
     * their getters must handle null. The arguments after Date come as ProgramId, Valid, Topic,
     * DocumentType, which differs from the field order. Swapping any of them still compiles,
     * because all are String.
     */
    public Results(
            String DocumentId,
            String Title,
            String Number,
            String Year, String Date,
            String ProgramId,
            String Valid,
            String Topic,
            String DocumentType)
    {
        this.DocumentId = DocumentId;
        this.Title = Title;
        this.Number = Number;
        this.Year = Year;
        this.Date = Date;
        this.DocumentType = DocumentType;
        this.Valid = Valid;
        this.ProgramId = ProgramId;
        this.Topic = Topic;
    }
    /**
     * The leading arguments follow the same order as the short constructor, followed by the
     * direct-link flag and the three JSON values.
     */
    public Results(
            String DocumentId,
            String Title,
            String Number,
            String Year,
            String Date,
            String ProgramId,
            String Valid,
            String Topic,
            String DocumentType,
            String IsDirectLink,
            JSONArray PdfFiles,
            JSONObject Labels,
            JSONObject Info
    )
    {
        this.DocumentId = DocumentId;
        this.Title = Title;
        this.Number = Number;
        this.Year = Year;
        this.Date = Date;
        this.DocumentType = DocumentType;
        this.Valid = Valid;
        this.ProgramId = ProgramId;
        this.Topic = Topic;
        this.IsDirectLink = IsDirectLink;
        this.PdfFiles = PdfFiles;
        this.Labels = Labels;
        this.Info = Info;
    }


    public String getProgramId() {
        return ProgramId;
    }

    public void setProgramId(String programId) {
        ProgramId = programId;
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
        Topic = topic;
    }

    public String getDocumentType() {
        return DocumentType;
    }

    public void setDocumentType(String documentType) {
        DocumentType = documentType;
    }

    public String getValid() {
        return Valid;
    }

    public void setValid(String valid) {
        Valid = valid;
    }

    public String getDocumentId() {
        return DocumentId;
    }

    public void setDocumentId(String documentId) {
        DocumentId = documentId;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getIsDirectLink() {
        return IsDirectLink;
    }

    public void setIsDirectLink(String isDirectLink) {
        IsDirectLink = isDirectLink;
    }

    public JSONArray getPdfFiles() {
        return PdfFiles;
    }

    public void setPdfFiles(JSONArray pdfFiles) {
        PdfFiles = pdfFiles;
    }

    public JSONObject getLabels() {
        return Labels;
    }

    public void setLabels(JSONObject labels) {
    }

    public JSONObject getInfo() {
        return Info;
    }

    public void setInfo(JSONObject info) {
        Info = info;
    }

}
