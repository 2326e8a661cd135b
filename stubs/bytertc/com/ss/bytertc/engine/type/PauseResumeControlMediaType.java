// Stand-in for the ByteDance RTC SDK: which subscribed media a pause or resume applies to.
package com.ss.bytertc.engine.type;

public enum PauseResumeControlMediaType { RTC_PAUSE_RESUME_CONTROL_AUDIO_AND_VIDEO }
