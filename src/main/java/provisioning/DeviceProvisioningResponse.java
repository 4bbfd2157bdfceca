package provisioning;

/** Whether the cloud has provisioned the product yet; callers read either flag. */
public class DeviceProvisioningResponse {
    private Boolean provisioned;
    private Boolean isSuccess;

    public Boolean getProvisioned() { return provisioned; }

    public Boolean getIsSuccess() { return isSuccess; }
}
