/*
 * Binds views from a layout onto a UIActivity's fields and routes taps on the connect button to
 * the activity, then undoes both on unbind. The constructor must run before the activity reads
 * those fields. Unbind clears the fields and the listener, and any later call returns early
 * because target is already null.
 */
package com.melnenex.proxymastervpn.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melnenex.proxymastervpn.R;

public class UIActivity_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can reach the activity's fields; it is nulled on the first unbind, which turns
   * later calls into no-ops.
   */
  private UIActivity target;

  /**
   * Kept apart from target.connectBtn so the listener can still be removed after that field has
   * been cleared.
   */
  private View connectBtnView;

  public UIActivity_ViewBinding(UIActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is not found or the view has the wrong type; the
    // quoted text names the field in that error.
    target.imgFlag = Utils.findRequiredViewAsType(source, R.id.flag_image, "field 'imgFlag'", ImageView.class);
    target.privacyBtn = Utils.findRequiredViewAsType(source, R.id.privacy_policy, "field 'privacyBtn'", ImageView.class);
    // Looked up as a plain View because one view serves both a field and a click method; castView
    // then checks its type.
    View view = Utils.findRequiredView(source, R.id.connect_btn, "field 'connectBtn' and method 'onConnectBtnClick'");
    target.connectBtn = Utils.castView(view, R.id.connect_btn, "field 'connectBtn'", ImageView.class);
    connectBtnView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a double tap does not call
    // onConnectBtnClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onConnectBtnClick(v);
      }
    });
    target.imgRateUs = Utils.findRequiredViewAsType(source, R.id.imgRateUs, "field 'imgRateUs'", ImageView.class);
    target.imagepurc = Utils.findRequiredViewAsType(source, R.id.imagepurc, "field 'imagepurc'", ImageView.class);
    target.serverList = Utils.findRequiredViewAsType(source, R.id.imgShare, "field 'serverList'", ImageView.class);
    target.connectionStateTextView = Utils.findRequiredViewAsType(source, R.id.connection_state, "field 'connectionStateTextView'", TextView.class);
    target.flagName = Utils.findRequiredViewAsType(source, R.id.tvCounty, "field 'flagName'", TextView.class);
    target.laySelectServer = Utils.findRequiredViewAsType(source, R.id.laySelectServer, "field 'laySelectServer'", LinearLayout.class);
    target.connectionProgressBar = Utils.findRequiredViewAsType(source, R.id.connection_progress, "field 'connectionProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    UIActivity target = this.target;
    if (target == null) return;

    this.target = null;

    target.imgFlag = null;
    target.privacyBtn = null;
    target.connectBtn = null;
    target.imgRateUs = null;
    target.imagepurc = null;
    target.serverList = null;
    target.connectionStateTextView = null;
    target.flagName = null;
    target.laySelectServer = null;
    target.connectionProgressBar = null;

    // The anonymous listener holds the activity, so removing it keeps the view from holding the
    // activity after unbind.
    connectBtnView.setOnClickListener(null);
    connectBtnView = null;
  }
}
