/*
 * Plain holder for one session row: each field has a getter and a setter, and nothing checks or
 * converts the values. The only exception is getRawFileType, which maps the stored file type
 * string onto Params.RawFileType. The dates stay the strings that were stored and are never parsed
 * here.
 */
package com.evtania.app.support.appcompat;

import com.evtania.app.support.Params;

/**
 * A document opened in an editor (a row of DocumentSessionDbHelper): which file, where it came
 * from and where it is uploaded, with its dates as stored strings.
 */
public class DocumentSession {

    /**
     * Row id of the session; it stays 0, the int default, until setId is called.
     */
    private int id;
    private String fileName;
    private String fileId;
    /**
     * Read both by getFileType and by getRawFileType, so setting it changes both results.
     */
    private String fileType;
    private String dataType;
    private String filePath;
    /**
     * Kept as one string; nothing here splits or parses it.
     */
    private String fileParams;
    private String serverPath;
    private String uploadUrl;
    /**
     * The dates are stored as text and never parsed here, so any ordering of them depends on the
     * format the writer used.
     */
    private String createDate;
    private String lastModifiedDate;
    private String lastAccessDate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    /**
     * The file type of the original document, from the same column as {@link #getFileType()} (the
     * type's name); UNKNOWN for any other value.
     */
    public Params.RawFileType getRawFileType() {
        // Compares the stored string with each constant's name() exactly, so the match is
        // case-sensitive; "UNKNOWN" maps to UNKNOWN.
        for (Params.RawFileType type : Params.RawFileType.values()) {
            if (type.name().equals(fileType)) {
                return type;
            }
        }
        // Reached for null, for a name in another case and for any other text.
        return Params.RawFileType.UNKNOWN;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileParams() {
        return fileParams;
    }

    public void setFileParams(String fileParams) {
        this.fileParams = fileParams;
    }

    public String getServerPath() {
        return serverPath;
    }

    public void setServerPath(String serverPath) {
        this.serverPath = serverPath;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getLastModifiedDate() {
        return lastModifiedDate;
    }

    public void setLastModifiedDate(String lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    public String getLastAccessDate() {
        return lastAccessDate;
    }

    public void setLastAccessDate(String lastAccessDate) {
        this.lastAccessDate = lastAccessDate;
    }
}
