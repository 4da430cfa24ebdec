/*
 * Shows the community layout. If Firebase reports no signed-in user when the view is created, it
 * opens a LoginPopupDialog over the page. The popup calls signIn(), which starts NewLoginActivity
 * through an activity-result launcher. A RESULT_OK result with status "signInSuccess" dismisses
 * the popup, and the popup is also dismissed when the view is destroyed so it doesn't outlive the
 * page.
 */
package com.ixnonor.crafts.fragment.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.firebase.auth.FirebaseAuth;
import com.ixnonor.crafts.fragment.newAI.NewLoginActivity;

import app.ui.login.LoginPopupDialog;
import oddly.satisfying.videos.relax.R;

/**
 * The hot-and-new tab. While nobody is signed in it shows the sign-in popup over the page; the
 * popup's button comes back to signIn().
 */
public class CommunityFragment extends Fragment {

    /**
     * Stays null when a user was already signed in at view creation, which is why every use checks
     * it first.
     */
    LoginPopupDialog loginPopup;

    /**
     * Registered in a field initialiser, so it exists before the fragment is created, as
     * registerForActivityResult requires.
     */
    private final ActivityResultLauncher<Intent> loginLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                // All checks must pass. For example, RESULT_CANCELED, or status "signOutSuccess",
                // leaves the popup showing.
                if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null
                        && "signInSuccess".equals(result.getData().getStringExtra("status"))
                        && loginPopup != null) {
                    loginPopup.dismiss();
                }
            });

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_community, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            loginPopup = new LoginPopupDialog(requireContext(), requireActivity(),
                    getResources().getDisplayMetrics().widthPixels, this);
            loginPopup.show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loginPopup != null) {
            loginPopup.dismiss();
        }
    }

    public void signIn() {
        Intent intent = new Intent(getContext(), NewLoginActivity.class);
        // NewLoginActivity reads "dataAction". For signIn it only checks the current user,
        // reporting signInSuccess if one exists and RESULT_CANCELED otherwise.
        intent.putExtra("dataAction", "signIn");
        intent.putExtra("fromWhichPage", "fromCommunity");
        loginLauncher.launch(intent);
    }
}
