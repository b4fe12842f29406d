/*
 * Stand-in for the SGP game-service SDK's save (me.gall.sgp.sdk, not available): the uploaded
 * content (once stored, the address of the stored file) and the upload time.
 */
package me.gall.sgp.sdk.entity.app;

public class Save {

    private String content;
    private Long lastUploadTime;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getLastUploadTime() {
        return lastUploadTime;
    }

    public void setLastUploadTime(Long lastUploadTime) {
        this.lastUploadTime = lastUploadTime;
    }
}
