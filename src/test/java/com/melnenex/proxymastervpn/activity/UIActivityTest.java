/*
 * Robolectric tests that launch UIActivity the way the launcher does, then check its view binding,
 * its unbinding on destroy, and its connect button against a listener on the loopback address. The
 * connect attempt runs on a worker thread that posts its result to the main looper. So the
 * connection tests poll, idling that looper between sleeps, until the progress bar stops being
 * visible.
 */
package com.melnenex.proxymastervpn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.melnenex.proxymastervpn.R;

@RunWith(RobolectricTestRunner.class)
public class UIActivityTest {

    /** Starts the activity that the launcher's intent resolves to, as the launcher does. */
    private static ActivityController<UIActivity> launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // Resolving the launcher intent, limited to this app's package, checks that the manifest
        // routes launch to UIActivity before the activity is built.
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        assertEquals(UIActivity.class.getName(), info.activityInfo.name);
        // setup() drives the lifecycle through create and resume, so onCreate has already bound
        // the views when the controller returns.
        return Robolectric.buildActivity(UIActivity.class, intent).setup();
    }

    private static void assertBound(UIActivity activity, int id, View field) {
        assertNotNull(field);
        // The bound field must be the very view that the layout lookup returns, not merely some
        // non-null view.
        assertSame(activity.findViewById(id), field);
    }

    @Test
    public void launcherStartsUIActivityWithAllTenViewsBound() throws Exception {
        UIActivity activity = launch().get();
        assertBound(activity, R.id.flag_image, activity.imgFlag);
        assertBound(activity, R.id.privacy_policy, activity.privacyBtn);
        assertBound(activity, R.id.connect_btn, activity.connectBtn);
        assertBound(activity, R.id.imgRateUs, activity.imgRateUs);
        assertBound(activity, R.id.imagepurc, activity.imagepurc);
        assertBound(activity, R.id.imgShare, activity.serverList);
        assertBound(activity, R.id.connection_state, activity.connectionStateTextView);
        assertBound(activity, R.id.tvCounty, activity.flagName);
        assertBound(activity, R.id.laySelectServer, activity.laySelectServer);
        assertBound(activity, R.id.connection_progress, activity.connectionProgressBar);
    }

    @Test
    public void destroyUnbindsOnceAndClearsTheClickListener() throws Exception {
        ActivityController<UIActivity> controller = launch();
        UIActivity activity = controller.get();
        // Kept before destroy because unbinding nulls the field, yet the view itself is still
        // needed to check its click listener.
        View connectBtn = activity.connectBtn;
        controller.destroy();
        assertNull(activity.imgFlag);
        assertNull(activity.connectBtn);
        assertNull(activity.connectionProgressBar);
        assertFalse(connectBtn.hasOnClickListeners());
        activity.unbinder.unbind();
    }

    private static void awaitConnectResult(UIActivity activity) throws InterruptedException {
        // Gives the worker thread at most 5000 ms; on timeout the loop just ends and the caller's
        // state assertions fail.
        long end = System.currentTimeMillis() + 5000;
        while (activity.connectionProgressBar.getVisibility() == View.VISIBLE
                && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            // Running the main looper's queued tasks lets the posted result callback execute,
            // which hides the progress bar and ends the loop.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String state(UIActivity activity) {
        return activity.connectionStateTextView.getText().toString();
    }

    private static int connectBtnImage(UIActivity activity) {
        // Reports which drawable resource the button image was created from, so it can be compared
        // with R.drawable ids.
        return shadowOf(activity.connectBtn.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void clickConnectsOnceAndClickAgainDisconnects() throws Exception {
        UIActivity activity = launch().get();
        int port = activity.getResources().getInteger(R.integer.vpn_server_port);
        try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
            // Bounds each accept to 1000 ms, so the check for a second connection ends with a
            // timeout instead of blocking forever.
            server.setSoTimeout(1000);
            activity.connectBtn.performClick();
            // Both clicks run before the main looper is idled; the second sees the progress bar
            // visible and returns, so only one connect thread should start.
            activity.connectBtn.performClick();
            assertEquals(View.VISIBLE, activity.connectionProgressBar.getVisibility());
            assertEquals(activity.getString(R.string.state_connecting), state(activity));

            Socket accepted = server.accept();
            awaitConnectResult(activity);
            assertEquals(activity.getString(R.string.state_connected), state(activity));
            assertEquals(R.drawable.connect_btn_connected, connectBtnImage(activity));
            try {
                // Any second connection would be accepted here and fail the test; the expected
                // timeout shows none was made.
                server.accept().close();
                throw new AssertionError("two clicks in one frame made two connections");
            } catch (SocketTimeoutException expected) {
            }

            activity.connectBtn.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(activity.getString(R.string.state_disconnected), state(activity));
            assertEquals(R.drawable.connect_btn_disconnected, connectBtnImage(activity));
            accepted.setSoTimeout(1000);
            // A read of -1 means end of stream, showing the activity closed its side; the 1000 ms
            // timeout keeps a still-open socket from hanging the test.
            assertEquals(-1, accepted.getInputStream().read());
        }
    }

    @Test
    public void clickWithNoServerListeningShowsConnectionFailed() throws Exception {
        UIActivity activity = launch().get();
        // No listener is opened on the port, so the socket constructor is expected to throw and
        // the result callback receives null.
        activity.connectBtn.performClick();
        awaitConnectResult(activity);
        assertEquals(activity.getString(R.string.state_failed), state(activity));
        assertEquals(View.GONE, activity.connectionProgressBar.getVisibility());
    }
}
