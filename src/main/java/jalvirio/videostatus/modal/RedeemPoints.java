/*
 * Plain holder for one payout request: points redeemed, money amount, payment method and account
 * id, request time, paid flag and requesting user's email. Each has a getter and setter, so the
 * bean property names are the field names.
 */
package jalvirio.videostatus.modal;

/**
 * One request in the "redeem points" collection; the property names are the
 * AppConstant.RedeemPoints field names, and id is the document id.
 */
public class RedeemPoints {

    /**
     * id has no AppConstant.RedeemPoints field name, so it is not read from a document field.
     */
    private String id;
    /**
     * points is a whole count held as a long, while amount is a double.
     */
    private long points;
    private double amount;
    private String paymentMethod;
    private String paymentId;
    private long requestedDate;
    /**
     * isPaid makes the bean property name paid, which equals the value of
     * AppConstant.RedeemPoints.IS_PAID.
     */
    private boolean paid;
    /**
     * userEmail matches AppConstant.RedeemPoints.USER_EMAIL and ties the request to a user
     * document, whose id is the email.
     */
    private String userEmail;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getPoints() {
        return points;
    }

    public void setPoints(long points) {
        this.points = points;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public long getRequestedDate() {
        return requestedDate;
    }

    public void setRequestedDate(long requestedDate) {
        this.requestedDate = requestedDate;
    }

    public boolean isPaid() {
        return paid;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }
}
