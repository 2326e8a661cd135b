package com.talrera.bean;

import java.util.List;

/** A page of the lobby's doll list; more is "false" on the last page. */
public class MainBaseDolls {
    private List<MainDolls> dolls;
    private String more;

    public List<MainDolls> getDolls() {
        return dolls;
    }

    public String getMore() {
        return more;
    }
}
