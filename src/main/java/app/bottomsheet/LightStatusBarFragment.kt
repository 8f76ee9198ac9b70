package app.bottomsheet

import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
import app.ui.base.BaseFragment

open class LightStatusBarFragment(contentLayoutId: Int) : BaseFragment(contentLayoutId) {

    protected open var statusBarColor = 0

    /**
     * Saves the current status bar color before painting it white, so that onStop can put it back.
     */
    @Suppress("DEPRECATION")
    override fun onStart() {
        super.onStart()

        val window = requireActivity().window
        statusBarColor = window.statusBarColor
        window.statusBarColor = Color.WHITE

        // From API 30 the light status bar flag goes through the insets controller; older releases
        // use the systemUiVisibility flag.
        if (Build.VERSION.SDK_INT >= 30)
            window.insetsController?.setSystemBarsAppearance(APPEARANCE_LIGHT_STATUS_BARS, APPEARANCE_LIGHT_STATUS_BARS)
        else
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    @Suppress("DEPRECATION")
    override fun onStop() {
        super.onStop()

        val window = requireActivity().window
        window.statusBarColor = statusBarColor

        // The xor toggles the flag, so this clears it only when onStart set it beforehand.
        if (Build.VERSION.SDK_INT >= 30)
            window.insetsController?.setSystemBarsAppearance(0, APPEARANCE_LIGHT_STATUS_BARS)
        else
            window.decorView.systemUiVisibility =
                window.decorView.systemUiVisibility xor View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }
}
