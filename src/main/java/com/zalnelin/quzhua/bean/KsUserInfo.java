package com.zalnelin.quzhua.bean;

/** The KuaiShou user-info answer: result 1 success. */
public class KsUserInfo {
    public int result;
    public String error_msg;
    public UserInfo user_info;

    public static class UserInfo {
        public String name;
        public String head;
        public String city;
    }
}
