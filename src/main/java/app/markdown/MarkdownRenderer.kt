/*
 * Turns a markdown string into display list items. The CommonMark parser builds an AST, and each
 * top-level node becomes zero or more items: each list entry becomes a ListTextItem, ATX headings
 * become TitleItem, and other composite blocks become TextItem. Inline text is built recursively
 * by toSpannable, which copies leaf text from the source by offset and applies italic, bold or
 * link spans. concatSpannables joins the pieces. The object keeps no state, and the context is
 * used only to look up the link colour.
 */
package app.markdown

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.StyleSpan
import androidx.core.content.ContextCompat
import app.updateinfo.ListTextItem
import app.updateinfo.TextItem
import app.updateinfo.TitleItem
import adapter.SearchListItem
import app.bottomsheet.StyledUrlSpan
import ch.syritra.R
import org.intellij.markdown.MarkdownElementTypes
import org.intellij.markdown.MarkdownTokenTypes
import org.intellij.markdown.ast.ASTNode
import org.intellij.markdown.ast.CompositeASTNode
import org.intellij.markdown.ast.LeafASTNode
import org.intellij.markdown.ast.impl.ListCompositeNode
import org.intellij.markdown.ast.impl.ListItemCompositeNode
import org.intellij.markdown.flavours.commonmark.CommonMarkFlavourDescriptor
import org.intellij.markdown.parser.MarkdownParser

object MarkdownRenderer {

    /**
     * Parses markdown and converts it into list items.
     */
    fun renderMarkdown(context: Context, markdown: String): List<SearchListItem> {
        // Parser flavour options come from CommonMarkFlavourDescriptor(); changing them changes which node types appear
        // below.
        val options = CommonMarkFlavourDescriptor()
        val parser = MarkdownParser(options)
        val document = parser.buildMarkdownTreeFromString(markdown)
        // A root of any other type gives an empty list rather than an error.
        return if (document.type == MarkdownElementTypes.MARKDOWN_FILE) {
            buildParagraphs(context, markdown, document as CompositeASTNode)
        } else {
            emptyList()
        }
    }

    private fun buildParagraphs(context: Context, markdown: String, document: CompositeASTNode): List<SearchListItem> {
        // Each top-level child may expand to several items, for example one per list entry, and
        // source order is kept. Top-level leaves such as blank-line EOL tokens yield nothing, so
        // blank lines never create items.
        return document.children.map {
            toSpanItems(context, markdown, it).filterNotNull()
        }.flatten().toList()
    }

    /**
     * Builds an Android span from a markdown node, taking leaf text from the markdown source.
     */
    private fun toSpannable(context: Context, markdown: String, node: ASTNode): Spannable? {
        // Composite nodes concatenate their children's spans, and leaves map to literal text. A
        // null result means the node contributes nothing to its parent.
        when (node) {
            is CompositeASTNode -> {
                val nodeType = node.type
                val children = node.children
                if (nodeType == MarkdownElementTypes.EMPH) {
                    // The first and last children are the single delimiter tokens. They are
                    // dropped because leaf EMPH tokens are otherwise copied as text. For example,
                    // "*hi*" renders as "hi" in italic.
                    val spans = children.drop(1).dropLast(1).mapNotNull { toSpannable(context, markdown, it) }
                    val span = SpannableStringBuilder(concatSpannables(spans))
                    span.setSpan(StyleSpan(Typeface.ITALIC), 0, span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    return span
                }
                if (nodeType == MarkdownElementTypes.STRONG) {
                    // Strong emphasis has two delimiter tokens on each side, so two are dropped
                    // from each end. For example, "**go**" renders as "go" in bold.
                    val spans = children.drop(2).dropLast(2).mapNotNull { toSpannable(context, markdown, it) }
                    val span = SpannableStringBuilder(concatSpannables(spans))
                    span.setSpan(StyleSpan(Typeface.BOLD), 0, span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    return span
                }
                if (nodeType == MarkdownElementTypes.INLINE_LINK) {
                    // If the link text or destination is missing, the whole link returns null and
                    // vanishes from its parent.
                    val textNode = children.find { it.type == MarkdownElementTypes.LINK_TEXT } ?: return null
                    // LINK_TEXT children include the surrounding brackets, which are dropped. For
                    // example, "[site](x)" shows "site".
                    val displayText = concatSpannables(
                        textNode.children.drop(1).dropLast(1).mapNotNull { toSpannable(context, markdown, it) }
                    ) ?: return null
                    val destinationNode = children.find { it.type == MarkdownElementTypes.LINK_DESTINATION } ?: return null
                    // The destination is rebuilt through the same recursion, and its text becomes
                    // the URL string.
                    val url = toSpannable(context, markdown, destinationNode) ?: return null
                    val span = SpannableStringBuilder(displayText)
                    // The clickable span covers the whole display text and uses the app's red
                    // colour resource.
                    span.setSpan(
                        StyledUrlSpan(
                            url = url.toString(),
                            color = ContextCompat.getColor(context, R.color.red_syritra),
                        ),
                        0, span.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    return span
                }
                // Any other composite, such as a paragraph, heading or list item, just joins its
                // children. It gives null when no child produced text.
                return concatSpannables(children.mapNotNull { toSpannable(context, markdown, it) })
            }

            is LeafASTNode -> {
                val nodeType = node.type
                return when (nodeType) {
                    // Plain text is sliced from the original source by offsets, so the source
                    // spelling is kept exactly.
                    MarkdownTokenTypes.TEXT -> SpannableString(markdown.subSequence(node.startOffset, node.endOffset).toString())
                    MarkdownTokenTypes.SINGLE_QUOTE -> SpannableString("'")
                    MarkdownTokenTypes.DOUBLE_QUOTE -> SpannableString("\"")
                    MarkdownTokenTypes.LPAREN -> SpannableString("(")
                    MarkdownTokenTypes.RPAREN -> SpannableString(")")
                    MarkdownTokenTypes.COLON -> SpannableString(":")
                    MarkdownTokenTypes.EXCLAMATION_MARK -> SpannableString("!")
                    MarkdownTokenTypes.BACKTICK -> SpannableString("`")
                    // These tokens are copied verbatim, so a stray "*" or "[" that did not form
                    // markup still shows.
                    MarkdownTokenTypes.LBRACKET,
                    MarkdownTokenTypes.RBRACKET,
                    MarkdownTokenTypes.EMPH,
                    MarkdownTokenTypes.ESCAPED_BACKTICKS,
                    MarkdownTokenTypes.BAD_CHARACTER ->
                        SpannableString(markdown.subSequence(node.startOffset, node.endOffset).toString())
                    // Whitespace of any width collapses to a single space.
                    MarkdownTokenTypes.WHITE_SPACE -> SpannableString(" ")
                    // Token types not listed above return null, so their characters are dropped
                    // from the output.
                    MarkdownTokenTypes.EOL -> SpannableString("\n")
                    else -> null
                }
            }

            else -> return null
        }
    }

    /**
     * Builds the list items for a single [node].
     */
    private fun toSpanItems(context: Context, markdown: String, node: ASTNode): List<SearchListItem> {
        // Lists are flattened recursively into their entries, so the result has one item per
        // entry.
        return when (node) {
            is ListCompositeNode -> node.children.map {
                toSpanItems(context, markdown, it)
            }.flatten()

            is ListItemCompositeNode -> {
                // The entry's whole text becomes one item. Any nested list inside it is
                // concatenated into the same text rather than split out.
                val spannable = toSpannable(context, markdown, node)
                if (spannable != null) {
                    listOf(ListTextItem(spannable))
                } else {
                    emptyList()
                }
            }

            is CompositeASTNode -> {
                val spannable = toSpannable(context, markdown, node)
                if (spannable != null) {
                    val type = node.type
                    // All six ATX levels end up as the same TitleItem. Heading kinds not listed
                    // here fall through to TextItem.
                    if (type == MarkdownElementTypes.ATX_1 || type == MarkdownElementTypes.ATX_2 ||
                        type == MarkdownElementTypes.ATX_3 || type == MarkdownElementTypes.ATX_4 ||
                        type == MarkdownElementTypes.ATX_5
                    ) {
                        listOf(TitleItem(spannable))
                    } else if (type == MarkdownElementTypes.ATX_6) {
                        listOf(TitleItem(spannable))
                    } else {
                        listOf(TextItem(spannable))
                    }
                } else {
                    // A block whose children produced no text yields no item at all.
                    emptyList()
                }
            }

            else -> emptyList()
        }
    }

    /**
     * Concatenates a list of spannables, or returns null if there are none.
     */
    private fun concatSpannables(spannables: List<Spannable>): Spannable? {
        val s = spannables.filterNotNull()
        // One piece is returned as the same object. Several pieces are folded with
        // TextUtils.concat, which keeps their spans. For example, "a" plus bold "b" gives "ab"
        // with only "b" bold.
        return when (s.size) {
            // Null here lets callers drop nodes that produced no text.
            0 -> null
            1 -> s.first()
            else -> s.fold(
                SpannableString(""),
            ) { acc, sp ->
                SpannableString(TextUtils.concat(acc, sp))
            }
        }
    }
}
