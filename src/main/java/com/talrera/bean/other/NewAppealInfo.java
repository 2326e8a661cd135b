package com.talrera.bean.other;

import java.util.List;

/** The reasons a round can be appealed for. */
public class NewAppealInfo {
    public List<String> appealCatalog;
}
