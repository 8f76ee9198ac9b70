package ch.syritra.plus.offlinemaps.sdcard

sealed class CopyState {
  /**
   * Indicates that nothing has happened yet.
   */
  object Idle : CopyState()

  /**
   * Contains data about the copy routine's progress, so that the UI can update accordingly.
   *
   * @property progress A number between 0 and 1 to indicate overall progress.
   * @property remainingTime Time in seconds of estimated remaining time until successful completion.
   */
  data class RUNNING(val progress: Float, val remainingTime: Long) : CopyState()

  /**
   * Indicates that the copy process has successfully finished.
   */
  object Done : CopyState()

  /**
   * Indicates that the copy process couldn't be successfully completed.
   *
   * @property errorText Text to display with the error dialog.
   */
  data class ERROR(val errorTextRes: Int? = -1, val errorText: String? = "") : CopyState()
}
