/*
 * A LinearLayout that shows current weather and a short forecast for one city, using the AMap
 * weather search service. setData puts the city name in the title and starts two asynchronous
 * searches, one live and one forecast. This view is the listener for both, so results come back
 * through onWeatherLiveSearched and onWeatherForecastSearched in whatever order the service
 * answers. The live result fills the today row, and the forecast fills up to three day slots
 * through fillforecast. A non-1000 code or an empty result from either search shows a toast and
 * hides the whole view, even if the other search succeeded.
 */
package com.almenex.htrip.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.weather.LocalDayWeatherForecast;
import com.amap.api.services.weather.LocalWeatherForecastResult;
import com.amap.api.services.weather.LocalWeatherLiveResult;
import com.amap.api.services.weather.WeatherSearch;
import com.amap.api.services.weather.WeatherSearchQuery;
import com.pelvevik.Common.CommonUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;

import java.util.List;

/**
 * Widgets are looked up once in init and then only written by the two search callbacks and their
 * helpers.
 */
public class CVHtripWether extends LinearLayout implements WeatherSearch.OnWeatherSearchListener{
	private Context context;
	private TextView titleTv;
	private ImageView todayWetherIv;
	private TextView todayTempTv;
	private TextView todayWetherTv;
	/**
	 * Slots A, B and C match forecast list indices 0, 1 and 2 in fillforecast.
	 */
	private ImageView wetherDayAIv;
	private ImageView wetherDayBIv;
	private ImageView wetherDayCIv;
	private TextView tempDayATv;
	private TextView tempDayBTv;
	private TextView tempDayCTv;
	private TextView dateDayATv;
	private TextView dateDayBTv;
	private TextView dateDayCTv;
	private TextView wetherInfoDayATv;
	private TextView wetherInfoDayBTv;
	private TextView wetherInfoDayCTv;
	
	/**
	 * Every constructor ends in init, so all widget fields are set before setData can run.
	 */
	public CVHtripWether(Context context) {
		super(context);
		init(context);
	}

	public CVHtripWether(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CVHtripWether(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public CVHtripWether(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context);
	}

	/**
	 * The layout is inflated with this view as its root, which is why findViewById on this view
	 * finds the children.
	 */
	private void init(Context context) {
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.fm_htrip_wether, this);
		titleTv = (TextView) findViewById(R.id.fm_htrip_wether_title_tv_id);
		todayTempTv = (TextView) findViewById(R.id.fm_htrip_wether_today_temp_tv_id);
		todayWetherTv = (TextView) findViewById(R.id.fm_htrip_wether_today_wether_info_tv_id);
		todayWetherIv = (ImageView) findViewById(R.id.fm_htrip_wether_today_wether_iv_id);
		wetherDayAIv = (ImageView) findViewById(R.id.fm_htrip_wether_wether_day_a_iv_id);
		wetherDayBIv = (ImageView) findViewById(R.id.fm_htrip_wether_wether_day_b_iv_id);
		wetherDayCIv = (ImageView) findViewById(R.id.fm_htrip_wether_wether_day_c_iv_id);
		tempDayATv = (TextView) findViewById(R.id.fm_htrip_wether_temp_day_a_tv_id);
		tempDayBTv = (TextView) findViewById(R.id.fm_htrip_wether_temp_day_b_tv_id);
		tempDayCTv = (TextView) findViewById(R.id.fm_htrip_wether_temp_day_c_tv_id);
		dateDayATv = (TextView) findViewById(R.id.fm_htrip_wether_date_day_a_tv_id);
		dateDayBTv = (TextView) findViewById(R.id.fm_htrip_wether_date_day_b_tv_id);
		dateDayCTv = (TextView) findViewById(R.id.fm_htrip_wether_date_day_c_tv_id);
		wetherInfoDayATv = (TextView) findViewById(R.id.fm_htrip_wether_wether_info_day_a_tv_id);
		wetherInfoDayBTv = (TextView) findViewById(R.id.fm_htrip_wether_wether_info_day_b_tv_id);
		wetherInfoDayCTv = (TextView) findViewById(R.id.fm_htrip_wether_wether_info_day_c_tv_id);
	}

	/**
	 * The title is set at once; the icons and texts keep their inflated content until the
	 * callbacks arrive. Appending "" turns a null city into the text "null".
	 */
	public void setData(String cityName){
		titleTv.setText(cityName + "");
		searchliveweather(cityName);
		searchforcastsweather(cityName);
	}
	
	/**
	 * Only the latest query and search object are kept; the forecast search replaces the
	 * references set by the live search.
	 */
	private WeatherSearchQuery mquery;
	private WeatherSearch mweathersearch;
	
	private void searchliveweather(String cityName) {
		mquery = new WeatherSearchQuery(cityName, WeatherSearchQuery.WEATHER_TYPE_LIVE);// 检索参数为城市和天气类型，实时天气为1、天气预报为2
		// A new WeatherSearch is made for each request and bound to this view as listener.
		mweathersearch = new WeatherSearch(context);
		mweathersearch.setOnWeatherSearchListener(this);
		mweathersearch.setQuery(mquery);
		mweathersearch.searchWeatherAsyn(); // 异步搜索
	}

	/**
	 * Same steps as searchliveweather, with only the weather type changed, so both results reach
	 * this same view.
	 */
	private void searchforcastsweather(String cityName) {
		mquery = new WeatherSearchQuery(cityName, WeatherSearchQuery.WEATHER_TYPE_FORECAST);// 检索参数为城市和天气类型，实时天气为1、天气预报为2
		mweathersearch = new WeatherSearch(context);
		mweathersearch.setOnWeatherSearchListener(this);
		mweathersearch.setQuery(mquery);
		mweathersearch.searchWeatherAsyn(); // 异步搜索
	}

	@Override
	public void onWeatherLiveSearched(LocalWeatherLiveResult weatherLiveResult, int rCode) {
		// 1000 is the only code treated as success here.
		if (rCode == 1000) {
			if (weatherLiveResult != null && weatherLiveResult.getLiveResult() != null) {
				String wether = weatherLiveResult.getLiveResult().getWeather();
				// One weather text drives both the icon, through getWetherResId, and the label.
				todayWetherIv.setImageResource(getWetherResId(wether));
				todayTempTv.setText(weatherLiveResult.getLiveResult().getTemperature() + "");
				todayWetherTv.setText(wether);
			} else {
				ToastUtil.show(context,R.string.no_result);
				// Hiding the view here also hides any forecast already filled in by the other
				// callback.
				setVisibility(GONE);
			}
		} else {
			ToastUtil.show(context,"errcode:"+rCode);
			setVisibility(GONE);
		}
	}

	@Override
	public void onWeatherForecastSearched(LocalWeatherForecastResult weatherForecastResult, int rCode) {
		if (rCode == 1000) {
			// A non-empty list is required, so fillforecast always fills at least slot A.
			if (weatherForecastResult != null && weatherForecastResult.getForecastResult() != null
					&& weatherForecastResult.getForecastResult().getWeatherForecast() != null
					&& weatherForecastResult.getForecastResult().getWeatherForecast().size() > 0) {
				fillforecast(weatherForecastResult.getForecastResult().getWeatherForecast());
			} else {
				ToastUtil.show(context,R.string.no_result);
				setVisibility(GONE);
			}
		} else {
			ToastUtil.show(context,"errcode:"+rCode);
			setVisibility(GONE);
		}
	}

	private void fillforecast(List<LocalDayWeatherForecast> weatherForecast) {
		// The count is capped at three: a list of 5 days gives 3, while a list of 2 fills A and B
		// and leaves C as inflated.
		int counts = weatherForecast.size() >= 3 ? 3 : weatherForecast.size();
		for (int i = 0; i < counts; i++) {
			LocalDayWeatherForecast forecast = weatherForecast.get(i);
			String dayTemp = forecast.getDayTemp();
			String nightTemp = forecast.getNightTemp();
			// The text reads night~day, with "--" for a missing side; night 18 and day 26 give
			// "18~26", and a missing day temperature gives "18~--".
			String temp = "";
			temp += CommonUtil.isEmpty(nightTemp) ? "" + "--":"" + nightTemp;
			temp +="~";
			temp += CommonUtil.isEmpty(dayTemp) ? "--":dayTemp;
			temp = temp +"";
			// When the day weather is empty, the night weather is used instead, so the icon and
			// label still have text to work from.
			String wetherInfo = forecast.getDayWeather();
			if(CommonUtil.isEmpty(wetherInfo)){
				wetherInfo = forecast.getNightWeather();
			}
			int wetherResId = getWetherResId(wetherInfo);
			// Only slot C gets a weekday from getWeekStr; the date labels of A and B are cleared.
			switch (i) {
			case 0:
				wetherDayAIv.setImageResource(wetherResId);
				tempDayATv.setText(temp);
				dateDayATv.setText("");
				wetherInfoDayATv.setText(wetherInfo);
				break;
			case 1:
				wetherDayBIv.setImageResource(wetherResId);
				tempDayBTv.setText(temp);
				dateDayBTv.setText("");
				wetherInfoDayBTv.setText(wetherInfo);
				break;
			case 2:
				wetherDayCIv.setImageResource(wetherResId);
				tempDayCTv.setText(temp);
				dateDayCTv.setText(getWeekStr(forecast));
				wetherInfoDayCTv.setText(wetherInfo);
				break;

			default:
				break;
			}
		}
	}
	/**
	 * 返回星期
	 */
	private String getWeekStr(LocalDayWeatherForecast forecast){
		// The week value is parsed with Integer.valueOf, so non-numeric text throws
		// NumberFormatException, and a number outside 1 to 7 leaves result null.
		String result = null;
		switch (Integer.valueOf(forecast.getWeek())) {
		case 1:
			result = "";
			break;
		case 2:
			result = "";
			break;
		case 3:
			result = "";
			break;
		case 4:
			result = "";
			break;
		case 5:
			result = "";
			break;
		case 6:
			result = "";
			break;
		case 7:
			result = "";
			break;

		default:
			break;
		}
		return result;
	}
	/**
	 * The branches are tested in order and the first match wins. equals branches need the whole
	 * text to match, while contains branches match a substring, so a contains branch placed
	 * earlier can take text that a later branch would also match.
	 */
	private int getWetherResId(String whetherInfo){
		// Text that passes every branch ends in the final else, so this starting value is always
		// replaced.
		int wetherId = R.drawable.qing;
		// When CommonUtil.isEmpty reports the text empty, the result is 0 rather than a drawable
		// id.
		if(CommonUtil.isEmpty(whetherInfo)){
			wetherId = 0;
		}else if(whetherInfo.equals("")){
			wetherId = R.drawable.qing;
		}else if(whetherInfo.equals("")){
			wetherId = R.drawable.duoyun;
		}else if(whetherInfo.equals("")){
			wetherId = R.drawable.yin;
		}else if(whetherInfo.equals("")){
			wetherId = R.drawable.zhenyu;
		}else if(whetherInfo.equals("")){
			wetherId = R.drawable.leizhenyu;
		}else if(whetherInfo.equals("\u96f7\u9635\u96e8\u5e76\u4f34\u6709\u51b0\u96f9")){//雷阵雨并伴有冰雹
			wetherId = R.drawable.leizhenyu_bingbao;
		}else if(whetherInfo.equals("")){
			wetherId = R.drawable.yujiaxue;
		}else if(whetherInfo.equals("")){
			wetherId = R.drawable.xiaoyu;
		}else if(whetherInfo.contains("")){
			wetherId = R.drawable.zhongyu;
		}else if(whetherInfo.contains("")){
			wetherId = R.drawable.dayu;
		}else if(whetherInfo.equals("")){
			wetherId = R.drawable.tedabaoyu;
		}else if(whetherInfo.contains("")){
			wetherId = R.drawable.baoyu;
		}else if(whetherInfo.equals("")){
			wetherId = R.drawable.zhenxue;
		}else if(whetherInfo.equals("")){
			wetherId = R.drawable.xiaoxue;
		}else if(whetherInfo.contains("")){
			wetherId = R.drawable.zhongxue;
		}else if(whetherInfo.contains("")){
			wetherId = R.drawable.daxue;
		}else if(whetherInfo.contains("")){
			wetherId = R.drawable.baoxue;
		}else if(whetherInfo.equals("")){
			wetherId = R.drawable.dongyu;
		}else if(whetherInfo.equals("")){
			wetherId = R.drawable.shachenbao;
		}else if(whetherInfo.equals("")){
			wetherId = R.drawable.fuchen;
		}else if(whetherInfo.equals("")){
			wetherId = R.drawable.yangsha;
		}else if(whetherInfo.equals("")){
			wetherId = R.drawable.qiangshachenbao;
		}else if(whetherInfo.contains("")){
			wetherId = R.drawable.shachenbao;
		}else if(whetherInfo.contains("")){
			wetherId = R.drawable.biao;
		}else if(whetherInfo.contains("")){
			wetherId = R.drawable.longjuanfeng;
		}else if(whetherInfo.contains("")){
			wetherId = R.drawable.ruogaochuixue;
		}else if(whetherInfo.contains("")){
			wetherId = R.drawable.wu;
		}else if(whetherInfo.equals("")){
			wetherId = R.drawable.qingmai;
		}else if(whetherInfo.contains("")){
			wetherId = R.drawable.mai;
		}else if(whetherInfo.contains("")){
			wetherId = R.drawable.xiaoyu;
		}else if(whetherInfo.contains("")){
			wetherId = R.drawable.yin;
		}else if(whetherInfo.contains("")){
			wetherId = R.drawable.duoyun;
		}else if(whetherInfo.contains("")){
			wetherId = R.drawable.qing;
		}else if(whetherInfo.contains("")){
			wetherId = R.drawable.xiaoxue;
		}else{//其它则显示多云
			wetherId = R.drawable.duoyun;
		}
		return wetherId;
	}
}
