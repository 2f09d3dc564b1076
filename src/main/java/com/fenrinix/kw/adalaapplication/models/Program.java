/*
 * Describes a topic or program by id, name, form and icon, with an optional icon URL and optional
 * start and end years and dates. Four constructors fill different subsets of these public fields,
 * so which values are null depends on the constructor used. No constructor sets the icon URL
 * together with the year and date range.
 */
package com.fenrinix.kw.adalaapplication.models;

public class Program {
    /**
     * Public fields, so callers may bypass the accessors; the id parameter of every constructor
     * fills TopicId.
     */
    public String TopicId;
    public String name;
    public String form;
    public String icon;
    public String icon_url;
    /**
     * Spelled YearStrat and DateStrat here and in their accessors; a rename must touch the field,
     * getter and setter together.
     */
    public String YearStrat;
    public String YearEnd;
    public String DateStrat;
    public String DateEnd;

    /**
     * Minimal form: icon, icon_url and all four range fields stay null.
     */
    public Program(String id, String name, String form) {
        this.TopicId = id;
        this.name = name;
        this.form = form;
    }
    /**
     * Adds the icon; icon_url and the year and date range stay null.
     */
    public Program(String id, String name, String form, String Icon) {
        this.TopicId = id;
        this.name = name;
        this.form = form;
        this.icon = Icon;
    }
    /**
     * Icon plus the year and date range; icon_url stays null.
     */
    public Program(String id, String name, String form, String Icon, String YearStrat,String YearEnd,String DateStrat,String DateEnd) {
        this.TopicId = id;
        this.name = name;
        this.form = form;
        this.icon = Icon;
        this.YearStrat = YearStrat;
        this.YearEnd = YearEnd;
        this.DateStrat = DateStrat;
        this.DateEnd = DateEnd;
    }
    /**
     * Icon plus its URL; the year and date fields stay null.
     */
    public Program(String id, String name, String form, String Icon, String IconURL) {
        this.TopicId = id;
        this.name = name;
        this.form = form;
        this.icon = Icon;
        this.icon_url = IconURL;
    }

    public void setTopicId(String id) {
        this.TopicId = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setForm(String form) {
        this.form = form;
    }
    public String getTopicId() {
        return TopicId;
    }

    public String getName() {
        return name;
    }

    public String getForm() {
        return form;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public void setYearStrat(String yearStrat) {
        YearStrat = yearStrat;
    }

    public void setYearEnd(String yearEnd) {
        YearEnd = yearEnd;
    }

    public void setDateStrat(String dateStrat) {
        DateStrat = dateStrat;
    }

    public void setDateEnd(String dateEnd) {
        DateEnd = dateEnd;
    }

    public String getYearStrat() {
        return YearStrat;    }

    public String getYearEnd() {
        return YearEnd;    }

    public String getDateStrat() {
        return DateStrat;
    }

    public String getDateEnd() {
        return DateEnd;
    }
}
