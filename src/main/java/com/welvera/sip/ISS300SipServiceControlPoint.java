/*
 * Client-side controller for the SIP service class SipServiceBaresipImpl. It binds and unbinds
 * with a supplied ServiceConnection. It builds the same extras the service reads, for local mode
 * (UDP, empty NAT strings) or remote mode (TCP, NAT and TURN strings), and passes them through the
 * SipService handle it holds. startBaresip binds with initial local parameters.
 * changeModeAndRestartBaresip hangs up, swaps the parameters and forces a restart, while
 * loadParameterBaresip only swaps them. The handle can be null until setSip supplies it, and the
 * calls that use it then skip their update.
 */
package com.welvera.sip;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;

import com.welvera.Provisioning;
import com.welvera.Server;
import com.welvera.echocanceller.EchoCancellerConfigManager;

import timber.log.Timber;

public class ISS300SipServiceControlPoint {

    /**
     * The same connection is used for every bind and unbind, so unBind can only undo a binding
     * made through this object.
     */
    private ServiceConnection connection;
    private Context context;
    private SipService sip;

    public ISS300SipServiceControlPoint(Context context,
                                        ServiceConnection connection,
                                        SipService sip) {
        this.context = context;
        this.connection = connection;
        this.sip = sip;
    }

    /**
     * Replaces the handle used for parameter changes and restarts. Null turns those calls into
     * no-ops.
     */
    public void setSip(SipService sip) {
        this.sip = sip;
    }

    public void startBaresip(Server server, String login, String password) {
        new EchoCancellerConfigManager().initValueFirstTime(context);
        // Initial start is always local: UDP, remote access "false" and empty NAT strings.
        startBaresip(server.getIpAddress(), login, password,
                "udp", "false", "", "");
    }

    public void stopBaresip() {
        // stopService alone does not end a service that still has bound clients, so unBind is also
        // needed for it to stop.
        Intent intent = new Intent(context, SipServiceBaresipImpl.class);
        context.stopService(intent);
    }

    public void changeModeAndRestartBaresip(boolean remote, Server server, Provisioning provisioning) {
        if(remote) {
            Intent updateIntent = new Intent(context, SipServiceBaresipImpl.class);
            Bundle extras = new Bundle();
            extras.putString(SipService.SERVER_PARAMETER, server.getIpAddress());
            extras.putString(SipService.ID_PARAMETER, String.valueOf(provisioning.getRemoteAccess().getSipId()));
            extras.putString(SipService.PASSWORD_PARAMETER, provisioning.getRemoteAccess().getSipPassword());
            extras.putString(SipService.TRANSPORT_MODE_PARAMETER, "tcp");
            extras.putString(SipService.REMOTE_ACCESS, String.valueOf(true));
            extras.putString(SipService.REMOTE_ACCESS_SIP_NAT, provisioning.getRemoteAccess().getSipTcpUrl() + ":" + provisioning.getRemoteAccess().getSipTcpPort());
            // Unlike the service's own remote setup, this string starts with the provisioned TURN
            // prefix and has no query part. Prefix P, user u, password p, host h and port 3478
            // give P:u:p@h:3478.
            extras.putString(SipService.REMOTE_ACCESS_MEDIA_NAT, provisioning.getRemoteAccess().getStunTurnPrefix() + ":" + provisioning.getRemoteAccess().getStunTurnUser() + ":" + provisioning.getRemoteAccess().getStunTurnPassword() + "@" + provisioning.getRemoteAccess().getStunTurnHostname() + ":" + provisioning.getRemoteAccess().getStunTurnPort());
            if(sip != null) {
                updateIntent.putExtras(extras);
                // The call is hung up before the parameters change, and the restart that follows
                // picks up the new ones.
                sip.hangUp();
                sip.changeParameters(updateIntent);
                sip.forceRestart();
            }
        }
        else {
            Intent updateIntent = new Intent(context, SipServiceBaresipImpl.class);
            Bundle extras = new Bundle();
            extras.putString(SipService.SERVER_PARAMETER, server.getIpAddress());
            extras.putString(SipService.ID_PARAMETER, String.valueOf(provisioning.getSipId()));
            extras.putString(SipService.PASSWORD_PARAMETER, provisioning.getSipPassword());
            // Local mode uses UDP and empty NAT strings.
            extras.putString(SipService.TRANSPORT_MODE_PARAMETER, "udp");
            extras.putString(SipService.REMOTE_ACCESS, String.valueOf(false));
            extras.putString(SipService.REMOTE_ACCESS_SIP_NAT, "");
            extras.putString(SipService.REMOTE_ACCESS_MEDIA_NAT, "");
            if(sip != null) {
                updateIntent.putExtras(extras);
                sip.hangUp();
                sip.changeParameters(updateIntent);
                sip.forceRestart();
            }
        }
    }

    public void forceRestart() {
        if(sip != null) {
            sip.forceRestart();
        }
    }

    /**
     * Binds without extras, so onBind in AbstractSipService leaves the stored parameters
     * unchanged. BIND_AUTO_CREATE creates the service if it is not running.
     */
    public void bind() {
        Intent intent = new Intent(context, SipServiceBaresipImpl.class);
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public void unBind() {
        try {
            // unbindService throws IllegalArgumentException when this connection is not bound.
            // That case is only logged.
            context.unbindService(connection);
        } catch (IllegalArgumentException e) {
            Timber.w(e, "endOfCall: unbind service error");
        }
    }

    /**
     * Same parameter sets as changeModeAndRestartBaresip, but with no hang-up and no restart.
     */
    public void loadParameterBaresip(boolean remote, Server server, Provisioning provisioning) {
        // The Server object is changed in place, even when sip is null, so every holder of it sees
        // the provisioned local IP.
        if (!provisioning.getLocalIpAddress().equals(server.getIpAddress())) {
            Timber.d("onResponse: bad local ip in server --> update from provisioning");
            server.setIpAddress(provisioning.getLocalIpAddress());
        }


        // Both remote and local mode skip the update when sip is null.
        if (remote) {
            Intent updateIntent = new Intent(context, SipServiceBaresipImpl.class);
            Bundle extras = new Bundle();
            extras.putString(SipService.SERVER_PARAMETER, server.getIpAddress());
            extras.putString(SipService.ID_PARAMETER, String.valueOf(provisioning.getRemoteAccess().getSipId()));
            extras.putString(SipService.PASSWORD_PARAMETER, provisioning.getRemoteAccess().getSipPassword());
            extras.putString(SipService.TRANSPORT_MODE_PARAMETER, "tcp");
            extras.putString(SipService.REMOTE_ACCESS, String.valueOf(true));
            extras.putString(SipService.REMOTE_ACCESS_SIP_NAT, provisioning.getRemoteAccess().getSipTcpUrl() + ":" + provisioning.getRemoteAccess().getSipTcpPort());
            extras.putString(SipService.REMOTE_ACCESS_MEDIA_NAT, provisioning.getRemoteAccess().getStunTurnPrefix() + ":" + provisioning.getRemoteAccess().getStunTurnUser() + ":" + provisioning.getRemoteAccess().getStunTurnPassword() + "@" + provisioning.getRemoteAccess().getStunTurnHostname() + ":" + provisioning.getRemoteAccess().getStunTurnPort());
            if (sip != null) {
                updateIntent.putExtras(extras);
                sip.changeParameters(updateIntent);
            }
        } else {
            Intent updateIntent = new Intent(context, SipServiceBaresipImpl.class);
            Bundle extras = new Bundle();
            extras.putString(SipService.SERVER_PARAMETER, server.getIpAddress());
            extras.putString(SipService.ID_PARAMETER, String.valueOf(provisioning.getSipId()));
            extras.putString(SipService.PASSWORD_PARAMETER, provisioning.getSipPassword());
            extras.putString(SipService.TRANSPORT_MODE_PARAMETER, "udp");
            extras.putString(SipService.REMOTE_ACCESS, String.valueOf(false));
            extras.putString(SipService.REMOTE_ACCESS_SIP_NAT, "");
            extras.putString(SipService.REMOTE_ACCESS_MEDIA_NAT, "");
            if (sip != null) {
                updateIntent.putExtras(extras);
                sip.changeParameters(updateIntent);
            }
        }

    }

    /**
     * The extras reach the service's onBind only on a bind that calls it. Intent matching ignores
     * extras, so a later bind to the same component does not deliver new ones there.
     */
    private void startBaresip(String server,
                              String id,
                              String password,
                              String transportMode,
                              String remoteAccess,
                              String sipNat,
                              String mediaNat) {
        Intent intent = new Intent(context, SipServiceBaresipImpl.class);
        Bundle extras = new Bundle();
        extras.putString(SipService.SERVER_PARAMETER, server);
        extras.putString(SipService.ID_PARAMETER, id);
        extras.putString(SipService.PASSWORD_PARAMETER, password);
        extras.putString(SipService.TRANSPORT_MODE_PARAMETER, transportMode);
        extras.putString(SipService.REMOTE_ACCESS, remoteAccess);
        extras.putString(SipService.REMOTE_ACCESS_SIP_NAT, sipNat);
        extras.putString(SipService.REMOTE_ACCESS_MEDIA_NAT, mediaNat);
        intent.putExtras(extras);
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }
}
