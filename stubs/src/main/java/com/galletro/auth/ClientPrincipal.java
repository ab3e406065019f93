package com.galletro.auth;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the security token library's ClientPrincipal (the real library cannot be had here): the identity
 * of a user that travels with each AppServer call. It holds user and domain, session id, expiry, optional
 * credentials, domain type and description, roles, properties and login state, and a seal: an HMAC-SHA256 over
 * all of these, keyed with the domain's access code from a registry or with a configured key. Any change after
 * sealing breaks the seal. {@link #exportPrincipal()} gives the byte form that {@link #ClientPrincipal(byte[])}
 * reads back.
 */
public class ClientPrincipal implements Serializable {
    private static final long serialVersionUID = 1L;

    private static final String FORM = "ClientPrincipal/1";
    private static final String MAC = "HmacSHA256";

    private static final long BAD_FORM = 1;
    private static final long NO_KEY = 2;
    private static final long NOT_SEALED = 3;
    private static final long BAD_SEAL = 4;
    private static final long EXPIRED = 5;

    private String m_userId;
    private String m_domainName;
    private String m_sessionId;
    private GregorianCalendar m_expires;
    private String m_credentials;
    private String m_domainType = "";
    private String m_domainDescription = "";
    private String m_roles = "";
    private String m_loginState = "INITIAL";
    private final Map<String, String> m_properties = new LinkedHashMap<String, String>();
    private byte[] m_seal;

    /**
     * @param userAtDomain {@code user@domain}; without {@code @} the domain is empty
     * @param sessionId    the session id
     * @param expires      when the principal expires, null for never
     * @param credentials  the user's credentials, null for none
     */
    public ClientPrincipal(String userAtDomain, String sessionId, GregorianCalendar expires, String credentials) {
        int at = userAtDomain.lastIndexOf('@');
        m_userId = at < 0 ? userAtDomain : userAtDomain.substring(0, at);
        m_domainName = at < 0 ? "" : userAtDomain.substring(at + 1);
        m_sessionId = sessionId;
        m_expires = expires;
        m_credentials = credentials;
    }

    /** Reads a principal from the byte form {@link #exportPrincipal()} gives. */
    public ClientPrincipal(byte[] exported) throws ClientPrincipalException {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(exported));
            if (!FORM.equals(in.readUTF())) {
                throw new ClientPrincipalException(BAD_FORM, "not an exported ClientPrincipal");
            }
            m_userId = readString(in);
            m_domainName = readString(in);
            m_sessionId = readString(in);
            long expires = in.readLong();
            if (expires != Long.MIN_VALUE) {
                m_expires = new GregorianCalendar();
                m_expires.setTimeInMillis(expires);
            }
            m_credentials = readString(in);
            m_domainType = readString(in);
            m_domainDescription = readString(in);
            m_roles = readString(in);
            m_loginState = readString(in);
            for (int n = in.readInt(); n > 0; n--) {
                m_properties.put(in.readUTF(), readString(in));
            }
            int sealLength = in.readInt();
            if (sealLength >= 0) {
                m_seal = new byte[sealLength];
                in.readFully(m_seal);
            }
            if (in.read() != -1) {
                throw new ClientPrincipalException(BAD_FORM, "bytes after the exported ClientPrincipal");
            }
        } catch (IOException e) {
            throw new ClientPrincipalException(BAD_FORM, "not an exported ClientPrincipal: " + e);
        } catch (RuntimeException e) {
            throw new ClientPrincipalException(BAD_FORM, "not an exported ClientPrincipal: " + e);
        }
    }

    /** The byte form of this principal, seal included. */
    public byte[] exportPrincipal() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            DataOutputStream out = new DataOutputStream(bytes);
            writeFields(out);
            out.writeInt(m_seal == null ? -1 : m_seal.length);
            if (m_seal != null) {
                out.write(m_seal);
            }
            out.flush();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    /** Seals the principal with the access code of its domain in the registry. */
    public void seal(OEDomainRegistry registry) throws ClientPrincipalException {
        seal(accessCode(registry));
    }

    /** Seals the principal with a key. */
    public void seal(String key) throws ClientPrincipalException {
        seal(key == null ? null : key.getBytes(StandardCharsets.UTF_8));
    }

    /** Checks the seal against the access code of the principal's domain in the registry, and the expiry. */
    public void validateSeal(OEDomainRegistry registry) throws ClientPrincipalException {
        validateSeal(accessCode(registry));
    }

    /** Checks the seal against a key, and the expiry. */
    public void validateSeal(String key) throws ClientPrincipalException {
        validateSeal(key == null ? null : key.getBytes(StandardCharsets.UTF_8));
    }

    public String getUserID() {
        return m_userId;
    }

    public String getDomainName() {
        return m_domainName;
    }

    public String getSessionID() {
        return m_sessionId;
    }

    public String getLoginState() {
        return m_loginState;
    }

    public void setDomainType(String domainType) {
        m_domainType = domainType;
    }

    public void setDomainDescription(String domainDescription) {
        m_domainDescription = domainDescription;
    }

    public void setProperty(String name, String value) {
        m_properties.put(name, value);
    }

    public String getProperty(String name) {
        return m_properties.get(name);
    }

    /** @param roles the roles, comma-separated */
    public void setRoles(String roles) {
        m_roles = roles;
    }

    /** The roles, comma-separated; empty when there are none. */
    public String getRoles() {
        return m_roles;
    }

    /** The seal, null while the principal is not sealed. */
    public byte[] getSeal() {
        return m_seal;
    }

    private byte[] accessCode(OEDomainRegistry registry) throws ClientPrincipalException {
        if (registry == null) {
            throw new ClientPrincipalException(NO_KEY, "no domain registry");
        }
        byte[] code = registry.getAccessCode(m_domainName);
        if (code == null) {
            throw new ClientPrincipalException(NO_KEY, "domain '" + m_domainName + "' is not in the registry");
        }
        return code;
    }

    private void seal(byte[] key) throws ClientPrincipalException {
        if (key == null || key.length == 0) {
            throw new ClientPrincipalException(NO_KEY, "no key");
        }
        m_loginState = "LOGIN";
        m_seal = digest(key);
    }

    private void validateSeal(byte[] key) throws ClientPrincipalException {
        if (m_seal == null) {
            throw new ClientPrincipalException(NOT_SEALED, "the ClientPrincipal is not sealed");
        }
        if (!MessageDigest.isEqual(m_seal, digest(key))) {
            throw new ClientPrincipalException(BAD_SEAL, "the seal does not match");
        }
        if (m_expires != null && m_expires.getTimeInMillis() < System.currentTimeMillis()) {
            throw new ClientPrincipalException(EXPIRED, "the ClientPrincipal has expired");
        }
    }

    private byte[] digest(byte[] key) throws ClientPrincipalException {
        if (key == null || key.length == 0) {
            throw new ClientPrincipalException(NO_KEY, "no key");
        }
        try {
            Mac mac = Mac.getInstance(MAC);
            mac.init(new SecretKeySpec(key, MAC));
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            writeFields(out);
            out.flush();
            return mac.doFinal(bytes.toByteArray());
        } catch (GeneralSecurityException e) {
            throw new ClientPrincipalException(NO_KEY, e.toString());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void writeFields(DataOutputStream out) throws IOException {
        out.writeUTF(FORM);
        writeString(out, m_userId);
        writeString(out, m_domainName);
        writeString(out, m_sessionId);
        out.writeLong(m_expires == null ? Long.MIN_VALUE : m_expires.getTimeInMillis());
        writeString(out, m_credentials);
        writeString(out, m_domainType);
        writeString(out, m_domainDescription);
        writeString(out, m_roles);
        writeString(out, m_loginState);
        out.writeInt(m_properties.size());
        for (Map.Entry<String, String> property : m_properties.entrySet()) {
            out.writeUTF(property.getKey());
            writeString(out, property.getValue());
        }
    }

    private static void writeString(DataOutputStream out, String value) throws IOException {
        out.writeBoolean(value != null);
        if (value != null) {
            out.writeUTF(value);
        }
    }

    private static String readString(DataInputStream in) throws IOException {
        return in.readBoolean() ? in.readUTF() : null;
    }
}
