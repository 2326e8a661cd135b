package com.talrera.bean;

import java.io.Serializable;

/** One doll category: the type key the list request takes and its tab title. */
public class DollTypeItemInfo implements Serializable {
    private String dollType;
    private String typeName;

    public String getDollType() {
        return dollType;
    }

    public void setDollType(String dollType) {
        this.dollType = dollType;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
