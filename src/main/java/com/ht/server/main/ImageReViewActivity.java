/*
 * Shows a single remote image full screen. The URL comes from the Intent extra "img" and is loaded
 * through Volley's NetworkImageView; tapping the image closes the screen.
 */
package com.ht.server.main;

import android.os.Bundle;
import android.view.View;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ht.server.main.base.BaseTitleActivity;
import com.ht.server.util.BitmapCache;
import com.ht.server.util.LogUtil;

public class ImageReViewActivity extends BaseTitleActivity {
	private NetworkImageView niIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_img_reviews);
		bindView();
	}

	private void bindView() {
		setTitle("图片预览");
		niIcon = (NetworkImageView) findViewById(R.id.ni_icon);
		String url = getIntent().getStringExtra("img");
		LogUtil.e("url:" + url);
		// Each preview builds its own ImageLoader over the base activity's request queue, with a
		// new BitmapCache instance.
		ImageLoader imageLoader = new ImageLoader(getRequestQueue(), new BitmapCache());
		niIcon.setImageUrl(url, imageLoader);
		niIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
