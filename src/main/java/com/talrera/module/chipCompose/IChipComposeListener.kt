package com.talrera.module.chipCompose

/** Told when a chip has flown into the room's chip counter. */
interface IChipComposeListener {
    fun finished()
}
