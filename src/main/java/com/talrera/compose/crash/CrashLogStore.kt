/*
 * Keeps crash logs as .txt files in one directory, each with a .state properties sidecar holding
 * owner, uploaded and sealed flags and, during a merge, the source file names. Appends go to the
 * file chosen by currentFile. pending gathers a user's logs, folds unsent ones into one sealed
 * file and marks the results in flight in the in-memory uploading set until release. State and
 * merged content are written through a .bak/.tmp rename sequence, and recover replays merges whose
 * sources still exist. Every public method is synchronized on the instance, so the mutable fields
 * are only touched under that lock.
 */
package com.talrera.compose.crash

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Properties
import java.util.UUID

/** Crash log storage. Keep the newest logs and the file that is still being handled. */
class CrashLogStore(
  private val logDir: File,
  private val maxLogCount: Int = 20,
  private val maxAgeMillis: Long = 7L * 24 * 60 * 60 * 1000,
  private val clock: () -> Long = { System.currentTimeMillis() },
  private val maxFileBytes: Long = 8L * 1024 * 1024,
) {
  // key puts log/ before the file name, e.g. log/123_ab.txt.
  data class Pending(val file: File, val userId: String, val uploaded: Boolean) {
    val key: String get() = "log/${file.name}"
  }

  // Names of logs handed out or just written; prune, pending and currentFile skip them and
  // mergeSources refuses them. Kept only in memory.
  private val uploading = mutableSetOf<String>()
  // Cached target for append, reused while owner, size and age still fit; cleared whenever it may
  // be sealed or merged away.
  private var current: File? = null
  private var currentUser: String = ""

  // Keeps at most 128 * 1024 characters and fsyncs the write.
  @Synchronized
  fun save(log: String, userId: String): File = append(log.take(128 * 1024), userId, true)

  @Synchronized
  fun append(log: String, userId: String) {
    append(log, userId, synced = false)
  }

  private fun append(log: String, userId: String, synced: Boolean): File {
    val text = log.toByteArray()
    // Leaves 128 bytes of headroom: with the default 8 MiB limit, an encoded entry of 8,388,480
    // bytes or more is rejected.
    require(text.size + 128 < maxFileBytes) { "Log entry exceeds file limit" }
    val old = current
    val file = currentFile(userId, text.size)
    FileOutputStream(file, true).use { stream ->
      stream.write(text)
      if (synced) stream.fd.sync()
    }
    // An unsynced write to the same file skips pruning; a new file or a synced save runs an
    // age-only prune with the file held in uploading so it survives.
    if (old == file && !synced) return file
    uploading += file.name
    try {
      prune(limitCount = false)
    } finally {
      uploading -= file.name
    }
    return file
  }

  @Synchronized
  fun saveForUpload(log: String, userId: String): Pending {
    val file = save(log, userId)
    // Sealing stops currentFile from picking this file again, and uploading keeps it out of
    // pending and prune until release.
    writeState(file, userId, uploaded = false, sealed = true)
    uploading += file.name
    current = null
    return Pending(file, userId, false)
  }

  @Synchronized
  fun pending(userId: String): List<Pending> {
    require(userId.isNotBlank())
    // The merge below may delete the cached file.
    current = null
    recover()
    prune(limitCount = false)
    val logs =
      listLogs()
        .mapNotNull { file ->
          if (file.name in uploading) return@mapNotNull null
          // Logs with a missing or unreadable state are ignored.
          val state = state(file) ?: return@mapNotNull null
          val owner = state.getProperty("userId", "")
          if (owner.isEmpty() || owner == userId) {
            val uploaded = state.getProperty("uploaded") == "true"
            // An ownerless log is claimed for this user, keeping its flags; sealed counts as true
            // when absent.
            if (owner.isEmpty()) writeState(file, userId, uploaded, state.getProperty("sealed", "true") == "true")
            Pending(file, userId, uploaded)
          } else {
            null
          }
        }
    // Uploaded logs come back one by one with uploaded = true; all unsent ones collapse into a
    // single sealed log.
    val result = logs.filter { it.uploaded }.toMutableList()
    logs.filterNot { it.uploaded }
      .map { it.file }
      .takeIf { it.isNotEmpty() }
      ?.let {
        // 只有一个可容纳的日志时直接使用，不再合并。
        val target = if (it.size == 1 && it.single().length() <= maxFileBytes) it.single() else merge(it, userId)
        writeState(target, userId, false, true)
        result += Pending(target, userId, false)
      }
    // Returned files stay out of prune, append and later pending calls until release.
    result.forEach { uploading += it.file.name }
    prune()
    return result
  }

  @Synchronized
  fun markUploaded(pending: Pending) =
    writeState(pending.file, pending.userId, true, true)

  @Synchronized
  fun complete(pending: Pending) {
    delete(pending.file)
  }

  @Synchronized
  fun release(items: List<Pending>) {
    items.forEach { uploading -= it.file.name }
    prune()
  }

  // Age limit always applies; when limitCount is set, the earliest names beyond maxLogCount also
  // go. With 22 deletable files and a limit of 20, the first two are deleted.
  private fun prune(limitCount: Boolean = true) {
    val files = listLogs()
    // A file listing sources is mid-merge; it and its sources are kept so recover can finish.
    val protected = buildSet {
      files.forEach { file ->
        val sources = state(file)?.getProperty("sources").orEmpty()
        if (sources.isNotEmpty()) {
          addAll(sources.split(','))
          add(file.name)
        }
      }
    }
    var count = files.size
    files.forEach { file ->
      if (
        file.name !in uploading
        && file.name !in protected
        && (
          clock() - file.lastModified() > maxAgeMillis
            || (limitCount && count > maxLogCount)
        )
        && file.delete()
      ) {
        // count drops only when the log itself was deleted.
        stateFile(file).delete(); backupFile(stateFile(file)).delete(); count--
      }
    }
    // 清理超过一天的临时文件和没有对应日志的 state 文件。
    logDir
      .listFiles()
      .orEmpty()
      .filter {
        (
          it.extension == "tmp" ||
            (it.extension == "state" && !File(logDir, it.name.removeSuffix(".state")).exists())
        ) &&
          clock() - it.lastModified() > 24L * 60 * 60 * 1000
      }
      .forEach { it.delete() }
  }

  // Store-created names start with the creation time in millis, so name order follows age while
  // the digit count stays the same.
  private fun listLogs(): List<File> =
    logDir.listFiles().orEmpty().filter { it.isFile && it.extension == "txt" }.sortedBy { it.name }

  private fun currentFile(userId: String, entrySize: Int): File {
    check(logDir.isDirectory || logDir.mkdirs()) { "Cannot create log directory" }
    val file = current
    if (
      file?.isFile == true &&
        currentUser == userId &&
        file.name !in uploading &&
        file.length() + entrySize <= maxFileBytes &&
        clock() - file.lastModified() <= maxAgeMillis
    ) return file
    recover()
    prune(limitCount = false)
    // Only unsealed, unsent logs of the same user can take more entries.
    val candidates = listLogs().filter {
      val state = state(it)
      it.name !in uploading &&
        state != null &&
        state.getProperty("userId", "") == userId &&
        state.getProperty("uploaded") != "true" &&
        state.getProperty("sealed", "true") != "true"
    }
    // One fitting candidate is reused; none or several are merged into a new file with entrySize
    // bytes reserved, zero candidates giving an empty file.
    val next =
      candidates
        .takeIf { it.size == 1 && it.single().length() + entrySize <= maxFileBytes }
        ?.single()
        ?: merge(candidates, userId, entrySize.toLong())
    current = next
    currentUser = userId
    return next
  }

  private fun merge(files: List<File>, userId: String, reserved: Long = 0): File {
    current = null
    val target = File(logDir, "${clock()}_${UUID.randomUUID()}.txt")
    // The source list is committed before any content, so a later crash leaves a state that
    // recover replays.
    writeState(target, userId, uploaded = false, sealed = false, sources = files.map { it.name })
    writeAtomically(target) { output -> writeTrimmedLogs(files, output, maxFileBytes - reserved) }
    // 合并必须已经提交完整来源列表，崩溃重放能继续删除原始来源。
    mergeSources(target, state(target) ?: throw IOException("Missing merged log state"))
    return target
  }

  private fun delete(file: File) {
    if (file.exists() && !file.delete()) throw IOException("Cannot delete completed log")
    stateFile(file).delete()
    backupFile(stateFile(file)).delete()
  }

  private fun recover() = listLogs().forEach { file ->
    val state = state(file) ?: return@forEach
    if (!state.getProperty("sources").isNullOrEmpty()) mergeSources(file, state)
  }

  private fun mergeSources(target: File, state: Properties) {
    val sources = state.getProperty("sources", "").split(',').filter { it.isNotBlank() }
    sources.forEach { source ->
      require(source.matches(Regex("[0-9]+_[0-9a-fA-F-]+(?:_dx)?\\.txt")) && source != target.name)
      check(source !in uploading) { "Cannot merge an uploading log" }
      delete(File(logDir, source))
    }
    // 先删除来源日志，再写回不含 sources 的 state，中断后 recover 可重放。
    if (sources.isNotEmpty()) {
      writeState(
        target,
        state.getProperty("userId", ""),
        state.getProperty("uploaded") == "true",
        state.getProperty("sealed") == "true",
      )
    }
  }

  private fun writeState(
    file: File,
    userId: String,
    uploaded: Boolean,
    sealed: Boolean,
    sources: List<String> = emptyList(),
  ) {
    val state = Properties().apply {
      setProperty("userId", userId)
      setProperty("uploaded", uploaded.toString())
      setProperty("sealed", sealed.toString())
      if (sources.isNotEmpty()) setProperty("sources", sources.joinToString(","))
    }
    writeAtomically(stateFile(file)) { state.store(it, null) }
  }

  // Any failure, including a missing state file, gives null; a leftover .bak first replaces the
  // state.
  private fun state(file: File) =
    runCatching { restoreBackup(stateFile(file)); Properties().apply { stateFile(file).inputStream().use(::load) } }.getOrNull()

  private fun stateFile(file: File) = File(logDir, "${file.name}.state")

  private fun backupFile(file: File) = File(logDir, "${file.name}.bak")

  private fun restoreBackup(target: File) {
    // 存在 .bak 时用它恢复目标文件。
    val backup = backupFile(target)
    if (backup.exists()) {
      if (target.exists() && !target.delete()) throw IOException("Cannot restore crash state") else if (!backup.renameTo(target)) throw IOException("Cannot restore crash state")
    }
  }

  // A crash before the final .bak delete leaves the backup, and the next read or write rolls back
  // to the old content.
  private fun writeAtomically(target: File, write: (FileOutputStream) -> Unit) {
    restoreBackup(target)
    val backup = backupFile(target)
    if (target.exists() && !target.renameTo(backup)) throw IOException("Cannot back up crash state")
    val temp = File(logDir, "${target.name}.tmp")
    FileOutputStream(temp).use {
      write(it)
      it.fd.sync()
    }
    if (!temp.renameTo(target)) throw IOException("Cannot publish crash log")
    if (backup.exists() && !backup.delete()) throw IOException("Cannot commit crash state")
  }

  // Keeps the newest bytes of the concatenated files within limit, cutting at a line start.
  private fun writeTrimmedLogs(files: List<File>, output: FileOutputStream, limit: Long) {
    val total = files.sumOf { it.length() + 1 }
    val marker = "[older logs trimmed: file size limit]\n".toByteArray()
    if (total > limit) output.write(marker)
    // Example: files of 60 and 70 bytes, limit 100: total 132, marker 38 bytes, skip 132 - 62 =
    // 70; the first file (61 with its newline) is dropped and 9 bytes of the second are skipped.
    var skip = if (total <= limit) 0L else total - (limit - marker.size)
    files.forEach { file ->
      val length = file.length() + 1
      if (skip >= length) {
        skip -= length
        return@forEach
      }
      file.inputStream().use { input ->
        if (skip > 0) {
          // 跳过被截断的半行，直到下一个换行。
          input.channel.position(skip.coerceAtMost(file.length()))
          var next = input.read()
          while (next != -1 && next != '\n'.code) next = input.read()
          skip = 0
        }
        input.copyTo(output)
      }
      // One newline per file, matching the +1 counted in total.
      output.write('\n'.code)
    }
  }
}
