/*
 * Player inputs to ReversiGame.play; Pass falls into the pass branch there.
 */
package com.zalnelin.quzhua.reversi

sealed class ReversiCommand {
    data class Place(val square: Square) : ReversiCommand()
    data object Pass : ReversiCommand()
    data object Undo : ReversiCommand()
    data object Computer : ReversiCommand()
}
