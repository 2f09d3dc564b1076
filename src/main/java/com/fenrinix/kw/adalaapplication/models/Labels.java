/*
 * Bundles the criteria of a saved search: number, year, topic and document type ids, a year range,
 * keyword, word choice, search type, date, edition, publication, program name, year length, and
 * title, intro and note text. The two constructors fill different subsets, so which getters return
 * null depends on which constructor built the object. Every value is a string and none is parsed
 * or checked.
 */
package com.fenrinix.kw.adalaapplication.models;

public class Labels
{
    String Number;
    String Year;
    String TopicId;
    String DocumentTypeId;
    /**
     * Lower and upper bounds of a year range, kept as strings; nothing here ensures that YearFrom
     * is not after YearTo.
     */
    String YearFrom;
    String YearTo;
    String Keyword;
    /**
     * WordChoice and SearchType are stored as given; their allowed values are not enforced here.
     */
    String WordChoice;
    String SearchType;
    String Date;
    String EditionNumber;
    String Publication;
    String ProgramName;
    /**
     * Set only by the second constructor; the first leaves it null.
     */
    String YearLength;
    /**
     * Title, Intro and Note are set only by the first constructor; the second leaves all three
     * null.
     */
    String Title;
    String Intro;
    String Note;



    /**
     * Sixteen-argument form with title, intro and note. After date the order is title, intro,
     * editionNumber, publication, note, programName, which interleaves with the shared fields.
     * YearLength stays null.
     */
    public Labels(String number, String year, String topicId, String documentTypeId, String yearFrom, String yearTo, String keyword, String wordChoice, String searchType, String date, String title, String intro, String editionNumber, String publication, String note, String programName) {
        Number = number;
        Year = year;
        TopicId = topicId;
        DocumentTypeId = documentTypeId;
        YearFrom = yearFrom;
        YearTo = yearTo;
        Keyword = keyword;
        WordChoice = wordChoice;
        SearchType = searchType;
        Date = date;
        Title = title;
        Intro = intro;
        EditionNumber = editionNumber;
        Publication = publication;
        Note = note;
        ProgramName = programName;
    }

    /**
     * Fourteen-argument form that adds YearLength and omits title, intro and note. The first ten
     * parameters match the other constructor in order, but after that the two differ. A call
     * written for one constructor therefore cannot be adapted just by dropping trailing arguments.
     */
    public Labels(String number, String year, String topicId, String documentTypeId, String yearFrom, String yearTo, String keyword, String wordChoice, String searchType, String date, String editionNumber, String publication, String ProgramName,  String YearLength) {
        Number = number;
        Year = year;
        TopicId = topicId;
        DocumentTypeId = documentTypeId;
        YearFrom = yearFrom;
        YearTo = yearTo;
        Keyword = keyword;
        WordChoice = wordChoice;
        SearchType = searchType;
        Date = date;
        EditionNumber = editionNumber;
        Publication = publication;
        // The ProgramName and YearLength parameters have exactly the same names as their fields,
        // hence the this prefix.
        this.ProgramName = ProgramName;
        this.YearLength = YearLength;
    }

    public String getYearLength() {
        return YearLength;
    }

    public void setYearLength(String yearLength) {
        YearLength = yearLength;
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

    public String getTopicId() {
        return TopicId;
    }

    public void setTopicId(String topicId) {
        TopicId = topicId;
    }

    public String getDocumentTypeId() {
        return DocumentTypeId;
    }

    public void setDocumentTypeId(String documentTypeId) {
        DocumentTypeId = documentTypeId;
    }

    public String getYearFrom() {
        return YearFrom;
    }

    public void setYearFrom(String yearFrom) {
        YearFrom = yearFrom;
    }

    public String getYearTo() {
        return YearTo;
    }

    public void setYearTo(String yearTo) {
        YearTo = yearTo;
    }

    public String getKeyword() {
        return Keyword;
    }

    public void setKeyword(String keyword) {
        Keyword = keyword;
    }

    public String getWordChoice() {
        return WordChoice;
    }

    public void setWordChoice(String wordChoice) {
        WordChoice = wordChoice;
    }

    public String getSearchType() {
        return SearchType;
    }

    public void setSearchType(String searchType) {
        SearchType = searchType;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getIntro() {
        return Intro;
    }

    public void setIntro(String intro) {
        Intro = intro;
    }

    public String getEditionNumber() {
        return EditionNumber;
    }

    public void setEditionNumber(String editionNumber) {
        EditionNumber = editionNumber;
    }

    public String getPublication() {
        return Publication;
    }

    public void setPublication(String publication) {
        Publication = publication;
    }

    public String getNote() {
        return Note;
    }

    public void setNote(String note) {
        Note = note;
    }

    public String getProgramName() {
        return ProgramName;
    }

    public void setProgramName(String programName) {
        ProgramName = programName;
    }
}
