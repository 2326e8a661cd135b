package com.talrera.bean;

/** The lobby's sign-in activity answer (its view callback ignores it). */
public class ActivitySignEntity {
}
