package ch.syritra

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.widget.TextView
import androidx.annotation.StringRes
import app.ui.base.BaseActivity

/**
 * Shows one of the app's HTML pages (imprint, safety, login info) from assets/apphtmls in the
 * app's language: the intent carries the page's title and its path prefix, which ends in `_`
 * and is completed with the language code, e.g. `apphtmls/imprint/imprint_` + `de.html`.
 */
class ShowHtmlActivity : BaseActivity() {

    companion object {
        private const val EXTRA_TITLE = "EXTRA_TITLE"
        private const val EXTRA_HTML_PATH = "EXTRA_HTML_PATH"

        @JvmStatic
        fun createIntent(context: Context?, @StringRes titleRes: Int, htmlPath: String): Intent =
            Intent(context, ShowHtmlActivity::class.java)
                .putExtra(EXTRA_TITLE, titleRes)
                .putExtra(EXTRA_HTML_PATH, htmlPath)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.list_show_html)

        // 0 means no title was given, so the title view keeps its layout text.
        val titleRes = intent.getIntExtra(EXTRA_TITLE, 0)
        if (titleRes != 0) findViewById<TextView>(R.id.list_html_title).setText(titleRes)
        findViewById<android.view.View>(R.id.list_html_close).setOnClickListener { finish() }

        // language_parameter completes the prefix, e.g. `apphtmls/imprint/imprint_` + `de` +
        // `.html`.
        val path = intent.getStringExtra(EXTRA_HTML_PATH) + getString(R.string.language_parameter) + ".html"
        findViewById<WebView>(R.id.list_html_content).loadUrl("file:///android_asset/$path")
    }

    /**
     * Every finish, the close button's included, plays the closing transition.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit)
    }
}
