/*
 * Pairs a job id with a display name.
 */
package com.fenrinix.kw.adalaapplication.models;

public class Job {
    String JobId;
    String Name;

    public Job(String jobId, String name) {
        JobId = jobId;
        Name = name;
    }

    public String getJobId() {
        return JobId;
    }

    public void setJobId(String jobId) {
        JobId = jobId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    /**
     * Returns the name, so anything rendering this object via toString shows it; the result is
     * null if the name is null.
     */
    @Override
    public String toString() {
        return this.Name;
    }
}
