package com.almenex.util;

/**
 * The URL router (see UrlRouter) under the name these screens use.
 */
public class LinkOpener extends UrlRouter {
}
