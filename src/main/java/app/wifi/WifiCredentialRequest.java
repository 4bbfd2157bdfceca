package app.wifi;

/** The home Wi-Fi network sent to the product's local server (profile endpoint). */
public class WifiCredentialRequest {
    private String tenantId;
    private String networkName;
    private String securityKey;

    public void setTenantId(String tenantId) { this.tenantId = tenantId; }

    public void setNetworkName(String networkName) { this.networkName = networkName; }

    public void setSecurityKey(String securityKey) { this.securityKey = securityKey; }
}
