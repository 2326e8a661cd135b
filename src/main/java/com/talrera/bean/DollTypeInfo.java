/*
 * Wraps the lobby's doll categories; each entry pairs the type key a list request takes with its
 * tab title.
 */
package com.talrera.bean;

import java.util.List;

/** The lobby's doll categories. */
public class DollTypeInfo {
    private List<DollTypeItemInfo> dollTypes;

    public List<DollTypeItemInfo> getDollTypes() {
        return dollTypes;
    }

    public void setDollTypes(List<DollTypeItemInfo> dollTypes) {
        this.dollTypes = dollTypes;
    }
}
