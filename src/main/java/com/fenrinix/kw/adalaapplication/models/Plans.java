/*
 * Groups eight package-private plan fields; the default constructor leaves each of them null.
 */
package com.fenrinix.kw.adalaapplication.models;

public class Plans {
    String PlanId;
    String Title;
    String Description;
    String Period;
    String options;
    String Total;
    String is_free;
    String devices_num;
}
