package com.talrera.module.base;

/** Marks a screen that gets a model and a presenter (see BaseActivity and BaseFragment). */
public interface BaseView {
}
