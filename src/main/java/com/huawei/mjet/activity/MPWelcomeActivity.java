package com.huawei.mjet.activity;

/**
 * Base of a start screen: when the session is found expired the login screen replaces it.
 */
public class MPWelcomeActivity extends MPActivity {
}
