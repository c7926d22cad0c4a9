/*
 * Registers a user through Servers, reads that user's invitation code straight from the server,
 * then opens the invite page from the side menu and waits for its field to fill.
 */
package com.evvilio.eGoPark;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.ListView;
import android.widget.TextView;

import com.evvilio.testing.Await;
import com.evvilio.testing.Servers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The invite page shows the user's invitation code from the server. */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {

    @Test
    public void invitePageShowsTheInvitationCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Servers.use(app, true);
        Servers.storeNewUser(app, null);
        // Read before the activity starts, so the expected code does not depend on the page.
        String code = Servers.call("GET", "invitations", Servers.token(app), null).get("invitationCode").getAsString();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ListView) main.findViewById(R.id.mi_list)).performItemClick(null, 8, 8);   // 邀請好友
        Await.until(() -> main.getFragment(16) != null && main.getFragment(16).getView() != null
                && ((TextView) main.getFragment(16).getView().findViewById(R.id.et_invite)).length() > 0, 10_000);
        assertEquals(code, ((TextView) main.getFragment(16).getView().findViewById(R.id.et_invite)).getText().toString());
    }
}
