/*
 * Receives the invitation code from InviteCodeCallback, which calls onResult only on success, and
 * puts it into the et_invite field on the fragment's root view.
 */
package com.evvilio.eGoPark;

import android.widget.EditText;

class InviteCodeReceiver implements ParkData.ParkCallback {
    final InviteFragment inviteFragment;

//=============================================================================
// InviteCodeReceiver: Constructor
//=============================================================================
    InviteCodeReceiver(InviteFragment inviteFragment) {
        this.inviteFragment = inviteFragment;
    }

//=============================================================================
// onResult
//=============================================================================
    @Override
    public void onResult(int flags, Object handle) {
        // flags is ignored, and handle is assumed to be the String code.
        String invitationCode = (String) handle;

        // rootView must already be inflated; onCreateView inflates it before loadInviteCode runs.
        EditText invField = (EditText) inviteFragment.rootView.findViewById(R.id.et_invite);
        invField.setText(invitationCode);
    }
}
