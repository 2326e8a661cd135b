package com.talrera.compose.crash;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;

/**
 * Runs the pending crash logs of a user on the executor, with at most one queued or running
 * task per user.
 */
public final class CrashLogUploadQueue {
   @NotNull
   public final CrashLogStore store;
   @NotNull
   public final Executor executor;
   @NotNull
   public final Function1<CrashLogStore.Pending, Unit> onUpload;
   @NotNull
   public final Function1<CrashLogStore.Pending, Unit> onProcessed;
   @NotNull
   public final Function1<Exception, Unit> onError;
   // Keys that are queued or being processed, so the same key is not handled twice at once
   public final Set<String> activeKeys;

   public CrashLogUploadQueue(@NotNull CrashLogStore store, @NotNull Executor executor, @NotNull Function1<? super CrashLogStore.Pending, Unit> onUpload, @NotNull Function1<? super CrashLogStore.Pending, Unit> onProcessed, @NotNull Function1<? super Exception, Unit> onError) {
      this.store = store;
      this.executor = executor;
      this.onUpload = (Function1<CrashLogStore.Pending, Unit>) onUpload;
      this.onProcessed = (Function1<CrashLogStore.Pending, Unit>) onProcessed;
      this.onError = (Function1<Exception, Unit>) onError;
      this.activeKeys = Collections.newSetFromMap(new ConcurrentHashMap<>());
   }

   public final void enqueue(@NotNull String userId) {
      // Blank ids are ignored, and add() returns false while the same user is already active, so
      // a repeated enqueue is dropped.
      if (!StringsKt.isBlank(userId) && this.activeKeys.add(userId)) {
         try {
            this.executor.execute(() -> uploadPending(this, userId));
         } catch (Exception e) {
            // A rejected task frees the key so a later enqueue can retry the user.
            this.activeKeys.remove(userId);
            this.onError.invoke(e);
         }

      }
   }

   public static void uploadPending(CrashLogUploadQueue queue, String userId) {
      // Starts empty so that release() in finally still has a list if pending() throws.
      List<CrashLogStore.Pending> pendingList = CollectionsKt.emptyList();
      try {
         pendingList = queue.store.pending(userId);
         for (CrashLogStore.Pending pending : pendingList) {
            // Entries already marked uploaded skip onUpload but are still processed and completed,
            // so a retry never uploads one twice.
            if (!pending.getUploaded()) {
               queue.onUpload.invoke(pending);
               queue.store.markUploaded(pending);
            }

            queue.onProcessed.invoke(pending);
            queue.store.complete(pending);
         }
      } catch (Exception e) {
         // The first failure ends the loop, and the remaining entries wait for a later run.
         queue.onError.invoke(e);
      } finally {
         try {
            queue.store.release(pendingList);
         } finally {
            // Runs even if release() throws, so the user can always be enqueued again.
            queue.activeKeys.remove(userId);
         }
      }
   }
}
