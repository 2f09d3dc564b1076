/*
 * Holds one inbox message: its id, sender id, subject, text, reply flag and creation timestamp,
 * all as strings with no parsing.
 */
package com.fenrinix.kw.adalaapplication.models;

public class Inbox {
    String MsgId;
    String SenderId;
    String Subject;
    String Text;
    /**
     * Reply flag kept in raw string form; the snake_case name is mirrored in getIs_replay and
     * setIs_replay.
     */
    String is_replay;
    String created;

    /**
     * The Date parameter lands in the created field, and MId and SId fill MsgId and SenderId. All
     * six parameters are strings, so argument order must match exactly.
     */
    public Inbox(String MId, String SId, String Subject, String Text, String is_replay, String Date) {
        this.MsgId = MId;
        this.SenderId = SId;
        this.Subject = Subject;
        this.Text = Text;
        this.is_replay = is_replay;
        this.created = Date;
    }

    public String getMsgId() {
        return MsgId;
    }

    public void setMsgId(String msgId) {
        MsgId = msgId;
    }

    public String getSenderId() {
        return SenderId;
    }

    public void setSenderId(String senderId) {
        SenderId = senderId;
    }

    public String getSubject() {
        return Subject;
    }

    public void setSubject(String subject) {
        Subject = subject;
    }

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }

    public String getIs_replay() {
        return is_replay;
    }

    public void setIs_replay(String is_replay) {
        this.is_replay = is_replay;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }
}
