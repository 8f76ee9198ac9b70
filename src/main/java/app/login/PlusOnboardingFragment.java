/*
 * Bottom sheet of type PLUS_ONBOARDING that introduces the Plus login with two buttons. It records
 * a screen view when created, inflates its layout and wires the buttons in onViewCreated. The
 * login button delegates to the hosting activity. The second button opens an HTML info screen and
 * records a second screen view.
 */
package app.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import analytics.Analytics;

import app.bottomsheet.MapInteractionInterface;

import app.bottomsheet2.BottomSheetHostFragment;

import app.bottomsheet2.BottomSheetType;

import ch.syritra.R;
import ch.syritra.ShowHtmlActivity;

public class PlusOnboardingFragment extends BottomSheetHostFragment {

    public static PlusOnboardingFragment newInstance() {
        return new PlusOnboardingFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.trackScreen(this, "LoginOnboarding");
    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        return inflater.inflate(R.layout.fragment_chplus_onboarding, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        view.findViewById(R.id.plus_onboarding_button_login).setOnClickListener(this::onLoginClicked);
        view.findViewById(R.id.plus_onboarding_button_more).setOnClickListener(this::onMoreClicked);
    }

    /**
     * Requires the hosting activity to implement MapInteractionInterface; otherwise the cast
     * throws ClassCastException.
     */
    private void onLoginClicked(View view) {
        ((MapInteractionInterface) getActivity()).openLogin();
    }

    private void onMoreClicked(View view) {
        // The last argument is a path prefix ending in an underscore, not a complete file name.
        Intent intent = ShowHtmlActivity.createIntent(getContext(), R.string.my_routes_login_title, "apphtmls/login_info/login_info_");
        startActivity(intent);
        // Replaces the default activity transition with the open animations; it has to follow
        // startActivity to apply to that launch.
        getActivity().overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
        Analytics.trackScreen(this, "LoginInfo");
    }

    @Override
    public BottomSheetType getSheetType() {
        return BottomSheetType.PLUS_ONBOARDING;
    }
}
