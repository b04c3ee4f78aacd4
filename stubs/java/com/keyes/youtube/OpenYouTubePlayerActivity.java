package com.keyes.youtube;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the outside YouTube player library, which can't be had here: it plays nothing and
 * only shows the video id of its Intent's data (ytv://ID) as its title.
 */
public class OpenYouTubePlayerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getData().getHost());
	}
}
