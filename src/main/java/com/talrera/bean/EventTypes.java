package com.talrera.bean;

/** EventBus events of the game room. */
public class EventTypes {

    /** Send the baji (hold the machine) log now. */
    public static class SendBajiLog {
    }

    /** Send a game log of this type. */
    public static class SendGameLog {
        public int logType;
    }

    /** Give up holding the machine; code is the result code that ended it (506: no coins). */
    public static class GiveUpKeep {
        public int code;
    }

    /** Hide the navigation (a game started). */
    public static class ClearNavigation {
    }

    /** The baji countdown, ms left. */
    public static class UpdateCountDown {
        public long time;
    }
}
