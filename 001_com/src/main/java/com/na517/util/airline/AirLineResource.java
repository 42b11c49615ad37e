/*
 * Builds an airline-code-to-logo map from the cached airline JSON, keeping only entries whose
 * image name resolves to a drawable in the app.
 */
package com.na517.util.airline;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.na517.model.AirLine;
import com.na517.util.AirLineCache;
import com.na517.util.ResourceUtil;
import com.na517.util.StringUtil;

import java.util.HashMap;
import java.util.List;

/**
 * The logos of the airlines: airline code to the drawable named by the airline's image name, for
 * the airlines of the online configuration whose logo the app has.
 */
public class AirLineResource {

	public static HashMap<String, Integer> getAirLineIconMap(Context context) {
		HashMap<String, Integer> icons = new HashMap<String, Integer>();
		String json = AirLineCache.getAirLinesJson(context);
		// No cached configuration yields an empty map, never null.
		if (StringUtil.isEmpty(json)) {
			return icons;
		}
		List<AirLine> airLines = JSON.parseArray(json, AirLine.class);
		for (AirLine airLine : airLines) {
			if (StringUtil.isEmpty(airLine.getAirCode()) || StringUtil.isEmpty(airLine.getAirImg())) {
				continue;
			}
			// A 0 id means the app has no drawable by that name, so the airline is left out; when
			// a code repeats, the last match wins.
			int id = ResourceUtil.getResId(context, "drawable", airLine.getAirImg());
			if (id != 0) {
				icons.put(airLine.getAirCode(), id);
			}
		}
		return icons;
	}
}
