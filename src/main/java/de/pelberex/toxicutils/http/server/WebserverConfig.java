/*
 * Holds fixed port and SSL settings for the server builder; callers pass null for the keystore
 * file and password when SSL is off.
 */
package de.pelberex.toxicutils.http.server;

/**
 * Port and SSL settings of a web server built by {@link JavalinBuilder}
 */
public class WebserverConfig
{
    private final int port;
    private final boolean ssl;
    private final String keystoreFile;
    private final String keystorePassword;

    /**
     * The tests pass port 0 and then read the bound port from the started server.
     */
    public WebserverConfig(int port, boolean ssl, String keystoreFile, String keystorePassword)
    {
        this.port = port;
        this.ssl = ssl;
        this.keystoreFile = keystoreFile;
        this.keystorePassword = keystorePassword;
    }

    public int getPort()
    {
        return port;
    }

    public boolean isSSL()
    {
        return ssl;
    }

    public String getKeystoreFile()
    {
        return keystoreFile;
    }

    public String getKeystorePassword()
    {
        return keystorePassword;
    }
}
