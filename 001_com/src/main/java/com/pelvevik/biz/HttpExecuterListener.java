package com.pelvevik.biz;

/**
 * The request callback under the name some files use; see {@link RequestCallback}.
 */
public interface HttpExecuterListener extends RequestCallback {
}
