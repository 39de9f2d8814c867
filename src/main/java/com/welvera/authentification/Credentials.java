package com.welvera.authentification;

import java.util.List;

/**
 * The stored list of credentials, each one an encrypted, Base64 encoded Credential JSON.
 */
public class Credentials
{
    private List<String> credentials;

    public List<String> getCredentials()
    {
        return credentials;
    }

    public void setCredentials(List<String> credentials)
    {
        this.credentials = credentials;
    }
}
