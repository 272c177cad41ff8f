/*
 * Plain mutable holder for the fields of a complaint about a listing: who submits it (name,
 * company, email, phone), a subject, two reason strings and a free-text description. Every field
 * starts null and changes only through its setter. Nothing is checked or trimmed here, so the code
 * that fills the bean decides which fields are set and what they contain.
 */
package prisaren.update.main.model;

/**
 * Fields of a listing complaint, sent by ComManager.submitComplaint.
 */
public class ComplaintBean {

    /**
     * The four submitter fields say who is reporting; empty or null values pass through unchanged.
     */
    private String submitterName;
    private String submitterCompany;
    private String submitterEmail;
    private String submitterPhone;
    private String subject;
    /**
     * Two fixed reason slots rather than a list; either stays null until its setter is called.
     */
    private String reason1;
    private String reason2;
    private String reasonDescription;

    public String getSubmitterName() {
        return submitterName;
    }

    public void setSubmitterName(String submitterName) {
        this.submitterName = submitterName;
    }

    public String getSubmitterCompany() {
        return submitterCompany;
    }

    public void setSubmitterCompany(String submitterCompany) {
        this.submitterCompany = submitterCompany;
    }

    public String getSubmitterEmail() {
        return submitterEmail;
    }

    public void setSubmitterEmail(String submitterEmail) {
        this.submitterEmail = submitterEmail;
    }

    public String getSubmitterPhone() {
        return submitterPhone;
    }

    public void setSubmitterPhone(String submitterPhone) {
        this.submitterPhone = submitterPhone;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getReason1() {
        return reason1;
    }

    public void setReason1(String reason1) {
        this.reason1 = reason1;
    }

    public String getReason2() {
        return reason2;
    }

    public void setReason2(String reason2) {
        this.reason2 = reason2;
    }

    public String getReasonDescription() {
        return reasonDescription;
    }

    public void setReasonDescription(String reasonDescription) {
        this.reasonDescription = reasonDescription;
    }
}
