/*
 * A plain bean for the valve reset command: each field has a getter and a setter, and platform can
 * also be written through setState. Whichever of setPlatform or setState runs last decides what
 * getPlatform returns.
 */
package app.mobile;

/** A valve reset command for a Wi-Fi product: POST /platform/api/v1/commands/plt/valvereset. */
public class ValveResetRequest {
    private String deviceId;
    private String tenantId;
    private String sku;
    private String platform;
    /**
     * operation is independent of the other fields; no setter here derives one field from another,
     * except setState writing platform.
     */
    private String operation;

    public String getDeviceId() { return deviceId; }

    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }

    public String getTenantId() { return tenantId; }

    public void setTenantId(String tenantId) { this.tenantId = tenantId; }

    public String getSku() { return sku; }

    public void setSku(String sku) { this.sku = sku; }

    public String getPlatform() { return platform; }

    public void setPlatform(String platform) { this.platform = platform; }

    /** Callers also name the platform ("PLT") the state. */
    public void setState(String state) { this.platform = state; }

    public String getOperation() { return operation; }

    public void setOperation(String operation) { this.operation = operation; }
}
