/*
 * Feeds CityDataManager.parse answers in the sender's form, with null as the second argument. It
 * then reads the results from static state: the domestic and international lists, dataChanged and
 * the cityCacheVersion preference. That state outlives a test, so resetMode clears isYaGaoMode and
 * dataChanged after each one. The second test shows that a ResultType other than 0 keeps the
 * earlier list and leaves dataChanged unset.
 */
package com.pelvevik.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelvevik.Common.CityDataManager;
import com.pelvevik.Common.MyApplication;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.entity.City;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The city dictionary parser filled from the server's JSON the way the sender hands it over
 * (parse(json, null)); the city pickers then read its answer through CityDataManager's static lists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class CityDataManagerTest {

    @After
    public void resetMode() {
        // Static mode flag, reset so one test's setting does not carry over to the next.
        CityDataManager.isYaGaoMode = false;
        CityDataManager.resetDataChanged();
    }

    @Test
    public void cityAnswerIsSplitByCityTypeAndRemembered() throws Exception {
        CityDataManager parser = new CityDataManager();
        // cityType 0 goes to getCityList and cityType 1 to getInternationalCityList.
        parser.parse(new JSONObject("{\"ResultType\":0,\"obj\":{\"TimeStamp\":\"20261201000000\",\"CityList\":["
                + "{\"cityCode\":\"3101\",\"cityName\":\"上海\",\"cityGroup\":\"s\",\"cityType\":0},"
                + "{\"cityCode\":\"9901\",\"cityName\":\"东京\",\"cityGroup\":\"D\",\"cityType\":1}]}}"), null);

        List<City> domestic = CityDataManager.getCityList();
        List<City> international = CityDataManager.getInternationalCityList();
        assertEquals(1, domestic.size());
        assertEquals("3101", domestic.get(0).cityCode);
        // The lower-case group "s" comes out upper-case.
        assertEquals("S", domestic.get(0).cityGroup);
        // showText is filled from cityName.
        assertEquals("上海", domestic.get(0).showText);
        assertEquals(1, international.size());
        assertEquals("东京", international.get(0).cityName);
        assertTrue(CityDataManager.dataChanged);
        // The answer's TimeStamp is stored as cityCacheVersion.
        assertEquals("20261201000000", PreferenceUtils.getString("cityCacheVersion", null));
    }

    @Test
    public void unchangedAnswerKeepsTheListAndRaisesNothing() throws Exception {
        new CityDataManager().parse(new JSONObject("{\"ResultType\":0,\"obj\":{\"TimeStamp\":\"1\",\"CityList\":["
                + "{\"cityCode\":\"1101\",\"cityName\":\"北京\",\"cityGroup\":\"B\",\"cityType\":0}]}}"), null);
        // Clears the flag the first parse raised, so only the second parse is measured.
        CityDataManager.resetDataChanged();

        // ResultType 10000 with an empty CityList: neither the list nor the flag may change.
        new CityDataManager().parse(new JSONObject("{\"ResultType\":10000,\"obj\":{\"CityList\":[]}}"), null);

        assertFalse(CityDataManager.dataChanged);
        assertEquals("1101", CityDataManager.getCityList().get(0).cityCode);
    }
}
