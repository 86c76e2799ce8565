/*
 * Plain holder of string fields with getters and setters. Each list adapter reads just the fields
 * its row shows, so one instance carries one kind of row, and fields nobody set stay null.
 */
package selrolix.lemanagere.xplorer.Model;

/** One row of a server list: an app, a payment, a team member or a notification. */
public class Model {

    /**
     * logo and name feed AppsAdapter, where logo is a URL downloaded on each bind. name also feeds
     * TeamAdapter.
     */
    private String logo, link, packageName, name;
    /**
     * The payment fields, in the order HistoryAdapter shows them. contact is also TeamAdapter's
     * second column. amount and date are strings, so they appear exactly as received, with no
     * formatting.
     */
    private String method, contact, amount, date, status;
    /**
     * Read by NotificationsAdapter, with datetime shown above the notification text.
     */
    private String datetime, notification;

    public String getLogo() { return logo; }
    public void setLogo(String logo) { this.logo = logo; }
    public String getLink() { return link; }
    public void setLink(String link) { this.link = link; }
    public String getPackageName() { return packageName; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getMethod() { return method; }
    public void setMethod(String method) { this.method = method; }
    public String getContact() { return contact; }
    public void setContact(String contact) { this.contact = contact; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getDatetime() { return datetime; }
    public void setDatetime(String datetime) { this.datetime = datetime; }
    public String getNotification() { return notification; }
    public void setNotification(String notification) { this.notification = notification; }
}
