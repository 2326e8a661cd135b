/*
 * A single list of MainDolls entries is the whole answer body.
 */
package com.talrera.bean.other;

import com.talrera.bean.MainDolls;

import java.util.List;

/** Recommended dolls. */
public class RecommendInfo {
    public List<MainDolls> list;
}
