package com.weltemex.android.wo.bean;

/**
 * Title of an acceleration page; no member is used yet.
 */
public class AccelerateTitleInfo {
}
