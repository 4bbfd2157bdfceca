/*
 * Carries a rating, the feedback text and the device and subscription it concerns, all as strings
 * set one at a time; the class has no getters.
 */
package feedback;

/** User feedback sent from the rating screen. */
public class FeedbackRequest {
    private String rating;
    private String feedback;
    private String deviceType;
    private String deviceId;
    private String subscriptionId;

    public void setRating(String rating) { this.rating = rating; }

    public void setFeedback(String feedback) { this.feedback = feedback; }

    public void setDeviceType(String deviceType) { this.deviceType = deviceType; }

    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }

    public void setSubscriptionId(String subscriptionId) { this.subscriptionId = subscriptionId; }
}
