/*
 * Runs a one-way flight search form with departure city, arrival city and departure date rows,
 * filled at start from a "userParam" extra when present and otherwise from cities and a date saved
 * in a preferences store. Taps on the rows reach static methods through small listener classes,
 * and those methods open a city list page (request codes 168 and 167) or a calendar page (169).
 * onActivityResult writes each pick back into the shared goCity, returnCity and dateView state and
 * saves it to historyCache. The search button validates that state, fills searchParam and opens
 * FlightListActivity with it.
 */
package com.na517.flight;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;

import com.igexin.slavesdk.MessageManager;
import com.na517.model.Na517UserInfo;
import com.na517.model.param.FlightSearchParam;
import com.na517.model.response.City;
import com.na517.uas.ErrorReporter;
import com.na517.util.DateUtil;
import com.na517.util.DialogUtil;
import com.na517.util.PrefsHelper;
import com.na517.util.ResourceUtil;
import com.na517.util.StringUtil;
import com.na517.util.AirportDataSource;
import com.na517.view.ItemLayoutView;

import java.util.Calendar;
import java.util.Locale;

@SuppressLint("ResourceAsColor")
public class FlightSearchActivity extends BaseActivity {

	ItemLayoutView goCityView;
	ItemLayoutView returnCityView;
	ItemLayoutView dateView;
	private Button searchButton;
	private ImageView swapButton;
	/**
	 * Preferences store "history_city", shared by every method here: the last cities and codes,
	 * startDate in milliseconds, sortType, and three recent-city slots kept by rememberCity.
	 */
	PrefsHelper historyCache;
	/**
	 * Holds the current time once onCreate sets it, until a calendar result (169) clears it and
	 * sets it to the chosen day.
	 */
	private Calendar calendar;
	/**
	 * Created in onCreate, but searchFlights overwrites the city codes and fills every other
	 * search field just before each launch, so the starting values here never reach the list page.
	 */
	FlightSearchParam searchParam;
	/**
	 * The departure and arrival cities; once onCreate ends normally both are non-null, and the
	 * static methods read their cname and code without a null check.
	 */
	City goCity;
	City returnCity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any exception in setup is only printed, so the screen can stay open with fields left
		// unset.
		try {
			super.onCreate(savedInstanceState);
			setContentView(ResourceUtil.getResId(getApplication(), "layout",
					"activity_flight_search"));

			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				int type = bundle.getInt("type");
				// A "type" of 1 hides the title bar's left button; a missing extra reads as 0 and
				// leaves it visible.
				if (type == 1) {
					titleBar.setLeftBtnUnVisible();
				}
			}

			historyCache = new PrefsHelper(activity, "history_city");
			calendar = Calendar.getInstance();

			searchParam = new FlightSearchParam();
			searchParam.orgCity = historyCache.get("goCode", "PEK");
			searchParam.dstCity = historyCache.get("returnCity", "SHA");

			goCityView = (ItemLayoutView) findViewById(ResourceUtil
					.getResId(getApplication(), "id", "search_go_city"));
			returnCityView = (ItemLayoutView) findViewById(ResourceUtil
					.getResId(getApplication(), "id", "search_return_city"));
			dateView = (ItemLayoutView) findViewById(ResourceUtil.getResId(
					getApplication(), "id", "search_time_change_layou"));
			searchButton = (Button) findViewById(ResourceUtil.getResId(
					getApplication(), "id", "search_flight_btn"));
			swapButton = (ImageView) findViewById(ResourceUtil.getResId(
					getApplication(), "id", "layout_three"));
			swapButton.setOnClickListener(new SwapCityListener(this));

			searchButton.setOnClickListener(new SearchClickListener(this));

			goCityView.setOnClickListener(new GoCityClickListener(this));

			returnCityView
					.setOnClickListener(new ReturnCityClickListener(this));

			dateView.setOnClickListener(new DateClickListener(this));

			// Runs exactly once. The inner catch lets a bad userParam skip the rest of this block
			// without aborting onCreate. This block, or the saved-history fallbacks after it,
			// assigns goCity and returnCity before their cname is read.
			do {
				try {
					Na517UserInfo userParam = (Na517UserInfo) getIntent()
							.getSerializableExtra("userParam");
					if (userParam != null) {
						long orgDate = 0;
						if (!StringUtil.isEmpty(userParam.orgDate)) {
							// The date extra is parsed as epoch milliseconds; non-numeric text
							// throws here, and the inner catch then leaves both cities to the
							// saved-history fallbacks below.
							long longDate = Long.parseLong(userParam.orgDate);
							if (DateUtil.isValidDate(longDate)) {
								orgDate = Long.parseLong(userParam.orgDate);
							} else {
								DialogUtil.showMessage(activity, "出发日期已超过可查询航班的期限");
								orgDate = historyCache.get("startDate",
										calendar.getTimeInMillis());
							}

						} else {
							orgDate = historyCache.get("startDate",
									calendar.getTimeInMillis());
						}

						// A date already in the past shows today instead. For example, with
						// orgDate one day before now the row shows today's date; with orgDate
						// three days ahead it shows that later day.
						if (calendar.getTimeInMillis() > orgDate) {
							dateView.setCenterTvValue(DateUtil.format(calendar,
									"yyyy-MM-dd"));
							historyCache.put("startDate",
									calendar.getTimeInMillis());
						} else {
							Calendar orgCal = Calendar.getInstance(Locale
									.getDefault());
							orgCal.setTimeInMillis(orgDate);
							dateView.setCenterTvValue(DateUtil.format(orgCal,
									"yyyy-MM-dd"));
						}

						historyCache.put("startDate", orgDate);

						AirportDataSource cityDic = new AirportDataSource(this);
						goCity = new City();
						if (!StringUtil.isEmpty(userParam.orgCity)) {
							String orgCity = userParam.orgCity;
							// The 市 character is removed from the name before the airport lookup,
							// and the stripped name is what the row later shows.
							if (orgCity.contains("市")) {
								orgCity = orgCity.replace("市", "");
							}
							City foundCity = cityDic.findCity(orgCity);
							// The given name is used only when the lookup returns a city with a
							// non-empty code; otherwise the saved departure city, or 北京/PEK when
							// none is saved, is used.
							if (foundCity != null
									&& !StringUtil.isEmpty(foundCity.code)) {
								goCity.code = foundCity.code;
								goCity.cname = orgCity;
							} else {
								goCity.cname = historyCache.get("goCity", "北京");
								goCity.code = historyCache.get("goCode", "PEK");
							}

						} else {
							goCity.cname = historyCache.get("goCity", "北京");
							goCity.code = historyCache.get("goCode", "PEK");
						}

						returnCity = new City();
						// Same lookup and fallback as the departure city, with the saved arrival
						// city or 上海/SHA as the default.
						if (!StringUtil.isEmpty(userParam.dstCity)) {
							String dstCity = userParam.dstCity;
							if (dstCity.contains("市")) {
								dstCity = dstCity.replace("市", "");
							}
							City foundCity = cityDic.findCity(dstCity);
							if (foundCity != null
									&& !StringUtil.isEmpty(foundCity.code)) {
								returnCity.code = foundCity.code;
								returnCity.cname = dstCity;
							} else {
								returnCity.cname = historyCache.get(
										"returnCity", "上海");
								returnCity.code = historyCache.get("returnCode",
										"SHA");
							}
						} else {
							returnCity.cname = historyCache.get("returnCity",
									"上海");
							returnCity.code = historyCache.get("returnCode",
									"SHA");
						}
						System.out.println("###出发城市orgCity="
								+ userParam.orgCity);
						System.out.println("###到达城市dstCity="
								+ userParam.dstCity);
						System.out.println("###时间dstCity=" + userParam.orgDate);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} while (false);

			// These fill in cities that the block above left unset, when there was no userParam or
			// it threw part way.
			if (goCity == null) {
				goCity = new City();
				goCity.cname = historyCache.get("goCity", "北京");
				goCity.code = historyCache.get("goCode", "PEK");
			}
			if (returnCity == null) {
				returnCity = new City();
				returnCity.cname = historyCache.get("returnCity", "上海");
				returnCity.code = historyCache.get("returnCode", "SHA");
			}
			// The row is still empty when the userParam block did not run or threw before setting
			// the date. A saved startDate is used only if it is later than now; a saved date from
			// yesterday gives today instead.
			if (dateView.getCenterTvValue() == null
					|| StringUtil.isEmpty(dateView.getCenterTvValue().toString())) {
				Calendar startCal = Calendar.getInstance(Locale.getDefault());
				long startDate = historyCache.get("startDate",
						calendar.getTimeInMillis());
				if (startDate > calendar.getTimeInMillis()) {
					startCal.setTimeInMillis(startDate);
				}
				dateView.setCenterTvValue(DateUtil.format(startCal, "yyyy-MM-dd"));
			}

			Resources resources = getResources();
			// Labels and the title are looked up by resource name through ResourceUtil, so
			// renaming a string resource breaks these lines at run time.
			goCityView.setCenterTvValue(goCity.cname);
			goCityView.setLeftTvValue(resources.getString(ResourceUtil.getResId(
					getApplication(), "string", "flight_start_city_string")));
			returnCityView.setCenterTvValue(returnCity.cname);
			returnCityView.setLeftTvValue(resources.getString(ResourceUtil.getResId(
					getApplication(), "string", "flight_end_city_string")));
			dateView.setLeftTvValue(resources.getString(ResourceUtil.getResId(
					getApplication(), "string", "flight_date_start_string")));
			titleBar.setTitle(resources.getString(ResourceUtil.getResId(
					getApplication(), "string", "flight_search_title_string")));

			// Initializes MessageManager with the application context, as the last step of setup.
			MessageManager.getInstance().initialize(getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 打开日期选择页
	 */
	static void selectDate(FlightSearchActivity searchActivity) {
		Bundle bundle = new Bundle();
		ErrorReporter.onClick(searchActivity.activity, "14", null);
		bundle.putInt("dateType", ResourceUtil.getResId(searchActivity.activity,
				"string", "flight_date_start_string"));
		// Keeps only digits and hyphens, then splits the yyyy-MM-dd text into three parts; text
		// with fewer than three parts throws on the index reads. The month sent is 1-based, and
		// case 169 subtracts 1 from the returned month.
		String[] dateParts = searchActivity.dateView.getCenterTvValue()
				.toString().replaceAll("[^-\\d]", "").split("-");
		bundle.putInt("year", Integer.parseInt(dateParts[0]));
		bundle.putInt("month", Integer.parseInt(dateParts[1]));
		bundle.putInt("day", Integer.parseInt(dateParts[2]));
		searchActivity.openActivityForResult(CalendarSelectActivity.class,
				bundle, 169);
	}

	/**
	 * 打开到达城市选择页
	 */
	static void selectReturnCity(FlightSearchActivity searchActivity) {
		Bundle bundle = new Bundle();
		ErrorReporter.onClick(searchActivity.activity, "12", null);
		bundle.putInt("cityType", ResourceUtil.getResId(searchActivity.activity,
				"string", "flight_end_city_string"));
		// goCity.cname is read unchecked, which needs onCreate to have finished setting it.
		// returnCity, in contrast, is rebuilt from history when null.
		bundle.putString("startCity", searchActivity.goCity.cname);
		if (searchActivity.returnCity == null) {
			searchActivity.returnCity = new City();
			searchActivity.returnCity.cname = searchActivity.historyCache.get(
					"returnCity", "上海");
			searchActivity.returnCity.code = searchActivity.historyCache.get(
					"returnCode", "SHA");
		}
		bundle.putString("endCity", searchActivity.returnCity.cname);
		// Marks this page as the arrival pick (2, as against 1 for departure); the result comes
		// back under request code 167.
		bundle.putInt("cityTypeNumber", 2);
		searchActivity.openActivityForResult(FlightCityListActivity.class,
				bundle, 167);
	}

	/**
	 * 打开出发城市选择页
	 */
	static void selectGoCity(FlightSearchActivity searchActivity) {
		Bundle bundle = new Bundle();
		ErrorReporter.onClick(searchActivity.activity, "11", null);
		bundle.putInt("cityType", ResourceUtil.getResId(searchActivity.activity,
				"string", "flight_start_city_string"));
		bundle.putString("startCity", searchActivity.goCity.cname);
		if (searchActivity.returnCity == null) {
			searchActivity.returnCity = new City();
			searchActivity.returnCity.cname = searchActivity.historyCache.get(
					"returnCity", "上海");
			searchActivity.returnCity.code = searchActivity.historyCache.get(
					"returnCode", "SHA");
		}
		bundle.putString("endCity", searchActivity.returnCity.cname);
		// Marks this page as the departure pick; the result comes back under request code 168 and
		// may also carry a new arrival city as "cityEnd".
		bundle.putInt("cityTypeNumber", 1);
		searchActivity.openActivityForResult(FlightCityListActivity.class,
				bundle, 168);
	}

	/**
	 * 查询航班
	 */
	static void searchFlights(FlightSearchActivity searchActivity) {
		// City.equals decides whether the two picks count as the same city, and a match only shows
		// a message.
		if (searchActivity.goCity.equals(searchActivity.returnCity)) {
			DialogUtil.showMessage(searchActivity.activity, ResourceUtil.getResId(
					searchActivity.activity, "string", "search_flight_equal_city"));
		} else {
			ErrorReporter.onClick(searchActivity.activity, "15", null);
			Bundle bundle = new Bundle();
			// searchParam is changed before the airport-code checks below, so a search rejected
			// for a missing code still leaves these new values in it.
			searchActivity.searchParam.orgCity = searchActivity.goCity.code;
			searchActivity.searchParam.dstCity = searchActivity.returnCity.code;
			String dateText = searchActivity.dateView.getCenterTvValue()
					.toString().replace(" ", "");
			// 日期文字只留数字与连字符 (yyyy-MM-dd)
			String depDate = dateText.replaceAll("[^-\\d]", "");
			searchActivity.searchParam.depDate = depDate;
			searchActivity.searchParam.arrDate = "";
			searchActivity.searchParam.pageIndex = 1;
			searchActivity.searchParam.pageSize = 100;
			// Sort order comes from history, 3 when none is saved; paging always starts at page 1
			// with up to 100 results.
			searchActivity.searchParam.sortType = searchActivity.historyCache
					.get("sortType", 3);
			searchActivity.searchParam.queryType = 1;
			searchActivity.searchParam.flightWay = "单程";
			if (searchActivity.goCity.code == null
					|| searchActivity.goCity.code.equals("")) {
				DialogUtil.showMessage(searchActivity.activity, "出发城市无机场，请重新选择");
			} else {
				boolean noReturnCode = searchActivity.returnCity.code == null;
				if (noReturnCode || searchActivity.returnCity.code.equals("")) {
					DialogUtil.showMessage(searchActivity.activity, "到达城市无机场，请重新选择");
				} else {
					bundle.putString("startCity", searchActivity.goCity.cname);
					bundle.putString("endCity", searchActivity.returnCity.cname);
					bundle.putSerializable("param", searchActivity.searchParam);
					// The incoming userParam extra, or null, is passed on unchanged to the list
					// page.
					bundle.putSerializable("userParam", searchActivity
							.getIntent().getSerializableExtra("userParam"));
					searchActivity.openActivity(FlightListActivity.class, bundle);
				}
			}
		}
	}

	/**
	 * 交换出发城市与到达城市
	 */
	static void swapCities(FlightSearchActivity searchActivity) {
		ErrorReporter.onClick(searchActivity.activity, "13", null);
		new City();
		// Only the references are swapped, so each City object moves to the other row as it is.
		// All four history keys are then rewritten so that the next onCreate restores the swapped
		// order.
		City previousGoCity = searchActivity.goCity;
		searchActivity.goCity = searchActivity.returnCity;
		searchActivity.returnCity = previousGoCity;
		searchActivity.goCityView.setCenterTvValue(searchActivity.goCity.cname);
		searchActivity.returnCityView
				.setCenterTvValue(searchActivity.returnCity.cname);
		searchActivity.historyCache.put("goCity", searchActivity.goCity.cname);
		searchActivity.historyCache.put("goCode", searchActivity.goCity.code);
		searchActivity.historyCache.put("returnCity",
				searchActivity.returnCity.cname);
		searchActivity.historyCache.put("returnCode",
				searchActivity.returnCity.code);
	}

	/**
	 * onActivityResult(选择城市)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An OK result with request code 112 is ignored; results that are not OK change nothing.
		if (resultCode == RESULT_OK && requestCode == 112) {
		} else if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 167:// 选择到达城市
				// The picked arrival city replaces returnCity, is shown and saved, and enters the
				// recent list.
				returnCity = (City) data.getExtras().getSerializable("city");
				returnCityView.setCenterTvValue(returnCity.cname);
				historyCache.put("returnCity", returnCity.cname);
				historyCache.put("returnCode", returnCity.code);

				rememberCity(returnCity);
				break;
			case 168:// 选择出发城市

				goCity = (City) data.getExtras().getSerializable("city");
				City cityEnd = (City) data.getExtras().getSerializable(
						"cityEnd");

				// When the departure page also returns "cityEnd", it replaces the arrival city
				// too. That city is shown, saved and added to the recent list after the departure
				// city, so it ends in the first slot when both are new.
				if (cityEnd != null) {
					returnCity = cityEnd;
				}
				goCityView.setCenterTvValue(goCity.cname);
				historyCache.put("goCity", goCity.cname);
				historyCache.put("goCode", goCity.code);
				rememberCity(goCity);

				if (returnCity != null) {
					returnCityView.setCenterTvValue(returnCity.cname);
					historyCache.put("returnCity", returnCity.cname);
					historyCache.put("returnCode", returnCity.code);

					rememberCity(returnCity);
				}
				break;
			case 169:
				int year = data
						.getIntExtra("year", calendar.get(Calendar.YEAR));
				int month = data.getIntExtra("month",
						calendar.get(Calendar.MONTH));
				int day = data.getIntExtra("day",
						calendar.get(Calendar.DAY_OF_MONTH));

				// clear() drops the time of day, so the saved startDate is local midnight of the
				// chosen day, and calendar stops holding the current time.
				calendar.clear();

				// The returned month is 1-based; for example, 3 becomes Calendar month index 2.
				calendar.set(year, month - 1, day);
				dateView.setCenterTvValue(DateUtil.format(calendar,"yyyy-MM-dd"));
				historyCache.put("startDate", calendar.getTimeInMillis());

				break;

			default:
				break;
			}
		}
	}

	/**
	 * Keeps a three-slot list of recent cities, newest first. A city whose name already fills any
	 * slot changes nothing and is not moved up. A new one shifts the slots down: with A, B, C
	 * saved, picking D gives D, A, B and drops C; picking B leaves A, B, C.
	 */
	private void rememberCity(City city) {

		String firstcity = historyCache.get("firstcity", "");
		String secondcity = historyCache.get("secondcity", "");
		String thirdcity = historyCache.get("thirdcity", "");

		String firstcode = historyCache.get("firstcode", "");
		String secondcode = historyCache.get("secondcode", "");

		String cityName = city.cname;
		if (cityName.equals(firstcity) || cityName.equals(secondcity)
				|| cityName.equals(thirdcity)) {
		} else {
			historyCache.put("firstcity", city.cname);
			historyCache.put("firstcode", city.code);

			historyCache.put("secondcity", firstcity);
			historyCache.put("secondcode", firstcode);

			historyCache.put("thirdcity", secondcity);
			// The old third code is not read; it is overwritten with the old second code.
			historyCache.put("thirdcode", secondcode);
		}
	}


	/** A tap on one of the page's controls: each control's listener names what it does. */
	abstract static class PageClickListener implements android.view.View.OnClickListener {
		final FlightSearchActivity activity;

		PageClickListener(FlightSearchActivity activity) {
			this.activity = activity;
		}
	}

	/**
	 * Each listener below forwards its tap to the matching static method and passes it the
	 * activity held by the base class.
	 */
	static class SwapCityListener extends PageClickListener {
		SwapCityListener(FlightSearchActivity activity) {
			super(activity);
		}

		@Override
		public void onClick(android.view.View v) {
			swapCities(activity);
		}
	}

	static class SearchClickListener extends PageClickListener {
		SearchClickListener(FlightSearchActivity activity) {
			super(activity);
		}

		@Override
		public void onClick(android.view.View v) {
			searchFlights(activity);
		}
	}

	static class GoCityClickListener extends PageClickListener {
		GoCityClickListener(FlightSearchActivity activity) {
			super(activity);
		}

		@Override
		public void onClick(android.view.View v) {
			selectGoCity(activity);
		}
	}

	static class ReturnCityClickListener extends PageClickListener {
		ReturnCityClickListener(FlightSearchActivity activity) {
			super(activity);
		}

		@Override
		public void onClick(android.view.View v) {
			selectReturnCity(activity);
		}
	}

	/**
	 * Opens the calendar page; the chosen date comes back in onActivityResult under request code
	 * 169.
	 */
	static class DateClickListener extends PageClickListener {
		DateClickListener(FlightSearchActivity activity) {
			super(activity);
		}

		@Override
		public void onClick(android.view.View v) {
			selectDate(activity);
		}
	}
}
