package com.talrera.module.base;

import androidx.fragment.app.Fragment;

/** The plain base of the app's fragments that build their own view. */
public abstract class CompatFragment extends Fragment {
}
