package com.sonyericsson.picasaweb.service.http;

import com.sonyericsson.picasaweb.service.config.Config;
import com.sonyericsson.webalbum.http.HttpRequest;
import com.sonyericsson.webalbum.util.StringMap;
import com.sonyericsson.webalbum.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * SignInRequest represents a sign in to Google Accounts service.
 */
public class SignInRequest extends HttpRequest {

    // Authorization status
    public static final int AUTH_STATUS_AUTHORIZED = 0;
    public static final int AUTH_STATUS_BAD_AUTHENTICATION = 1;
    /**
     * readResponseBody never sets NOT_ACTIVE or TEMPORARY_ERROR; a 403 other than a captcha
     * request maps to BAD_AUTHENTICATION.
     */
    public static final int AUTH_STATUS_NOT_ACTIVE = 2;
    public static final int AUTH_STATUS_CAPTCHA_REQUIRED = 3;
    public static final int AUTH_STATUS_TEMPORARY_ERROR = 4;
    public static final int AUTH_STATUS_UNKNOWN_ERROR = 5;
    
    /** Hex digits used for form encoding. */
    private static final String HEX_DIGITS = "0123456789ABCDEF";
    
    /** The request message body bytes. */
    private byte[] bodyBytes;
    
    /** The current authorization status. */
    private int authStatus = AUTH_STATUS_UNKNOWN_ERROR;
    
    /** The authorization token. */
    private String authToken;

    /** The captcha token. */
    private String captchaToken;

    /** The captcha URL. */
    private String captchaURL;

    /**
     * Creates a new sign in request.
     * 
     * @param name Email account name
     * @param password Email account password
     */
    public SignInRequest(String name, String password) {
        this(name, password, null, null);
    }
    
    /**
     * Creates a new sign in request.
     * 
     * @param name Email account name
     * @param password Email account password
     * @param captchaToken The captcha token.
     * @param captchaInput The captcha input.
     */
    public SignInRequest(String name, String password, 
            String captchaToken, String captchaInput) {
        // This constructor takes no header table. Headers are added through addHeader below.
        super("POST", Config.GOOGLE_ACCOUNTS_URL + "/ClientLogin");
        
        StringBuffer sb = new StringBuffer();
        sb.append("Email").append("=").append(formEncode(name));
        sb.append("&").append("Passwd").append("=").append(formEncode(password));
        sb.append("&").append("service").append("=").append("lh2");
        sb.append("&").append("accountType").append("=").append("GOOGLE");
        // This matches Config.APP_ID only while those constants keep their present values.
        sb.append("&").append("source").append("=").append("SEMC-WebAlbum-1.00");
        // Captcha fields are appended only when given, so the two-argument constructor sends
        // neither.
        if (captchaToken != null) {
            sb.append("&").append("logintoken")
                .append("=").append(formEncode(captchaToken));
        }
        if (captchaInput != null) {
            sb.append("&").append("logincaptcha")
                .append("=").append(formEncode(captchaInput));
        }
        String body = sb.toString();
        try {
            bodyBytes = body.getBytes("UTF-8");
        } catch (UnsupportedEncodingException uee) {
        }
        
        // Set header fields.
        addHeader("Content-Type", "application/x-www-form-urlencoded");
        // The length counts encoded bytes. formEncode emits ASCII only, so it equals the body's
        // character count.
        addHeader("Content-Length", 
                String.valueOf(bodyBytes.length));
    }
    
    /**
     * Encodes a value for an application/x-www-form-urlencoded body.
     * 
     * @param value The value to encode, may be null
     * @return The encoded value, or null if the value is null
     */
    private static String formEncode(String value) {
        // A null value returns null.
        if (value == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        try {
            byte[] bytes = value.getBytes("UTF-8");
            for (int i = 0; i < bytes.length; i++) {
                // Masking maps negative bytes to 0..255, so b >> 4 indexes HEX_DIGITS correctly,
                // e.g. 'é' is bytes C3 A9 and encodes as "%C3%A9".
                int b = bytes[i] & 0xff;
                // Only these characters pass through unchanged. A space becomes "%20", not '+'.
                if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z')
                        || (b >= '0' && b <= '9') || b == '.' || b == '-'
                        || b == '_' || b == '*') {
                    sb.append((char) b);
                } else {
                    sb.append('%').append(HEX_DIGITS.charAt(b >> 4))
                        .append(HEX_DIGITS.charAt(b & 0x0f));
                }
            }
        } catch (UnsupportedEncodingException uee) {
            // Without UTF-8 support the value is returned unencoded.
            return value;
        }
        return sb.toString();
    }
    
    /**
     * Writes the request body including a predefined query string.
     * 
     * @param os The output stream
     */
    public void writeBody(OutputStream os) 
        throws IOException {
        os.write(bodyBytes);
    }

    /**
     * Reads the response body and come up with outgoing token 
     * if authorized.
     * 
     * @param is The input stream
     * @throws IOException
     */
    public void readResponseBody(InputStream is) throws IOException {
        // The body is read as newline-separated key=value pairs for every status code, before the
        // code is examined.
        StringMap parameters = StringUtil.splitKeyValue(is, "\n");
        switch (getResponseCode()) {
            case 200:
                // A 200 response without an Auth line counts as an unknown error.
                authToken = parameters.get("Auth");
                if (authToken != null) {
                    authStatus = AUTH_STATUS_AUTHORIZED;
                } else {
                    authStatus = AUTH_STATUS_UNKNOWN_ERROR;
                }
                break;
            case 403:
                String error = parameters.get("Error");
                if ("CaptchaRequired".equals(error)) {
                    captchaToken = parameters.get("CaptchaToken");
                    // CaptchaUrl is taken as relative and joined to GOOGLE_ACCOUNTS_URL with a
                    // '/'.
                    captchaURL = Config.GOOGLE_ACCOUNTS_URL + "/" +
                        parameters.get("CaptchaUrl");
                    authStatus = AUTH_STATUS_CAPTCHA_REQUIRED;
                } else {
                    authStatus = AUTH_STATUS_BAD_AUTHENTICATION;
                }
                break;
            default:
                // Other codes keep the previous status, which starts as AUTH_STATUS_UNKNOWN_ERROR.
                break;
        }
    }

    /**
     * @return The result of the sign in
     */
    public int getAuthStatus() {
        return authStatus;
    }

    /**
     * @return The auth token
     */
    public String getAuthToken() {
        return authToken;
    }

    /**
     * @return The captcha token 
     */
    public String getCaptchaToken() {
        return captchaToken;
    }

    /**
     * @return The captcha URL
     */
    public String getCaptchaURL() {
        return captchaURL;
    }

}
