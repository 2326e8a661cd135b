/*
 * Holds the lobby's icon row as a list of DataBean entries, each with an icon, desci and link;
 * both classes offer getters and no setters.
 */
package com.talrera.bean;

import java.util.List;

/** The lobby's icon row. */
public class IconEntity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String icon;
        private String desci;
        private String link;

        public String getIcon() {
            return icon;
        }

        public String getDesci() {
            return desci;
        }

        public String getLink() {
            return link;
        }
    }
}
