/*
 * Downloads the home and away logo for every entry in the service's shared teamLogos map, decodes
 * each into a bitmap and stores it on that entry. It then triggers a forced widget update, but
 * only if every pair decoded.
 */
package com.htc.uefa.appwidget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.htc.uefa.R;

class LogoLoadRunnable implements Runnable {

		final UefaLiveUpdateService service;

		LogoLoadRunnable(UefaLiveUpdateService service) {
			this.service = service;
		}

		@Override
		public void run() {
			boolean bUpdateTeamLogos = true;

			for (int i = 0; i < UefaLiveUpdateService.teamLogos.size(); i++) {
				UefaLiveUpdateService.WidgetLogos wl =
						UefaLiveUpdateService.teamLogos.valueAt(i);
				Bitmap bitmap_home = null;
				Bitmap bitmap_away = null;

				// downloadStream and decodeStream block, so the whole loop runs on whatever thread
				// calls run.
				bitmap_home = BitmapFactory.decodeStream(service.downloadStream(wl.homeLogoUrl));
				bitmap_away = BitmapFactory.decodeStream(service.downloadStream(wl.awayLogoUrl));

				// If either side fails to download or decode, both sides of that entry get the
				// grey ball drawable and the pass is marked incomplete.
				if (bitmap_home == null || bitmap_away == null) {
					Log.i(UefaLiveUpdateService.TAG,"requestTeamLogo null");
					bUpdateTeamLogos = false;
					bitmap_home = BitmapFactory.decodeResource(service.getResources(),R.drawable.mbm_soccer_ball_grey_front_sm);
					bitmap_away = BitmapFactory.decodeResource(service.getResources(),R.drawable.mbm_soccer_ball_grey_front_sm);
				}

				wl.homeLogo = bitmap_home;
				wl.awayLogo = bitmap_away;
			}

			// started is cleared before updateWidget(true) only after a complete pass. Otherwise
			// it stays set, so the next timer tick loads the logos again.
			if (bUpdateTeamLogos) {
				Log.i(UefaLiveUpdateService.TAG,"requestTeamLogo bAllUpdate true");
				service.started = false;
				service.updateWidget(true);
			}
		}
	}
