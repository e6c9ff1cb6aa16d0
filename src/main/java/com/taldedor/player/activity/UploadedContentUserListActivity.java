/*
 * Shows the current user's uploaded content as a vertical list. onCreate asks
 * ShopApi.fetchContentList for the rows, with this activity as the callback. onSuccess turns each
 * row's "content" object into an UploadItemContent, then attaches a new adapter and layout manager
 * to the RecyclerView.
 */
package com.taldedor.player.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taldedor.player.AppSettings;
import com.taldedor.player.adapter.UploadItemAdapter;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.callback.ShopApi;
import com.taldedor.player.data_access.structure.UploadItemContent;

import ir.mehr.app.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadedContentUserListActivity extends AvaaActivity implements ResponseCallback {

	RecyclerView recyclerView;
	UploadItemAdapter adapter;
	ArrayList<UploadItemContent> items;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_list_uploaded_content_user);
		if (AppSettings.getInstance().isRtl())
			findViewById(R.id.btnBack).setRotation(180);
		recyclerView = findViewById(R.id.rvUploadedUser);
		items = new ArrayList<>();
		// No adapter is set until onSuccess, so the list stays empty until a response arrives.
		ShopApi.fetchContentList(null,this);
	}

	@Override
	public void onSuccess(JSONObject result) {


		try {
			// Expects {"data":{"rows":[{"content":{...}}]}}. A missing key throws JSONException,
			// which is only printed, so rows parsed before it stay in items but no adapter is
			// attached.
			JSONArray jsonArray = result.getJSONObject("data").getJSONArray("rows");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = jsonArray.getJSONObject(i);
				JSONObject contentObj = object.getJSONObject("content");
				UploadItemContent item = UploadItemContent.fromJson(contentObj);
				items.add(item);
			}
			adapter = new UploadItemAdapter(UploadedContentUserListActivity.this , items);
			recyclerView.setAdapter(adapter);

			LinearLayoutManager layoutManager = new LinearLayoutManager(UploadedContentUserListActivity.this, LinearLayoutManager.VERTICAL, false);
			layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

			recyclerView.setLayoutManager(layoutManager);
			recyclerView.setScrollingTouchSlop(RecyclerView.TOUCH_SLOP_PAGING);
			recyclerView.setHasFixedSize(false);
		} catch (JSONException e) {
			e.printStackTrace();
		}



	}

	/**
	 * Errors show nothing to the user; the list simply remains empty.
	 */
	@Override
	public void onError(int errorCode, String errorText) {

	}
}
