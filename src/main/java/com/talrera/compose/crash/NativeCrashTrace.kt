/*
 * Turns a protobuf-encoded native crash record into readable text and reads a thread label back
 * out of that text. decode scans top-level fields for the selected thread id, a signal message, an
 * abort message and map entries of thread messages, then prints only the thread whose key equals
 * that id, with caps on frames, registers and notes. Each describe helper parses one nested
 * message into one piece of output, all walking bytes through forEachField. threadDescription
 * relies on the "native tid: " and "thread: " prefixes decode writes, so both must change
 * together.
 */
package com.talrera.compose.crash

import com.google.protobuf.CodedInputStream

internal object NativeCrashTrace {
    fun decode(bytes: ByteArray): String {
        var signal = ""
        var selectedTid = 0
        var abortMessage = ""
        // Thread bytes by id; a repeated key keeps the last entry.
        val threads = linkedMapOf<Int, ByteArray>()
        forEachField(bytes) { tag, input ->
            when (tag) {
                48 -> selectedTid = input.readUInt32()
                82 -> signal = describeSignal(input.readByteArray())
                114 -> abortMessage = input.readString().take(4096)
                // Each map entry is its own message: a missing key defaults to 0 and an entry with
                // no value is dropped.
                130 -> {
                    val entry = input.readByteArray()
                    var key = 0
                    var thread: ByteArray? = null
                    forEachField(entry) { entryTag, entryInput ->
                        when (entryTag) {
                            8 -> key = entryInput.readUInt32()
                            18 -> thread = entryInput.readByteArray()
                            else -> entryInput.skipField(entryTag)
                        }
                    }
                    if (thread != null) threads[key] = thread!!
                }
                else -> input.skipField(tag)
            }
        }
        val builder = StringBuilder()
        builder.append("native tid: ").append(selectedTid).append('\n')
        builder.append(signal).append('\n')
        if (abortMessage.isNotBlank()) builder.append("abort: ").append(abortMessage).append('\n')
        // An id that was never sent stays 0 and matches only an entry whose key is also 0 or
        // missing.
        val thread = threads[selectedTid]
        if (thread == null) {
            builder.append("native backtrace unavailable\n")
            return CrashLogText.sanitize(builder.toString())
        }
        var frameCount = 0
        val registers = mutableListOf<String>()
        val diagnostics = mutableListOf<String>()
        var truncatedFields = 0
        forEachField(thread) { tag, input ->
            when (tag) {
                18 -> builder.append("thread: ").append(input.readString().take(256)).append('\n')
                26 -> {
                    val register = input.readByteArray()
                    // Registers past 64 and notes past 16 are left out but added to
                    // truncatedFields.
                    if (registers.size < 64) registers.add(describeRegister(register)) else truncatedFields++
                }
                34 -> {
                    val frame = input.readByteArray()
                    // Only frames #00 to #127 are printed; the 129th writes one marker and later
                    // frames are only counted, so 130 frames still report "backtrace frames: 130".
                    if (frameCount < 128) {
                        builder.append('#').append(frameCount.toString().padStart(2, '0'))
                        builder.append(' ').append(describeFrame(frame)).append('\n')
                    } else if (frameCount == 128) {
                        builder.append("[truncated: native backtrace limit 128 frames]\n")
                    }
                    frameCount += 1
                }
                58, 74 -> {
                    val text = input.readString().take(1024)
                    if (diagnostics.size < 16) {
                        diagnostics.add((if (tag == 58) "backtrace note" else "unreadable ELF") + ": " + text)
                    } else {
                        truncatedFields++
                    }
                }
                else -> input.skipField(tag)
            }
        }
        builder.append("backtrace frames: ").append(frameCount).append(" (system supplied)").append('\n')
        if (frameCount == 0) builder.append("native backtrace unavailable\n")
        if (registers.isNotEmpty()) builder.append("registers: ").append(registers.joinToString(" ")).append('\n')
        if (diagnostics.isNotEmpty()) builder.append(diagnostics.joinToString("\n")).append('\n')
        if (truncatedFields > 0) builder.append("[truncated: ").append(truncatedFields).append(" additional native diagnostic fields]").append('\n')
        // Symbol, path, message and note strings come from the record, so they are redacted like
        // other crash text.
        return CrashLogText.sanitize(builder.toString())
    }

    private fun describeSignal(bytes: ByteArray): String {
        var number = 0
        var name = ""
        var code = 0
        var codeName = ""
        var hasFaultAddress = false
        var address = 0L
        forEachField(bytes) { tag, input ->
            when (tag) {
                8 -> number = input.readInt32()
                18 -> name = input.readString().take(128)
                24 -> code = input.readInt32()
                34 -> codeName = input.readString().take(128)
                64 -> hasFaultAddress = input.readBool()
                72 -> address = input.readUInt64()
                else -> input.skipField(tag)
            }
        }
        // toHexString prints the bits unsigned, so an address above Long.MAX_VALUE from readUInt64
        // still shows in full.
        val faultAddress = if (hasFaultAddress) "0x" + java.lang.Long.toHexString(address) else "unavailable"
        return "signal: $number ($name)\ncode: $code ($codeName)\nfault address: $faultAddress"
    }

    private fun describeRegister(bytes: ByteArray): String {
        var name = "unknown"
        var value = 0L
        forEachField(bytes) { tag, input ->
            when (tag) {
                10 -> name = input.readString().take(32)
                16 -> value = input.readUInt64()
                else -> input.skipField(tag)
            }
        }
        // A register named x0 with value 255 gives "x0=0xff".
        return name + "=0x" + java.lang.Long.toHexString(value)
    }

    private fun describeFrame(bytes: ByteArray): String {
        var address = 0L
        var buildId = ""
        var objectPath = ""
        var symbol = ""
        var offset = 0L
        forEachField(bytes) { tag, input ->
            when (tag) {
                8 -> address = input.readUInt64()
                34 -> symbol = input.readString().take(1024)
                40 -> offset = input.readUInt64()
                50 -> objectPath = input.readString().take(1024)
                66 -> buildId = input.readString().take(256)
                else -> input.skipField(tag)
            }
        }
        // The pc is zero-padded to 16 hex digits, so 0x1a2b prints as "pc 0000000000001a2b", then
        // path, symbol plus decimal offset and build id; absent fields print as empty or 0.
        return "pc " + java.lang.Long.toHexString(address).padStart(16, '0') + " " + objectPath + " (" + symbol + "+" + offset + ") buildId=" + buildId
    }

    // Hands each raw protobuf tag (field number and wire type) to the handler, with the stream at the field's value.
    private inline fun forEachField(bytes: ByteArray, handler: (Int, CodedInputStream) -> Unit) {
        val input = CodedInputStream.newInstance(bytes)
        while (!input.isAtEnd) {
            val tag = input.readTag()
            if (tag == 0) break
            handler(tag, input)
        }
    }

    /**
     * Returns null unless a "native tid: " line holds a positive number, so "native tid: 0" gives
     * null. Without a non-blank "thread: " line the name is "native thread", as in "native thread
     * (1234)".
     */
    fun threadDescription(stacktrace: String): String? {
        val tid = stacktrace.lineSequence()
            .firstOrNull { it.startsWith("native tid: ") }
            ?.removePrefix("native tid: ")
            ?.toIntOrNull()
            ?.takeIf { it > 0 }
            ?: return null
        val threadName = stacktrace.lineSequence()
            .firstOrNull { it.startsWith("thread: ") }
            ?.removePrefix("thread: ")
            ?.takeIf { it.isNotBlank() }
            ?: "native thread"
        return "$threadName ($tid)"
    }
}
