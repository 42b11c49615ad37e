/*
 * Builds the choices of the flight list's filter tabs. An instance made with the three-argument
 * constructor works as a factory: each get*FilterList returns new FilterGroup objects made by
 * newGroup. Their items are fixed texts, or the distinct carriers, airports and aircraft types of
 * the searched flights; each group carries its tab number in filterType. The source fields are
 * transient, so serialising keeps only the built groups' own fields.
 */
package com.almenex.traval.entity;

import com.almenex.traval.FlightUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A group of flight filter choices. filterType is the list tab it belongs to: 1 sort order,
 * 2 carrier, 3 cabin, 4 the other filters (take-off time, airport, aircraft type). Built from the
 * flights of a search by the three-argument constructor and the get*FilterList methods.
 */
@SuppressWarnings("serial")
public class FilterGroup implements Serializable {
    /**
     * Title and defaultKey of the first item in every multi-select group.
     */
    public static final String NO_LIMIT = "不限";

    public String title;
    public boolean checked;
    public int filterType;
    public boolean multiSelect;
    public boolean expanded;
    public List<FilterItem> items;

    /**
     * Not serialised: after deserialisation flights() finds null and answers an empty list, so the
     * carrier, airport and aircraft groups hold only "不限".
     */
    private transient FlightListGroup flightListGroup;
    private transient FlightBase_CityAirport goCityAirport;
    private transient FlightBase_CityAirport backCityAirport;

    public FilterGroup() {
    }

    public FilterGroup(FlightListGroup flightListGroup, FlightBase_CityAirport goCityAirport, FlightBase_CityAirport backCityAirport) {
        this.flightListGroup = flightListGroup;
        this.goCityAirport = goCityAirport;
        this.backCityAirport = backCityAirport;
    }

    private static FilterGroup newGroup(String title, int filterType, boolean multiSelect) {
        FilterGroup group = new FilterGroup();
        group.title = title;
        group.filterType = filterType;
        group.multiSelect = multiSelect;
        group.items = new ArrayList<>();
        // Multi-select groups start with "不限". The single-choice sort group has none, so its first
        // item is the first sort order.
        if (multiSelect) {
            FilterItem noLimit = new FilterItem();
            noLimit.title = NO_LIMIT;
            noLimit.defaultKey = NO_LIMIT;
            group.items.add(noLimit);
        }
        return group;
    }

    private static FilterItem newItem(String title, String value) {
        FilterItem item = new FilterItem();
        item.title = title;
        item.value = value;
        return item;
    }

    /**
     * Never null; returns the search's own list, not a copy.
     */
    private List<FlightInfo> flights() {
        if (flightListGroup == null || flightListGroup.FlightInfoList == null) {
            return new ArrayList<>();
        }
        return flightListGroup.FlightInfoList;
    }

    /** Tab 1: the sort orders, one of them chosen. */
    public List<FilterGroup> getTimeFilterList() {
        FilterGroup group = newGroup("排序选择", 1, false);
        for (String order : new String[]{"价格最低", "价格最高", "最早出发", "最晚出发"}) {
            // Sort items have a null value, so only their title tells them apart.
            group.items.add(newItem(order, null));
        }
        List<FilterGroup> list = new ArrayList<>();
        list.add(group);
        return list;
    }

    /** Tab 2: the carriers of the flights (value the carrier code, shown with its logo). */
    public List<FilterGroup> getSalesFilterList() {
        FilterGroup group = newGroup("航空公司", 2, true);
        // LinkedHashMap keeps first-seen order, and the first name seen for each code. Flights of
        // CA, MU, CA give the items CA then MU. A missing name falls back to the code.
        Map<String, String> carriers = new LinkedHashMap<>();
        for (FlightInfo info : flights()) {
            if (info != null && info.CarrierCode != null && !carriers.containsKey(info.CarrierCode)) {
                carriers.put(info.CarrierCode, info.CarrierName == null ? info.CarrierCode : info.CarrierName);
            }
        }
        for (Map.Entry<String, String> carrier : carriers.entrySet()) {
            FilterItem item = new FilterItem();
            // The carrier name goes into iconName and the code into value; title stays null.
            item.iconName = carrier.getValue();
            item.value = carrier.getKey();
            group.items.add(item);
        }
        List<FilterGroup> list = new ArrayList<>();
        list.add(group);
        return list;
    }

    /** Tab 3: the cabin classes; the choice goes to the server with the next search. */
    public List<FilterGroup> getTakeoffFilterList() {
        FilterGroup group = newGroup("舱位选择", 3, true);
        for (String cabin : new String[]{"经济舱", "商务舱", "头等舱"}) {
            group.items.add(newItem(cabin, cabin));
        }
        List<FilterGroup> list = new ArrayList<>();
        list.add(group);
        return list;
    }

    /** Tab 4: take-off time ranges, departure/arrival airports and aircraft types of the flights. */
    public List<FilterGroup> getPriceFilterList() {
        List<FilterGroup> list = new ArrayList<>();
        FilterGroup time = newGroup("起飞时间", 4, true);
        // Neighbouring ranges share their bounds; the value reads like "06:00-12:00".
        String[][] ranges = {{"00:00", "06:00"}, {"06:00", "12:00"}, {"12:00", "18:00"}, {"18:00", "24:00"}};
        for (String[] range : ranges) {
            FilterItem item = new FilterItem();
            item.rangeStart = range[0];
            item.rangeEnd = range[1];
            item.value = range[0] + "-" + range[1];
            time.items.add(item);
        }
        list.add(time);

        FilterGroup airports = newGroup("机场", 4, true);
        Map<String, String> departs = new LinkedHashMap<>();
        Map<String, String> arrives = new LinkedHashMap<>();
        Map<String, String> crafts = new LinkedHashMap<>();
        for (FlightInfo info : flights()) {
            if (info == null) {
                continue;
            }
            if (info.DeptAirportCode != null && !departs.containsKey(info.DeptAirportCode)) {
                departs.put(info.DeptAirportCode, info.DeptAirportName);
            }
            if (info.ArrvAirportCode != null && !arrives.containsKey(info.ArrvAirportCode)) {
                arrives.put(info.ArrvAirportCode, info.ArrvAirportName);
            }
            // Trimmed by getCraftTypeName; blank or missing types are skipped.
            String craft = FlightUtils.getCraftTypeName(info.CraftType);
            if (craft.length() > 0 && !crafts.containsKey(craft)) {
                crafts.put(craft, craft);
            }
        }
        // The header is the departure-side city's name plus "起飞机场", or just "起飞机场" when that city
        // is unknown. Both sides share one group and are told apart by extra, "D" or "A".
        addAirports(airports, departs, (goCityAirport != null && goCityAirport.CityName != null ? goCityAirport.CityName : "") + "起飞机场", "D");
        addAirports(airports, arrives, (backCityAirport != null && backCityAirport.CityName != null ? backCityAirport.CityName : "") + "降落机场", "A");
        list.add(airports);

        FilterGroup craftGroup = newGroup("机型", 4, true);
        for (String craft : crafts.keySet()) {
            craftGroup.items.add(newItem(craft, craft));
        }
        list.add(craftGroup);
        return list;
    }

    /**
     * Only the first item of a side gets sectionName, which marks where its header goes; an empty
     * map adds no item and so no header. An airport without a name is titled by its code.
     */
    private static void addAirports(FilterGroup group, Map<String, String> airports, String sectionName, String side) {
        boolean first = true;
        for (Map.Entry<String, String> airport : airports.entrySet()) {
            FilterItem item = newItem(airport.getValue() == null ? airport.getKey() : airport.getValue(), airport.getKey());
            item.extra = side;
            if (first) {
                item.sectionName = sectionName;
                first = false;
            }
            group.items.add(item);
        }
    }
}
