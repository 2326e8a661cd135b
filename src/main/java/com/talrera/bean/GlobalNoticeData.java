/*
 * The outer class has no fields; the nested GloBalInfo holds them: the winner's nick and avatar,
 * and the doll and room.
 */
package com.talrera.bean;

/** The win notice shown across screens. */
public class GlobalNoticeData {

    public static class GloBalInfo {
        public String nick;
        public String avatar;
        public String catchType;
        public String dollId;
        public String icon;
        public String roomId;
        public String dollName;
    }
}
