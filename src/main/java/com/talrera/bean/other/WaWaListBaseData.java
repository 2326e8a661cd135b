/*
 * One page holds the doll's details and its rooms, with more telling whether a further page
 * exists.
 */
package com.talrera.bean.other;

import java.util.List;

/** A doll's rooms, a page at a time. */
public class WaWaListBaseData {
    public DollInfo doll;
    public List<WaWaListInfo> rooms;
    public boolean more;

    public static class DollInfo {
        public String dollId;
        public String icon;
        public String name;
        public String price;
        public String amount;
        public int coinType;
        public int catchType;
        /**
         * Private and read only through its getter, unlike the public fields beside it.
         */
        private String originalPrice;

        public String getOriginalPrice() {
            return originalPrice;
        }
    }
}
