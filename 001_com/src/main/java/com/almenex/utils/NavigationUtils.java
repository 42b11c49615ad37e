package com.almenex.utils;

import com.almenex.util.UrlRouter;

/**
 * The URL router (see UrlRouter) under the name these screens use.
 */
public class NavigationUtils extends UrlRouter {
}
