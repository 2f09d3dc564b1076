/*
 * Refers to a related document by number, program id and document id, with an optional title that
 * serves as its text form.
 */
package com.fenrinix.kw.adalaapplication.models;

public class Related {
    String Number;
    String ProgramId;
    String DocumentId;
    String Title;

    /**
     * Title comes first here, while Number is the first declared field. All four parameters are
     * strings, so argument order matters.
     */
    public Related(String Title, String Number, String ProgramId, String DocumentId) {
        this.Title = Title;
        this.Number = Number;
        this.ProgramId = ProgramId;
        this.DocumentId = DocumentId;
    }
    /**
     * Title stays null, so toString returns null for objects built this way.
     */
    public Related(String Number, String ProgramId, String DocumentId) {
        this.Number = Number;
        this.ProgramId = ProgramId;
        this.DocumentId = DocumentId;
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

    public String getProgramId() {
        return ProgramId;
    }

    public void setProgramId(String programId) {
        ProgramId = programId;
    }

    public String getDocumentId() {
        return DocumentId;
    }

    public void setDocumentId(String documentId) {
        DocumentId = documentId;
    }

    /**
     * Returns only the title, without the number or ids.
     */
    @Override
    public String toString() {
        return Title;
    }
}
