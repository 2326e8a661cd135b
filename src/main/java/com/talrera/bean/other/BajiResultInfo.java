package com.talrera.bean.other;

import java.util.LinkedHashSet;
import java.util.Set;

/** The room's baji (hold the machine) payment state: the order ids paid while holding. */
public class BajiResultInfo {
    public Set<String> tempOrderId = new LinkedHashSet<>();
    public String bajiOrderId;
    public boolean shouldWait;
    public boolean needRectify;
}
