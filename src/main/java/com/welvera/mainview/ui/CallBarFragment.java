/*
 * Drives a call status bar inside a given view, showing, colouring and labelling it from call
 * events and hiding it on any other event. The constructor looks up the bar, its text and its icon
 * once. initUI paints the bar from the current CallManager state. subscribeEvent registers a
 * receiver for local "SIP_EVENT" broadcasts that keeps the bar in step afterwards. The subscribe
 * flag lets subscribeEvent and unsubscribeEvent be called repeatedly, for example from lifecycle
 * callbacks, without registering twice or unregistering a receiver that was never registered.
 */
package com.welvera.mainview.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welvera.call.CallManager;
import com.welvera.call.IncomingCaller;
import com.welvera.mainview.R;
import com.welvera.sip.SipEvent;

public class CallBarFragment {
    TextView callStatus;
    LinearLayout callingBarStatus;
    ImageView iconStatusBar;
    Context context;
    Activity activity;
    BroadcastReceiverCall messageReceiverSip;
    /**
     * True exactly while messageReceiverSip is registered with the LocalBroadcastManager.
     */
    boolean subscribe = false;

    public CallBarFragment(Activity activity,
                           Context context,
                           final View view) {
        this.activity = activity;
        this.context = context;
        //callBar
        callingBarStatus = view.findViewById(R.id.callingBarStatus);
        callStatus = view.findViewById(R.id.callingStatusTextView);
        iconStatusBar = view.findViewById(R.id.iconStatusBar);
    }

    public void subscribeEvent() {
        if(!subscribe) {
            messageReceiverSip = new BroadcastReceiverCall();
            // Only in-process broadcasts with action SIP_EVENT reach the receiver, and
            // unregisterReceiver must later be given this same instance.
            LocalBroadcastManager.getInstance(activity).registerReceiver(messageReceiverSip, new IntentFilter("SIP_EVENT"));
            subscribe = true;
        }
    }

    public void unsubscribeEvent() {
        if(subscribe) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(messageReceiverSip);
            subscribe = false;
        }
    }

    /**
     * Paints the bar for a call that already exists when the view appears, by mapping each call
     * state to the event that would have produced it. For any other state the bar is left as it
     * is, not hidden.
     */
    public void initUI() {
        switch (CallManager.getInstance().getState()) {
            case INCOMING_CALL:
                showCallBar(SipEvent.START_RINGING);
                break;
            case OUTGOING_CALL:
                showCallBar(SipEvent.CALL_RINGING);
                break;
            case CALL_IN_PROGRESS:
                showCallBar(SipEvent.CONNECTED);
                break;
        }
    }


    /**
     * Reads the SipEvent from the SIP_EVENT_TYPE extra. The two ringing events and CONNECTED show
     * the bar, and every other event hides it. A missing bundle or extra leaves the bar untouched.
     */
    private class BroadcastReceiverCall extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                SipEvent type = (SipEvent) bundle.get("SIP_EVENT_TYPE");
                if (type != null) {
                    switch (type) {
                        case START_RINGING:
                        case CALL_RINGING:
                        case CONNECTED:
                            showCallBar(type);
                            break;
                        default:
                            hideCallBar();
                            break;
                    }
                }
            }
        }
    }

    /**
     * Always makes the bar visible with a green background and a phone icon first. START_RINGING
     * and CALL_RINGING then switch the background to blue. The text is a state label, " - " and
     * the caller name taken from IncomingCaller in all three cases.
     */
    private void showCallBar(SipEvent sipEvent) {
        callingBarStatus.setVisibility(View.VISIBLE);
        callingBarStatus.setBackgroundColor(ContextCompat.getColor(context, R.color.doorphone_green));
        iconStatusBar.setImageResource(R.drawable.callbar_phone);
        //Add padding of 7 dp into iconStatusBar
        int paddingPx = (int) (7 * context.getResources().getDisplayMetrics().density);
        iconStatusBar.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);

        if (sipEvent == SipEvent.CONNECTED) {
            callStatus.setText(context.getString(R.string.Call_state_inCall) + " - " + IncomingCaller.getInstance().getCallerName());
        } else if (sipEvent == SipEvent.START_RINGING) {
            callingBarStatus.setBackgroundColor(ContextCompat.getColor(context, R.color.doorphone_callbar_blue));
            callStatus.setText(context.getString(R.string.Call_state_calling) + " - " + IncomingCaller.getInstance().getCallerName());
        } else if (sipEvent == SipEvent.CALL_RINGING) {
            callingBarStatus.setBackgroundColor(ContextCompat.getColor(context, R.color.doorphone_callbar_blue));
            callStatus.setText(context.getString(R.string.Call_state_outCall) + " - " + IncomingCaller.getInstance().getCallerName());
        }
    }

    private void hideCallBar() {
        callingBarStatus.setVisibility(View.GONE);
    }
}
