package com.talrera.bean;

/** An activity entry of the user centre (only held in a list). */
public class ActInfo {
}
