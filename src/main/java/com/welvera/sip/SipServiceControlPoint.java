package com.welvera.sip;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;

import com.welvera.Provisioning;
import com.welvera.RemoteAccess;
import com.welvera.Server;
import com.welvera.echocanceller.EchoCancellerConfigManager;

import timber.log.Timber;

/**
 * Client-side helper that starts, binds and reconfigures SipServiceBaresipImpl for TJA510
 * servers, the twin of ISS300SipServiceControlPoint. Local mode registers over UDP to the server
 * with the provisioned SIP account; remote mode over TCP to the remote access SIP address with
 * the remote access account and TURN settings. sip may be null until the connection delivers it.
 */
public class SipServiceControlPoint {

    private ServiceConnection connection;
    private Context context;
    private SipService sip;

    public SipServiceControlPoint(Context context,
                                  ServiceConnection connection,
                                  SipService sip) {
        this.context = context;
        this.connection = connection;
        this.sip = sip;
    }

    public void setSip(SipService sip) {
        this.sip = sip;
    }

    /**
     * Binds the service with the parameters of the mode; onBind reads them and starts the
     * service itself on the first binding.
     */
    public void startBaresip(boolean remote, Server server, Provisioning provisioning) {
        new EchoCancellerConfigManager().initValueFirstTime(context);
        Intent intent = new Intent(context, SipServiceBaresipImpl.class);
        intent.putExtras(parameters(remote, server, provisioning));
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public void stopBaresip() {
        Intent intent = new Intent(context, SipServiceBaresipImpl.class);
        context.stopService(intent);
    }

    /**
     * Hangs up, swaps the parameters, then restarts, so the restarted library reads the new
     * server and credentials. When sip is null, nothing is changed or restarted.
     */
    public void changeModeAndRestartBaresip(boolean remote, Server server, Provisioning provisioning) {
        if (sip != null) {
            Intent updateIntent = new Intent(context, SipServiceBaresipImpl.class);
            updateIntent.putExtras(parameters(remote, server, provisioning));
            sip.hangUp();
            sip.changeParameters(updateIntent);
            sip.forceRestart();
        }
    }

    public void unBind() {
        try {
            context.unbindService(connection);
        } catch (IllegalArgumentException e) {
            Timber.w(e, "endOfCall: unbind service error");
        }
    }

    private Bundle parameters(boolean remote, Server server, Provisioning provisioning) {
        Bundle extras = new Bundle();
        extras.putString(SipService.SERVER_PARAMETER, server.getIpAddress());
        if (remote) {
            RemoteAccess remoteAccess = provisioning.getRemoteAccess();
            extras.putString(SipService.ID_PARAMETER, String.valueOf(remoteAccess.getSipId()));
            extras.putString(SipService.PASSWORD_PARAMETER, remoteAccess.getSipPassword());
            extras.putString(SipService.TRANSPORT_MODE_PARAMETER, "tcp");
            extras.putString(SipService.REMOTE_ACCESS, String.valueOf(true));
            extras.putString(SipService.REMOTE_ACCESS_SIP_NAT, remoteAccess.getSipTcpUrl() + ":" + remoteAccess.getSipTcpPort());
            // Same TURN format as AbstractSipService.loadParameterBaresip, e.g.
            // "stunserver=turn:u:p@h:3478?transport=udp;stunuser=u;stunpass=p".
            extras.putString(SipService.REMOTE_ACCESS_MEDIA_NAT, "stunserver=turn:" + remoteAccess.getStunTurnUser() + ":" + remoteAccess.getStunTurnPassword() + "@" + remoteAccess.getStunTurnHostname() + ":" + remoteAccess.getStunTurnPort() + "?transport=udp;stunuser=" + remoteAccess.getStunTurnUser() + ";stunpass=" + remoteAccess.getStunTurnPassword());
        } else {
            extras.putString(SipService.ID_PARAMETER, String.valueOf(provisioning.getSipId()));
            extras.putString(SipService.PASSWORD_PARAMETER, provisioning.getSipPassword());
            extras.putString(SipService.TRANSPORT_MODE_PARAMETER, "udp");
            extras.putString(SipService.REMOTE_ACCESS, String.valueOf(false));
            extras.putString(SipService.REMOTE_ACCESS_SIP_NAT, "");
            extras.putString(SipService.REMOTE_ACCESS_MEDIA_NAT, "");
        }
        return extras;
    }
}
