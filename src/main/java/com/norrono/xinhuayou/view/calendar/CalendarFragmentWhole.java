package com.norrono.xinhuayou.view.calendar;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.norrono.xinhuayou.R;
import com.norrono.xinhuayou.controller.CalendarController;
import com.norrono.xinhuayou.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 财经日历：选中日期的全部事件。子类只设置自己的货币。
 */
public class CalendarFragmentWhole extends Fragment {
	private static final String[] KEYS = { "time", "currency", "event", "importance", "previous", "forecast", "actual" };
	private static final int[] IDS = { R.id.tv_calendar_time, R.id.tv_calendar_currency,
			R.id.tv_calendar_event, R.id.tv_calendar_importance, R.id.tv_calendar_previous,
			R.id.tv_calendar_forecast, R.id.tv_calendar_actual };
	/** 货币，空为全部 */
	protected String currency = "";
	private ListView lv_calendar;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A reply that comes after the fragment has left its activity has no screen to go to.
			if (getActivity() == null) {
				return;
			}
			List<Map<String, String>> events = new ArrayList<Map<String, String>>();
			try {
				JSONArray list = new JSONObject(msg.obj.toString()).getJSONArray("list");
				for (int i = 0; i < list.length(); i++) {
					Map<String, String> event = new HashMap<String, String>();
					for (String key : KEYS) {
						event.put(key, list.getJSONObject(i).optString(key));
					}
					events.add(event);
				}
			} catch (JSONException e) {
				Utils.initToast(getActivity(), "请求数据失败！");
			}
			lv_calendar.setAdapter(new SimpleAdapter(getActivity(), events, R.layout.calendar_item, KEYS, IDS));
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		lv_calendar = (ListView) inflater.inflate(R.layout.calendar_list, container, false);
		CalendarController.getCalendarList(CalendarController.getCalendarDate(getActivity()), currency, handler, 1);
		return lv_calendar;
	}
}
