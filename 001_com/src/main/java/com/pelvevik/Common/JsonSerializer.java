/*
 * Exposes the JsonUtil helpers under this class name, adding no members.
 */
package com.pelvevik.Common;

import com.almenex.util.json.JsonUtil;

public class JsonSerializer extends JsonUtil {
}
