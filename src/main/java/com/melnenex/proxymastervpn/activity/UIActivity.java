package com.melnenex.proxymastervpn.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.IOException;
import java.net.Socket;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.melnenex.proxymastervpn.R;

/**
 * The main screen: shows the chosen server and connects to the VPN server, named by the settings
 * vpn_server_host and vpn_server_port, or disconnects from it when the connect button is clicked.
 */
public class UIActivity extends Activity {
    /**
     * ButterKnife fills these fields in the bind call in onCreate and sets them back to null on
     * unbind, so they must not be private.
     */
    @BindView(R.id.flag_image) ImageView imgFlag;
    @BindView(R.id.privacy_policy) ImageView privacyBtn;
    @BindView(R.id.connect_btn) ImageView connectBtn;
    @BindView(R.id.imgRateUs) ImageView imgRateUs;
    @BindView(R.id.imagepurc) ImageView imagepurc;
    @BindView(R.id.imgShare) ImageView serverList;
    @BindView(R.id.connection_state) TextView connectionStateTextView;
    @BindView(R.id.tvCounty) TextView flagName;
    @BindView(R.id.laySelectServer) LinearLayout laySelectServer;
    @BindView(R.id.connection_progress) ProgressBar connectionProgressBar;

    Unbinder unbinder;

    /**
     * The open connection to the VPN server; null while disconnected.
     */
    private Socket connection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui);
        // Must come after setContentView, or the binding finds no views to fill.
        unbinder = ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        unbinder.unbind();
        super.onDestroy();
    }

    @OnClick(R.id.connect_btn)
    public void onConnectBtnClick(View v) {
        if (connection != null) {
            try {
                connection.close();
            } catch (IOException e) {
                // The connection is dropped either way.
            }
            // Cleared even when close throws, so the next click starts a new connection instead of
            // retrying the close.
            connection = null;
            connectBtn.setImageResource(R.drawable.connect_btn_disconnected);
            connectionStateTextView.setText(R.string.state_disconnected);
            return;
        }
        // A click while a connection is being made waits for its result.
        if (connectionProgressBar.getVisibility() == View.VISIBLE) return;
        // Shown before the thread starts, so the visibility check above turns away a second click
        // until the result arrives.
        connectionProgressBar.setVisibility(View.VISIBLE);
        connectionStateTextView.setText(R.string.state_connecting);
        // Read on the main thread and captured by the lambda below.
        String host = getString(R.string.vpn_server_host);
        int port = getResources().getInteger(R.integer.vpn_server_port);
        new Thread(() -> {
            Socket socket = null;
            try {
                // The blocking connect runs off the main thread, where Android forbids network
                // calls.
                socket = new Socket(host, port);
            } catch (IOException e) {
                // Refused or unreachable: shown as a failed connection.
            }
            // socket is assigned twice, so it is not effectively final; this copy lets the lambda
            // capture it.
            Socket result = socket;
            runOnUiThread(() -> onConnectResult(result));
        }).start();
    }

    /**
     * Runs on the main thread; a null socket means the connect failed.
     */
    private void onConnectResult(Socket socket) {
        // Hidden on both outcomes so that a later click can try again.
        connectionProgressBar.setVisibility(View.GONE);
        if (socket == null) {
            connectionStateTextView.setText(R.string.state_failed);
            return;
        }
        connection = socket;
        connectBtn.setImageResource(R.drawable.connect_btn_connected);
        connectionStateTextView.setText(R.string.state_connected);
    }
}
