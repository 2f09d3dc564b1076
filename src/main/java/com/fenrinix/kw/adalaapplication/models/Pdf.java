/*
 * Describes one PDF file by id, title and URL, with optional size and page count, all as strings.
 */
package com.fenrinix.kw.adalaapplication.models;

public class Pdf {
    String Fileid;
    String Title;
    String Url;
    /**
     * Spelled FileSzie here and in its getter and setter, although the constructor parameter is
     * named FileSize.
     */
    String FileSzie;
    String PageNum;

    /**
     * Full form; the FileSize argument is stored into FileSzie.
     */
    public Pdf(String Fileid, String Title, String Url, String FileSize, String PageNum)
    {
        this.Fileid  = Fileid ;
        this.Title   = Title  ;
        this.Url     = Url    ;
        this.FileSzie = FileSize;
        this.PageNum = PageNum;
    }
    /**
     * Short form that leaves FileSzie and PageNum null, so getFileSzie and getPageNum must be
     * null-checked for objects built this way.
     */
    public Pdf(String Fileid, String Title, String Url)
    {
        this.Fileid  = Fileid ;
        this.Title   = Title  ;
        this.Url     = Url  ;
    }

    public String getFileid() {
        return Fileid;
    }

    public void setFileid(String fileid) {
        Fileid = fileid;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public String getFileSzie() {
        return FileSzie;
    }

    public void setFileSzie(String fileSize) {
        FileSzie = fileSize;
    }

    public String getPageNum() {
        return PageNum;
    }

    public void setPageNum(String pageNum) {
        PageNum = pageNum;
    }
}
