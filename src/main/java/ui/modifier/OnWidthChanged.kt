package ui.modifier

import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged

/** Calls [onChanged] with the element's width in pixels whenever its measured size changes. */
fun Modifier.onWidthChanged(onChanged: (Int) -> Unit): Modifier = onSizeChanged { onChanged(it.width) }
