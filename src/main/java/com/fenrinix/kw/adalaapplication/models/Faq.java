/*
 * Represents one question-and-answer entry with its own id, a category id and a status, all kept
 * as strings.
 */
package com.fenrinix.kw.adalaapplication.models;

public class Faq {
    /**
     * The fields are public, so callers may read or write them directly and bypass the accessors
     * below.
     */
    public String FaqId;
    public String Quotation;
    public String Answer;
    public String CategoryId;
    public String status;

    /**
     * Parameters map one-to-one onto fields in order. Only status needs the this prefix, because
     * its parameter has exactly the field's name; the others differ from their fields by the case
     * of the first letter.
     */
    public Faq(String faqId, String quotation, String answer, String categoryId,  String status) {
        FaqId = faqId;
        Quotation = quotation;
        Answer = answer;
        CategoryId = categoryId;
        this.status = status;
    }

    public String getFaqId() {
        return FaqId;
    }

    public void setFaqId(String faqId) {
        this.FaqId = faqId;
    }

    public String getQuotation() {
        return Quotation;
    }

    public void setQuotation(String quotation) {
        Quotation = quotation;
    }

    public String getAnswer() {
        return Answer;
    }

    public void setAnswer(String answer) {
        Answer = answer;
    }

    public String getCategoryId() {
        return CategoryId;
    }

    public void setCategoryId(String categoryId) {
        CategoryId = categoryId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
