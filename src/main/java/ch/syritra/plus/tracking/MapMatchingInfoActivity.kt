/*
 * Shows an information screen whose text contains tappable links, and leaves it only by starting
 * the map screen again and finishing itself. The close button and the back key both go through
 * returnToMap, so either exit uses the same closing animation. Other screens open it through
 * createIntent.
 */
package ch.syritra.plus.tracking

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import app.ui.base.BaseActivity
import app.bottomsheet.applyLinkStyle
import ch.syritra.R
import ch.syritra.map.MapActivity

class MapMatchingInfoActivity : BaseActivity() {
    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, MapMatchingInfoActivity::class.java)
        }
    }

    private fun returnToMap() {
        startActivity(MapActivity.createIntent(this))
        // Called right after startActivity so the close animation replaces the default transition.
        overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit)
        finish()
    }

    private fun onCloseClicked(v: View) = returnToMap()

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() = returnToMap()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map_matching_info)
        findViewById<View>(R.id.map_matching_info_close_button).setOnClickListener { onCloseClicked(it) }

        val infoView = findViewById<TextView>(R.id.map_matching_info_text)
        // Without this movement method, link spans in the styled text are drawn but do not respond
        // to taps.
        infoView.movementMethod = LinkMovementMethod.getInstance()
        infoView.text = getString(R.string.map_matching_info_text).applyLinkStyle(this)
    }
}
