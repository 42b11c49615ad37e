/*
 * Narrows and orders a flight list by the filter groups the user picked. filter walks the groups
 * from the given index down to 0, so group 0 acts last on what the others left. apply skips a
 * group whose "不限" item is present; otherwise it dispatches to a sort or match helper on
 * filterType and, for type 4, on the group title. The helpers build new lists and leave their
 * input unchanged.
 */
package com.almenex.traval.filter;

import com.almenex.traval.FlightUtils;
import com.almenex.traval.entity.FilterGroup;
import com.almenex.traval.entity.FilterItem;
import com.almenex.traval.entity.FlightInfo;
import com.almenex.traval.entity.FlightListGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Applies the chosen filter groups (see FilterGroup) to the flights of a list: groups from the
 * given index down to 0, each one narrowing or ordering what the previous ones left.
 */
public class FlightFilter {

    private final FlightListGroup flightListGroup;
    private final List<FilterGroup> filterGroups;

    public FlightFilter(FlightListGroup flightListGroup, List<FilterGroup> filterGroups) {
        this.flightListGroup = flightListGroup;
        this.filterGroups = filterGroups;
    }

    /**
     * With three groups, filter(2, list) applies group 2, then 1, then 0; an index outside the
     * groups ends the walk, and a null group passes the list through.
     */
    public List<FlightInfo> filter(int index, List<FlightInfo> flights) {
        if (flights == null || filterGroups == null || index < 0 || index >= filterGroups.size()) {
            return flights;
        }
        FilterGroup group = filterGroups.get(index);
        List<FlightInfo> result = group == null ? flights : apply(group, flights);
        return filter(index - 1, result);
    }

    /**
     * Every non-null item counts as chosen, since checked isn't read, so group.items should hold
     * only the picked items; one item with a non-empty defaultKey lifts the whole group's limit.
     */
    private List<FlightInfo> apply(FilterGroup group, List<FlightInfo> flights) {
        List<FilterItem> chosen = new ArrayList<>();
        if (group.items != null) {
            for (FilterItem item : group.items) {
                if (item == null) {
                    continue;
                }
                if (item.defaultKey != null && item.defaultKey.length() > 0) {
                    return flights;
                }
                chosen.add(item);
            }
        }
        if (chosen.isEmpty()) {
            return flights;
        }
        // Any other type, or an unknown type-4 title, leaves the list as it is.
        switch (group.filterType) {
            case 1:
                // Only the first chosen item's title sets the order.
                return sort(chosen.get(0).title, flights);
            case 2:
                return byCarrier(chosen, flights);
            case 4:
                if ("起飞时间".equals(group.title)) {
                    return byTakeOffTime(chosen, flights);
                } else if ("机场".equals(group.title)) {
                    return byAirport(chosen, flights);
                } else if ("机型".equals(group.title)) {
                    return byCraft(chosen, flights);
                }
                return flights;
            default:
                // cabin classes (3) are asked of the server with the search
                return flights;
        }
    }

    /**
     * Sorts a copy; an unknown order title returns the given list itself.
     */
    private List<FlightInfo> sort(String order, List<FlightInfo> flights) {
        List<FlightInfo> sorted = new ArrayList<>(flights);
        Comparator<FlightInfo> comparator;
        if ("价格最低".equals(order) || "价格最高".equals(order)) {
            final boolean ascending = "价格最低".equals(order);
            comparator = new Comparator<FlightInfo>() {
                @Override
                public int compare(FlightInfo f1, FlightInfo f2) {
                    // A flight without a price counts as Integer.MAX_VALUE, so it goes last when
                    // sorting cheapest first and first when sorting dearest first.
                    int diff = price(f1) - price(f2);
                    return ascending ? diff : -diff;
                }
            };
        } else if ("最早出发".equals(order) || "最晚出发".equals(order)) {
            final boolean ascending = "最早出发".equals(order);
            comparator = new Comparator<FlightInfo>() {
                @Override
                public int compare(FlightInfo f1, FlightInfo f2) {
                    // Departure values compare as text, which gives time order only when they
                    // share one fixed-width form.
                    int diff = String.valueOf(f1.DeptDateTime).compareTo(String.valueOf(f2.DeptDateTime));
                    return ascending ? diff : -diff;
                }
            };
        } else {
            return flights;
        }
        // Collections.sort is stable, so tied flights keep the order that earlier groups left.
        Collections.sort(sorted, comparator);
        return sorted;
    }

    private static int price(FlightInfo info) {
        if (info == null || info.LowestPriceCabin == null || info.LowestPriceCabin.PriceInfo_Adult == null) {
            return Integer.MAX_VALUE;
        }
        return info.LowestPriceCabin.PriceInfo_Adult.HZPrice;
    }

    /**
     * Items without a value add nothing; if no chosen item has a value, no flight passes.
     */
    private List<FlightInfo> byCarrier(List<FilterItem> chosen, List<FlightInfo> flights) {
        Set<String> codes = values(chosen, null);
        List<FlightInfo> result = new ArrayList<>();
        for (FlightInfo info : flights) {
            if (codes.contains(info.CarrierCode)) {
                result.add(info);
            }
        }
        return result;
    }

    private List<FlightInfo> byTakeOffTime(List<FilterItem> chosen, List<FlightInfo> flights) {
        List<FlightInfo> result = new ArrayList<>();
        for (FlightInfo info : flights) {
            String time = FlightUtils.formatTime(info.DeptDateTime);
            for (FilterItem item : chosen) {
                // Start is inclusive and end exclusive, compared as text: for a range "06:00" to
                // "12:00", a time "11:59" passes and "12:00" doesn't, if formatTime gives that
                // form.
                if (item.rangeStart != null && item.rangeEnd != null && time.length() > 0
                        && time.compareTo(item.rangeStart) >= 0 && time.compareTo(item.rangeEnd) < 0) {
                    result.add(info);
                    break;
                }
            }
        }
        return result;
    }

    private List<FlightInfo> byAirport(List<FilterItem> chosen, List<FlightInfo> flights) {
        Set<String> departs = values(chosen, "D");
        Set<String> arrives = values(chosen, "A");
        List<FlightInfo> result = new ArrayList<>();
        for (FlightInfo info : flights) {
            // A side with no picks sets no limit: picking only a departure airport keeps every
            // flight leaving it, whatever its arrival airport.
            if ((departs.isEmpty() || departs.contains(info.DeptAirportCode))
                    && (arrives.isEmpty() || arrives.contains(info.ArrvAirportCode))) {
                result.add(info);
            }
        }
        return result;
    }

    private List<FlightInfo> byCraft(List<FilterItem> chosen, List<FlightInfo> flights) {
        Set<String> crafts = values(chosen, null);
        List<FlightInfo> result = new ArrayList<>();
        for (FlightInfo info : flights) {
            // Item values must hold the names getCraftTypeName returns, not raw CraftType values.
            if (crafts.contains(FlightUtils.getCraftTypeName(info.CraftType))) {
                result.add(info);
            }
        }
        return result;
    }

    private static Set<String> values(List<FilterItem> items, String side) {
        Set<String> values = new HashSet<>();
        for (FilterItem item : items) {
            // A null side takes every item; otherwise only items whose extra equals side are
            // taken, so "D" and "A" split the airport picks.
            if (item.value != null && (side == null || side.equals(item.extra))) {
                values.add(item.value);
            }
        }
        return values;
    }
}
