/*
 * Shows a two-page splash screen that cross-fades from the first page to the second and then
 * removes itself. A main-thread Handler drives the sequence. onResume hides the second page and,
 * after one second, posts message 0 in portrait or message 1 in landscape. Message 0 starts the
 * cross-fade and schedules message 1, which removes the fragment. onPause cancels both pending
 * messages, so each resume schedules the sequence anew.
 */
package app.di;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.base.BaseFragment;

import ch.syritra.R;

public class SplashFragment extends BaseFragment {
    private View pageFirst;
    private View pageSecond;
    private int animationDuration;

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                startFadeAnimations();
            } else {
                removeSplash();
            }
        }
    };

    /**
     * Fades the first page out and the second in over the same duration. When the fade-out ends,
     * the first page is set to GONE and the activity window background is replaced with the
     * after-splash drawable.
     */
    private void startFadeAnimations() {
        Animation analphaOn = new AlphaAnimation(0.0f, 1.0f);
        analphaOn.setDuration(animationDuration);

        Animation analphaOff = new AlphaAnimation(1.0f, 0.0f);
        analphaOff.setDuration(animationDuration);

        pageFirst.startAnimation(analphaOff);
        analphaOff.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                pageFirst.setVisibility(View.GONE);
                requireActivity().getWindow().setBackgroundDrawableResource(R.drawable.splash_bg_after);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        pageSecond.startAnimation(analphaOn);
        // Made visible as its fade-in starts, because onResume set it to GONE.
        pageSecond.setVisibility(View.VISIBLE);

        // Removal follows the end of the fade by 1.5 seconds. With a duration of 200 ms, for
        // example, message 1 arrives 1700 ms after the fade starts, which is 2700 ms after resume.
        handler.sendEmptyMessageDelayed(1, animationDuration + 1500);
    }

    /**
     * The arguments bundle is empty and only gives the fragment a non-null arguments object.
     */
    public static SplashFragment newInstance() {
        Bundle arguments = new Bundle();

        SplashFragment splashFragment = new SplashFragment();
        splashFragment.setArguments(arguments);
        return splashFragment;
    }

    /**
     * Runs only from the handler, whose messages onPause cancels, so this commit is not attempted
     * once the fragment is paused.
     */
    private void removeSplash() {
        getParentFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.activity_fade_enter, R.anim.fade_exit)
                .remove(this)
                .commit();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.splash, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();

        handler.removeMessages(0);
        handler.removeMessages(1);
    }

    @Override
    public void onResume() {
        super.onResume();

        pageSecond.setVisibility(View.GONE);

        // In landscape the cross-fade is skipped, and the splash is removed one second after
        // resume.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            handler.sendEmptyMessageDelayed(1, 1000);
        }else{
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        pageFirst = view.findViewById(R.id.page_first);
        pageSecond = view.findViewById(R.id.page_second);

        // The platform short animation time in milliseconds, used for both fades and added to the
        // removal delay.
        animationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
    }
}
