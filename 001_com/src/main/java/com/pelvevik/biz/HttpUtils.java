package com.pelvevik.biz;

/**
 * The sender under the name some files use; see {@link RequestSender}.
 */
public class HttpUtils extends RequestSender {
}
