/*
 * Represents one search result: a document's id, title, number, year, date, validity flag, topic
 * and direct-link flag as strings, plus its PDF file list as a JSON array and optional info and
 * label JSON objects. The two constructors differ only in whether Info and Label are supplied.
 * With the shorter one both stay null, so callers of getInfo and getLabel must handle that. JSON
 * values are stored by reference and returned as-is by the getters.
 */
package com.fenrinix.kw.adalaapplication.models;

import org.json.JSONArray;
import org.json.JSONObject;

public class GlobalSearch {
    String DocumentId;
    String Title;
    String Number;
    String Year;
    String Date;
    /**
     * Validity and, below, the direct-link flag are kept as strings rather than booleans, so their
     * encoding is whatever the caller supplied.
     */
    String Valid;
    String Topic;
    String IsDirectLink;
    /**
     * List of PDF entries exactly as received; no element is converted into Pdf objects here.
     */
    JSONArray PdfFiles;
    JSONObject Info;
    JSONObject Label;

    /**
     * Nine-argument form for results without info or label data; Info and Label remain null.
     */
    public GlobalSearch(String documentId, String title, String number, String year,String date, String valid, String topic, String IsDirectLink, JSONArray PdfFiles) {
        this.DocumentId = documentId;
        this.Title = title;
        this.Number = number;
        this.Year = year;
        this.Date = date;
        this.Valid = valid;
        this.Topic = topic;
        this.IsDirectLink = IsDirectLink;
        this.PdfFiles = PdfFiles;
    }
    /**
     * Full form. It repeats the nine assignments of the shorter constructor instead of delegating
     * to it, so a new shared field must be added to both.
     */
    public GlobalSearch(String documentId, String title, String number, String year,String date, String valid, String topic, String IsDirectLink, JSONArray PdfFiles, JSONObject Info, JSONObject Label) {
        this.DocumentId = documentId;
        this.Title = title;
        this.Number = number;
        this.Year = year;
        this.Date = date;
        this.Valid = valid;
        this.Topic = topic;
        this.IsDirectLink = IsDirectLink;
        this.PdfFiles = PdfFiles;
        this.Info = Info;
        this.Label = Label;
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

    /**
     * Returns the stored array itself; edits made by the caller affect this result.
     */
    public JSONArray getPdfFiles() {
        return PdfFiles;
    }

    public void setPdfFiles(JSONArray pdfFiles) {
        PdfFiles = pdfFiles;
    }

    public JSONObject getInfo() {
        return Info;
    }

    public void setInfo(JSONObject info) {
        Info = info;
    }

    public JSONObject getLabel() {
        return Label;
    }

    public void setLabel(JSONObject label) {
        Label = label;
    }
}
