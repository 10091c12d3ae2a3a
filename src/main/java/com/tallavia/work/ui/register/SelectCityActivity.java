/*
 * Two-level region picker. It fetches the app config once, shows its provinces in a list and
 * selects the first province automatically, which fills the city grid. Tapping a city marks it as
 * selected. When the city adapter calls select(), the chosen province and city go back to the
 * caller as extras with RESULT_OK. Any failure shows a reload view that repeats the fetch.
 */
package com.tallavia.work.ui.register;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tallavia.utils.view.annotation.ViewInject;
import com.tallavia.work.R;
import com.tallavia.work.adapter.CityAdapter;
import com.tallavia.work.adapter.ProvinceAdapter;
import com.tallavia.work.base.BaseFragmentActivity;
import com.tallavia.work.dao.HttpJsonData;
import com.tallavia.work.http.HttpBaseInter;
import com.tallavia.work.http.HttpBus;
import com.tallavia.work.http.StateException;
import com.tallavia.work.model.CityModel;
import com.tallavia.work.model.ConfigResponse;
import com.tallavia.work.utils.HttpConfig;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;

public class SelectCityActivity extends BaseFragmentActivity
{
	@ViewInject(R.id.txt_back)
	private TextView back;
	@ViewInject(R.id.province)
	private ListView province;
	@ViewInject(R.id.city)
	private GridView city;
	/**
	 * Holds the province and industry lists; it starts empty and is filled in place by the config
	 * response.
	 */
	private ConfigResponse response;
	private CityAdapter cityAdapter;
	private ProvinceAdapter provinceAdapter;

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	};
	@Override
	protected void initView()
	{
		super.initView();
		back.setVisibility(View.VISIBLE);
		back.setText("选择地区");
		back.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		response = new ConfigResponse();
		// The adapter is built on response.cityList, the same list object that the config response
		// later clears and refills.
		provinceAdapter = new ProvinceAdapter(response.cityList, this);
		cityAdapter = new CityAdapter(this, new CityAdapter.OnSelectListener()
		{

			@Override
			public void select()
			{
				// Both selections are read at the moment select() fires, so the result holds
				// whatever the two adapters have marked at that point.
				setResult(RESULT_OK, new Intent()
				{
					{
						putExtra("province", provinceAdapter.selected);
						putExtra("city", cityAdapter.selected);
					}
				});
				finish();
			}
		});
		province.setAdapter(provinceAdapter);
		city.setAdapter(cityAdapter);
		city.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// A city tap only records the selection and redraws the grid; the result is
				// returned through the adapter's select listener.
				cityAdapter.selected = (CityModel) cityAdapter.getItem(position);
				cityAdapter.notifyDataSetChanged();
			}
		});
		province.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Picking a province marks it and replaces the grid's cities with that province's
				// childList.
				provinceAdapter.selected = response.cityList.get(position);
				provinceAdapter.notifyDataSetChanged();
				cityAdapter.setData(response.cityList.get(position).childList);
			}
		});
		getData();
	}

	private void getData()
	{
		initEmptyView(null, View.VISIBLE, R.drawable.load_anim, R.string.loading, null);
		new HttpBus().startHttp(HttpConfig.URL_GET_CONFIG, HttpJsonData.getJsonBase(), new HttpBaseInter()
		{

			@Override
			public void onHttpBaseSuccess(int result, String resultDesc, String data) throws JSONException
			{
				// An empty body is treated like a failure and shows the reload view.
				if (!TextUtils.isEmpty(data))
				{
					ConfigResponse configResponse = new Gson().fromJson(data, ConfigResponse.class);
					// The existing lists are cleared and refilled rather than replaced, keeping
					// the same list objects the province adapter was built with.
					response.industryList.clear();
					response.industryList.addAll(configResponse.industryList);
					response.cityList.clear();
					response.cityList.addAll(configResponse.cityList);
					provinceAdapter.notifyDataSetChanged();
					// Simulates a tap on the first province so the city grid is filled without any
					// user action.
					province.performItemClick(null, 0, 0);
					initEmptyView(null, View.GONE, R.drawable.load_anim, R.string.loading, null);
				} else
				{
					initEmptyView(null, View.VISIBLE, R.drawable.load_fail_img, R.string.reload, new View.OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							getData();
						}
					});
				}
			}

			@Override
			public void onHttpBaseFinished(int result, String resultDesc, String data)
			{
				// This callback and onFailure behave the same way: both show a reload view whose
				// click calls getData again.
				initEmptyView(null, View.VISIBLE, R.drawable.load_fail_img, R.string.reload, new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						getData();
					}
				});
			}

			@Override
			public void onFailure(StateException e, String msg)
			{
				initEmptyView(null, View.VISIBLE, R.drawable.load_fail_img, R.string.reload, new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						getData();
					}
				});
			}
		});
	}

	@Override
	protected int getCotentView()
	{
		return R.layout.select_city_activity;
	}
}
