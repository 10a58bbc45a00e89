package com.torriren.babyname.model;

/**
 * One name as the lists show it. sex is "0" boy, "1" girl or "3" unisex; more is the extra label a
 * row carries, such as "See more..." in the toolbar search.
 */
public class BabyName {

    private String name;
    private String mean;
    private String sex;
    private String religion;
    private String more;

    public BabyName(String name, String mean, String sex, String religion, String more) {
        this.name = name;
        this.mean = mean;
        this.sex = sex;
        this.religion = religion;
        this.more = more;
    }

    public String getName() {
        return name;
    }

    public String getMean() {
        return mean;
    }

    public String getSex() {
        return sex;
    }

    public String getReligion() {
        return religion;
    }

    public String getMore() {
        return more;
    }
}
