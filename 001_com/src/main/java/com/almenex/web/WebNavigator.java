package com.almenex.web;

import com.almenex.util.UrlRouter;

/**
 * The URL router (see UrlRouter) under the name these screens use.
 */
public class WebNavigator extends UrlRouter {
}
