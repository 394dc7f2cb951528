/*
 * Holds the agreement strings in private fields that are read and written only through the
 * accessors.
 */
package com.dorronor.shbstaff.model;

/**
 * Addresses of the agreement pages (magic/privacy).
 */
public class ProtocolModel {
    /**
     * All four fields start as null, so each getter returns null until its setter, or whatever
     * builds the object, fills the field.
     */
    private String privacy_policy;
    private String privacy_protocol;
    private String privacy_protocol_content;
    private String protocol;

    public String getPrivacy_policy() {
        return privacy_policy;
    }

    public void setPrivacy_policy(String privacy_policy) {
        this.privacy_policy = privacy_policy;
    }

    public String getPrivacy_protocol() {
        return privacy_protocol;
    }

    public void setPrivacy_protocol(String privacy_protocol) {
        this.privacy_protocol = privacy_protocol;
    }

    public void setPrivacy_protocol_content(String privacy_protocol_content) {
        this.privacy_protocol_content = privacy_protocol_content;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }
}
