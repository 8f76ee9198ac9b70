package app.ui.base

import androidx.appcompat.app.AppCompatActivity

abstract class BaseActivity : AppCompatActivity() {
    override fun onBackPressed() {
        // do nothing if base fragment handles it
        if (BaseFragment.hasVisibleFragment(supportFragmentManager.fragments)) {
            return
        }
        super.onBackPressed()
    }
}
