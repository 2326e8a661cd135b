package com.talrera.bean.other;

/** A doll's detail images, comma-separated URLs. */
public class DollsDetailsEntity {
    public String image2;
}
