/*
 * Collects the string keys of a signed upload request: bucket, key, policy, credential, algorithm,
 * date, user id, signature, content type and file.
 */
package com.dortevik.android.asl.models;

public interface AmzAPIParameters {

    String BUCKET = "bucket";
    String KEY = "key";
    String POLICY = "Policy";
    String AMZ_CREDENTIAL = "x-amz-credential";
    String AMZ_ALGORITHM = "x-amz-algorithm";
    String AMZ_DATE = "x-amz-date";
    String AMZ_USER_ID = "x-amz-meta-userid";
    String AMZ_SIGNATURE = "x-amz-signature";
    String CONTENT_TYPE = "Content-Type";
    String FILE = "file";
}
