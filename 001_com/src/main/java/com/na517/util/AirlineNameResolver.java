/*
 * Caches the parsed airline list together with the JSON text it came from, and parses again only
 * when AirLineCache returns a different text. getName searches that list, so every lookup also
 * checks whether the configuration has changed.
 */
package com.na517.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.na517.model.AirLine;

import java.util.ArrayList;
import java.util.List;

/**
 * The airlines of the online configuration (AirLineCache): their list, and an airline's name by
 * its two-letter code (short name, else full name; "" when the code is unknown).
 */
public class AirlineNameResolver {

	private static AirlineNameResolver instance;

	private final Context context;
	/**
	 * The text that the current airLines list was parsed from; null until a stored value is first
	 * seen.
	 */
	private String loadedJson;
	private ArrayList<AirLine> airLines = new ArrayList<AirLine>();

	private AirlineNameResolver(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized AirlineNameResolver getInstance(Context context) {
		if (instance == null) {
			instance = new AirlineNameResolver(context);
		}
		return instance;
	}

	/** The configured airlines, read again when the configuration changed. */
	public synchronized ArrayList<AirLine> getAirLines() {
		String json = AirLineCache.getAirLinesJson(context);
		// A null-safe comparison: a stored value that is later removed also counts as a change and
		// empties the list.
		if (json == null ? loadedJson != null : !json.equals(loadedJson)) {
			ArrayList<AirLine> list = new ArrayList<AirLine>();
			if (!StringUtil.isEmpty(json)) {
				List<AirLine> parsed = JSON.parseArray(json, AirLine.class);
				if (parsed != null) {
					list.addAll(parsed);
				}
			}
			airLines = list;
			loadedJson = json;
		}
		// Every caller gets the same list object until the configuration changes.
		return airLines;
	}

	public String getName(String code) {
		if (StringUtil.isEmpty(code)) {
			return "";
		}
		for (AirLine airLine : getAirLines()) {
			// The first case-insensitive code match wins; for example "ab" finds an entry whose
			// code is "AB".
			if (code.equalsIgnoreCase(airLine.getAirCode())) {
				return !StringUtil.isEmpty(airLine.getSimpleName()) ? airLine.getSimpleName()
						: (airLine.getAirName() == null ? "" : airLine.getAirName());
			}
		}
		return "";
	}
}
