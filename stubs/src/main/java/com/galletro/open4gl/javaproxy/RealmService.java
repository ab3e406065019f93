package com.galletro.open4gl.javaproxy;

import com.galletro.open4gl.RunTime4GLException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Stand-in for the realm class on the AppServer that signs users in (the real service cannot be had here).
 * Its users come from the plain properties file named by the system property {@value #USERS_FILE}: the key
 * {@code <user>.password} holds the user's password, every other key {@code <user>.<attribute>} one attribute
 * (the roles are the attribute the sign-in reads, {@code ATTR_ROLES} by default). User ids are 1, 2, ... in the
 * order of the sorted user names. The file is read when the class object is created; {@code SetAttribute} and
 * {@code RemoveAttribute} change the attributes in memory only.
 */
final class RealmService {
    /** The system property naming the user file. */
    static final String USERS_FILE = "galletro.realm.users";

    private static final String PASSWORD = "password";

    private final String m_className;
    private final List<String> m_names = new ArrayList<String>();
    private final List<Map<String, String>> m_attributes = new ArrayList<Map<String, String>>();

    private RealmService(String className) {
        m_className = className;
    }

    static RealmService load(String className) throws RunTime4GLException {
        String file = System.getProperty(USERS_FILE);
        if (file == null) {
            throw new RunTime4GLException("Cannot create " + className + ": the system property " + USERS_FILE
                    + " names no user file", 0, null);
        }
        Properties props = new Properties();
        try {
            InputStream in = new FileInputStream(file);
            try {
                props.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new RunTime4GLException("Cannot create " + className + ": cannot read " + file + ": " + e, 0, null);
        }
        TreeMap<String, Map<String, String>> users = new TreeMap<String, Map<String, String>>();
        for (String key : props.stringPropertyNames()) {
            int dot = key.lastIndexOf('.');
            if (dot > 0) {
                String user = key.substring(0, dot);
                if (!users.containsKey(user)) {
                    users.put(user, new TreeMap<String, String>());
                }
                users.get(user).put(key.substring(dot + 1), props.getProperty(key));
            }
        }
        RealmService realm = new RealmService(className);
        for (Map.Entry<String, Map<String, String>> user : users.entrySet()) {
            realm.m_names.add(user.getKey());
            realm.m_attributes.add(new LinkedHashMap<String, String>(user.getValue()));
        }
        return realm;
    }

    synchronized void invoke(String method, ParamArray pa) throws RunTime4GLException {
        Object result;
        if ("GetUserNames".equals(method)) {
            result = m_names.toArray(new String[m_names.size()]);
        } else if ("GetUserNamesByQuery".equals(method)) {
            result = query((String) pa.getValue(0));
        } else if ("ValidateUser".equals(method)) {
            int index = m_names.indexOf(pa.getValue(0));
            result = Integer.valueOf(index >= 0 ? index + 1 : -1);
        } else {
            Map<String, String> user = user(pa.getValue(0));
            String password = user == null ? null : user.get(PASSWORD);
            String name = pa.size() > 1 ? (String) pa.getValue(1) : null;
            if ("ValidatePassword".equals(method) && pa.size() == 2) {
                result = Boolean.valueOf(password != null && password.equals(name));
            } else if ("ValidatePassword".equals(method) && pa.size() == 4) {
                result = Boolean.valueOf(password != null
                        && digest(password, (String) pa.getValue(2), (String) pa.getValue(3)).equals(name));
            } else if ("GetAttributeNames".equals(method)) {
                List<String> names = new ArrayList<String>();
                if (user != null) {
                    names.addAll(user.keySet());
                    names.remove(PASSWORD);
                }
                result = names.toArray(new String[names.size()]);
            } else if ("GetAttribute".equals(method)) {
                result = user == null || PASSWORD.equals(name) ? null : user.get(name);
            } else if ("SetAttribute".equals(method)) {
                boolean set = user != null && !PASSWORD.equals(name);
                if (set) {
                    user.put(name, (String) pa.getValue(2));
                }
                result = Boolean.valueOf(set);
            } else if ("RemoveAttribute".equals(method)) {
                result = Boolean.valueOf(user != null && !PASSWORD.equals(name) && user.remove(name) != null);
            } else {
                throw new RunTime4GLException("Method " + method + " is not a method of " + m_className, 0, null);
            }
        }
        pa.setReturnValue(result);
    }

    /** The user with this id, null when there is none. */
    private Map<String, String> user(Object id) {
        int index = id instanceof Integer ? ((Integer) id).intValue() - 1 : -1;
        return index >= 0 && index < m_attributes.size() ? m_attributes.get(index) : null;
    }

    /**
     * The users one of whose attributes has the value a query {@code <attribute>=<value>} names; one unknown name
     * when none has.
     */
    private String[] query(String query) throws RunTime4GLException {
        int eq = query == null ? -1 : query.indexOf('=');
        if (eq <= 0) {
            throw new RunTime4GLException("Invalid user query: " + query, 0, null);
        }
        String attribute = query.substring(0, eq).trim();
        String value = query.substring(eq + 1).trim();
        List<String> found = new ArrayList<String>();
        for (int i = 0; i < m_names.size(); i++) {
            if (!PASSWORD.equals(attribute) && value.equals(m_attributes.get(i).get(attribute))) {
                found.add(m_names.get(i));
            }
        }
        return found.isEmpty() ? new String[] {null} : found.toArray(new String[found.size()]);
    }

    /** The digest a client sends for a password: Base64 of the SHA-1 of password, nonce and time stamp. */
    private static String digest(String password, String nonce, String timeStamp) throws RunTime4GLException {
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA1");
            return Base64.getEncoder().encodeToString(sha.digest((password + nonce + timeStamp).getBytes()));
        } catch (NoSuchAlgorithmException e) {
            throw new RunTime4GLException("SHA1 digest not available", 0, null);
        }
    }
}
