/*
 * Exposes the shared MyContext.gameState as a function object and reads it anew on each call.
 */
package com.talrera.module.tiktokwwj

import com.talrera.module.base.MyContext
import com.talrera.module.wwj.GameState

internal object GameStateProvider : () -> GameState {
    override fun invoke(): GameState = MyContext.gameState
}
