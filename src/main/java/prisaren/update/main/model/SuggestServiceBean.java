/*
 * Plain mutable holder for a suggested new vendor: four fields about the person submitting, a
 * subject, and four fields describing the suggested company (name, phone, address and
 * description). Fields start null and change only through their setters. No checks or defaults
 * apply, so rules such as which fields are required are left to the code that fills the bean.
 */
package prisaren.update.main.model;

/**
 * Fields of a new vendor suggestion, sent by ComManager.submitNewVendor.
 */
public class SuggestServiceBean {

    /**
     * The submitter contact fields have the same names as in ComplaintBean, so both forms describe
     * the sender the same way.
     */
    private String submitterName;
    private String submitterCompany;
    private String submitterEmail;
    private String submitterPhone;
    private String subject;
    /**
     * The company fields describe the vendor being suggested, kept apart from the person
     * suggesting it; each is stored exactly as set.
     */
    private String companyName;
    private String companyPhone;
    private String companyAddress;
    private String companyDescription;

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

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyPhone() {
        return companyPhone;
    }

    public void setCompanyPhone(String companyPhone) {
        this.companyPhone = companyPhone;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public void setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
    }

    public String getCompanyDescription() {
        return companyDescription;
    }

    public void setCompanyDescription(String companyDescription) {
        this.companyDescription = companyDescription;
    }
}
