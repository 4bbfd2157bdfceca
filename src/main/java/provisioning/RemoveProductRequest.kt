package provisioning

/** Body of the remove-product call; no caller fills it yet. */
class RemoveProductRequest
