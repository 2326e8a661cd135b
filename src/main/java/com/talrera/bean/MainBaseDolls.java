package com.talrera.bean;

import java.util.List;

/** A page of the lobby's doll list; more is "1" while further pages exist. */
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
