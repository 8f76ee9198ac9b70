package accessibility

import androidx.compose.ui.util.fastForEach
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.CollectionInfoCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.CollectionItemInfoCompat
import kotlin.math.abs
import l1.b_2
import l1.c_2
import l1.k_2
import l1.o_2
import l1.r_2
import r0.f_2
import r0.g_2

// True when neighbouring items are, summed up, further apart horizontally than vertically.
private fun isGridAligned(items: List<o_2>): Boolean {
  // Zero or one item counts as a grid, giving a single row.
  if (items.size < 2) return true
  val deltas: List<Long> =
    items.zipWithNext { first, second ->
      g_2.a(
        abs(f_2.o(first.f().g()) - f_2.o(second.f().g())),
        abs(f_2.p(first.f().g()) - f_2.p(second.f().g())),
      )
    }
  // Two or more items guarantee a non-empty list here, so reduce cannot throw.
  val delta =
    if (deltas.size == 1) deltas.first() else deltas.reduce { sum, item -> f_2.t(sum, item) }
  return f_2.f(delta) < f_2.e(delta)
}

fun o_2.hasCollectionInfo(): Boolean =
  k_2.a(j(), r_2.a_5.a()) != null || k_2.a(j(), r_2.a_5.t()) != null

private fun b_2.isLazyCollection(): Boolean = b() < 0 || a() < 0

fun applyCollectionInfo(node: o_2, info: AccessibilityNodeInfoCompat) {
  // Case 1: there is explicitly the CollectionInfo behavior
  k_2.a(node.j(), r_2.a_5.a())?.let {
    info.setCollectionInfo(it.toCollectionInfoCompat())
    // An explicit collection info wins and skips inference from children.
    return
  }

  // Case 2: can be inferred from contained items
  val items: List<o_2> =
    buildList {
      if (k_2.a(node.j(), r_2.a_5.t()) != null) {
        node.q().fastForEach { child ->
          if (child.j().h(r_2.a_5.u())) {
            add(child)
          }
        }
      }
    }

  // With no candidate children, no collection info is set.
  if (!items.isEmpty()) {
    val isGrid = isGridAligned(items)
    // A grid is one row of items.size columns; otherwise items.size rows of one column, e.g. 3
    // items give 1x3 or 3x1.
    info.setCollectionInfo(
      CollectionInfoCompat.obtain(
        if (isGrid) 1 else items.size,
        if (isGrid) items.size else 1,
        false,
        0,
      ),
    )
  }
}

fun applyCollectionItemInfo(node: o_2, info: AccessibilityNodeInfoCompat) {
  // Case 1: there is explicitly the CollectionItemInfo behavior
  k_2.a(node.j(), r_2.a_5.b())?.let {
    // No return here: when the checks below pass, the inferred item info replaces this one.
    info.setCollectionItemInfo(it.toCollectionItemInfoCompat(node))
  }

  val parentCollection =
    node.o().let {
      if (it == null) {
        return
      }
      it
    }

  // Case 2: can be inferred from info of the parent collection and siblings
  if (k_2.a(parentCollection.j(), r_2.a_5.t()) == null) {
    return
  }

  // Case 2.1: the rule doesn't apply if the parent collection has explicitly the CollectionInfo
  // behavior with an unknown row/column count.
  val collectionInfo: b_2? = k_2.a(parentCollection.j(), r_2.a_5.a())
  // A negative count means the size is unknown, so sibling order can't be mapped onto it.
  if (collectionInfo != null && collectionInfo.isLazyCollection()) {
    return
  }

  // Case 2.2: the rule doesn't apply if the current node is not a candidate for being a
  // collection item
  if (!node.j().h(r_2.a_5.u())) {
    return
  }

  val items: List<o_2>
  val indexOfCurrent: Int
  var index = 0
  buildList {
    parentCollection.q().fastForEach { child ->
      if (child.j().h(r_2.a_5.u())) {
        add(child)
        // The index counts candidate siblings whose p0() is smaller, e.g. two give index 2.
        if (child.m().p0() < node.m().p0()) {
          index++
        }
      }
    }
  }.let {
    items = it
    if (it.isEmpty()) {
      return
    }
    indexOfCurrent = index
  }

  val isGrid = isGridAligned(items)
  // A grid item sits at row 0 and column indexOfCurrent; a list item sits at row indexOfCurrent
  // and column 0.
  CollectionItemInfoCompat.obtain(
    if (isGrid) 0 else indexOfCurrent,
    1,
    if (isGrid) indexOfCurrent else 0,
    1,
    false,
    node.j().q(r_2.a_5.u()) { false },
  )?.let { info.setCollectionItemInfo(it) }
}

private fun b_2.toCollectionInfoCompat(): CollectionInfoCompat =
  CollectionInfoCompat.obtain(
    b(),
    a(),
    false,
    0,
  )

private fun c_2.toCollectionItemInfoCompat(itemNode: o_2): CollectionItemInfoCompat =
  CollectionItemInfoCompat.obtain(
    c(),
    d(),
    a(),
    b(),
    false,
    itemNode.j().q(r_2.a_5.u()) { false },
  )
