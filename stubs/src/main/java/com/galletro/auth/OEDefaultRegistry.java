package com.galletro.auth;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Stand-in for the security token library's default domain registry (the real library cannot be had here).
 * The registry is a plain properties file, one {@code domain=accessCode} line per domain (the domain of a user
 * without {@code @domain} is the empty name, a line {@code =accessCode}). It is not encrypted, so the password is
 * not used. The default registry is the file named by the system property {@value #REGISTRY_FILE}.
 */
public class OEDefaultRegistry implements OEDomainRegistry {
    /** The system property naming the default registry file. */
    public static final String REGISTRY_FILE = "galletro.auth.registry";

    private final Properties m_accessCodes = new Properties();

    @Override
    public void doLoadRegistry(InputStream source, char[] password) throws IOException {
        InputStream in = source;
        if (in == null) {
            String file = System.getProperty(REGISTRY_FILE);
            if (file == null) {
                throw new IOException("No default domain registry: the system property " + REGISTRY_FILE
                        + " names no file");
            }
            in = new FileInputStream(file);
        }
        try {
            m_accessCodes.clear();
            m_accessCodes.load(in);
        } finally {
            in.close();
        }
    }

    @Override
    public byte[] getAccessCode(String domain) {
        String code = m_accessCodes.getProperty(domain == null ? "" : domain);
        return code == null ? null : code.getBytes(StandardCharsets.UTF_8);
    }
}
