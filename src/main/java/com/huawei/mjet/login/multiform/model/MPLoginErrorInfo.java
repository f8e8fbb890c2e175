package com.huawei.mjet.login.multiform.model;

/**
 * Marks a login refused for its account or password; the refusal carries nothing more.
 */
public class MPLoginErrorInfo {
}
