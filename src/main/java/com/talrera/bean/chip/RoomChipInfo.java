package com.talrera.bean.chip;

/** The chips ("碎片") collected for a doll, and how many make it. */
public class RoomChipInfo {
    private int fragmentNum;
    private int total;

    public int getFragmentNum() {
        return fragmentNum;
    }

    public int getTotal() {
        return total;
    }
}
