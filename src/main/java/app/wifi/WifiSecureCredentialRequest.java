package app.wifi;

/** The home Wi-Fi network, encrypted with the product's key, for the profile endpoint. */
public class WifiSecureCredentialRequest {
    private String secureKey;

    public void setSecureKey(String secureKey) { this.secureKey = secureKey; }
}
