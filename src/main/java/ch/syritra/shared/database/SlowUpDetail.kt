/*
 * A serializable set of five non-null strings, including a URL and a photo URL.
 */
package ch.syritra.shared.database

import java.io.Serializable

data class SlowUpDetail(
  val title: String,
  val dayDate: String,
  val abstractText: String,
  val url: String,
  val photoUrl: String
) : Serializable
