/*
 * Requests more data when a lazy list nears its end: two derived states read the list layout, and
 * an effect keyed on both calls onLoadMore whenever the near-end flag holds.
 */
package departures.ui.compose

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember

@Composable
fun EndlessLoadingHandler(
    listState: LazyListState,
    threshold: Int = 1,
    onLoadMore: (Boolean) -> Unit
) {
    val totalItemsCount by remember {
        derivedStateOf {
            listState.layoutInfo.totalItemsCount
        }
    }

    val shouldLoadMore by remember {
        derivedStateOf {
            val layoutInfo = listState.layoutInfo
            val totalItemsCount = layoutInfo.totalItemsCount
            val lastVisibleItem = layoutInfo.visibleItemsInfo.lastOrNull()
            // Turns the last visible index into a count; with nothing visible this is 1, so an
            // empty list (total 0) passes the check below.
            val lastVisibleIndex = (lastVisibleItem?.index ?: 0) + 1
            // Example: 20 items, threshold 1, last visible index 18 gives 19 >= 19, so loading
            // starts.
            lastVisibleIndex >= (totalItemsCount - threshold)
        }
    }

    // Also keyed on the item count, so a newly loaded page that still leaves the end in view
    // triggers another request.
    LaunchedEffect(totalItemsCount, shouldLoadMore) {
        if (shouldLoadMore) {
            // true when the list has no items yet
            onLoadMore(totalItemsCount == 0)
        }
    }
}
