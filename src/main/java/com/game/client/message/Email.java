/*
 * Contract for a mail part with a subject, a body, named headers that may each hold several
 * values, and attachments looked up by name; address access is redeclared from Part.
 */
package com.game.client.message;

public interface Email extends Part {
    boolean hasAttachment(Attachment attachment);

    String[] getHeaderValues(String header);

    boolean hasHeader(String header);

    void addAttachment(Attachment attachment);

    boolean hasAttachmentNamed(String name);

    String getHeaderValue(String header);

    Attachment getAttachment(String name);

    void removeAttachment(String name);

    void removeHeader(String header);

    Attachment[] getAttachments();

    String getBody();

    /**
     * Removes every attachment at once, unlike removeAttachment, which takes a name.
     */
    void clearAttachments();

    @Override
    String getAddress();

    String getSubject();

    boolean hasHeaderValue(String header, String value);

    boolean matchesHeader(String header, String value);

    @Override
    void setAddress(String value);

    void setHeader(String header, String value);

    void setSubject(String value);
}
