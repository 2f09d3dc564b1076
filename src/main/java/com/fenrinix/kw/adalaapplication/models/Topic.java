package com.fenrinix.kw.adalaapplication.models;

/**
 * A topic of a program; shown by its name in spinners.
 */
public class Topic {
    String TopicId;
    String name;

    public Topic(String TopicId, String name) {
        this.TopicId = TopicId;
        this.name = name;
    }

    public String getTopicId() {
        return TopicId;
    }

    @Override
    public String toString() {
        return name;
    }
}
