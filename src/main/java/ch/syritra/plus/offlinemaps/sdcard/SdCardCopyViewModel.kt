package ch.syritra.plus.offlinemaps.sdcard

import android.content.Context
import android.os.Environment
import android.os.StatFs
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ch.syritra.R
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.math.ceil
import offlinemaps.data.OfflineDataRepository
import java.io.File
import java.io.IOException
import storage.StorageChecker
import offlinemaps.data.HttpCachedDataLoader

class SdCardCopyViewModel(
  private val offlineDataRepository: OfflineDataRepository,
  private val offlineDataLoader: HttpCachedDataLoader,
) : ViewModel() {

  private var sourceDir: File? = null
  private var targetDir: File? = null
  private var totalBytes = 0L
  private fun getAvailableSpace(file: File): Long {
    val stat = StatFs(file.path)
    return stat.availableBlocksLong * stat.blockSizeLong
  }

  private var copyStartTime = 0L
  private var copyJob: Job? = null
  private val state = MutableLiveData<CopyState>(CopyState.Idle)

  /**
   * Copies this file with all its children to the specified destination [target] path. If the file
   * denotes a directory, it is copied recursively. The copying of each file will be stopped if the
   * [onError] function returns [OnErrorAction.TERMINATE], and [copyRecursively] will return
   * `false`.
   *
   * Existing files in the destination directory will be overwritten if [overwrite] is `true`.
   *
   * In case of an error, if [onError] function returns [OnErrorAction.SKIP], the subtree of the
   * corresponding directory is skipped and copying continues.
   *
   * @param onProgress a function to be called with an overall number of bytes
   *   copied, called after every 20 copied files
   * @param scope a scope to break out of the copy routine as quickly as possible if cancelled
   * @return `true` if the source file tree was copied completely and without errors, `false`
   *   otherwise.
   */
  private fun File.copyRecursively(
    target: File,
    overwrite: Boolean,
    onProgress: (byteCount: Long) -> Unit,
    onError: (file: File, exception: IOException) -> OnErrorAction,
    scope: CoroutineScope? = null,
  ): Boolean {
    // A missing root returns true unless onError says TERMINATE, so SKIP counts as a success.
    if (!exists()) return onError(
      this,
      NoSuchFileException(file = this, reason = "The source file doesn't exist.")
    ) !=
      OnErrorAction.TERMINATE

    try {
      var bytesCopied = 0L
      var filesCopied = 0
      // onFail runs while walkTopDown iterates, so throwing AbortCopyException here is the only
      // way to leave the for loop from the callback.
      for (src in this.walkTopDown().onFail { f, e ->
        // Catch because walkTopDown skips sub-dirs if a directory iteration faults
        if (onError(f, e) == OnErrorAction.TERMINATE) {
          throw AbortCopyException(f)
        }
      }) {
        if (!src.exists()) {
          if (onError(
              src,
              NoSuchFileException(file = src, reason = "The source file doesn't exist.")
            ) == OnErrorAction.TERMINATE
          ) return false
          continue
        } else {
          val relPath = src.toRelativeString(this)
          val dstFile = File(target, relPath)
          // A directory landing on an existing directory is merged; any other clash needs the
          // destination removed first.
          if (dstFile.exists() && (!src.isDirectory || !dstFile.isDirectory)) {

            val stillExists =
              if (!overwrite) true
              else {
                // The result is negated because a successful delete means the destination no
                // longer exists.
                if (dstFile.isDirectory) !dstFile.deleteRecursively() else !dstFile.delete()
              }

            if (stillExists) {
              if (onError(
                  dstFile,
                  FileAlreadyExistsException(
                    file = src,
                    other = dstFile,
                    reason = "The destination file already exists."
                  )
                ) == OnErrorAction.TERMINATE
              ) return false

              continue
            }
          }

          if (src.isDirectory) {
            dstFile.mkdirs() // don't mind if already exists
            continue
          } else {
            if (src.copyTo(target = dstFile, overwrite).length() != src.length()) {
              if (onError(
                  src,
                  IOException(
                    "Source file wasn't copied completely, length of" + " destination file differs."
                  )
                ) == OnErrorAction.TERMINATE
              ) return false
            }
          }
        }
        // Checked after each entry is handled, so a cancelled copy stops between files but never
        // in the middle of one copyTo call.
        if (scope != null && !scope.isActive) return false
        // Counts the size of directories and of files just copied, so progress can lag totalBytes
        // and rarely reaches exactly 1.
        bytesCopied += src.length()
        // Progress is reported only on every 20th entry, so the last partial batch is never
        // reported; the final state comes from Done instead.
        if (++filesCopied == 20) {
          filesCopied = 0
          onProgress(bytesCopied)
        }
      }

      return true
    } catch (e: AbortCopyException) {
      return false
    }
  }

  private class AbortCopyException(file: File) : FileSystemException(file = file)

  /** Cancels the copying process and deletes already copied files. */
  fun cancelCopying() {
    val target = targetDir ?: return
    viewModelScope.launch(Dispatchers.IO) {
      // Joining first ensures the copy coroutine has stopped before the target tree is deleted
      // beneath it.
      copyJob?.cancelAndJoin() // makes sure that no copying is in progress when we try to delete it
      target.deleteRecursively()
    }
  }

  /** Resets the state to Idle. */
  fun reset() {
    state.postValue(CopyState.Idle)
  }

  /**
   * Checks if the copy process is already made or not and which local paths should be used for
   * source and target destination
   */
  suspend fun copyProcessNeeded(context: Context): Boolean {
    sourceDir = null
    targetDir = null
    totalBytes = 0L
    val storageChecker = StorageChecker.StorageCheckerFactory.create(context)
    totalBytes = offlineDataRepository.getUsedDiskSpace() ?: 0L
    val internalDir = File(context.getExternalFilesDir(null), "/offline_data")
    // get remote directories
    val remoteDir = context.getExternalFilesDirs(null).firstOrNull {
      Environment.isExternalStorageRemovable(it)
    }?.let { File(it, "/offline_data") }

    if (remoteDir != null) {
      // The direction depends on where the data currently sits, so the copy always moves it to the
      // other storage.
      if (!storageChecker.isSdCardSource()) {
        // old source in local and new target in remote
        sourceDir = internalDir
        targetDir = remoteDir
      } else {
        // old source in remote and new target in local
        sourceDir = remoteDir
        targetDir = internalDir
      }
    }

    // A zero total counts as nothing to copy, which also keeps the progress division from dividing
    // by zero.
    return sourceDir != null && targetDir != null && totalBytes != 0L
  }

  /** Returns LiveData containing the current state of the copy routine. */
  fun getState(): LiveData<CopyState> {
    return state
  }

  /**
   * Moves the source data to the target location recursively. Removes the source after a successful
   * copy performance
   */
  fun startCopying() {
    val source = sourceDir ?: return
    val target = targetDir ?: return

    if (!target.exists()) {
      val directoryCreated = try {
          target.mkdir()
      } catch (se: SecurityException){
          false
      }
      if (!directoryCreated) {
        state.postValue(CopyState.ERROR(R.string.dialog_sd_card_error_target_directory))
        return
      }

    }
    // Checked before launching, against the repository's reported usage, so the copy never starts
    // when the target volume is too small.
    if (getAvailableSpace(target) < totalBytes) {
      state.postValue(CopyState.ERROR(R.string.error_not_enough_space)) // not enough space for this copy operation
      return
    }

    copyJob = viewModelScope.launch(Dispatchers.IO) {
      copyStartTime = System.currentTimeMillis()

      val copySuccessful = source.copyRecursively(
        target = target,
        overwrite = true,
        onProgress = { currentBytes ->
          val progress = currentBytes.toFloat() / totalBytes

          // estimate remaining time based on current copying speed and remaining amount of data
          val bytesPerMillis = currentBytes.toFloat() / (System.currentTimeMillis() - copyStartTime)
          val remainingMillis = (totalBytes - currentBytes) / bytesPerMillis
          val remainingTime = (ceil(remainingMillis / 1000)).toLong()

          state.postValue(CopyState.RUNNING(progress, remainingTime))
        },
        { _, exception ->
          state.postValue(CopyState.ERROR(R.string.dialog_sd_card_error_copy))
          FirebaseCrashlytics.getInstance().recordException(exception)
          OnErrorAction.TERMINATE
        },
        scope = this
      )

      // After a cancel, cleanup is left to cancelCopying, which deletes the target itself.
      if (isActive) { // if the copy operation has been cancelled, this will be false
        if (!copySuccessful) {
          target.deleteRecursively()
        } else {
          // The source is removed only after the full tree copied, so a failed copy never loses
          // data.
          source.deleteRecursively()
          state.postValue(CopyState.Done)
        }
      }
    }
  }

  fun prepareOfflineData(context: Context) {
    offlineDataRepository.initializeOfflineManagerWithLoader(context, offlineDataLoader)
  }

  fun markDone() {
    state.postValue(CopyState.Done)
  }
}
