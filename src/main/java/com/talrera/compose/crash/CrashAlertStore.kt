/*
 * Stores each crash alert as a Properties file named "<id>.alert" in one directory. It writes to
 * "<id>.tmp" first, syncs it and then renames it, so a published alert is always complete. The
 * public methods are synchronized on the instance. Each save and each pending call prunes expired
 * alerts, the oldest surplus alerts, and stale temporary files.
 */
package com.talrera.compose.crash

import java.io.File
import java.io.IOException
import java.util.Properties

internal class CrashAlertStore(
    private val directory: File,
    private val clock: () -> Long = { System.currentTimeMillis() },
    private val maxCount: Int = 50,
    private val maxAgeMillis: Long = 7L * 24 * 60 * 60 * 1000,
) {
    data class Pending(
        val file: File,
        val parameters: Map<String, String>,
    )

    @Synchronized
    fun save(id: String, parameters: Map<String, String>): Pending {
        /**
         * Restricting the id to letters, digits, '_' and '-' keeps the file inside the directory.
         */
        require(id.matches(Regex("[a-zA-Z0-9_-]+")))
        if (!directory.isDirectory && !directory.mkdirs()) error("Cannot create crash alert directory")

        val target = File(directory, "$id.alert")
        /**
         * An alert whose file already exists is kept unchanged, so saving the same id again
         * neither overwrites it nor refreshes its age.
         */
        if (!target.exists()) {
            val temporary = File(directory, "$id.tmp")
            temporary.outputStream().use { output ->
                val properties = Properties().apply { putAll(parameters) }
                properties.store(output, null)
                // Syncing before the rename ensures the renamed file's contents have been flushed
                // to disk.
                output.fd.sync()
            }
            if (!temporary.renameTo(target)) throw IOException("Cannot publish crash alert")
        }
        prune()
        return readPending(target)
    }

    private fun listAlertFiles(): List<File> =
        (directory.listFiles() ?: emptyArray())
            .filter { it.isFile && it.extension == "alert" }
            .sortedBy { it.lastModified() }

    @Synchronized
    fun pending(userId: String): List<Pending> {
        prune()
        // Unreadable or incomplete files are skipped silently instead of failing the whole list.
        return listAlertFiles().mapNotNull { file -> runCatching { readPending(file) }.getOrNull() }
            .filter { it.parameters["user_id"] == userId }
    }

    @Synchronized
    fun complete(pending: Pending) {
        // A file that is already gone counts as completed.
        if (pending.file.exists() && !pending.file.delete()) throw IOException("Cannot remove completed crash alert")
    }

    private fun readPending(file: File): Pending {
        val properties = Properties()
        file.inputStream().use(properties::load)
        val names = listOf("user_id", "appname", "downfrom", "version", "device_model", "os", "reason")
        val parameters = names.associateWithTo(linkedMapOf()) {
            properties.getProperty(it) ?: error("Incomplete crash alert")
        }
        return Pending(file, parameters)
    }

    /** Removes expired or surplus alerts and stale temporary files. */
    private fun prune() {
        val files = listAlertFiles()
        files.forEachIndexed { index, file ->
            if (clock() - file.lastModified() > maxAgeMillis || index < files.size - maxCount) file.delete()
        }
        directory.listFiles()?.forEach {
            // A temporary file more than 86,400,000 ms (one day) old is treated as an abandoned
            // write.
            if (it.extension == "tmp" && clock() - it.lastModified() > 24 * 60 * 60 * 1000) it.delete()
        }
    }
}
