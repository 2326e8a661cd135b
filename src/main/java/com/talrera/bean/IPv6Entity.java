package com.talrera.bean;

/** Whether the client reached the IPv6 probe, and its address. */
public class IPv6Entity {
    public boolean ipv6;
    public String ip;
}
