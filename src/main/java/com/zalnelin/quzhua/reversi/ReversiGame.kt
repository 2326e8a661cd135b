/*
 * Runs one game session. play either pops the bounded history for Undo or applies a move or pass,
 * pushing the prior position first, then returns a frame with a fresh snapshot. Rejected commands
 * change nothing and return a REJECTED frame. Accepted commands are appended to a log that
 * exportReplay pairs with the config and the starting position.
 */
package com.zalnelin.quzhua.reversi

class ReversiGame @JvmOverloads constructor(
    val config: ReversiConfig = ReversiConfig(),
    position: ReversiPosition = ReversiOpening.INSTANCE.create(config.size),
) {
    /**
     * initial is never reassigned, so exportReplay starts from the constructor's position.
     */
    private val initial = position.detached()
    private var position = initial.detached()
    private val history = ReversiHistory(config.historyLimit)
    private val log = mutableListOf<ReversiCommand>()
    /**
     * Set once the log hits replayLimit, and never cleared, not even by Undo.
     */
    private var overflow = false

    init {
        require(this.position.size == config.size)
    }

    fun snapshot(): ReversiSnapshot = ReversiSnapshot(
        position = position.detached(),
        status = if (TurnResolver.INSTANCE.ended(position)) ReversiStatus.FINISHED else ReversiStatus.PLAYING,
        legal = LegalMoves.find(position),
        black = position.cells.count { disc -> disc == Disc.BLACK },
        white = position.cells.count { disc -> disc == Disc.WHITE },
        winner = TurnResolver.INSTANCE.winner(position),
        canUndo = history.available,
    )

    fun hint(): ReversiAdvice = ReversiSearch.best(position, config.aiDepth, config.aiNodes)

    fun play(command: ReversiCommand): ReversiFrame {
        val events = mutableListOf<ReversiEvent>()
        // Undo skips the finished check, so it can step back out of a finished game; an empty
        // history rejects it.
        if (command == ReversiCommand.Undo) {
            val previous = history.pop()
                ?: return reject()
            position = previous
            events += ReversiEvent.UNDONE
        } else {
            if (TurnResolver.INSTANCE.ended(position)) return reject()
            val square = when (command) {
                is ReversiCommand.Place -> command.square
                ReversiCommand.Computer -> hint().move
                else -> null
            }
            // A null square means a pass, from either the Pass command or a search that found no
            // move.
            val next = (if (square == null) MoveRules.pass(position) else MoveRules.apply(position, square))
                ?: return reject()
            // History is pushed only after next is known to be non-null, so a rejected move leaves
            // it untouched.
            history.push(position)
            position = next
            events += if (square == null) ReversiEvent.PASSED else ReversiEvent.PLACED
            if (TurnResolver.INSTANCE.ended(position)) events += ReversiEvent.FINISHED
        }
        // Only accepted commands reach this point, Undo included. Once a command is accepted
        // past the limit, exportReplay throws.
        if (log.size < config.replayLimit) log += command else overflow = true
        return ReversiFrame(snapshot(), events.toList(), true)
    }

    fun exportReplay(): ReversiReplay {
        check(!overflow)
        return ReversiReplay(config, initial.detached(), log.toList())
    }

    private fun reject(): ReversiFrame = ReversiFrame(
        snapshot = snapshot(),
        events = listOf(ReversiEvent.REJECTED),
        accepted = false,
    )
}
