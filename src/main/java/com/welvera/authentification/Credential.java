package com.welvera.authentification;

/**
 * Login and password stored for one server, identified by its serial number. Stored as Gson JSON,
 * encrypted, by AuthentificationSecureStorage. On ISS300 servers the login is the phone's SIP id.
 */
public class Credential
{
    private String login;
    private String password;
    private String serverSN;

    public String getLogin()
    {
        return login;
    }

    public void setLogin(String login)
    {
        this.login = login;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public String getServerSN()
    {
        return serverSN;
    }

    public void setServerSN(String serverSN)
    {
        this.serverSN = serverSN;
    }

    /**
     * @return true if both credentials belong to the same server serial number
     */
    public boolean isSameServer(Credential credential)
    {
        return credential != null && (serverSN == null ? credential.getServerSN() == null : serverSN.equals(credential.getServerSN()));
    }
}
