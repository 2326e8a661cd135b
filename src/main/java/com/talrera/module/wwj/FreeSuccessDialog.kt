package com.talrera.module.wwj

import androidx.fragment.app.ExposedDialogFragment

/** The result box of a free round; the room only ever closes one (nothing in the app opens it). */
class FreeSuccessDialog : ExposedDialogFragment()
