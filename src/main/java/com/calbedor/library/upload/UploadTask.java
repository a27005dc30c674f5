package com.calbedor.library.upload;

/**
 * The upload an UploadFinishEvent reports on.
 */
public class UploadTask {
}
