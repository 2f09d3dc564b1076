/*
 * Describes a favorites label by id and title, optionally with an item count and an owning user
 * id.
 */
package com.fenrinix.kw.adalaapplication.models;

public class FavoriteLabels {
    String Title;
    String LabelId;
    String Count;
    String UserId;
    /**
     * The argument order is id, user, title, count, which differs from the order in which the
     * fields are declared.
     */
    public FavoriteLabels(String LabId, String UserId, String Title, String Count) {
        this.Title = Title;
        this.Count = Count;
        this.LabelId = LabId;
        this.UserId = UserId;
    }
    /**
     * Short form for id and title only; Count and UserId stay null.
     */
    public FavoriteLabels(String LabId, String Title) {
        this.Title = Title;
        this.LabelId = LabId;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getCount() {
        return Count;
    }

    public void setCount(String count) {
        Count = count;
    }

    public String getLabelId() {
        return LabelId;
    }

    public void setLabelId(String labelId) {
        LabelId = labelId;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    /**
     * Returns the title alone, so any display that relies on toString shows the label's name; it
     * returns null when no title was set.
     */
    @Override
    public String toString() {
        return this.Title;
    }
}
