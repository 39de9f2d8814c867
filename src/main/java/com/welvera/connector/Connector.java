/*
 * Chooses the REST client and base URL for one server. The server type string selects
 * RestDoorphone, which receives a Credential, or RestISS300; any other type leaves rest null. The
 * base URL is http plus the server IP, unless the "remoteaccess" setting is "true" and
 * provisioning has remote-access data, in which case the provisioned protocol and host are used.
 * The first constructor takes the credential from a static cache, else from
 * AuthentificationSecureStorage by serial number; the second uses a login and password given by
 * the caller.
 */
package com.welvera.connector;

import com.welvera.Provisioning;
import com.welvera.ProvisionningSearcher;
import com.welvera.Server;
import com.welvera.authentification.AuthentificationSecureStorage;
import com.welvera.authentification.Credential;
import com.welvera.settings.SettingsManager;

import java.util.List;

import timber.log.Timber;

public class Connector
{
    /**
     * Static, so one cached credential is shared by every Connector; the first constructor fills
     * it on a storage match, and only clearCredential resets it.
     */
    private static Credential credential = null;

    /**
     * Also static, overwritten by each constructor from the settings.
     */
    private static boolean remoteAccess;
    private Rest rest = null;
    private String urlServer = null;

    //--------------------------------------------------------------------------------------------------------------------------------------

    /**
     * Constructor
     *
     */
    public Connector(Server server)
    {
        //initialize remote access
        remoteAccess = "true".equals(SettingsManager.getInstance().getSettingStringValue("remoteaccess"));
        Provisioning provisioning = ProvisionningSearcher.getProvisioning();

        // The cached credential is used for whatever server is passed; its serial number is not
        // compared here. With a cached credential but a null server, control falls to the lookup
        // below, which finds no match.
        if(credential != null && server != null)
        {
            if("urn:schemas-welvera-com:device:tja510:1".equals(server.getServerType()))
            {
                rest = new RestDoorphone(credential);
            }
            else if("urn:schemas-elcom-de:device:iss-300:1".equals(server.getServerType()))
            {
                rest = new RestISS300();
            }

            if (!remoteAccess || provisioning == null || provisioning.getRemoteAccess() == null)
            {
                urlServer = "http://" + ((server != null) ? server.getIpAddress() : "");
            }
            else
            {
                urlServer = provisioning.getRemoteAccess().getNgrokMainProto() + "://" + provisioning.getRemoteAccess().getNgrokMainUrl();
            }
            if (rest != null)
            {
                rest.setServerUrl(urlServer);
            }
        }
        else
        {
            // check if there is one credential for this server serial number
            boolean credentialFound = false;
            List<Credential> myListCredentials = AuthentificationSecureStorage.getInstance().getCredentials();
            if(!myListCredentials.isEmpty())
            {
                for(Credential credentialCurrent : myListCredentials)
                {
                    // Matches on serial number; the first match is cached in the static field and
                    // the loop stops, so later entries with the same serial are ignored.
                    if (credentialCurrent != null && (server != null && server.getSerialNumber().equals(credentialCurrent.getServerSN())))
                    {
                        Timber.d("credential found");
                        credential = credentialCurrent;

                        if("urn:schemas-welvera-com:device:tja510:1".equals(server.getServerType()))
                        {
                            rest = new RestDoorphone(credential);
                        }
                        else if("urn:schemas-elcom-de:device:iss-300:1".equals(server.getServerType()))
                        {
                            rest = new RestISS300();
                        }

                        if (!remoteAccess || provisioning == null || provisioning.getRemoteAccess() == null)
                        {
                            urlServer = "http://" + ((server != null) ? server.getIpAddress() : "");
                        }
                        else
                        {
                            urlServer = provisioning.getRemoteAccess().getNgrokMainProto() + "://" + provisioning.getRemoteAccess().getNgrokMainUrl();
                        }
                        if (rest != null)
                        {
                            rest.setServerUrl(urlServer);
                        }

                        credentialFound = true;
                        break;
                    }
                }
            }

            if(!credentialFound)
            {
                // No stored credential for this server: RestDoorphone gets an empty Credential,
                // which is not cached, so the next construction searches storage again.
                Credential myCredential = new Credential();
                if(server != null && "urn:schemas-welvera-com:device:tja510:1".equals(server.getServerType()))
                {
                    rest = new RestDoorphone(myCredential);
                }
                else if(server != null && "urn:schemas-elcom-de:device:iss-300:1".equals(server.getServerType()))
                {
                    rest = new RestISS300();
                }

                if (!remoteAccess || provisioning == null || provisioning.getRemoteAccess() == null)
                {
                    urlServer = "http://" + ((server != null) ? server.getIpAddress() : "");
                }
                else
                {
                    urlServer = provisioning.getRemoteAccess().getNgrokMainProto() + "://" + provisioning.getRemoteAccess().getNgrokMainUrl();
                }
                if (rest != null)
                {
                    rest.setServerUrl(urlServer);
                }
            }
        }
    }

    /**
     * Constructor only to check username password and make things or check the device is free
     *
     */
    public Connector(Server server, String userName, String password)
    {
        //initialize remote access
        remoteAccess = "true".equals(SettingsManager.getInstance().getSettingStringValue("remoteaccess"));
        Provisioning provisioning = ProvisionningSearcher.getProvisioning();

        // This Credential is built only for this Rest from the given login and password; the
        // static cache and stored credentials are neither read nor changed.
        Credential myCredential = new Credential();
        myCredential.setLogin(userName);
        myCredential.setPassword(password);

        if(server != null && "urn:schemas-welvera-com:device:tja510:1".equals(server.getServerType()))
        {
            rest = new RestDoorphone(myCredential);
        }
        else if(server != null && "urn:schemas-elcom-de:device:iss-300:1".equals(server.getServerType()))
        {
            rest = new RestISS300();
        }

        if (!remoteAccess || provisioning == null || provisioning.getRemoteAccess() == null)
        {
            urlServer = "http://" + ((server != null) ? server.getIpAddress() : "");
        }
        else
        {
            urlServer = provisioning.getRemoteAccess().getNgrokMainProto() + "://" + provisioning.getRemoteAccess().getNgrokMainUrl();
        }
        if (rest != null)
        {
            rest.setServerUrl(urlServer);
        }

    }

    /**
     * set credential to null. It will be generate again after
     *
     */
    public void clearCredential()  {
        // The next Connector built with the first constructor will search
        // AuthentificationSecureStorage again.
        credential = null;
    }

    /**
     * get the credential
     *
     */
    public Credential getCredential() {
        return credential;
    }

    /**
     * get the rest interface to call the variable HTTP GET and POST
     *
     */
    public Rest rest() {
        return rest;
    }

    /**
     * get the url of the server
     *
     */
    public String getUrlServer() {
        return urlServer;
    }

    /**
     * set the url of the server
     *
     */
    public void setUrlServer(String url) {
        urlServer = url;
        // Requires rest to be non-null, that is, the server type was one of the two known types.
        rest.setServerUrl(url);
    }
}
