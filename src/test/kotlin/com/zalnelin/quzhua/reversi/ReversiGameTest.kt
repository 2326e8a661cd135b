/*
 * Tests the reversi rules and the game driver through ReversiGame.play, which returns a frame
 * holding whether the command was accepted, the events it caused and the snapshot after it. board
 * turns text rows into a position, and small wraps one in a game with a size-4 config. The tests
 * cover placing, passing, computer moves, undo after the end, hint search under a node budget,
 * replay export and restore with their limit, flips in every direction, rejected commands and the
 * bounded undo history. assertRejected checks that a rejected command changes neither the returned
 * snapshot nor the game's own.
 */
package com.zalnelin.quzhua.reversi

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test

class ReversiGameTest {

    /** Rows of B, W and '.', top row first; the side to move is [turn]. */
    private fun board(turn: Disc, vararg rows: String): ReversiPosition = ReversiPosition(
        rows.size,
        rows.joinToString("").map { c -> if (c == 'B') Disc.BLACK else if (c == 'W') Disc.WHITE else Disc.EMPTY },
        turn,
    )

    // B W . . with white to move: white has no move, black has one that ends the game.
    private val whiteMustPass = arrayOf("BW..", "....", "....", "....")

    /**
     * Defaults to black to move with a size-4 config, which matches the four-row boards passed
     * here.
     */
    private fun small(vararg rows: String, turn: Disc = Disc.BLACK, config: ReversiConfig = ReversiConfig(size = 4)) =
        ReversiGame(config, board(turn, *rows))

    @Test
    fun placeFlipsAndHandsTheTurnOver() {
        val game = ReversiGame()
        // A default game offers black exactly these four squares, compared as a set so their order
        // does not matter.
        assertEquals(setOf(Square(3, 2), Square(2, 3), Square(5, 4), Square(4, 5)), game.snapshot().legal.toSet())
        val frame = game.play(ReversiCommand.Place(Square(3, 2)))
        assertTrue(frame.accepted)
        assertEquals(listOf(ReversiEvent.PLACED), frame.events)
        // Playing (3,2) flips one white disc: black goes from 2 to 4, counting the new disc and
        // the flipped one, and white goes from 2 to 1.
        assertEquals(4, frame.snapshot.black)
        assertEquals(1, frame.snapshot.white)
        assertEquals(Disc.WHITE, frame.snapshot.position.turn)
        assertEquals(Square(3, 2), frame.snapshot.position.lastMove)
        assertTrue(frame.snapshot.canUndo)
    }

    @Test
    fun passOnlyWithoutLegalMoves() {
        val game = small(*whiteMustPass, turn = Disc.WHITE)
        assertTrue(game.snapshot().legal.isEmpty())
        val frame = game.play(ReversiCommand.Pass)
        assertTrue(frame.accepted)
        assertEquals(listOf(ReversiEvent.PASSED), frame.events)
        assertEquals(Disc.BLACK, frame.snapshot.position.turn)
        // The pass alone moves ply to 1, so a pass counts as a ply.
        assertEquals(1, frame.snapshot.position.ply)
        // black has a move, so black may not pass
        assertRejected(game, ReversiCommand.Pass)
    }

    @Test
    fun computerMovePlaysALegalMove() {
        val game = ReversiGame()
        val legal = game.snapshot().legal
        val frame = game.play(ReversiCommand.Computer)
        assertTrue(frame.accepted)
        assertEquals(listOf(ReversiEvent.PLACED), frame.events)
        // lastMove is checked against the legal list taken before the computer moved.
        assertTrue(frame.snapshot.position.lastMove in legal)
        // with no move of its own the computer passes
        val stuck = small(*whiteMustPass, turn = Disc.WHITE)
        assertEquals(listOf(ReversiEvent.PASSED), stuck.play(ReversiCommand.Computer).events)
    }

    @Test
    fun undoWorksAfterTheEnd() {
        val game = small(*whiteMustPass)
        // Black at (2,0) flips the white disc at (1,0), which leaves three black discs and no
        // white ones. Neither side can move, so PLACED and FINISHED come in the same frame.
        val end = game.play(ReversiCommand.Place(Square(2, 0)))
        assertEquals(listOf(ReversiEvent.PLACED, ReversiEvent.FINISHED), end.events)
        assertEquals(ReversiStatus.FINISHED, end.snapshot.status)
        assertEquals(Disc.BLACK, end.snapshot.winner)
        // A finished game rejects a computer move but, as the next lines show, still accepts undo.
        assertRejected(game, ReversiCommand.Computer)
        val undone = game.play(ReversiCommand.Undo)
        assertTrue(undone.accepted)
        assertEquals(listOf(ReversiEvent.UNDONE), undone.events)
        assertEquals(ReversiStatus.PLAYING, undone.snapshot.status)
        assertNull(undone.snapshot.winner)
        // Undo restores the starting position exactly, including the side to move, and clears the
        // winner.
        assertEquals(board(Disc.BLACK, *whiteMustPass), undone.snapshot.position)
        // Only one earlier position was stored, so a second undo has nothing left to restore.
        assertRejected(game, ReversiCommand.Undo)
    }

    @Test
    fun hintSearchesToTheConfiguredDepthOrStopsAtTheNodeBudget() {
        val game = ReversiGame()
        val advice = game.hint()
        assertTrue(advice.move in game.snapshot().legal)
        // With the default config the search completes depth 3 within its node budget, so limited
        // is false and the visit count stays between 1 and 20 000.
        assertEquals(3, advice.completedDepth)
        assertFalse(advice.limited)
        assertTrue(advice.visited in 1..20_000)

        // A budget of one node stops the search before any depth completes, yet a move, (3,2), is
        // still returned, with limited set and exactly one node visited.
        val starved = ReversiGame(ReversiConfig(aiNodes = 1)).hint()
        assertTrue(starved.limited)
        assertEquals(0, starved.completedDepth)
        assertEquals(1, starved.visited)
        assertEquals(Square(3, 2), starved.move)

        // With no legal move the hint has no move and visits no node.
        val none = small(*whiteMustPass, turn = Disc.WHITE).hint()
        assertNull(none.move)
        assertEquals(0, none.visited)
    }

    @Test
    fun replayExportsAndRestores() {
        val game = ReversiGame()
        game.play(ReversiCommand.Place(Square(3, 2)))
        game.play(ReversiCommand.Computer)
        game.play(ReversiCommand.Place(Square(0, 0))) // rejected: not logged
        game.play(ReversiCommand.Undo)
        game.play(ReversiCommand.Computer)
        val replay = game.exportReplay()
        // Of the five commands, the rejected placement at (0,0) is not logged, so four remain.
        // Restoring them from the initial position must reproduce the same snapshot, undo history
        // included.
        assertEquals(4, replay.commands.size)
        assertEquals(game.snapshot(), replay.restore().snapshot())
    }

    @Test
    fun placementFlipsInEveryDirectionAndNoOpenRun() {
        val position = board(
            Disc.BLACK,
            "B.B.B.",
            ".WWW..",
            "BW.WB.",
            ".WWW..",
            "B.B.BW",
            ".....W",
        )
        assertEquals(
            setOf(Square(1, 1), Square(2, 1), Square(3, 1), Square(1, 2), Square(3, 2), Square(1, 3), Square(2, 3), Square(3, 3)),
            FlipResolver.flips(position, Square(2, 2)),
        )
        val after = MoveRules.apply(position, Square(2, 2))!!
        assertEquals(Disc.WHITE, after.turn)
        // Eight black discs plus the placed one plus the eight flipped give 17.
        assertEquals(17, after.cells.count { it == Disc.BLACK })
        // a run that reaches the edge, or an empty square, is not capped and flips nothing
        assertTrue(FlipResolver.flips(position, Square(5, 3)).isEmpty())
        // From (5,3) the run south covers W at (5,4) and (5,5) and then hits the edge. From (4,1)
        // the run west covers W at (3,1) to (1,1) and ends at the empty (0,1).
        assertTrue(FlipResolver.flips(position, Square(4, 1)).isEmpty())
    }

    @Test
    fun rejectedCommandsLeaveTheGameAlone() {
        val game = ReversiGame()
        assertRejected(game, ReversiCommand.Place(Square(3, 3))) // occupied
        assertRejected(game, ReversiCommand.Place(Square(0, 0))) // flips nothing
        assertRejected(game, ReversiCommand.Place(Square(8, 2))) // off the board
        assertRejected(game, ReversiCommand.Pass) // legal moves exist
        assertRejected(game, ReversiCommand.Undo) // nothing to undo
        // None of the rejected commands is logged in the replay.
        assertEquals(0, game.exportReplay().commands.size)
    }

    @Test
    fun gameEndsWhenNeitherSideCanMoveAndCountsDecide() {
        // empty squares left, but no move for either side
        val blocked = board(Disc.BLACK, "BB..", "....", "....", "..WW")
        assertTrue(TurnResolver.INSTANCE.ended(blocked))
        // Two discs each is a tie, reported as Disc.EMPTY; null, checked below, means the game has
        // no winner yet.
        assertEquals(Disc.EMPTY, TurnResolver.INSTANCE.winner(blocked))
        assertNull(MoveRules.pass(blocked))
        val full = board(Disc.WHITE, "BBBB", "BBBB", "WWWW", "WWWB")
        // Nine black discs against seven white decide it, whichever side is to move.
        assertEquals(Disc.BLACK, TurnResolver.INSTANCE.winner(full))
        // A game built on an already ended position reports FINISHED straight away.
        assertEquals(ReversiStatus.FINISHED, ReversiGame(ReversiConfig(size = 4), full).snapshot().status)
        // one side passing does not end it
        assertFalse(TurnResolver.INSTANCE.ended(board(Disc.WHITE, *whiteMustPass)))
        assertNull(TurnResolver.INSTANCE.winner(board(Disc.WHITE, *whiteMustPass)))
    }

    @Test
    fun replayLimitAllowsExactlyTheLimit() {
        val game = ReversiGame(ReversiConfig(replayLimit = 100))
        repeat(50) {
            game.play(ReversiCommand.Place(Square(3, 2)))
            game.play(ReversiCommand.Undo)
        }
        val full = game.exportReplay()
        // Fifty rounds of place and undo log exactly 100 commands, which is still exportable and
        // restores to the same snapshot.
        assertEquals(100, full.commands.size)
        assertEquals(game.snapshot(), full.restore().snapshot())
        game.play(ReversiCommand.Place(Square(3, 2)))
        try {
            // The 101st logged command makes export fail with IllegalStateException.
            game.exportReplay()
            fail("export past the limit")
        } catch (expected: IllegalStateException) {
        }
        val tooLong = ReversiReplay(full.config, full.initial, full.commands + ReversiCommand.Undo)
        try {
            // A replay of 101 commands is refused on restore with IllegalArgumentException.
            tooLong.restore()
            fail("restore past the limit")
        } catch (expected: IllegalArgumentException) {
        }
        val broken = ReversiReplay(full.config, full.initial, listOf(ReversiCommand.Undo))
        try {
            // Undo as the first command is rejected by the game, and restore turns that rejection
            // into IllegalArgumentException.
            broken.restore()
            fail("restore of a rejected command")
        } catch (expected: IllegalArgumentException) {
        }
    }

    @Test
    fun historyKeepsOnlyTheNewestPositions() {
        val game = ReversiGame(ReversiConfig(historyLimit = 1))
        game.play(ReversiCommand.Place(Square(3, 2)))
        val afterFirst = game.snapshot().position
        game.play(ReversiCommand.Computer)
        assertTrue(game.play(ReversiCommand.Undo).accepted)
        // With a history limit of 1, only the position after the first move is kept. One undo
        // returns to it and leaves nothing further to undo.
        assertEquals(afterFirst, game.snapshot().position)
        assertFalse(game.snapshot().canUndo)
        assertRejected(game, ReversiCommand.Undo)
    }

    private fun assertRejected(game: ReversiGame, command: ReversiCommand) {
        val before = game.snapshot()
        val frame = game.play(command)
        assertFalse(frame.accepted)
        assertEquals(listOf(ReversiEvent.REJECTED), frame.events)
        // Both the frame's snapshot and a fresh one are compared with the earlier snapshot, so no
        // compared field may change.
        assertEquals(before, frame.snapshot)
        assertEquals(before, game.snapshot())
    }
}
