/*
 * Builds WSSE UsernameToken credentials from a login and password, given directly or read from the
 * arguments of a Settings object. Each buildCredentials call makes a fresh GMT timestamp and a
 * random hex nonce, derives a password digest from them and the password, and joins all of them
 * into one UsernameToken string. getWsseAuthorize supplies the fixed profile text. The login and
 * password are the only state and are set once by a constructor.
 */
package com.zenravel.appconnector.security;

import android.util.Base64;
import android.util.Log;

import com.zenravel.connector.http.security.ISecurity;
import com.zenravel.connector.model.ArgumentValue;
import com.zenravel.connector.model.settings.Settings;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.codec.binary.Hex;

/**
 * WSSEHeader credential
 */
public class WSSESecurity implements ISecurity {
    // Header
    public static final String AUTHORIZATION_KEY = "Authorization";
    /**
     * Header name constants; NAME is also the value getType returns to identify this security
     * type.
     */
    public static final String CREDENTIAL_KEY = "X-WSSE";
    public static final String NAME = "WSSE";
    // Misc
    private static final int NONCE_LENGTH = 16;
    /**
     * Credentials used by every buildCredentials call; they stay null when no constructor supplies
     * them.
     */
    private String login;
    private String pwd;

    @Override
    public String getType() {
        return NAME;
    }

    /**
     * Reads wsse_login and wsse_password from the settings arguments, matching names
     * case-insensitively; when a name repeats the last one wins, and a null settings or empty
     * argument list leaves both fields null.
     */
    public WSSESecurity(Settings settings) {
        if (settings != null) {
            List<ArgumentValue> values = settings.getArguments();
            if (values != null && !values.isEmpty()) {
                for (ArgumentValue value : values) {
                    if ("wsse_login".equalsIgnoreCase(value.getName())) {
                        this.login = value.getValue().toString();
                    } else if ("wsse_password".equalsIgnoreCase(value.getName())) {
                        this.pwd = value.getValue().toString();
                    }
                }
            }
        }
    }

    public WSSESecurity(String login, String password) {
        this.login = login;
        this.pwd = password;
    }

    /**
     * Returns the UsernameToken text, or an empty string after logging if nonce or digest creation
     * throws. The date and nonce are made first because both feed into the digest and must match
     * the values placed in the token.
     */
    public String buildCredentials() {
        String wsse = "";
        try {
            String date = generateDate();
            String nonce = generateNonce();
            String digest = generatePasswordDigest(this.pwd, nonce, date);
            wsse = getWsseToken(this.login, digest, nonce, date);
        } catch (Exception e) {
            Log.e("WSSESecurity", "failed to build credentials", e);
        }
        return wsse;
    }

    public String getWsseAuthorize() {
        return "WSSE profile=\"UsernameToken\"";
    }

    private String getWsseToken(String username, String digest, String nonce, String date) {
        final StringBuilder builder = new StringBuilder();
        builder.append("UsernameToken");
        builder.append(" Username=\"");
        builder.append(username);
        builder.append("\", PasswordDigest=\"");
        builder.append(digest);
        builder.append("\", Nonce=\"");
        builder.append(nonce);
        builder.append("\", Created=\"");
        builder.append(date);
        builder.append("\"");
        return builder.toString();
    }

    private String generateDate() {
        Date d = new Date();
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'",
                Locale.FRENCH);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return dateFormat.format(d);
    }

    /**
     * The digest input is nonce, then date, then password, encoded with the platform default
     * charset. The 20-byte SHA-1 result becomes 40 lowercase hex characters, and that hex text,
     * not the raw hash, is Base64 encoded without line breaks, giving 56 characters.
     */
    private String generatePasswordDigest(final String password, final String nonce,
                                          final String date) throws Exception {

        String temp = nonce + date + password;

        final MessageDigest md = MessageDigest.getInstance("SHA1");
        final byte[] pwdByte = temp.getBytes();
        final byte[] pwdByteSha1 = md.digest(pwdByte);
        final String hexSha1 = byteToHex(pwdByteSha1);
        final byte[] hexbytes = hexSha1.getBytes();
        final String b64 = new String(Base64.encode(hexbytes, Base64.NO_WRAP));
        return b64;
    }

    /**
     * The 16 random bytes become a 32-character lowercase hex nonce.
     */
    private String generateNonce() throws Exception {
        final SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");

        final byte[] temp = new byte[NONCE_LENGTH];

        sr.nextBytes(temp);

        final String n = new String(Hex.encodeHex(temp));

        return n;
    }

    /**
     * Each byte is printed as two lowercase hex digits, so a negative byte such as -1 gives ff
     * rather than a signed value.
     */
    private String byteToHex(final byte[] hash) {
        Formatter formatter = new Formatter();
        for (byte b : hash) {
            formatter.format("%02x", b);
        }
        String result = formatter.toString();
        formatter.close();
        return result;
    }
}
