package com.calbedor.library.upload;

/**
 * One form field (or, in a file list, the part name and the file path) of an upload.
 */
public class UploadParam {
    public String key;
    public String value;
}
